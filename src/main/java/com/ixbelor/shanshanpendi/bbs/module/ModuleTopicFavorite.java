/*
 * Serializable bean with twenty-three String fields and plain getters and setters, and no other
 * logic. Its fields are a subset of ModuleTopic's and have the same names, but it has no detail
 * list, user, persign, nickname, boardname or url. The two classes share no supertype other than
 * Object and the Serializable interface, so converting between them means copying each field.
 */
package com.ixbelor.shanshanpendi.bbs.module;

import java.io.Serializable;

public class ModuleTopicFavorite  implements Serializable {

    /**
     * With no List or UserInfo field, serializing an instance writes only String values, so it
     * depends on no other class here being serializable.
     */
    private String topicid;
    private String boardid;
    private String title;
    private String content;
    private String topicfigures;
    private String createby;
    /**
     * With no nickname field, createbyname is the only creator name kept here.
     */
    private String createbyname;
    private String createdate;
    private String modifydate;
    private String recordstatus;
    private String isshow;
    /**
     * isshow, isbest and istop are text flags. Comparing them constant-first, e.g.
     * "1".equals(isbest), yields false for null instead of throwing NullPointerException.
     */
    private String isbest;
    private String istop;
    /**
     * Counts are Strings, so arithmetic needs parsing, and Integer.parseInt throws
     * NumberFormatException on null or non-numeric text such as "1k".
     */
    private String replycount;
    private String upvotecount;
    private String viewcount;
    private String lastreplyby;
    private String lastreplydate;
    /**
     * lastreplyby, lastreplydate and lastreplybyname are set separately; nothing keeps them
     * consistent with each other.
     */
    private String lastreplybyname;
    private String timeago;//消息更新时间
    private String boarddesc;
    /**
     * The board description and head portrait are kept but not the board name, so a caller needing
     * the name has to look it up by boardid.
     */
    private String boardheadportrait;
    private String creatorheadportrait;

    public String getLastreplybyname() {
        return lastreplybyname;
    }

    public void setLastreplybyname(String lastreplybyname) {
        this.lastreplybyname = lastreplybyname;
    }

    public String getLastreplyby() {
        return lastreplyby;
    }

    public void setLastreplyby(String lastreplyby) {
        this.lastreplyby = lastreplyby;
    }

    public String getLastreplydate() {
        return lastreplydate;
    }

    public void setLastreplydate(String lastreplydate) {
        this.lastreplydate = lastreplydate;
    }

    public String getModifydate() {
        return modifydate;
    }

    public void setModifydate(String modifydate) {
        this.modifydate = modifydate;
    }

    public String getCreatebyname() {
        return createbyname;
    }

    public void setCreatebyname(String createbyname) {
        this.createbyname = createbyname;
    }

    public String getCreateby() {
        return createby;
    }

    public void setCreateby(String createby) {
        this.createby = createby;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getRecordstatus() {
        return recordstatus;
    }

    public void setRecordstatus(String recordstatus) {
        this.recordstatus = recordstatus;
    }

    public String getIsshow() {
        return isshow;
    }

    public void setIsshow(String isshow) {
        this.isshow = isshow;
    }

    public String getIsbest() {
        return isbest;
    }

    public void setIsbest(String isbest) {
        this.isbest = isbest;
    }

    public String getIstop() {
        return istop;
    }

    public void setIstop(String istop) {
        this.istop = istop;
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

    public String getViewcount() {
        return viewcount;
    }

    public void setViewcount(String viewcount) {
        this.viewcount = viewcount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBoarddesc() {
        return boarddesc;
    }

    public void setBoarddesc(String boarddesc) {
        this.boarddesc = boarddesc;
    }

    public String getBoardid() {
        return boardid;
    }

    public void setBoardid(String boardid) {
        this.boardid = boardid;
    }

    public String getTopicid() {
        return topicid;
    }

    public void setTopicid(String topicid) {
        this.topicid = topicid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
    /**
     * Each setter stores its argument as given, with no trimming or null check, so the getter
     * returns exactly what was last set.
     */
    public String getTopicfigures() {
        return topicfigures;
    }

    public void setTopicfigures(String topicfigures) {
        this.topicfigures = topicfigures;
    }

    public String getTimeago() {
        return timeago;
    }

    public void setTimeago(String timeago) {
        this.timeago = timeago;
    }

    public String getBoardheadportrait() {
        return boardheadportrait;
    }

    public void setBoardheadportrait(String boardheadportrait) {
        this.boardheadportrait = boardheadportrait;
    }

    public String getCreatorheadportrait() {
        return creatorheadportrait;
    }

    public void setCreatorheadportrait(String creatorheadportrait) {
        this.creatorheadportrait = creatorheadportrait;
    }
}
