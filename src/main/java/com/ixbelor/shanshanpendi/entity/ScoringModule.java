/*
 * Holds one review: the score, the text, an anonymity flag with its display name, reviewer data,
 * the ids of the order, product, studio and service package it belongs to, and lists of replies
 * and images. Every scalar is a String, so the score must be parsed by the caller and may be null.
 * Unlike the other entities here, it does not implement Serializable, so Java serialization of an
 * instance fails.
 */
package com.ixbelor.shanshanpendi.entity;

import java.util.ArrayList;
import java.util.List;

public class ScoringModule {
    private String scoring;//评分
    private String comment;//内容
    /**
     * A String flag, not a boolean; no code here chooses between username and scoringbyname for
     * display, so the caller must interpret this value and pick one.
     */
    private String isanonymous;//是否匿名
    private String username;//匿名用户名称

    private String scoringid;//评价id
    private String scoringdate;//评价时间
    private String scoringbyid;//评价人id
    private String scoringbyname;//评价人名称
    private String recordstatus;//评级状态
    private String headportrait;//头像
    private String usertype;//评价人类型
    private String entityid;//服务包id
    private String orderid;//对应订单id
    private String productid;//对应的商品id
    private String studioid;//对应的工作室id

    /**
     * Both lists start empty and non-null, so a review with no replies or images can be rendered
     * without null checks until a setter passes null.
     */
    private List<CommentModule> commentdatas = new ArrayList<>();  //回复
    private List<DiseaseModule> diseasedatas = new ArrayList<>();   //评价图

    /**
     * Returns the stored list itself, not a copy; mutating the result changes this review.
     */
    public List<CommentModule> getCommentdatas() {
        return commentdatas;
    }

    public void setCommentdatas(List<CommentModule> commentdatas) {
        this.commentdatas = commentdatas;
    }

    /**
     * Also returns the live image list, so the note above applies here too.
     */
    public List<DiseaseModule> getDiseasedatas() {
        return diseasedatas;
    }

    public void setDiseasedatas(List<DiseaseModule> diseasedatas) {
        this.diseasedatas = diseasedatas;
    }

    public String getScoringid() {
        return scoringid;
    }

    public void setScoringid(String scoringid) {
        this.scoringid = scoringid;
    }

    public String getScoring() {
        return scoring;
    }

    public void setScoring(String scoring) {
        this.scoring = scoring;
    }

    public String getScoringbyid() {
        return scoringbyid;
    }

    public void setScoringbyid(String scoringbyid) {
        this.scoringbyid = scoringbyid;
    }

    public String getScoringbyname() {
        return scoringbyname;
    }

    public void setScoringbyname(String scoringbyname) {
        this.scoringbyname = scoringbyname;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getHeadportrait() {
        return headportrait;
    }

    public void setHeadportrait(String headportrait) {
        this.headportrait = headportrait;
    }

    public String getComment() {
        return comment;
    }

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

    public void setScoringdate(String scoringdate) {
        this.scoringdate = scoringdate;
    }

    public String getRecordstatus() {
        return recordstatus;
    }

    public void setRecordstatus(String recordstatus) {
        this.recordstatus = recordstatus;
    }

    /**
     * Stores the text as given; empty or null text is not rejected here.
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getIsanonymous() {
        return isanonymous;
    }

    public void setIsanonymous(String isanonymous) {
        this.isanonymous = isanonymous;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
