/*
 * Holds one stock-keeping variant of a product as String fields with getters and setters, and can
 * copy itself through clone. Stock, prices and sold counts are strings, so callers parse them
 * before doing arithmetic.
 */
package com.ixbelor.shanshanpendi.entity;

import java.io.Serializable;

public class SkuModule implements Serializable,Cloneable {


    /**
     * The fields have no access modifier, so other classes in this package can read and write them
     * directly without the setters.
     */
    String keepingid;
    String productid;
    String refrecordid;
    String reftable;
    String keepingname;
    String keepingno;
    String portrait;
    /**
     * quantity, the three price fields and soldcount are separate strings; discountprice is
     * stored, not computed from marketprice or uunitprice.
     */
    String quantity;//库存量
    String marketprice;//市场价
    String discountprice;//折后价
    String recordstatus;
    String uunitprice;//原单价
    String soldcount;//销售总数

    public String getRecordstatus() {
        return recordstatus;
    }

    public void setRecordstatus(String recordstatus) {
        this.recordstatus = recordstatus;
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

    /**
     * Object.clone makes a shallow field-by-field copy; because every field is an immutable
     * String, changing the copy through its setters leaves the original untouched.
     */
    @Override
    public SkuModule clone()  {

        SkuModule skuModule = null;
        try {
            // The class implements Cloneable, so super.clone does not throw here; the catch exists
            // only because the checked exception must be handled, and if it ever ran the method
            // would print the trace and return null.
            skuModule = (SkuModule)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return skuModule;
    }
}
