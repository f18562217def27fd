/*
 * Serializable record of one content block: its type, text, picture url and the picture's height
 * and width, plus a record status, a sequence number and an id. Values are Strings kept exactly as
 * set.
 */
package com.ixbelor.shanshanpendi.entity;

import java.io.Serializable;

/**
 * One block (text or picture) of a product's description
 */
public class ProductContentModule implements Serializable {
    private static final long serialVersionUID = 1L;

    private String contenttype;
    private String content;
    private String picurl;
    /**
     * height and width are text, so parse both before sizing an image; for example, width "750"
     * and height "500" give an aspect ratio of 1.5.
     */
    private String height;
    private String width;
    private String recordstatus;
    /**
     * seqno is a String, so sorting blocks by it as text puts "10" before "9"; parse it to get
     * numeric order.
     */
    private String seqno;
    private String contentid;

    public String getContenttype() {
        return contenttype;
    }

    public void setContenttype(String contenttype) {
        this.contenttype = contenttype;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getRecordstatus() {
        return recordstatus;
    }

    public void setRecordstatus(String recordstatus) {
        this.recordstatus = recordstatus;
    }

    public String getSeqno() {
        return seqno;
    }

    public void setSeqno(String seqno) {
        this.seqno = seqno;
    }

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }
}
