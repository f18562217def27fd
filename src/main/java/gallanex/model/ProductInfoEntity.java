/*
 * Serializable data holder whose only behaviour is its accessors: each private field has its own
 * getter and setter pair, with no validation, conversion or derived value, so an object returns
 * exactly what callers last set. The numeric and boolean fields are primitives and start at zero
 * or false, while the String fields start as null, so an unset count and an explicit zero look the
 * same to a reader.
 */
package gallanex.model;

import java.io.Serializable;

/**
 * Implements Serializable without declaring serialVersionUID, so the runtime computes one from the
 * class structure; adding, removing or retyping any field changes that value and stops older
 * serialized instances from being read back.
 */
public class ProductInfoEntity implements Serializable {
    /**
     * A primitive int, so an object that was never given an id reports 0 rather than null.
     */
    private int productid;
    private String name;
    private int soldcount;
    /**
     * The four price-range fields are float, which holds about seven significant decimal digits; a
     * value such as 19.99 is stored as the nearest binary fraction, so exact equality checks on
     * prices can fail after arithmetic.
     */
    private float discountprice_min;
    private float discountprice_max;
    private float marketprice_min;
    private String portrait1;
    private int quantity;
    private String studioid;
    /**
     * Under JavaBeans naming the accessors isCheck and setCheck expose this boolean as a property
     * called check, and it is independent of the int field checked below; setting one never
     * changes the other.
     */
    private boolean isCheck;
    private float marketprice_max;
    private int modifilying;
    private int checked;
    private String skuid;
    private String studioname;
    private String recordstatus;

    public String getRecordstatus() {
        return recordstatus;
    }

    public void setRecordstatus(String recordstatus) {
        this.recordstatus = recordstatus;
    }

    public String getRecordstatusdesc() {
        return recordstatusdesc;
    }

    public void setRecordstatusdesc(String recordstatusdesc) {
        this.recordstatusdesc = recordstatusdesc;
    }

    private String recordstatusdesc;

    public String getReviewmark() {
        return reviewmark;
    }

    public void setReviewmark(String reviewmark) {
        this.reviewmark = reviewmark;
    }

    private String reviewmark;

    public String getReviewdate() {
        return reviewdate;
    }

    public void setReviewdate(String reviewdate) {
        this.reviewdate = reviewdate;
    }

    private String reviewdate;


    private String tempuuid;

    public String getTempuuid() {
        return tempuuid;
    }

    public void setTempuuid(String tempuuid) {
        this.tempuuid = tempuuid;
    }

    public float getMarketprice_min() {
        return marketprice_min;
    }

    public void setMarketprice_min(float marketprice_min) {
        this.marketprice_min = marketprice_min;
    }

    public String getStudioid() {
        return studioid;
    }

    public void setStudioid(String studioid) {
        this.studioid = studioid;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public float getMarketprice_max() {
        return marketprice_max;
    }

    public void setMarketprice_max(float marketprice_max) {
        this.marketprice_max = marketprice_max;
    }

    public int getProductid() {
        return productid;
    }

    public void setProductid(int productid) {
        this.productid = productid;
    }

    public int getSoldcount() {
        return soldcount;
    }

    public void setSoldcount(int soldcount) {
        this.soldcount = soldcount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortrait1() {
        return portrait1;
    }

    public void setPortrait1(String portrait1) {
        this.portrait1 = portrait1;
    }

    public float getDiscountprice_min() {
        return discountprice_min;
    }

    public void setDiscountprice_min(float discountprice_min) {
        this.discountprice_min = discountprice_min;
    }

    public float getDiscountprice_max() {
        return discountprice_max;
    }

    public void setDiscountprice_max(float discountprice_max) {
        this.discountprice_max = discountprice_max;
    }

    public String getUnitprice() {
        return unitprice;
    }

    public void setUnitprice(String unitprice) {
        this.unitprice = unitprice;
    }

    /**
     * Held as a String, unlike the float price fields above, so callers must parse it before doing
     * any arithmetic with it.
     */
    private String unitprice;


    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public int getModifilying() {
        return modifilying;
    }

    public void setModifilying(int modifilying) {
        this.modifilying = modifilying;
    }

    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    public String getStudioname() {
        return studioname;
    }

    public void setStudioname(String studioname) {
        this.studioname = studioname;
    }

    public String getSkuid() {
        return skuid;
    }

    public void setSkuid(String skuid) {
        this.skuid = skuid;
    }

    public String getProducttotal() {
        return producttotal;
    }

    public void setProducttotal(String producttotal) {
        this.producttotal = producttotal;
    }

    /**
     * Also a String; getProducttotal returns null until setProducttotal has been called.
     */
    private String producttotal;

}
