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
}
