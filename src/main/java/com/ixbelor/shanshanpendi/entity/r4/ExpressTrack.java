/*
 * Pairs a time with a description for one delivery step; both stay strings, so ordering steps by
 * time needs parsing first.
 */
package com.ixbelor.shanshanpendi.entity.r4;

import java.io.Serializable;

/**
 * One step of a delivery's track
 */
public class ExpressTrack implements Serializable {
    private static final long serialVersionUID = 1L;

    private String time;
    private String desc;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
