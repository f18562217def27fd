/*
 * Plain data record for a slimming entry. Its fields are creation and modification date strings, a
 * full value, an image URL, a mark, a numeric parameter id, a parameter value, a record status and
 * a parameter code, each with a getter and setter. MainDataModule holds these in its slimminggroup
 * list. The fields are package-private, so other classes in entity.r4 can also read and write them
 * directly, bypassing the accessors.
 */
package com.ixbelor.shanshanpendi.entity.r4;

public class Slimming {
    String createdate;
    String fullvalue;

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getFullvalue() {
        return fullvalue;
    }

    public void setFullvalue(String fullvalue) {
        this.fullvalue = fullvalue;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getModifydate() {
        return modifydate;
    }

    public void setModifydate(String modifydate) {
        this.modifydate = modifydate;
    }

    /**
     * parameterid is a primitive int, so it reads 0 when never set, while every String field reads
     * null.
     */
    public int getParameterid() {
        return parameterid;
    }

    public void setParameterid(int parameterid) {
        this.parameterid = parameterid;
    }

    public String getParamvalue() {
        return paramvalue;
    }

    public void setParamvalue(String paramvalue) {
        this.paramvalue = paramvalue;
    }

    public String getRecordstatus() {
        return recordstatus;
    }

    public void setRecordstatus(String recordstatus) {
        this.recordstatus = recordstatus;
    }

    public String getParametercode() {
        return parametercode;
    }

    public void setParametercode(String parametercode) {
        this.parametercode = parametercode;
    }

    /**
     * Fields declared after the methods are ordinary instance fields; their placement has no
     * effect on behaviour.
     */
    String imageurl;
    String mark;
    String modifydate;
    int parameterid;
    String paramvalue;
    String recordstatus;
    String parametercode;
}
