/*
 * Holds one line of an order as a serializable bean. It carries identifiers, product and SKU
 * images, prices and amounts, service counts and dates, plus a nested list of further lines of the
 * same type in refdetails. Most members only store and return a field, but three getters derive
 * their result: getPortrait falls back from portrait to skuportrait, getIsvisittype writes "N"
 * into its field when it is empty, and getServicealreadycount1 parses the text count into an int.
 * OrderModule also writes mentprice on every line, setting it to the order total whenever its line
 * list is read.
 */
package com.ixbelor.shanshanpendi.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class OrderInfoModule implements Serializable {
    private String orderdetailid;
    private String keepingid;
    private String productid;
    private String recordstatus;
    private int orderid;
    private String servicedesc;
    private String studiosupportid;
    private int seqno;
    private int skuid;
    private String portrait;
    private String skuportrait;
    /**
     * Prices are kept in mixed types: unitprice is a float, while discountprice and mentprice are
     * text, so callers must parse the text ones themselves before doing arithmetic.
     */
    private float unitprice;
    private String discountprice;
    private String mentprice;
    /**
     * Lines of the same type nested under this line, so a line can hold a tree of lines; the
     * getter hands out this list itself, so changes made by a caller show up here.
     */
    private List<OrderInfoModule> refdetails;
    private String isvisittype;//是否为一次现场服务N:不是半天或一天 Y:是半天或一天

    public String getDiscountprice() {
        return discountprice;
    }

    public void setDiscountprice(String discountprice) {
        this.discountprice = discountprice;
    }

    public String getMentprice() {
        return mentprice;
    }

    public void setMentprice(String mentprice) {
        this.mentprice = mentprice;
    }

    public String getSkuportrait() {
        return skuportrait;
    }

    public void setSkuportrait(String skuportrait) {
        this.skuportrait = skuportrait;
    }

    /**
     * Returns portrait when it has text, otherwise skuportrait when that has text. When both are
     * null or empty it returns portrait itself, so the result can still be null or "". Example:
     * portrait "" with skuportrait "a.png" gives "a.png"; portrait null with skuportrait "" gives
     * null.
     */
    public String getPortrait() {
        if (!TextUtils.isEmpty(portrait))
            return portrait;
        if (!TextUtils.isEmpty(skuportrait))
            return skuportrait;
        return portrait;
    }

    public String getCanrefund() {
        return canrefund;
    }

    public void setCanrefund(String canrefund) {
        this.canrefund = canrefund;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    private String canrefund;

    private String keepingname;
    /**
     * Stored as a float; both setAmount overloads below write into this one field.
     */
    private float amount;
    private int quantity;

    public String getKeepingname() {
        return keepingname;
    }

    public void setKeepingname(String keepingname) {
        this.keepingname = keepingname;
    }

    /**
     * Int overload of setAmount. A call with an int argument binds here and widens the value to
     * float, while a float argument binds to setAmount(float) further down; either way the same
     * amount field is set.
     */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getOrderdetailid() {

        return orderdetailid;
    }

    public void setOrderdetailid(String orderdetailid) {
        this.orderdetailid = orderdetailid;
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

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    private String productname;

    public String getRecordstatus() {
        return recordstatus;
    }

    public void setRecordstatus(String recordstatus) {
        this.recordstatus = recordstatus;
    }

    public int getOrderid() {
        return orderid;
    }

    public void setOrderid(int orderid) {
        this.orderid = orderid;
    }

    public int getSeqno() {
        return seqno;
    }

    public void setSeqno(int seqno) {
        this.seqno = seqno;
    }

    public int getSkuid() {
        return skuid;
    }

    public void setSkuid(int skuid) {
        this.skuid = skuid;
    }

    public String getServicedesc() {
        return servicedesc;
    }

    public void setServicedesc(String servicedesc) {
        this.servicedesc = servicedesc;
    }

    public String getServiceenddate() {
        return serviceenddate;
    }

    public void setServiceenddate(String serviceenddate) {
        this.serviceenddate = serviceenddate;
    }

    public int getServicetotal() {
        return servicetotal;
    }

    public void setServicetotal(int servicetotal) {
        this.servicetotal = servicetotal;
    }

    private String serviceenddate;
    private int servicetotal;

    public String getSercicemode() {
        return sercicemode;
    }

    public void setSercicemode(String sercicemode) {
        this.sercicemode = sercicemode;
    }

    public int getServiceday() {
        return serviceday;
    }

    public void setServiceday(int serviceday) {
        this.serviceday = serviceday;
    }

    public String getServicealreadycount() {
        return servicealreadycount;
    }

    /**
     * Parses servicealreadycount as a base-10 int. Null, empty, non-numeric or out-of-range text
     * makes parseInt throw, and the catch turns that into 0. So "3" gives 3, while "abc", "3.0"
     * and null all give 0, and a caller cannot tell a real zero from unreadable text.
     */
    public int getServicealreadycount1() {
        try {
            return Integer.parseInt(servicealreadycount);

        } catch (Exception e) {
            return 0;
        }
    }

    public void setServicealreadycount(String servicealreadycount) {
        this.servicealreadycount = servicealreadycount;
    }

    public String getStudiosupportid() {
        return studiosupportid;
    }

    public void setStudiosupportid(String studiosupportid) {
        this.studiosupportid = studiosupportid;
    }

    private String sercicemode;

    private int serviceday;
    private String servicealreadycount;

    public float getUnitprice() {
        return unitprice;
    }

    /**
     * A null or empty value is replaced by "N" and stored back in the field. After the first call
     * the field itself holds "N", and a later serialization of this object carries that value too.
     */
    public String getIsvisittype() {
        if(TextUtils.isEmpty(isvisittype))
            isvisittype="N";
        return isvisittype;
    }

    public void setIsvisittype(String isvisittype) {
        this.isvisittype = isvisittype;
    }

    public void setUnitprice(float unitprice) {
        this.unitprice = unitprice;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    /**
     * On a line uamount is a float, while OrderModule keeps its own uamount as an int; the two are
     * separate fields.
     */
    public float getUamount() {
        return uamount;
    }

    public float getRefundmaxamount() {
        return refundmaxamount;
    }

    public void setRefundmaxamount(float refundmaxamount) {
        this.refundmaxamount = refundmaxamount;
    }
    public List<OrderInfoModule> getRefdetails() {
        return refdetails;
    }

    public void setRefdetails(List<OrderInfoModule> refdetails) {
        this.refdetails = refdetails;
    }

    /**
     * Kept as a float alongside the String canrefund field. This class does not relate the two.
     */
    private float refundmaxamount;
    public void setUamount(float uamount) {
        this.uamount = uamount;
    }

    private float uamount;



}
