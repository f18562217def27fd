// Stand-in for the uuch adlibrary (not served): one advert of the advert dialog.
package com.uuch.adlibrary.bean;

public class AdInfo {

    private String adId;
    private String title;
    private String url;
    private String activityImg;
    private String opentype;
    private String refobjectid;
    private float widthPerHeight;

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getActivityImg() {
        return activityImg;
    }

    public void setActivityImg(String activityImg) {
        this.activityImg = activityImg;
    }

    public String getOpentype() {
        return opentype;
    }

    public void setOpentype(String opentype) {
        this.opentype = opentype;
    }

    public String getRefobjectid() {
        return refobjectid;
    }

    public void setRefobjectid(String refobjectid) {
        this.refobjectid = refobjectid;
    }

    public float getWidthPerHeight() {
        return widthPerHeight;
    }

    public void setWidthPerHeight(float widthPerHeight) {
        this.widthPerHeight = widthPerHeight;
    }
}
