package com.ixbelor.shanshanpendi.r4.studio.entity;

import java.io.Serializable;

/**
 * A certificate image of a doctor with its remark
 */
public class ImageInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String imgurl;
    private String imgremark;

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setImgremark(String imgremark) {
        this.imgremark = imgremark;
    }
}
