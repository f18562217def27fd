/*
 * Holds one shop product listing as a serializable bean with plain getters and setters and no
 * logic: an id, five portrait strings, a name, string-typed prices, quantity, studio and status
 * fields, a list of concatenated product strings, a list of SpuContentModule entries, and int
 * service day and total counts. Values are stored as given, with no checks or conversion, so
 * callers parse price and quantity strings themselves. The concatProductStrs list is reachable
 * through two accessor pairs that share one field.
 */
package gallanex.model;

import java.io.Serializable;
import java.util.List;
import com.ixbelor.shanshanpendi.entity.SpuContentModule;

/**
 * Serializable with no serialVersionUID field, so the stream version id is derived from the class
 * structure, and adding, removing or retyping a field changes it.
 */
public class ShopServiceModule implements Serializable {

    private String productid;
    /**
     * The five portrait slots are independent strings rather than an array; each is set on its own
     * and stays null until set.
     */
    private String portrait1;
    private String portrait2;
    private String portrait3;
    private String portrait4;
    private String portrait5;
    private String name;
    /**
     * Backs both setString/getString and setConcatProductStrs/getConcatProductStrs, so a write
     * through either pair replaces the same reference.
     */
    private List<String> concatProductStrs;
    private String typecode;
    /**
     * The price fields are kept as text with no enforced format, so "12.50" and "12.5" are both
     * stored as given.
     */
    private String marketprice;
    private String discountprice;
    private String uunitprice;
    private String quantity;
    private String studioid;
    private String recordstatus;
    private List<SpuContentModule> spuContents;

    // 服务天数/次数
    private int serviceday;
    // 时间单位
    private String servicedayunit;
    // 服务方式
    private String servicemode;

    /**
     * Like serviceday, an int that starts at 0, so a value that was never set reads the same as an
     * explicit 0.
     */
    private int servicetotal;


    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getProductid() {
        return productid;
    }

    public void setPortrait1(String portrait1) {
        this.portrait1 = portrait1;
    }

    public String getPortrait1() {
        return portrait1;
    }

    public void setPortrait4(String portrait4) {
        this.portrait4 = portrait4;
    }

    public String getPortrait4() {
        return portrait4;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Writes the same field as setConcatProductStrs, storing the caller's list reference rather
     * than a copy, so later changes to that list show through getString.
     */
    public void setString(List<String> concatProductStrs) {
        this.concatProductStrs = concatProductStrs;
    }

    public List<String> getString() {
        return concatProductStrs;
    }

    public void setMarketprice(String marketprice) {
        this.marketprice = marketprice;
    }

    public String getMarketprice() {
        return marketprice;
    }

    public void setDiscountprice(String discountprice) {
        this.discountprice = discountprice;
    }

    public String getDiscountprice() {
        return discountprice;
    }

    public void setUunitprice(String uunitprice) {
        this.uunitprice = uunitprice;
    }

    public String getUunitprice() {
        return uunitprice;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setStudioid(String studioid) {
        this.studioid = studioid;
    }

    public String getStudioid() {
        return studioid;
    }

    public void setRecordstatus(String recordstatus) {
        this.recordstatus = recordstatus;
    }

    public String getRecordstatus() {
        return recordstatus;
    }

    /**
     * Returns the stored list reference itself, which is null until setSpuContents is called.
     */
    public List<SpuContentModule> getSpuContents() {
        return spuContents;
    }

    public void setSpuContents(List<SpuContentModule> spuContents) {
        this.spuContents = spuContents;
    }

    public String getPortrait5() {
        return portrait5;
    }

    public void setPortrait5(String portrait5) {
        this.portrait5 = portrait5;
    }

    public List<String> getConcatProductStrs() {
        return concatProductStrs;
    }

    public void setConcatProductStrs(List<String> concatProductStrs) {
        this.concatProductStrs = concatProductStrs;
    }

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

    public String getServicemode() {
        return servicemode;
    }

    public void setServicemode(String servicemode) {
        this.servicemode = servicemode;
    }

    public String getServicedayunit() {
        return servicedayunit;
    }

    public void setServicedayunit(String servicedayunit) {
        this.servicedayunit = servicedayunit;
    }

    /**
     * Returns 0 when setServiceday was never called, since the field is a primitive int.
     */
    public int getServiceday() {
        return serviceday;
    }

    public void setServiceday(int serviceday) {
        this.serviceday = serviceday;
    }

    public int getServicetotal() {
        return servicetotal;
    }

    public void setServicetotal(int servicetotal) {
        this.servicetotal = servicetotal;
    }

    public String getTypecode() {
        return typecode;
    }

    public void setTypecode(String typecode) {
        this.typecode = typecode;
    }
}
