package com.ixbelor.shanshanpendi.r4.studio.entity;

import java.io.Serializable;

/**
 * An image of a gallery, by its path (url or file)
 */
public class GalleryModule implements Serializable {
    private static final long serialVersionUID = 1L;

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
