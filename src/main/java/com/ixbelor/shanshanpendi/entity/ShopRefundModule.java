/*
 * Holds one refund record for a shop order as String fields with matching getters and setters,
 * covering order references, product and price details, return shipping details, customer and
 * address data, dates and status values. Amounts, quantities and dates are all strings, so callers
 * must parse them and handle null. Fields are declared in several places between the methods; Java
 * treats a field the same wherever it sits in the class body, so their position only affects
 * reading. Each setter stores its argument unchanged and each getter returns it, with no
 * validation or conversion.
 */
package com.ixbelor.shanshanpendi.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the fields; changing the
 * field set makes previously serialized refunds fail to deserialize.
 */
@SuppressWarnings("ALL")
public class ShopRefundModule implements Serializable {

    /**
     * buyquantity, documentamt and refundamt are stored independently as strings; no method
     * relates refundamt to documentamt or to buyquantity times a unit price, so any such figure
     * must be parsed and computed by the caller.
     */
    private String buyquantity;//购买数量

    /**
     * Several dates are kept, namely createdate, documentdate, legerdocumentdate, modifydate and
     * orderdeliverydate, each an unparsed string, and none is derived from another.
     */
    private String createdate;//申请退款日期

    private String documentamt;//退款单金额
    private String documentdate;//退款单日期

    /**
     * expresscode, expressname, expressno and expressremark are set one by one, and none is filled
     * in from another, so a code without a name stays that way.
     */
    private String expresscode;//退货的快递代码
    private String expressname;//退货的快递名称
    private String expressno;//退货单运单号


    private String keepingname;//商品规格
    private String legerdocumentdate;//退款日期
    private String orderaddress;//收货人地址

    private String orderphonenumber;//电话

    private String productname;//商品名称
    /**
     * reason and refundremark are separate fields, and setting one does not copy into the other.
     */
    private String reason;
    /**
     * recordstatus and recordstatusdesc are stored separately, and setting one does not update the
     * other, so code that changes the status must set both to keep them in step.
     */
    private String recordstatus;//状态

    private String refundamt;//退款金额

    private String refundid;//退款单流水号
    private String refundremark;//退货说明
    /**
     * refundtype and refundtypedesc follow the same rule as the status pair: each must be set on
     * its own.
     */
    private String refundtype;//退货类型
    private String refundtypedesc;//退货类型描述

    private String skudiscountprice;//折后单价
    private String skuportrait;//图标

    /**
     * The accessor names repeat this field name exactly, so bean-based mappers read and write a
     * property named skuuunitprice.
     */
    private String skuuunitprice;//原单价
    private String venderid;//供应商ID
    private String vendername;//供应商
    private String orderid;//订单ID
    private String orderno;//订单号
    private String orderdetailid;

    public String getExpressname() {
        return expressname;
    }

    public void setExpressname(String expressname) {
        this.expressname = expressname;
    }

    public String getVendername() {
        return vendername;
    }

    public void setVendername(String vendername) {
        this.vendername = vendername;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    private String modifydate;

    public String getOrdertype() {
        return ordertype;
    }

    public void setOrdertype(String ordertype) {
        this.ordertype = ordertype;
    }

    private String ordertype;

    public String getOrderdetailid() {
        return orderdetailid;
    }

    public void setOrderdetailid(String orderdetailid) {
        this.orderdetailid = orderdetailid;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getRefundtypedesc() {
        return refundtypedesc;
    }

    public void setRefundtypedesc(String refundtypedesc) {
        this.refundtypedesc = refundtypedesc;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getLegerdocumentdate() {
        return legerdocumentdate;
    }

    public void setLegerdocumentdate(String legerdocumentdate) {
        this.legerdocumentdate = legerdocumentdate;
    }

    public String getBuyquantity() {
        return buyquantity;
    }

    public void setBuyquantity(String buyquantity) {
        this.buyquantity = buyquantity;
    }

    public String getOrderphonenumber() {
        return orderphonenumber;
    }

    public void setOrderphonenumber(String orderphonenumber) {
        this.orderphonenumber = orderphonenumber;
    }

    public String getOrderaddress() {
        return orderaddress;
    }

    public void setOrderaddress(String orderaddress) {
        this.orderaddress = orderaddress;
    }

    public String getRecordstatusdesc() {
        return recordstatusdesc;
    }

    public void setRecordstatusdesc(String recordstatusdesc) {
        this.recordstatusdesc = recordstatusdesc;
    }

    private String recordstatusdesc;//状态

    public String getOrderprovinceid() {
        return orderprovinceid;
    }

    public void setOrderprovinceid(String orderprovinceid) {
        this.orderprovinceid = orderprovinceid;
    }

    public String getModifydate() {
        return modifydate;
    }

    public void setModifydate(String modifydate) {
        this.modifydate = modifydate;
    }

    private String orderprovinceid;

    public String getSkuportrait() {
        return skuportrait;
    }

    public void setSkuportrait(String skuportrait) {
        this.skuportrait = skuportrait;
    }


    public String getOrdercustomerage() {
        return ordercustomerage;
    }

    public void setOrdercustomerage(String ordercustomerage) {
        this.ordercustomerage = ordercustomerage;
    }

    public String getOrdercustomername() {
        return ordercustomername;
    }

    public void setOrdercustomername(String ordercustomername) {
        this.ordercustomername = ordercustomername;
    }

    /**
     * ordercustomerage is a string like every other field, so any numeric use of the age needs
     * parsing and a null check first.
     */
    private String ordercustomername;
    private String ordercustomerage;
    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getRefundid() {
        return refundid;
    }

    public void setRefundid(String refundid) {
        this.refundid = refundid;
    }

    public String getKeepingname() {
        return keepingname;
    }

    public void setKeepingname(String keepingname) {
        this.keepingname = keepingname;
    }

    public String getRefundtype() {
        return refundtype;
    }

    public void setRefundtype(String refundtype) {
        this.refundtype = refundtype;
    }

    public String getRefundremark() {
        return refundremark;
    }

    public void setRefundremark(String refundremark) {
        this.refundremark = refundremark;
    }

    public String getExpressno() {
        return expressno;
    }

    public void setExpressno(String expressno) {
        this.expressno = expressno;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getExpressremark() {
        return expressremark;
    }

    public void setExpressremark(String expressremark) {
        this.expressremark = expressremark;
    }

    public String getOrderdeliverydate() {
        return orderdeliverydate;
    }

    public void setOrderdeliverydate(String orderdeliverydate) {
        this.orderdeliverydate = orderdeliverydate;
    }

    public String getRecordstatus() {
        return recordstatus;
    }

    public void setRecordstatus(String recordstatus) {
        this.recordstatus = recordstatus;
    }


    public String getVenderid() {
        return venderid;
    }

    public void setVenderid(String venderid) {
        this.venderid = venderid;
    }

    public String getExpresscode() {
        return expresscode;
    }

    public void setExpresscode(String expresscode) {
        this.expresscode = expresscode;
    }

    public String getOrdercityid() {
        return ordercityid;
    }

    public void setOrdercityid(String ordercityid) {
        this.ordercityid = ordercityid;
    }

    public String getSkudiscountprice() {
        return skudiscountprice;
    }

    public void setSkudiscountprice(String skudiscountprice) {
        this.skudiscountprice = skudiscountprice;
    }

    public String getSkuuunitprice() {
        return skuuunitprice;
    }

    public void setSkuuunitprice(String skuuunitprice) {
        this.skuuunitprice = skuuunitprice;
    }

    public String getCustomerid() {
        return customerid;
    }

    public void setCustomerid(String customerid) {
        this.customerid = customerid;
    }

    public String getDocumentdate() {
        return documentdate;
    }

    public void setDocumentdate(String documentdate) {
        this.documentdate = documentdate;
    }

    public String getDocumentamt() {
        return documentamt;
    }

    public void setDocumentamt(String documentamt) {
        this.documentamt = documentamt;
    }

    public String getRefundamt() {
        return refundamt;
    }

    public void setRefundamt(String refundamt) {
        this.refundamt = refundamt;
    }

    /**
     * These last fields are declared after all the methods but are visible throughout the class,
     * and their getters and setters above work on them normally.
     */
    private String orderdeliverydate;//收货日期

    private String expressremark;//快递说明
    private String ordercityid;//市
    private String customerid;//消费者ID
}
