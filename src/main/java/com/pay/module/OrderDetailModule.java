/*
 * Serializable bean for one order line: product and sequence identifiers, price, quantity and
 * amounts kept as strings, timestamps, and an optional list of nested lines of the same type.
 * checkNull is its only logic, telling whether seqno, skuid and quantity are all filled in.
 */
package com.pay.module;

import java.io.Serializable;
import java.util.List;

public class OrderDetailModule implements Serializable{
    /**
     * Fields are package-private, so other classes in com.pay.module can read them without the
     * accessors.
     */
    String orderdetailid;
    String seqno;
    String skuid;
    String reftable;
    String studiosupportid;
    /**
     * Amount, price and quantity stay text; nothing here parses them or checks that amount matches
     * unitprice times quantity.
     */
    String amount;
    String unitprice;
    String quantity;
    String uamount;
    String recordstatus;
    String createdate;
    String modifydate;
    String refrecord;
    /**
     * Raw List, so element types are not checked at compile time.
     */
    List tempuuids;
    /**
     * Each nested line can carry its own refdetails, so the data can form a tree of any depth; the
     * field starts null.
     */
    List<OrderDetailModule> refdetails;
    String tempuuid;

    String healthhelpid;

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

    public String getRecordstatus() {
        return recordstatus;
    }

    public void setRecordstatus(String recordstatus) {
        this.recordstatus = recordstatus;
    }

    public String getUamount() {
        return uamount;
    }

    public void setUamount(String uamount) {
        this.uamount = uamount;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getUnitprice() {
        return unitprice;
    }

    public void setUnitprice(String unitprice) {
        this.unitprice = unitprice;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getRefrecord() {
        return refrecord;
    }

    public void setRefrecord(String refrecord) {
        this.refrecord = refrecord;
    }

    public String getStudiosupportid() {
        return studiosupportid;
    }

    public void setStudiosupportid(String studiosupportid) {
        this.studiosupportid = studiosupportid;
    }

    public String getReftable() {
        return reftable;
    }

    public void setReftable(String reftable) {
        this.reftable = reftable;
    }

    public String getSkuid() {
        return skuid;
    }

    public void setSkuid(String skuid) {
        this.skuid = skuid;
    }

    public String getSeqno() {
        return seqno;
    }

    public void setSeqno(String seqno) {
        this.seqno = seqno;
    }

    public String getOrderdetailid() {
        return orderdetailid;
    }

    public void setOrderdetailid(String orderdetailid) {
        this.orderdetailid = orderdetailid;
    }

    /**
     * Returns the stored list itself, so changes made by the caller affect this line.
     */
    public List getTempuuids() {
        return tempuuids;
    }

    public void setTempuuids(List tempuuids) {
        this.tempuuids = tempuuids;
    }

    public List<OrderDetailModule> getRefdetails() {
        return refdetails;
    }

    public void setRefdetails(List<OrderDetailModule> refdetails) {
        this.refdetails = refdetails;
    }

    public String getTempuuid() {
        return tempuuid;
    }

    public void setTempuuid(String tempuuid) {
        this.tempuuid = tempuuid;
    }

    public String getHealthhelpid() {
        return healthhelpid;
    }

    public void setHealthhelpid(String healthhelpid) {
        this.healthhelpid = healthhelpid;
    }

    /**
     * Returns true when the three required fields are present, despite the name, and false as soon
     * as one is null or empty. E.g. quantity "" gives false, while a single space passes.
     */
    public boolean checkNull()
    {
        String[] paramStrings = {this.seqno,this.skuid,this.quantity};
        for (int i = 0; i < paramStrings.length; i++) {
            if(paramStrings[i]==null||paramStrings[i].isEmpty()){
                return false;
            }
        }
        return true;
    }
}
