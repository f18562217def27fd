/*
 * Serializable record of a notice: id, title, author, creation and modification dates and a read
 * flag, all Strings with pass-through accessors.
 */
package com.ixbelor.shanshanpendi.entity;

import java.io.Serializable;

/**
 * A notice of the message centre
 */
public class Notices implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String noticeid;
    private String noticeby;
    /**
     * The dates are kept as text and never parsed, so ordering notices by them depends on the
     * format they were set in.
     */
    private String createdate;
    /**
     * readed plays the role that Message gives to isread but under a different name, so code
     * handling both must read each field through its own accessor.
     */
    private String readed;
    private String modifydate;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNoticeid() {
        return noticeid;
    }

    public void setNoticeid(String noticeid) {
        this.noticeid = noticeid;
    }

    public String getNoticeby() {
        return noticeby;
    }

    public void setNoticeby(String noticeby) {
        this.noticeby = noticeby;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getReaded() {
        return readed;
    }

    public void setReaded(String readed) {
        this.readed = readed;
    }

    public String getModifydate() {
        return modifydate;
    }

    public void setModifydate(String modifydate) {
        this.modifydate = modifydate;
    }
}
