/*
 * Serializable bean for one forum topic: scalar fields held as Strings, a ModuleTopicContent list
 * and a UserInfo, with plain getters and setters and no other logic. Besides the topic's own
 * fields it carries board fields named as in ModuleBorad (boardname, boarddesc, boardheadportrait)
 * and author fields, so these travel with each topic object. ModuleTopicFavorite holds a subset of
 * these same fields. Neither class extends the other, so moving data between them means copying
 * field by field.
 */
package com.ixbelor.shanshanpendi.bbs.module;

import com.ixbelor.shanshanpendi.entity.UserInfo;

import java.io.Serializable;
import java.util.List;

public class ModuleTopic implements Serializable {

    /**
     * Serialized with the topic, so ModuleTopicContent and the List implementation must be
     * serializable. A null list stays null, because the getter returns exactly what was stored.
     */
    private List<ModuleTopicContent> detail;
    private String topicid;
    private String boardid;
    private String title;
    private String content;
    /**
     * Whatever it holds, this is a single String, and nothing here splits it.
     */
    private String topicfigures;
    private String createby;
    private String createdate;
    private String modifydate;
    private String recordstatus;
    /**
     * isshow, isbest and istop are String flags, so tests compare text, e.g. "1".equals(istop). A
     * null flag makes istop.equals("1") throw NullPointerException, while the constant-first form
     * returns false.
     */
    private String isshow;
    private String isbest;
    private String istop;
    /**
     * Counts are Strings, so adding one means parsing first: Integer.parseInt("41") + 1 gives 42,
     * which goes back through the setter as String.valueOf(42).
     */
    private String replycount;
    private String upvotecount;
    private String viewcount;
    private String lastreplyby;
    private String lastreplydate;
    /**
     * createbyname and nickname are separate fields with no link between them or to user, so
     * updating one leaves the others as they were.
     */
    private String createbyname;
    /**帖子中包含的信息**/

    private String persign;
    private String nickname;
    private String creatorheadportrait;
    private String boarddesc;
    private String boardname;
    private String boardheadportrait;
    /**
     * timeago is stored as given text; nothing here computes it from createdate or lastreplydate.
     */
    private String timeago;
    private String url;

    /**
     * These accessors come before the lastreplybyname declaration, which Java allows. The field is
     * set independently of lastreplyby and lastreplydate.
     */
    public String getLastreplybyname() {
        return lastreplybyname;
    }

    public void setLastreplybyname(String lastreplybyname) {
        this.lastreplybyname = lastreplybyname;
    }

    private String lastreplybyname;

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    /**
     * A non-null UserInfo is serialized with the topic, so UserInfo must implement Serializable.
     */
    private UserInfo user;

    public List<ModuleTopicContent> getDetail() {
        return detail;
    }

    public void setDetail(List<ModuleTopicContent> detail) {
        this.detail = detail;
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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPersign() {
        return persign;
    }

    public void setPersign(String persign) {
        this.persign = persign;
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

    public String getBoardname() {
        return boardname;
    }

    public void setBoardname(String boardname) {
        this.boardname = boardname;
    }

    public String getTopicfigures() {
        return topicfigures;
    }

    public void setTopicfigures(String topicfigures) {
        this.topicfigures = topicfigures;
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

    public String getTimeago() {
        return timeago;
    }

    public void setTimeago(String timeago) {
        this.timeago = timeago;
    }

    /**
     * url is held as plain text with no format check.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
