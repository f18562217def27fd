/*
 * Holds one order's delivery: courier name and number, order date and number, a remark, and the
 * list of ExpressTrack steps, all set and returned unchanged by plain accessors.
 */
package com.ixbelor.shanshanpendi.entity.r4;

import java.io.Serializable;
import java.util.List;

/**
 * An order's delivery
 */
public class ExpressInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String expressname;
    private String expressno;
    private String orderdate;
    private String orderno;
    private String remark;
    /**
     * The track list is returned as the same object it was set with, so sorting or appending to it
     * changes this delivery. It is null before being set, and its order is whatever the setter
     * received.
     */
    private List<ExpressTrack> expresstracks;

    public String getExpressname() {
        return expressname;
    }

    public void setExpressname(String expressname) {
        this.expressname = expressname;
    }

    public String getExpressno() {
        return expressno;
    }

    public void setExpressno(String expressno) {
        this.expressno = expressno;
    }

    public String getOrderdate() {
        return orderdate;
    }

    public void setOrderdate(String orderdate) {
        this.orderdate = orderdate;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<ExpressTrack> getExpresstracks() {
        return expresstracks;
    }

    public void setExpresstracks(List<ExpressTrack> expresstracks) {
        this.expresstracks = expresstracks;
    }
}
