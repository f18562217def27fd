/*
 * Holds one service package or product line together with its pricing, counts, cart and order
 * references, studio data, service date range and a list of ShopProductModule items. Almost every
 * value is a String, including numbers such as quantity, count, soldcount and the prices, so any
 * arithmetic needs parsing at the caller, which must cope with null or non-numeric text. The
 * accessors copy values in and out without checks, and the selection state is an int flag.
 * toString renders a subset of the fields for logging. Java serialization of an instance with a
 * non-empty shopProductModules list also needs ShopProductModule to be serializable.
 */
package com.ixbelor.shanshanpendi.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductKeepingModule implements Serializable {

    private String keepingid;
    private String productid;
    private String reftable;
    private String refrecordid;
    private String keepingname;
    private String keepingno;
    private String portrait;
    /**
     * quantity and count (below) are independent Strings; no accessor keeps them in step, so a
     * caller that changes one must decide whether to change the other.
     */
    private String quantity;
    /**
     * marketprice, discountprice and uunitprice are stored as text; comparing them needs parsing
     * first, because string comparison puts "100" before "9".
     */
    private String marketprice;
    private String discountprice;
    private String uunitprice;
    private String uchargecount;      // 每天次数
    private String currencyexrate;
    private String soldcount;
    private String recordstatus;
    private String createdate;
    private String modifydate;
    private String cartitemid;
    private String count;
    private String userid;
    /**
     * Starts at 0 for every new instance. The setter accepts any int, so nothing here restricts it
     * to 0 and 1; code reading it must agree on which values mean selected.
     */
    private int checked = 0;            //是否选中
    private String studioid;
    private String name;         //管家包名称
    private String studioname;   //工作室名称
    private String productname;
    private String typecode;    //服务类型
    private String isinvoice;
    private String servicebegindate;    //服务开始时间
    private String serviceenddate;    //服务结束时间
    private String orderid;
    private String orderdetailid;
    private String securexieyi;
    private String desc;
    private String studiosupport;
    /**
     * Starts as an empty ArrayList, so a fresh instance can be iterated directly;
     * setShopProductModules may still replace it with null.
     */
    private List<ShopProductModule> shopProductModules=new ArrayList<>();

    public String getSecurexieyi() {
        return securexieyi;
    }

    public void setSecurexieyi(String securexieyi) {
        this.securexieyi = securexieyi;
    }

    public String getStudiosupport() {
        return studiosupport;
    }

    public void setStudiosupport(String studiosupport) {
        this.studiosupport = studiosupport;
    }

    public String getKeepingid() {
        return keepingid;
    }

    public void setKeepingid(String keepingid) {
        this.keepingid = keepingid;
    }

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getReftable() {
        return reftable;
    }

    public void setReftable(String reftable) {
        this.reftable = reftable;
    }

    public String getRefrecordid() {
        return refrecordid;
    }

    public void setRefrecordid(String refrecordid) {
        this.refrecordid = refrecordid;
    }

    public String getKeepingname() {
        return keepingname;
    }

    public void setKeepingname(String keepingname) {
        this.keepingname = keepingname;
    }

    public String getKeepingno() {
        return keepingno;
    }

    public void setKeepingno(String keepingno) {
        this.keepingno = keepingno;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getMarketprice() {
        return marketprice;
    }

    public void setMarketprice(String marketprice) {
        this.marketprice = marketprice;
    }

    public String getDiscountprice() {
        return discountprice;
    }

    public void setDiscountprice(String discountprice) {
        this.discountprice = discountprice;
    }

    public String getUunitprice() {
        return uunitprice;
    }

    public void setUunitprice(String uunitprice) {
        this.uunitprice = uunitprice;
    }

    public String getSoldcount() {
        return soldcount;
    }

    public void setSoldcount(String soldcount) {
        this.soldcount = soldcount;
    }

    public String getRecordstatus() {
        return recordstatus;
    }

    public void setRecordstatus(String recordstatus) {
        this.recordstatus = recordstatus;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getModifydate() {
        return modifydate;
    }

    public void setModifydate(String modifydate) {
        this.modifydate = modifydate;
    }

    public String getCartitemid() {
        return cartitemid;
    }

    public void setCartitemid(String cartitemid) {
        this.cartitemid = cartitemid;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public int getChecked() {
        return checked;
    }

    /**
     * No range check: values like 2 or -1 are stored as given and override the default of 0.
     */
    public void setChecked(int checked) {
        this.checked = checked;
    }

    public String getCurrencyexrate() {
        return currencyexrate;
    }

    public void setCurrencyexrate(String currencyexrate) {
        this.currencyexrate = currencyexrate;
    }

    public String getUchargecount() {
        return uchargecount;
    }

    public void setUchargecount(String uchargecount) {
        this.uchargecount = uchargecount;
    }

    public String getStudioid() {
        return studioid;
    }

    public void setStudioid(String studioid) {
        this.studioid = studioid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStudioname() {
        return studioname;
    }

    public void setStudioname(String studioname) {
        this.studioname = studioname;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getTypecode() {
        return typecode;
    }

    public void setTypecode(String typecode) {
        this.typecode = typecode;
    }

    public String getIsinvoice() {
        return isinvoice;
    }

    public void setIsinvoice(String isinvoice) {
        this.isinvoice = isinvoice;
    }

    public String getServicebegindate() {
        return servicebegindate;
    }

    public void setServicebegindate(String servicebegindate) {
        this.servicebegindate = servicebegindate;
    }

    public String getServiceenddate() {
        return serviceenddate;
    }

    public void setServiceenddate(String serviceenddate) {
        this.serviceenddate = serviceenddate;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getOrderdetailid() {
        return orderdetailid;
    }

    public void setOrderdetailid(String orderdetailid) {
        this.orderdetailid = orderdetailid;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Returns the live list, so changes made through the returned reference show up in this
     * object.
     */
    public List<ShopProductModule> getShopProductModules() {
        return shopProductModules;
    }

    public void setShopProductModules(List<ShopProductModule> shopProductModules) {
        this.shopProductModules = shopProductModules;
    }

    /**
     * Builds the text by concatenation, so an unset String field prints as 'null' in quotes. For
     * example, a null quantity gives quantity='null'. checked is printed bare as a number. The
     * output stops at isinvoice, so the service dates, order ids, desc, studiosupport and the
     * product list never appear in it.
     */
    @Override
    public String toString() {
        return "ProductKeepingModule{" +
                "keepingid='" + keepingid + '\'' +
                ", productid='" + productid + '\'' +
                ", reftable='" + reftable + '\'' +
                ", refrecordid='" + refrecordid + '\'' +
                ", keepingname='" + keepingname + '\'' +
                ", keepingno='" + keepingno + '\'' +
                ", portrait='" + portrait + '\'' +
                ", quantity='" + quantity + '\'' +
                ", marketprice='" + marketprice + '\'' +
                ", discountprice='" + discountprice + '\'' +
                ", uunitprice='" + uunitprice + '\'' +
                ", uchargecount='" + uchargecount + '\'' +
                ", currencyexrate='" + currencyexrate + '\'' +
                ", soldcount='" + soldcount + '\'' +
                ", recordstatus='" + recordstatus + '\'' +
                ", createdate='" + createdate + '\'' +
                ", modifydate='" + modifydate + '\'' +
                ", cartitemid='" + cartitemid + '\'' +
                ", count='" + count + '\'' +
                ", userid='" + userid + '\'' +
                ", checked=" + checked +
                ", studioid='" + studioid + '\'' +
                ", name='" + name + '\'' +
                ", studioname='" + studioname + '\'' +
                ", productname='" + productname + '\'' +
                ", typecode='" + typecode + '\'' +
                ", isinvoice='" + isinvoice + '\'' +
                '}';
    }
}
