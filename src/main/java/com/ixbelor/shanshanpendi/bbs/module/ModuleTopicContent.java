/*
 * Serializable holder for one segment of a topic's body, either text or a picture with its URL and
 * caption. It is set and read only through plain getters and setters, and reply segments reuse it
 * by subclassing.
 */
package com.ixbelor.shanshanpendi.bbs.module;

import java.io.Serializable;

/** 话题内容段：contenttype 为 word（文字）或 picture（图片 picurl，content 为图片说明） */
public class ModuleTopicContent implements Serializable {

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
