/*
 * Carries one SKU as a serializable, cloneable bean: service settings, reference ids, keeping
 * fields, portrait, prices, quantity, sold count, type code and status, all stored as strings.
 * getServiceday1 and getServicetotal1 parse the service day and total strings to int and fall back
 * to 0 when parsing fails. clone makes a shallow field-by-field copy; since every field is a
 * String, the copy and the original share no mutable state.
 */
package gallanex.model;

import java.io.Serializable;

public class SkuModule implements Serializable,Cloneable {

    private String servicemode;
    private String servicedayunit;
    private String serviceday;
    private String servicetotal;
    /**
     * These fields have package access, so other classes in gallanex.model can read and write them
     * directly without the setters.
     */
    String productid;
    String reftable;
    String refrecordid;
    String keepingid;
    String keepingname;
    String keepingno;
    String portrait;
    String quantity;
    String marketprice;
    String discountprice;
    String uunitprice;
    String soldcount;
    private String typecode;
    String recordstatus;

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

    public String getServiceday() {
        return serviceday;
    }

    /**
     * Integer.parseInt throws on null, empty, "3.5" or " 7", and each of these returns 0, so 0
     * means either a real zero or an unparseable value; for example "12" gives 12.
     */
    public int getServiceday1() {
        try {
            return Integer.parseInt(serviceday);
        } catch (Exception e) {
            return 0;
        }
    }

    public void setServiceday(String serviceday) {
        this.serviceday = serviceday;
    }

    public String getServicetotal() {
        return servicetotal;
    }

    /**
     * Same parsing rule for servicetotal: "abc" gives 0, while "-4" gives -4 because negative
     * numbers parse normally.
     */
    public int getServicetotal1() {
        try {
            return Integer.parseInt(servicetotal);
        } catch (Exception e) {
            return 0;
        }
    }

    public void setServicetotal(String servicetotal) {
        this.servicetotal = servicetotal;
    }

    public String getTypecode() {
        return typecode;
    }

    public void setTypecode(String typecode) {
        this.typecode = typecode;
    }

    /**
     * Declares SkuModule as the return type, so callers get a typed copy without a cast.
     */
    @Override
    public SkuModule clone() {
        SkuModule o = null;
        try {
            // Object.clone copies each field reference; because the class implements Cloneable,
            // the exception is not thrown and o is not left null.
            o = (SkuModule) super.clone();
        } catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

}
