/*
 * Holds one weight record: an id, a user id, a creation date string, three numeric weights, a
 * child id and three body-fat strings. The constructor sets only six of these, so childId and the
 * three body-fat strings stay null until their setters run. BabyModeHistoryListAdapter reads only
 * createDate and weight3 when it draws a row.
 */
package com.ixbelor.shanshanpendi.r4.fatsaid.babyMode;

public class BabyModeEntity  {
    String bodyFatFieldCodes;
    String bodyFatFieldValues;
    String bodyFatFieldValuesDesc;
    Number childId;
    String createDate;
    Number id;
    String userid;
    Number weight1;
    Number weight2;
    Number weight3;

    /**
     * Leaves childId, bodyFatFieldCodes, bodyFatFieldValues and bodyFatFieldValuesDesc null.
     */
    public BabyModeEntity(Number id, String userid, String createDate, Number weight1, Number weight2, Number weight3) {
        this.id = id;
        this.userid = userid;
        this.createDate = createDate;
        this.weight1 = weight1;
        this.weight2 = weight2;
        this.weight3 = weight3;
    }

    public String getBodyFatFieldCodes() {
        return bodyFatFieldCodes;
    }

    public void setBodyFatFieldCodes(String bodyFatFieldCodes) {
        this.bodyFatFieldCodes = bodyFatFieldCodes;
    }

    public String getBodyFatFieldValues() {
        return bodyFatFieldValues;
    }

    public void setBodyFatFieldValues(String bodyFatFieldValues) {
        this.bodyFatFieldValues = bodyFatFieldValues;
    }

    public String getBodyFatFieldValuesDesc() {
        return bodyFatFieldValuesDesc;
    }

    public void setBodyFatFieldValuesDesc(String bodyFatFieldValuesDesc) {
        this.bodyFatFieldValuesDesc = bodyFatFieldValuesDesc;
    }

    public Number getChildId() {
        return childId;
    }

    public void setChildId(Number childId) {
        this.childId = childId;
    }

    /**
     * The list adapter cuts this to its first 16 characters, so a shorter or null value makes that
     * row fail.
     */
    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public Number getId() {
        return id;
    }

    public void setId(Number id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public Number getWeight1() {
        return weight1;
    }

    public void setWeight1(Number weight1) {
        this.weight1 = weight1;
    }

    public Number getWeight2() {
        return weight2;
    }

    public void setWeight2(Number weight2) {
        this.weight2 = weight2;
    }

    /**
     * This is the only weight the list adapter shows.
     */
    public Number getWeight3() {
        return weight3;
    }

    public void setWeight3(Number weight3) {
        this.weight3 = weight3;
    }

    @Override
    public String toString() {
        // String fields appear in single quotes and numbers bare; unset fields print as null.
        return "BabyModeEntity{" +
                "bodyFatFieldCodes='" + bodyFatFieldCodes + '\'' +
                ", bodyFatFieldValues='" + bodyFatFieldValues + '\'' +
                ", bodyFatFieldValuesDesc='" + bodyFatFieldValuesDesc + '\'' +
                ", childId=" + childId +
                ", createDate='" + createDate + '\'' +
                ", id=" + id +
                ", userid='" + userid + '\'' +
                ", weight1=" + weight1 +
                ", weight2=" + weight2 +
                ", weight3=" + weight3 +
                '}';
    }
}
