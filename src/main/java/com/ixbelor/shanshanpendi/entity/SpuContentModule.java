/*
 * Holds one block of a product's description: its contenttype, text content, picture address with
 * int width and height, a seqno position and recordstatus, as a serializable bean with no logic.
 */
package com.ixbelor.shanshanpendi.entity;

import java.io.Serializable;

/**
 * One block of a product's description
 */
public class SpuContentModule implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * height and width start at 0 until set, so code that derives an aspect ratio as height /
     * width must guard against a 0 width.
     */
    private int height;
    private int width;
    private String picurl;
    private String contenttype;
    private String content;
    private String recordstatus;
    /**
     * seqno and recordstatus are kept as raw strings; no ordering or status rule is applied here.
     */
    private String seqno;
    private String spucontentid;

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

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

    public String getSpucontentid() {
        return spucontentid;
    }

    public void setSpucontentid(String spucontentid) {
        this.spucontentid = spucontentid;
    }
}
