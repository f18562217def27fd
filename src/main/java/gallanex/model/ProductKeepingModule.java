/*
 * Serializable data holder whose fields are almost all Strings, numbers included, set and read
 * through plain getter and setter pairs with no checks or conversion. Its one piece of logic is
 * toString, which prints every field for logging or debugging. The int checked is the only
 * primitive, so it starts at 0 while every other field starts as null.
 */
package gallanex.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the serialized form is tied to the exact set and types of
 * fields; changing any of them makes previously serialized objects unreadable.
 */
public class ProductKeepingModule implements Serializable{
    private String keepingid;
    private String productid;
    private String reftable;
    private String refrecordid;
    private String keepingname;
    private String keepingno;
    private String portrait;
    /**
     * Counts and prices such as this one are Strings, so code comparing them must parse first: as
     * text, "10" sorts before "9", and Integer.parseInt throws NumberFormatException on null or
     * non-numeric input.
     */
    private String quantity;
    private String marketprice;
    private String discountprice;
    private String uunitprice;
    private String soldcount;
    private String recordstatus;
    private String createdate;
    private String modifydate;
    private String cartitemid;
    /**
     * count is kept apart from quantity and soldcount; each has its own accessor pair and nothing
     * in this class relates their values.
     */
    private String count;
    private String userid;
    /**
     * The only primitive field: it defaults to 0, and toString prints it without quotes.
     */
    private int checked;
    private String currencyexrate;
    private String uchargecount;
    private String studioid;
    /**
     * name and productname (declared further down) are two independent fields with separate
     * accessors; writing one leaves the other as it was.
     */
    private String name;
    private String studioname;

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    /**
     * Declared after its accessors; Java resolves fields regardless of declaration order, so this
     * placement has no effect on behaviour.
     */
    private String productname;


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

    /**
     * Lists all 25 fields in a fixed order that differs from declaration order: uchargecount and
     * currencyexrate follow uunitprice, and productname comes last. A field added to the class is
     * not printed until it is added here by hand.
     */
    @Override
    public String toString() {
        // String concatenation turns a null reference into the text null, so a fresh object prints
        // as ProductKeepingModule{keepingid='null', productid='null', ... checked=0, ...}; a null
        // field and a field holding the text null therefore print the same way.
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
                '}';
    }
}
