/*
 * Serializable value holder for one follow reply: eight private String fields, each with a plain
 * getter and setter and no other logic. Every field is a String, so Java serialization of an
 * instance needs nothing beyond this class.
 */
package com.ixbelor.shanshanpendi.bbs.module;

import java.io.Serializable;

public class FollowReplyContent implements Serializable {

    /**
     * The id, status and date are Strings too, so a caller needing a number or time must parse it
     * itself. Each field stays null until its setter runs, and each setter stores its argument as
     * given, null included.
     */
    private String content;
    private String followreplyid;
    private String topicid;
    private String recordstatus;
    private String replydate;
    private String replyby;
    private String replybyname;
    private String nickname;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFollowreplyid() {
        return followreplyid;
    }

    public void setFollowreplyid(String followreplyid) {
        this.followreplyid = followreplyid;
    }

    public String getTopicid() {
        return topicid;
    }

    public void setTopicid(String topicid) {
        this.topicid = topicid;
    }

    public String getRecordstatus() {
        return recordstatus;
    }

    public void setRecordstatus(String recordstatus) {
        this.recordstatus = recordstatus;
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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
