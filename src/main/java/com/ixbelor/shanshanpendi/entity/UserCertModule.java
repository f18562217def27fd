/*
 * Holds a user's real-name certification details as plain strings. getImages splits the
 * comma-joined image list into an array.
 */
package com.ixbelor.shanshanpendi.entity;

/**
 * 认证信息
 *
 */
public class UserCertModule {

    private String realname;
    private String realnamereject;
    private String isrealnamecert;
    private String identityno;
    private String imgs;
    private String imgmarks;
    private String recordstatus;

    public String getRealnamereject() {
        return realnamereject;
    }

    public void setRealnamereject(String realnamereject) {
        this.realnamereject = realnamereject;
    }

    /**
     * Returns null, not an empty array, when imgs is null or empty. Otherwise it splits on commas,
     * and String.split drops trailing empty pieces. So "a.jpg,b.jpg," gives two entries, ",b.jpg"
     * gives an empty first entry, and "," gives a zero-length array.
     */
    public String[] getImages() {
        if(imgs==null||imgs.isEmpty()){
            return null;
        }else{
            return imgs.split(",");
        }
    }
    public String getRecordstatus() {
        return recordstatus;
    }

    public void setRecordstatus(String recordstatus) {
        this.recordstatus = recordstatus;
    }

    public String getIsrealnamecert() {
        return isrealnamecert;
    }

    public void setIsrealnamecert(String isrealnamecert) {
        this.isrealnamecert = isrealnamecert;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getIdentityno() {
        return identityno;
    }

    public void setIdentityno(String identityno) {
        this.identityno = identityno;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getImgmarks() {
        return imgmarks;
    }

    public void setImgmarks(String imgmarks) {
        this.imgmarks = imgmarks;
    }
}
