/*
 * Holds one service item belonging to an order: order ids and number, a display name and image,
 * the service start and end dates, day counts with their unit, and service totals. Every value is
 * a String, so derived numbers must be computed by the caller after parsing. For example,
 * servicetotal "10" and servicealreadycount "3" give 7 services left, and the caller must handle
 * null or non-numeric text. Accessors store and return values unchanged, and toString renders the
 * fields for logging.
 */
package com.ixbelor.shanshanpendi.entity;

import java.io.Serializable;

public class ServerOrdersModule implements Serializable {

    /**
     * 此实体用于保存订单下服务的info
     */
    private String createdate; //时间
    private String keepingname; //名称
    private String orderdetailid; //订单详情编号
    private String orderid; //订单编号
    private String orderno; //订单号
    private String portrait; //列表图
    /**
     * Counts completed services as text; it is only meaningful next to servicetotal, and no method
     * here computes the remainder.
     */
    private String servicealreadycount; //已完成的服务次数
    private String servicebegindate; //服务开始日
    /**
     * serviceday is a bare number whose meaning depends on servicedayunit, so read both together
     * before turning it into a date span.
     */
    private String serviceday; //服务天数
    private String servicedayunit; //服务天数单位
    private String serviceenddate; //服务结束日
    private String servicemode; //服务模式
    /**
     * Stored independently of servicealreadycount; nothing here keeps the completed count at or
     * below this total.
     */
    private String servicetotal; //服务次数
    private String skuid; //套餐规格
    /**
     * Kept apart from serviceday and servicedayunit; no accessor derives one from the others, so
     * they can disagree if the source sends mismatched values.
     */
    private String totalday; //总天数

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getKeepingname() {
        return keepingname;
    }

    public void setKeepingname(String keepingname) {
        this.keepingname = keepingname;
    }

    public String getOrderdetailid() {
        return orderdetailid;
    }

    public void setOrderdetailid(String orderdetailid) {
        this.orderdetailid = orderdetailid;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getServicealreadycount() {
        return servicealreadycount;
    }

    public void setServicealreadycount(String servicealreadycount) {
        this.servicealreadycount = servicealreadycount;
    }

    public String getServiceday() {
        return serviceday;
    }

    public void setServiceday(String serviceday) {
        this.serviceday = serviceday;
    }

    public String getServicebegindate() {
        return servicebegindate;
    }

    public void setServicebegindate(String servicebegindate) {
        this.servicebegindate = servicebegindate;
    }

    public String getServicedayunit() {
        return servicedayunit;
    }

    public void setServicedayunit(String servicedayunit) {
        this.servicedayunit = servicedayunit;
    }

    public String getServiceenddate() {
        return serviceenddate;
    }

    public void setServiceenddate(String serviceenddate) {
        this.serviceenddate = serviceenddate;
    }

    public String getServicemode() {
        return servicemode;
    }

    public void setServicemode(String servicemode) {
        this.servicemode = servicemode;
    }

    public String getServicetotal() {
        return servicetotal;
    }

    public void setServicetotal(String servicetotal) {
        this.servicetotal = servicetotal;
    }

    public String getSkuid() {
        return skuid;
    }

    public void setSkuid(String skuid) {
        this.skuid = skuid;
    }

    public String getTotalday() {
        return totalday;
    }

    public void setTotalday(String totalday) {
        this.totalday = totalday;
    }

    /**
     * Concatenates every field as key='value', so an unset field shows as 'null' in quotes rather
     * than being omitted. For example, a missing skuid prints skuid='null'.
     */
    @Override
    public String toString() {
        return "ServerOrdersModule{" +
                "createdate='" + createdate + '\'' +
                ", keepingname='" + keepingname + '\'' +
                ", orderdetailid='" + orderdetailid + '\'' +
                ", orderid='" + orderid + '\'' +
                ", keepingname='" + keepingname + '\'' +
                ", orderno='" + orderno + '\'' +
                ", portrait='" + portrait + '\'' +
                ", servicealreadycount='" + servicealreadycount + '\'' +
                ", servicebegindate='" + servicebegindate + '\'' +
                ", serviceday='" + serviceday + '\'' +
                ", servicedayunit='" + servicedayunit + '\'' +
                ", serviceenddate='" + serviceenddate + '\'' +
                ", servicemode='" + servicemode + '\'' +
                ", servicetotal='" + servicetotal + '\'' +
                ", skuid='" + skuid + '\'' +
                ", totalday='" + totalday + '\'' +
                '}';
    }
}
