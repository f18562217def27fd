/*
 * Serializable record of one booking entry: delivery date, studio name, creation date, customer
 * name, record status and order id, all kept as Strings. The accessors pass values through
 * unchanged, so dates are stored as whatever text they were set to and are never parsed or
 * checked.
 */
package com.ixbelor.shanshanpendi.entity;

import java.io.Serializable;

/**
 * A day of a doctor's bookable times
 */
public class AppintmentListModule implements Serializable {
    private static final long serialVersionUID = 1L;

    private String deliverydate;
    private String studioname;
    private String createdate;
    private String customername;
    /**
     * recordstatus is an unchecked string, so any status text that is set is kept as is.
     */
    private String recordstatus;
    private String orderid;

    public String getDeliverydate() {
        return deliverydate;
    }

    public void setDeliverydate(String deliverydate) {
        this.deliverydate = deliverydate;
    }

    public String getStudioname() {
        return studioname;
    }

    public void setStudioname(String studioname) {
        this.studioname = studioname;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getCustomername() {
        return customername;
    }

    public void setCustomername(String customername) {
        this.customername = customername;
    }

    public String getRecordstatus() {
        return recordstatus;
    }

    public void setRecordstatus(String recordstatus) {
        this.recordstatus = recordstatus;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }
}
