/*
 * Holds one order as a serializable bean: parties, status, dates, amounts, address and express
 * data, service counts, discount descriptions and the order's lines as OrderInfoModule items. The
 * lines may arrive in either of two lists, orderdetail or details. getOrderdetail and getDetails
 * both prefer orderdetail and fall back to details. Before returning, both write the order's
 * documentamt as text into every line's mentprice, so reading the lines changes them. getFreight
 * turns an empty freight into "0" in place, and checkNull reports whether the required fields have
 * text.
 */
package com.ixbelor.shanshanpendi.entity;

import android.text.TextUtils;

import com.ixbelor.shanshanpendi.entity.r4.OrderDiscountDesc;

import java.io.Serializable;
import java.util.List;

public class OrderModule implements Serializable {

    private String transactiondate;
    /**
     * Fields declared without a modifier are package-private, so other classes in this package can
     * read and write them directly without going through the getters and setters.
     */
    float refundedmoney;
    private int currencyexrate;
    private String discountprice;
    private List<OrderDiscountDesc> discountdesclist;

    /**
     * Second source of lines. It is consulted by the line getters only when orderdetail is null.
     */
    private List<OrderInfoModule> details;

    String age;
    String customerid;
    String customername;
    String vendername;
    String venderid;
    String deliverydate;
    String invaliddate;
    String documentdate;
    String ordertype;
    String orderno;
    String orderid;
    String recordstatus;
    String recordstatusdesc;
    String modifydate;
    String createdate;
    private String paydate;
    /**
     * Order total. The line getters copy it, as text, into each line's mentprice, and checkNull
     * converts it to text as one of its required entries.
     */
    float documentamt;
    String currencycode;
    int uamount;
    String remark;
    String address;
    String region;
    String cityid;
    String refrecordid;
    String reftable;
    private String provincename;
    private String memberno;
    private String studioName;
    private String studioLogo;
    private String statusText;
    private String statusBtnText;
    private String workplace;
    private int servicetotal;
    private String serviceenddate;
    /**
     * On the order this is a boolean, while each OrderInfoModule keeps its own isvisittype as
     * "Y"/"N" text. This class never derives one from the other.
     */
    private boolean isvisittype;
    private String orderInfo;
    private String freight;
    private String expresscode;
    private String expressname;
    private String expressno;
    private String expressremark;
    private String cityname;
    String phonenumber;
    private String servicedayunit;//N=无次数,G=半天,D=一天 如果是现场服务才有
    private int serviceday;
    private int servicealreadycount;
    String provinceid;
    private String servicedesc;

    public List<OrderDiscountDesc> getDiscountdesclist() {
        return discountdesclist;
    }

    public void setDiscountdesclist(List<OrderDiscountDesc> discountdesclist) {
        this.discountdesclist = discountdesclist;
    }

    public String getDiscountprice() {
        return discountprice;
    }

    public void setDiscountprice(String discountprice) {
        this.discountprice = discountprice;
    }

    /**
     * A null or empty freight is replaced by "0" and stored back in the field, so this getter
     * never returns null or "". A later setFreight(null) is turned back into "0" on the next read.
     */
    public String getFreight() {
        if (TextUtils.isEmpty(freight))
            freight = "0";
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getPaydate() {
        return paydate;
    }

    public void setPaydate(String paydate) {
        this.paydate = paydate;
    }

    /**
     * orderdetail wins whenever it is non-null, even when it is empty and details has items. Only
     * a null orderdetail lets details be used, and null is returned when both are null. Each
     * line's mentprice is overwritten with documentamt + "", which is the float's decimal text: a
     * total of 120.5 gives "120.5" and a total of 120 gives "120.0". The list returned is the
     * field itself, so a caller's edits change the order.
     */
    public List<OrderInfoModule> getOrderdetail() {
        if (orderdetail != null) {
            //每条明细的金额设为订单金额
            for (int i = 0; i < orderdetail.size(); i++) {
                orderdetail.get(i).setMentprice(documentamt + "");
            }
            return orderdetail;
        }
        if (details != null) {
            //每条明细的金额设为订单金额
            for (int i = 0; i < details.size(); i++) {
                details.get(i).setMentprice(documentamt + "");
            }
            return details;
        }
        return null;
    }


    public String getExpressname() {
        return expressname;
    }

    public void setExpressname(String expressname) {
        this.expressname = expressname;
    }

    /**
     * Setting a non-null list here hides whatever details holds from both line getters.
     */
    public void setOrderdetail(List<OrderInfoModule> orderdetail) {
        this.orderdetail = orderdetail;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    /**
     * First source of lines. When it is non-null, both line getters return it and overwrite each
     * item's mentprice.
     */
    private List<OrderInfoModule> orderdetail;

    /**
     * Performs the same lookup order and the same mentprice rewrite as getOrderdetail, step for
     * step. Keeping the two bodies matched keeps both getters returning the same list with the
     * same mentprice values.
     */
    public List<OrderInfoModule> getDetails() {
        if (orderdetail != null) {
            //每条明细的金额设为订单金额
            for (int i = 0; i < orderdetail.size(); i++) {
                orderdetail.get(i).setMentprice(documentamt + "");
            }
            return orderdetail;
        }
        if (details != null) {
            //每条明细的金额设为订单金额
            for (int i = 0; i < details.size(); i++) {
                details.get(i).setMentprice(documentamt + "");
            }
            return details;
        }
        return null;
    }


    /**
     * Lines stored here are seen by the line getters only while orderdetail is null.
     */
    public void setDetails(List<OrderInfoModule> details) {
        this.details = details;
    }

    public String getModifydate() {
        return modifydate;
    }

    public void setModifydate(String modifydate) {
        this.modifydate = modifydate;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getRecordstatusdesc() {
        return recordstatusdesc;
    }

    public void setRecordstatusdesc(String recordstatusdesc) {
        this.recordstatusdesc = recordstatusdesc;
    }

    public String getRecordstatus() {
        return recordstatus;
    }

    public void setRecordstatus(String recordstatus) {
        this.recordstatus = recordstatus;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Int on the order, unlike the float uamount kept on each line.
     */
    public int getUamount() {
        return uamount;
    }

    public void setUamount(int uamount) {
        this.uamount = uamount;
    }

    public float getDocumentamt() {
        return documentamt;
    }

    public void setDocumentamt(float documentamt) {
        this.documentamt = documentamt;
    }

    public String getCurrencycode() {
        return currencycode;
    }

    public void setCurrencycode(String currencycode) {
        this.currencycode = currencycode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCityid() {
        return cityid;
    }

    public String getServicedayunit() {
        return servicedayunit;
    }

    public void setServicedayunit(String servicedayunit) {
        this.servicedayunit = servicedayunit;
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

    public int getServiceday() {
        return serviceday;
    }

    public void setServiceday(int serviceday) {
        this.serviceday = serviceday;
    }

    public int getServicealreadycount() {
        return servicealreadycount;
    }

    public void setServicealreadycount(int servicealreadycount) {
        this.servicealreadycount = servicealreadycount;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getProvinceid() {
        return provinceid;
    }

    public void setProvinceid(String provinceid) {
        this.provinceid = provinceid;
    }

    public String getAge() {
        return age;
    }

    /**
     * Boolean getter for isvisittype. Unlike the String version on a line it has no default, so an
     * order that was never set reads false.
     */
    public boolean isvisittype() {
        return isvisittype;
    }

    public void setIsvisittype(boolean isvisittype) {
        this.isvisittype = isvisittype;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getCustomername() {
        return customername;
    }

    public void setCustomername(String customername) {
        this.customername = customername;
    }

    public String getCustomerid() {
        return customerid;
    }

    public void setCustomerid(String customerid) {
        this.customerid = customerid;
    }

    public String getVendername() {
        return vendername;
    }

    public void setVendername(String vendername) {
        this.vendername = vendername;
    }

    public String getVenderid() {
        return venderid;
    }

    public void setVenderid(String venderid) {
        this.venderid = venderid;
    }

    public String getDeliverydate() {
        return deliverydate;
    }

    public void setDeliverydate(String deliverydate) {
        this.deliverydate = deliverydate;
    }

    public String getInvaliddate() {
        return invaliddate;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setInvaliddate(String invaliddate) {
        this.invaliddate = invaliddate;
    }

    public String getDocumentdate() {
        return documentdate;
    }

    public void setDocumentdate(String documentdate) {
        this.documentdate = documentdate;
    }

    public String getOrdertype() {
        return ordertype;
    }

    public void setOrdertype(String ordertype) {
        this.ordertype = ordertype;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getRefrecordid() {
        return refrecordid;
    }

    public void setRefrecordid(String refrecordid) {
        this.refrecordid = refrecordid;
    }

    public String getReftable() {
        return reftable;
    }

    public void setReftable(String reftable) {
        this.reftable = reftable;
    }

    /*
      校验必填字段是否为空
     */
    public boolean checkNull() {
        // Collects the required values as text: ordertype, venderid, and documentamt + "".
        // Concatenating the float always gives text, such as "0.0" for an unset total, so in
        // practice ordertype and venderid decide the result.
        String arr[] = new String[]{ordertype, venderid, documentamt + ""};
        for (int i = 0; i < arr.length; i++) {
            // Returns false at the first null or empty entry. A string of spaces counts as filled,
            // because only isEmpty is tested.
            if (arr[i] == null || arr[i].isEmpty()) {
                return false;
            }
        }
        // Reached only when all three entries have text.
        return true;
    }

    public String getStudioName() {
        return studioName;
    }

    public void setStudioName(String studioName) {
        this.studioName = studioName;
    }

    public String getStudioLogo() {
        return studioLogo;
    }

    public void setStudioLogo(String studioLogo) {
        this.studioLogo = studioLogo;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getStatusBtnText() {
        return statusBtnText;
    }

    public void setStatusBtnText(String statusBtnText) {
        this.statusBtnText = statusBtnText;
    }

    public String getMemberno() {
        return memberno;
    }

    public void setMemberno(String memberno) {
        this.memberno = memberno;
    }

    public String getProvincename() {
        return provincename;
    }

    public void setProvincename(String provincename) {
        this.provincename = provincename;
    }

    public String getExpressno() {
        return expressno;
    }

    public void setExpressno(String expressno) {
        this.expressno = expressno;
    }

    public String getExpressremark() {
        return expressremark;
    }

    public void setExpressremark(String expressremark) {
        this.expressremark = expressremark;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getExpresscode() {
        return expresscode;
    }

    public void setExpresscode(String expresscode) {
        this.expresscode = expresscode;
    }

    public String getWorkplace() {
        return workplace;
    }

    public void setWorkplace(String workplace) {
        this.workplace = workplace;
    }

    public String getTransactiondate() {
        return transactiondate;
    }

    public void setTransactiondate(String transactiondate) {
        this.transactiondate = transactiondate;
    }

    /**
     * Refunded total, kept as a float like documentamt. This class neither limits nor derives it.
     */
    public float getRefundedmoney() {
        return refundedmoney;
    }

    public void setRefundedmoney(float refundedmoney) {
        this.refundedmoney = refundedmoney;
    }

    public int getCurrencyexrate() {
        return currencyexrate;
    }

    public void setCurrencyexrate(int currencyexrate) {
        this.currencyexrate = currencyexrate;
    }
}
