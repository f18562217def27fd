/*
 * Serializable pair of a picture path and its mark with plain accessors and no checks; either
 * value may be null until set.
 */
package com.ixbelor.shanshanpendi.r4.studio.entity;

import java.io.Serializable;

/**
 * A picture of a gallery with its caption
 */
public class GalleryModule implements Serializable {
    private static final long serialVersionUID = 1L;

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
