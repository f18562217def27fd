/*
 * Serializable bean for one order header: order identity and type, dates, vendor and customer,
 * delivery address, amounts kept as strings, invoice settings and status. It holds a list of
 * OrderDetailModule lines and a list of InvoiceModle entries, and its getters hand out the stored
 * list objects themselves. checkNull reports whether ordertype, venderid and documentamt are all
 * filled in, with no other check on the values.
 */
package com.pay.module;

import com.ixbelor.shanshanpendi.entity.r4.InvoiceModle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * No serialVersionUID is declared, so the serialized identity is derived from the class shape and
 * changes when fields change.
 */
public class OrderModule implements Serializable{
    /**
     * Package-private like every field here, so classes in com.pay.module can use them directly.
     */
    String orderid;
    String orderno;
    String ordertype;
    String documentdate;
    String invaliddate;
    String deliverydate;
    String venderid;
    String vendername;
    String customerid;
    String customername;
    String age;
    String region;
    String provinceid;
    String cityid;
    String address;
    String currencycode;
    /**
     * documentamt, uamount and freight are strings; nothing here parses them or checks that they
     * agree.
     */
    String documentamt;
    String uamount;
    /**
     * Held as text; no code here reads its value to decide anything.
     */
    String useUbit;

    /**
     * Returns the live list; the field starts as an empty ArrayList, so this is non-null unless
     * setInvoces was given null.
     */
    public List<InvoiceModle> getInvoces() {
        return invoces;
    }

    /**
     * Replaces the list reference outright; the previous list is not merged or copied.
     */
    public void setInvoces(List<InvoiceModle> invoces) {
        this.invoces = invoces;
    }

    String addressid;
    String invoicetype;
    String invoicettitle;
    String remark;
    String orderstatus;
    String refrecordid;
    String reftable;
    String recordstatus;
    String recordstatusdesc;
    String freight;
    /**
     * Unlike invoces this starts null, so callers must check it before iterating the lines.
     */
    List<OrderDetailModule> orderdetail;
    /**
     * Declared below its accessors, which Java allows; the initializer still runs for every new
     * instance.
     */
    List<InvoiceModle> invoces = new ArrayList<>();
    String createdate;
    String modifydate;
    String invoiceemail;

    public String getUseUbit() {
        return useUbit;
    }

    public void setUseUbit(String useUbit) {
        this.useUbit = useUbit;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this order.
     */
    public List<OrderDetailModule> getOrderdetail() {
        return orderdetail;
    }

    public void setOrderdetail(List<OrderDetailModule> orderdetail) {
        this.orderdetail = orderdetail;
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

    public String getUamount() {
        return uamount;
    }

    public void setUamount(String uamount) {
        this.uamount = uamount;
    }

    public String getDocumentamt() {
        return documentamt;
    }

    public void setDocumentamt(String documentamt) {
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

    public String getOrderstatus() {
        return orderstatus;
    }

    public void setOrderstatus(String orderstatus) {
        this.orderstatus = orderstatus;
    }

    /**
     * Returns true only when ordertype, venderid and documentamt are all non-null and non-empty,
     * and returns false at the first missing one. Detail lines, amounts and addresses are not
     * inspected.
     */
    public boolean checkNull()
    {
        // E.g. ordertype "1", venderid "9" and documentamt "" give false because the third entry
        // is empty.
        String[] paramStrings = {this.ordertype,this.venderid,this.documentamt};
        for (int i = 0; i < paramStrings.length; i++) {
            // Null is tested before isEmpty, so a null field returns false instead of throwing;
            // whitespace-only text counts as filled.
            if(paramStrings[i]==null||paramStrings[i].isEmpty()){
                return false;
            }
        }
        return true;
    }

    public String getAddressid() {
        return addressid;
    }

    public void setAddressid(String addressid) {
        this.addressid = addressid;
    }

    public String getInvoicetype() {
        return invoicetype;
    }

    public void setInvoicetype(String invoicetype) {
        this.invoicetype = invoicetype;
    }

    public String getInvoicettitle() {
        return invoicettitle;
    }

    public void setInvoicettitle(String invoicettitle) {
        this.invoicettitle = invoicettitle;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getInvoiceemail() {
        return invoiceemail;
    }

    public void setInvoiceemail(String invoiceemail) {
        this.invoiceemail = invoiceemail;
    }
}
