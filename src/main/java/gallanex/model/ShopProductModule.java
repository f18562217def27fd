/*
 * Serializable data holder made of String fields plus two lists, one of ProductContentModule and
 * one of ProductKeepingModule, each reached through a plain getter and setter. Nothing is parsed,
 * checked or computed: numeric values stay as text and lists are stored by reference, so the
 * object mirrors whatever the caller assembled. Fields are declared in several blocks between the
 * accessors, which has no effect on behaviour.
 */
package gallanex.model;

import java.io.Serializable;
import java.util.List;
import com.ixbelor.shanshanpendi.entity.ProductContentModule;

/**
 * Without an explicit serialVersionUID the runtime derives one from the class shape, so any field
 * change breaks reading objects serialized before it.
 */
public class ShopProductModule implements Serializable {
    private String productid;
    private String name;
    private String typecode;
    private String modifydate;
    private String createdate;
    private String recordstatus;

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTypecode() {
        return typecode;
    }

    public void setTypecode(String typecode) {
        this.typecode = typecode;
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

    public String getRecordstatus() {
        return recordstatus;
    }

    public void setRecordstatus(String recordstatus) {
        this.recordstatus = recordstatus;
    }

    public String getSoldcount() {
        return soldcount;
    }

    public void setSoldcount(String soldcount) {
        this.soldcount = soldcount;
    }

    public String getIsgoodreturn() {
        return isgoodreturn;
    }

    public void setIsgoodreturn(String isgoodreturn) {
        this.isgoodreturn = isgoodreturn;
    }

    public String getIstrack() {
        return istrack;
    }

    public void setIstrack(String istrack) {
        this.istrack = istrack;
    }

    public String getIsinvoice() {
        return isinvoice;
    }

    public void setIsinvoice(String isinvoice) {
        this.isinvoice = isinvoice;
    }

    public String getUnitprice() {
        return unitprice;
    }

    public void setUnitprice(String unitprice) {
        this.unitprice = unitprice;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getProductno() {
        return productno;
    }

    public void setProductno(String productno) {
        this.productno = productno;
    }

    public String getStudioid() {
        return studioid;
    }

    public void setStudioid(String studioid) {
        this.studioid = studioid;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getPortrait1() {
        return portrait1;
    }

    public void setPortrait1(String portrait1) {
        this.portrait1 = portrait1;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIsdelivery() {
        return isdelivery;
    }

    public void setIsdelivery(String isdelivery) {
        this.isdelivery = isdelivery;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes entries changes
     * this object's contents; it is null until setContent is called.
     */
    public List<ProductContentModule> getContent() {
        return content;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list are seen
     * through getContent.
     */
    public void setContent(List<ProductContentModule> content) {
        this.content = content;
    }

    public List<ProductKeepingModule> getKeeping() {
        return keeping;
    }

    /**
     * Same sharing as setContent: the passed list is stored as is, and null is accepted.
     */
    public void setKeeping(List<ProductKeepingModule> keeping) {
        this.keeping = keeping;
    }

    /**
     * soldcount, quantity, unitprice and marketprice are Strings here; arithmetic needs parsing,
     * e.g. Integer.parseInt("12") gives 12, while a null or blank value throws
     * NumberFormatException.
     */
    private String soldcount;
    private String isgoodreturn;
    private String istrack;
    private String isinvoice;
    private String unitprice;
    private String barcode;
    private String productno;
    private String studioid;

    /**
     * portrait1 to portrait5 are five separate fields with no list or index behind them, so code
     * looping over them must call each getter by name.
     */
    public String getPortrait2() {
        return portrait2;
    }

    public void setPortrait2(String portrait2) {
        this.portrait2 = portrait2;
    }

    public String getPortrait3() {
        return portrait3;
    }

    public void setPortrait3(String portrait3) {
        this.portrait3 = portrait3;
    }

    public String getPortrait4() {
        return portrait4;
    }

    public void setPortrait4(String portrait4) {
        this.portrait4 = portrait4;
    }

    public String getPortrait5() {
        return portrait5;
    }

    public void setPortrait5(String portrait5) {
        this.portrait5 = portrait5;
    }

    private String typename;
    private String portrait2;
    private String portrait3;
    private String portrait4;
    private String portrait5;
    private String description;
    private String isdelivery;
    /**
     * Default serialization writes these lists and their elements too, so writeObject throws
     * NotSerializableException if the list implementation or any element it holds is not
     * serializable.
     */
    private List<ProductContentModule> content;
    private List<ProductKeepingModule> keeping;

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

    private String quantity;
    private String marketprice;
    private String portrait1;
    private String studioname;

    public String getStudioname() {
        return studioname;
    }

    public void setStudioname(String studioname) {
        this.studioname = studioname;
    }

    /**
     * currencyexrate is a String with no conversion applied; nothing in this class multiplies or
     * converts prices by it.
     */
    public String getCurrencyexrate() {
        return currencyexrate;
    }

    public void setCurrencyexrate(String currencyexrate) {
        this.currencyexrate = currencyexrate;
    }

    public String getDiscountprice_min() {
        return discountprice_min;
    }

    public void setDiscountprice_min(String discountprice_min) {
        this.discountprice_min = discountprice_min;
    }

    private String currencyexrate;
    /**
     * A String here, while ProductInfoEntity keeps a field of the same name as float, so copying
     * between them needs Float.parseFloat, which throws on null or non-numeric text.
     */
    private String discountprice_min;

}
