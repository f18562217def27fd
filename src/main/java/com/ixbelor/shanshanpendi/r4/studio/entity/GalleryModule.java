package com.ixbelor.shanshanpendi.r4.studio.entity;

import java.io.Serializable;

/**
 * 图片浏览（ActivityGallery）的一张图片：地址与说明
 */
public class GalleryModule implements Serializable {

    private String path;
    private String mark;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }
}
