/*
 * Serializable bean for one reply to a topic, with its scalar fields held as Strings next to two
 * nested lists, FollowReplyContent items and ModuleReplyContent detail items, plus a UserInfo.
 * Beyond getters and setters there is no logic. Fields are declared in three groups, and some
 * accessors come before their field. Java serialization writes the lists and the user together
 * with the reply.
 */
package com.ixbelor.shanshanpendi.bbs.module;

import com.ixbelor.shanshanpendi.entity.UserInfo;

import java.io.Serializable;
import java.util.List;

public class ModuleReply implements Serializable {


    /**
     * Every scalar field is a String, so sorting on seqno as text misorders numbers: "10" comes
     * before "9" in a String comparison unless both are parsed first.
     */
    private String replyid;
    private String topicid;
    private String seqno;
    private String replyby;
    private String replydate;
    private String replybyname;
    private String content;
    private String replycount;
    private String upvotecount;
    /**
     * isfollowreply and followreplyid are independent Strings; nothing here ties them to each
     * other or to the followreply list.
     */
    private String isfollowreply;
    private String followreplyid;
    private String recordstatus;
    private String isbest;
    /**
     * Serializing a reply walks this list, so its List implementation and each element must be
     * serializable; FollowReplyContent is, since it has only String fields.
     */
    private List<FollowReplyContent> followreply;

    public List<ModuleReplyContent> getDetail() {
        return detail;
    }

    public void setDetail(List<ModuleReplyContent> detail) {
        this.detail = detail;
    }

    /**
     * Declared after its accessors, which Java permits. Its ModuleReplyContent items are
     * serialized with the reply, so that type must implement Serializable or writing a non-empty
     * list fails with NotSerializableException.
     */
    private List<ModuleReplyContent> detail;

    public String getRecordstatus() {
        return recordstatus;
    }

    public void setRecordstatus(String recordstatus) {
        this.recordstatus = recordstatus;
    }

    public String getIsbest() {
        return isbest;
    }

    public void setIsbest(String isbest) {
        this.isbest = isbest;
    }

    public String getReplycount() {
        return replycount;
    }

    public void setReplycount(String replycount) {
        this.replycount = replycount;
    }

    public String getUpvotecount() {
        return upvotecount;
    }

    public void setUpvotecount(String upvotecount) {
        this.upvotecount = upvotecount;
    }

    public String getTopicid() {
        return topicid;
    }

    public void setTopicid(String topicid) {
        this.topicid = topicid;
    }

    public String getReplyid() {
        return replyid;
    }

    public void setReplyid(String replyid) {
        this.replyid = replyid;
    }

    public String getSeqno() {
        return seqno;
    }

    public void setSeqno(String seqno) {
        this.seqno = seqno;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIsfollowreply() {
        return isfollowreply;
    }

    public void setIsfollowreply(String isfollowreply) {
        this.isfollowreply = isfollowreply;
    }

    public String getFollowreplyid() {
        return followreplyid;
    }

    public void setFollowreplyid(String followreplyid) {
        this.followreplyid = followreplyid;
    }

    public String getReplydate() {
        return replydate;
    }

    public void setReplydate(String replydate) {
        this.replydate = replydate;
    }

    public String getReplyby() {
        return replyby;
    }

    public void setReplyby(String replyby) {
        this.replyby = replyby;
    }

    public String getReplybyname() {
        return replybyname;
    }

    public void setReplybyname(String replybyname) {
        this.replybyname = replybyname;
    }

    public List<FollowReplyContent> getFollowreply() {
        return followreply;
    }

    public void setFollowreply(List<FollowReplyContent> followreply) {
        this.followreply = followreply;
    }

    private String timeago;
    private String headportrait;
    private String nickname;

    /**
     * When non-null, this UserInfo is serialized as part of the reply, so UserInfo must implement
     * Serializable too.
     */
    private UserInfo user ;

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public String getTimeago() {
        return timeago;
    }

    public void setTimeago(String timeago) {
        this.timeago = timeago;
    }

    public String getHeadportrait() {
        return headportrait;
    }

    public void setHeadportrait(String headportrait) {
        this.headportrait = headportrait;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
