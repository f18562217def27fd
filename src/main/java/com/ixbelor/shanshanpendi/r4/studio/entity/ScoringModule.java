package com.ixbelor.shanshanpendi.r4.studio.entity;

import com.ixbelor.shanshanpendi.entity.CommentModule;
import com.ixbelor.shanshanpendi.entity.DiseaseModule;

import java.util.ArrayList;
import java.util.List;

/**
 *" {
 "studioid": "",//String 工作室Id
 "productid": "",//String 产品Id
 "orderid": "",//String 订单Id
 "scoringid": "",//String 评分Id
 "scoring": "",//String 评分值
 "isanonymous": "",//String 是否匿名
 "entityid": "",//String 被评分实体Id
 "username": "",//String 被评分用户昵称
 “headportrait”：””//String    被评分用户头像
 "scoringbyid": "",//String 评分人Id
 "scoringbyname": "",//String 评分人昵称
 "usertype": "",//String 用户类型
 "comment": "",//String 评分人意见
 "scoringdate": “”//String 评分时间
 "diseasedatas" :[
 {"disease":"疾病名称"}
 ],//病症列表
 "commentdatas": [
 {
 "url": "",//String
 "commentid": "",//String 工作站补充评论Id
 "content": ""//String 工作站补充评论内容
 "recordstatus": "",//String 工作站补充评论状态
 "commentby": "",//String 补充人Id
 "usertype": "",//String 用户类型
 "commentdate": “”//String 补充评论时间
 }
 ],//追加评论
 }
 */

public class ScoringModule {
    /**
     * Field names follow the keys of the JSON shown above. Every value, including scoring and
     * isanonymous, is held as a String.
     */
    private String studioid;
    private String username;
    private String headportrait;

    public String getScoringbyname() {
        return scoringbyname;
    }

    /**
     * This is the scorer's nickname. username and headportrait belong to the user being scored.
     */
    private String scoringbyname;

    public String getHeadportrait() {
        return headportrait;
    }

    public void setHeadportrait(String headportrait) {
        this.headportrait = headportrait;
    }

    public String getComment() {
        return comment;
    }

    public String getIsanonymous() {
        return isanonymous;
    }

    private String productid;
    private String orderid;
    private String recordstatus;

    public String getStudioid() {
        return studioid;
    }

    public void setStudioid(String studioid) {
        this.studioid = studioid;
    }

    public String getEntityid() {
        return entityid;
    }

    public void setEntityid(String entityid) {
        this.entityid = entityid;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getScoringdate() {
        return scoringdate;
    }

    /**
     * This is the id of the scored entity. scoringbyid is the id of the scorer.
     */
    private String entityid;

    public String getRecordstatus() {
        return recordstatus;
    }

    public void setRecordstatus(String recordstatus) {
        this.recordstatus = recordstatus;
    }

    private String scoringid;
    private String scoring;
    private String isanonymous;
    private String scoringdate;
    private String scoringbyid;
    private String comment;
    private String usertype;

    /**
     * Both lists start empty, so they are not null before being filled.
     */
    private List<CommentModule> commentdatas=new ArrayList<>();
    private List<DiseaseModule> diseasedatas=new ArrayList<>();
    public String getUsername() {
        return username;
    }
    public void setUsername(String username) {
        this.username = username;
    }

    public String getScoring() {
        return scoring;
    }

    public List<CommentModule> getCommentdatas() {
        return commentdatas;
    }
}
