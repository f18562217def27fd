/*
 * Serializable holder for one advert: image, title, target url, an opening type and a referenced
 * object id, plus the width and height of an extended image. The accessors only read and write
 * fields, with no checks or conversions.
 */
package com.ixbelor.shanshanpendi.entity;

import java.io.Serializable;

/**
 * An advert of the start or home screen
 */
public class AdvertEntity implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable across builds as long as the
     * field layout stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private String advertimg;
    /**
     * opentype is free text, and none of its values is checked or interpreted here.
     */
    private String opentype;
    private String advertitle;
    private String adverturl;
    private String refobjectid;
    /**
     * The image sizes are ints that read as 0 when never set, unlike the String fields, which
     * default to null.
     */
    private int extendimgwidth;
    private int extendimgheight;

    public String getAdvertimg() {
        return advertimg;
    }

    public void setAdvertimg(String advertimg) {
        this.advertimg = advertimg;
    }

    public String getOpentype() {
        return opentype;
    }

    public void setOpentype(String opentype) {
        this.opentype = opentype;
    }

    public String getAdvertitle() {
        return advertitle;
    }

    public void setAdvertitle(String advertitle) {
        this.advertitle = advertitle;
    }

    public String getAdverturl() {
        return adverturl;
    }

    public void setAdverturl(String adverturl) {
        this.adverturl = adverturl;
    }

    public String getRefobjectid() {
        return refobjectid;
    }

    public void setRefobjectid(String refobjectid) {
        this.refobjectid = refobjectid;
    }

    public int getExtendimgwidth() {
        return extendimgwidth;
    }

    public void setExtendimgwidth(int extendimgwidth) {
        this.extendimgwidth = extendimgwidth;
    }

    public int getExtendimgheight() {
        return extendimgheight;
    }

    public void setExtendimgheight(int extendimgheight) {
        this.extendimgheight = extendimgheight;
    }
}
