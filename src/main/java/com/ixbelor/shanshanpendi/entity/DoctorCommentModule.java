/*
 * Mutable holder for one patient's evaluation of a doctor visit, together with display fields of
 * the user who wrote it. Every field is a String that starts as null and is read and written only
 * through plain accessors, with no validation, defaults or derived values.
 */
package com.ixbelor.shanshanpendi.entity;

public class DoctorCommentModule {

    private String isanonymous;//是否匿名回复(Y:是，N:否)
    /**
     * Kept separately from evaluatescore. Setting one never updates the other, so a caller that
     * changes the score must also set the matching name.
     */
    private String evaluatescoreName;//评分名称(满意/基本满意/不满意)
    private String evaluatescore;//评分(Excellent:满意/Pass:基本满意/UnPass:不满意)
    private String id;
    private String headportrait;//用户头像
    private String mobile;//用户手机号
    private String username;//用户名称
    /**
     * username, realname and nickname are independent fields. Nothing here picks one for display
     * or falls back to another when one is null.
     */
    private String realname;
    private String evaluatecontent;
    private String visitcontent;
    private String nickname;

    /**
     * Returns the flag exactly as it was set, without converting it to a boolean, so null and
     * unexpected codes reach the caller unchanged.
     */
    public String getIsanonymous() {
        return isanonymous;
    }

    public void setIsanonymous(String isanonymous) {
        this.isanonymous = isanonymous;
    }

    public String getEvaluatescoreName() {
        return evaluatescoreName;
    }

    public void setEvaluatescoreName(String evaluatescoreName) {
        this.evaluatescoreName = evaluatescoreName;
    }

    public String getEvaluatescore() {
        return evaluatescore;
    }

    public void setEvaluatescore(String evaluatescore) {
        this.evaluatescore = evaluatescore;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHeadportrait() {
        return headportrait;
    }

    public void setHeadportrait(String headportrait) {
        this.headportrait = headportrait;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getEvaluatecontent() {
        return evaluatecontent;
    }

    public void setEvaluatecontent(String evaluatecontent) {
        this.evaluatecontent = evaluatecontent;
    }

    public String getVisitcontent() {
        return visitcontent;
    }

    public void setVisitcontent(String visitcontent) {
        this.visitcontent = visitcontent;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

}
