/*
 * Serializable bean for one image attached to a visit. It is linked back through visitid and holds
 * its stored path, ordering value and status codes as plain strings, with no validation.
 */
package com.ixbelor.shanshanpendi.entity;

import java.io.Serializable;

public class VisitattachModule implements Serializable {
    /**
     * 就诊所有附件图片
     */
    private static final long serialVersionUID = -8778038226877609641L;
    private String visitattachid;
    /**
     * Same name and String type as VisitModule's visitid. Nothing here checks that the referenced
     * visit exists.
     */
    private String visitid;
    /**
     * Stored as a String, so sorting attachments by it compares text: "10" sorts before "2" unless
     * the caller parses it to a number first.
     */
    private String seqno;//排序
    private String attachpath;//图片路径
    private String recordstatus;//1:有效；0：无效
    private String createdate;
    private String modifydate;

    public String getModifydate() {
        return modifydate;
    }

    public void setModifydate(String modifydate) {
        this.modifydate = modifydate;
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

    public String getAttachpath() {
        return attachpath;
    }

    public void setAttachpath(String attachpath) {
        this.attachpath = attachpath;
    }

    public String getSeqno() {
        return seqno;
    }

    public void setSeqno(String seqno) {
        this.seqno = seqno;
    }

    public String getVisitid() {
        return visitid;
    }

    public void setVisitid(String visitid) {
        this.visitid = visitid;
    }

    public String getVisitattachid() {
        return visitattachid;
    }

    public void setVisitattachid(String visitattachid) {
        this.visitattachid = visitattachid;
    }
}
