/*
 * Serializable record of a message: title, content, type, status, read flag and timestamps, a
 * referenced record id, and a sender described by the fields ending in From (real name, user name,
 * job title, workplace and portrait). Every field is a String with a pass-through accessor. Times
 * are never parsed here, and the read flag is never interpreted.
 */
package com.ixbelor.shanshanpendi.entity;

import java.io.Serializable;

/**
 * An activity message of the message centre
 */
public class Message implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String messageid;
    /**
     * refrecordid holds the id of a related record, and nothing here checks it against
     * messagetype.
     */
    private String refrecordid;
    /**
     * Sender details are stored flat in this object rather than as a nested user, so each one must
     * be set on its own.
     */
    private String realnameFrom;
    private String usernameFrom;
    private String content;
    private String jobTitleFrom;
    private String workplaceFrom;
    /**
     * createtime and modifytime are kept as text. Comparing them as strings orders them correctly
     * only when both share one fixed-width format such as yyyy-MM-dd HH:mm:ss; otherwise
     * "2024-9-1" sorts after "2024-10-1".
     */
    private String createtime;
    private String headportraitFrom;
    /**
     * messagetype and recordstatus accept any text, and no set of allowed values is enforced here.
     */
    private String messagetype;
    private String recordstatus;
    private String modifytime;
    /**
     * isread is a String, not a boolean, so an unset value is null and must be handled separately
     * from any read or unread text.
     */
    private String isread;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessageid() {
        return messageid;
    }

    public void setMessageid(String messageid) {
        this.messageid = messageid;
    }

    public String getRefrecordid() {
        return refrecordid;
    }

    public void setRefrecordid(String refrecordid) {
        this.refrecordid = refrecordid;
    }

    public String getRealnameFrom() {
        return realnameFrom;
    }

    public void setRealnameFrom(String realnameFrom) {
        this.realnameFrom = realnameFrom;
    }

    public String getUsernameFrom() {
        return usernameFrom;
    }

    public void setUsernameFrom(String usernameFrom) {
        this.usernameFrom = usernameFrom;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getJobTitleFrom() {
        return jobTitleFrom;
    }

    public void setJobTitleFrom(String jobTitleFrom) {
        this.jobTitleFrom = jobTitleFrom;
    }

    public String getWorkplaceFrom() {
        return workplaceFrom;
    }

    public void setWorkplaceFrom(String workplaceFrom) {
        this.workplaceFrom = workplaceFrom;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getHeadportraitFrom() {
        return headportraitFrom;
    }

    public void setHeadportraitFrom(String headportraitFrom) {
        this.headportraitFrom = headportraitFrom;
    }

    public String getMessagetype() {
        return messagetype;
    }

    public void setMessagetype(String messagetype) {
        this.messagetype = messagetype;
    }

    public String getRecordstatus() {
        return recordstatus;
    }

    public void setRecordstatus(String recordstatus) {
        this.recordstatus = recordstatus;
    }

    public String getModifytime() {
        return modifytime;
    }

    public void setModifytime(String modifytime) {
        this.modifytime = modifytime;
    }

    public String getIsread() {
        return isread;
    }

    public void setIsread(String isread) {
        this.isread = isread;
    }
}
