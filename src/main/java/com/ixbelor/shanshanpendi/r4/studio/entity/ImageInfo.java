/*
 * Serializable pair of an image URL string and its remark, stored and returned as given;
 * DoctorInfo keeps a list of these as its verification pictures.
 */
package com.ixbelor.shanshanpendi.r4.studio.entity;

import java.io.Serializable;

/**
 * A picture with its address and size
 */
public class ImageInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String imgurl;
    private String imgremark;

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getImgremark() {
        return imgremark;
    }

    public void setImgremark(String imgremark) {
        this.imgremark = imgremark;
    }
}
