/*
 * Describes one start-screen advert: the remote image, an optional extended image with its pixel
 * size, a title, how and where it opens, and the Date window during which it applies, plus a
 * localPath for a stored copy. It holds values only and does no date comparison itself.
 */
package com.ixbelor.shanshanpendi.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * The start screen's advert image and when it shows
 */
public class SplashEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String advertimg;
    /**
     * startDate and endDate are mutable Date objects stored and returned as given, so changing one
     * through a getter changes this entity too; either may be null.
     */
    private Date startDate;
    private Date endDate;
    /**
     * localPath is kept apart from advertimg, so a remote address and a local file path can both
     * be held for the same advert.
     */
    private String localPath;
    private String advertid;
    private String extendimg;
    /**
     * The extended image's width and height are ints that read as 0 when never set, which cannot
     * be told apart from a real zero.
     */
    private int extendimgwidth;
    private int extendimgheight;
    private String advertitle;
    private String opentype;
    private String adverturl;
    private String refobjectid;

    public String getAdvertimg() {
        return advertimg;
    }

    public void setAdvertimg(String advertimg) {
        this.advertimg = advertimg;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getAdvertid() {
        return advertid;
    }

    public void setAdvertid(String advertid) {
        this.advertid = advertid;
    }

    public String getExtendimg() {
        return extendimg;
    }

    public void setExtendimg(String extendimg) {
        this.extendimg = extendimg;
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

    public String getAdvertitle() {
        return advertitle;
    }

    public void setAdvertitle(String advertitle) {
        this.advertitle = advertitle;
    }

    public String getOpentype() {
        return opentype;
    }

    public void setOpentype(String opentype) {
        this.opentype = opentype;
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
}
