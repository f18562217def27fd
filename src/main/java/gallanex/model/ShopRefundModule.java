/*
 * Serializable data holder of 45 String fields and one List of OrderDiscountDesc, each exposed
 * through a plain getter and setter that stores or returns the value unchanged. Amounts, dates,
 * quantities and ids are all kept as text, so any parsing, formatting or validation happens in
 * whatever code fills or reads the object. equals, hashCode and toString come from Object, so
 * instances compare by identity and print as the class name plus a hash code.
 */
package gallanex.model;

import com.ixbelor.shanshanpendi.entity.r4.OrderDiscountDesc;

import java.io.Serializable;
import java.util.List;

/**
 * The serialized form depends on the class structure because no serialVersionUID is declared; any
 * field change breaks reading earlier serialized instances.
 */
public class ShopRefundModule implements Serializable {

    private String documentdate;
    /**
     * Amounts such as documentamt and refundamt are text: compared as Strings "100.00" sorts
     * before "20.00", so convert them, e.g. new BigDecimal("20.00"), before comparing or adding.
     */
    private String documentamt;
    private String refundamt;
    private String ordertype;
    private String customerid;
    /**
     * skuuunitprice and skudiscountprice are separate values with their own accessors; nothing
     * here derives one from the other.
     */
    private String skuuunitprice;
    private String skudiscountprice;
    private String ordercityid;
    private String expresscode;
    private String venderid;
    private String recordstatus;
    /**
     * Date fields here (documentdate, orderdeliverydate, createdate, modifydate,
     * legerdocumentdate) are Strings with no format enforced, so any text a caller sets is kept as
     * given.
     */
    private String orderdeliverydate;
    private String expressremark;
    private String orderid;

    public String getExpressno() {
        return expressno;
    }

    public void setExpressno(String expressno) {
        this.expressno = expressno;
    }

    /**
     * Declared after its accessors; field order has no effect on behaviour, only on where a reader
     * finds the declaration.
     */
    private String expressno;
    private String refundremark;
    private String refundtype;
    private String keepingname;
    private String refundid;
    private String productname;
    private String ordercustomername;
    private String ordercustomerage;
    private String skuportrait;
    private String modifydate;
    private String orderprovinceid;
    /**
     * recordstatusdesc and refundtypedesc are independent of recordstatus and refundtype; changing
     * a code field does not update its matching text field.
     */
    private String recordstatusdesc;
    private String orderaddress;
    private String orderphonenumber;
    private String buyquantity;
    private String customerreadname;
    private String legerdocumentdate;
    private String createdate;
    private String refundtypedesc;
    /**
     * orderno and orderid are two separate identifiers, each with its own accessor pair.
     */
    private String orderno;
    private String orderdetailid;
    private String reason;

    public String getVendername() {
        return vendername;
    }

    public void setVendername(String vendername) {
        this.vendername = vendername;
    }

    /**
     * vendername is not derived from venderid; both are set separately.
     */
    private String vendername;

    public String getExpressname() {
        return expressname;
    }

    public void setExpressname(String expressname) {
        this.expressname = expressname;
    }

    private String expressname;

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    private String freight;

    public String getOdamount() {
        return odamount;
    }

    public void setOdamount(String odamount) {
        this.odamount = odamount;
    }

    public String getOddiscountprice() {
        return oddiscountprice;
    }

    public void setOddiscountprice(String oddiscountprice) {
        this.oddiscountprice = oddiscountprice;
    }

    public String getOduamount() {
        return oduamount;
    }

    public void setOduamount(String oduamount) {
        this.oduamount = oduamount;
    }

    public String getPaidtotal() {
        return paidtotal;
    }

    public void setPaidtotal(String paidtotal) {
        this.paidtotal = paidtotal;
    }

    /**
     * paidtotal, freight and the od amounts hold whatever text the caller supplies; no total is
     * computed from the others inside this class.
     */
    private String paidtotal;
    private String oduamount;
    private String oddiscountprice;
    private String odamount;

    /**
     * od_uamount and od_discountprice are distinct fields from oduamount and oddiscountprice
     * above, each with its own accessors, so setting one of a pair leaves the other unchanged and
     * the two may hold different values.
     */
    private String od_uamount;
    private String od_discountprice;

    public String getOd_uamount() {
        return od_uamount;
    }

    public void setOd_uamount(String od_uamount) {
        this.od_uamount = od_uamount;
    }

    public String getOd_discountprice() {
        return od_discountprice;
    }

    public void setOd_discountprice(String od_discountprice) {
        this.od_discountprice = od_discountprice;
    }

    /**
     * Returns the stored list itself, so changes made through the returned reference alter this
     * object; it stays null until setDiscountdesclist is called.
     */
    public List<OrderDiscountDesc> getDiscountdesclist() {
        return discountdesclist;
    }

    /**
     * The caller's list is kept by reference, not copied, so the caller and this object share it.
     */
    public void setDiscountdesclist(List<OrderDiscountDesc> discountdesclist) {
        this.discountdesclist = discountdesclist;
    }

    /**
     * Serializing the object writes this list and its elements as well, which throws
     * NotSerializableException if the list or any element cannot be serialized.
     */
    private List<OrderDiscountDesc> discountdesclist;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getOrderdetailid() {
        return orderdetailid;
    }

    public void setOrderdetailid(String orderdetailid) {
        this.orderdetailid = orderdetailid;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getRefundtypedesc() {
        return refundtypedesc;
    }

    public void setRefundtypedesc(String refundtypedesc) {
        this.refundtypedesc = refundtypedesc;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getLegerdocumentdate() {
        return legerdocumentdate;
    }

    public void setLegerdocumentdate(String legerdocumentdate) {
        this.legerdocumentdate = legerdocumentdate;
    }

    public String getCustomerreadname() {
        return customerreadname;
    }

    public void setCustomerreadname(String customerreadname) {
        this.customerreadname = customerreadname;
    }

    /**
     * buyquantity is text as well; parse it, e.g. Integer.parseInt("3") gives 3, before using it
     * in arithmetic, and expect NumberFormatException for null or non-numeric values.
     */
    public String getBuyquantity() {
        return buyquantity;
    }

    public void setBuyquantity(String buyquantity) {
        this.buyquantity = buyquantity;
    }

    public String getOrderphonenumber() {
        return orderphonenumber;
    }

    public void setOrderphonenumber(String orderphonenumber) {
        this.orderphonenumber = orderphonenumber;
    }

    public String getOrderaddress() {
        return orderaddress;
    }

    public void setOrderaddress(String orderaddress) {
        this.orderaddress = orderaddress;
    }

    public String getRecordstatusdesc() {
        return recordstatusdesc;
    }

    public void setRecordstatusdesc(String recordstatusdesc) {
        this.recordstatusdesc = recordstatusdesc;
    }


    public String getOrderprovinceid() {
        return orderprovinceid;
    }

    public void setOrderprovinceid(String orderprovinceid) {
        this.orderprovinceid = orderprovinceid;
    }

    public String getModifydate() {
        return modifydate;
    }

    public void setModifydate(String modifydate) {
        this.modifydate = modifydate;
    }

    public String getSkuportrait() {
        return skuportrait;
    }

    public void setSkuportrait(String skuportrait) {
        this.skuportrait = skuportrait;
    }

    /**
     * ordercustomerage is a String, so an age comparison needs parsing first.
     */
    public String getOrdercustomerage() {
        return ordercustomerage;
    }

    public void setOrdercustomerage(String ordercustomerage) {
        this.ordercustomerage = ordercustomerage;
    }

    public String getOrdercustomername() {
        return ordercustomername;
    }

    public void setOrdercustomername(String ordercustomername) {
        this.ordercustomername = ordercustomername;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getRefundid() {
        return refundid;
    }

    public void setRefundid(String refundid) {
        this.refundid = refundid;
    }

    public String getKeepingname() {
        return keepingname;
    }

    public void setKeepingname(String keepingname) {
        this.keepingname = keepingname;
    }

    public String getRefundtype() {
        return refundtype;
    }

    public void setRefundtype(String refundtype) {
        this.refundtype = refundtype;
    }

    public String getRefundremark() {
        return refundremark;
    }

    public void setRefundremark(String refundremark) {
        this.refundremark = refundremark;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getExpressremark() {
        return expressremark;
    }

    public void setExpressremark(String expressremark) {
        this.expressremark = expressremark;
    }

    public String getOrderdeliverydate() {
        return orderdeliverydate;
    }

    public void setOrderdeliverydate(String orderdeliverydate) {
        this.orderdeliverydate = orderdeliverydate;
    }

    public String getRecordstatus() {
        return recordstatus;
    }

    public void setRecordstatus(String recordstatus) {
        this.recordstatus = recordstatus;
    }

    public String getVenderid() {
        return venderid;
    }

    public void setVenderid(String venderid) {
        this.venderid = venderid;
    }

    public String getExpresscode() {
        return expresscode;
    }

    public void setExpresscode(String expresscode) {
        this.expresscode = expresscode;
    }

    public String getOrdercityid() {
        return ordercityid;
    }

    public void setOrdercityid(String ordercityid) {
        this.ordercityid = ordercityid;
    }

    public String getSkudiscountprice() {
        return skudiscountprice;
    }

    public void setSkudiscountprice(String skudiscountprice) {
        this.skudiscountprice = skudiscountprice;
    }

    public String getSkuuunitprice() {
        return skuuunitprice;
    }

    public void setSkuuunitprice(String skuuunitprice) {
        this.skuuunitprice = skuuunitprice;
    }

    public String getCustomerid() {
        return customerid;
    }

    public void setCustomerid(String customerid) {
        this.customerid = customerid;
    }

    public String getDocumentdate() {
        return documentdate;
    }

    public void setDocumentdate(String documentdate) {
        this.documentdate = documentdate;
    }

    public String getDocumentamt() {
        return documentamt;
    }

    public void setDocumentamt(String documentamt) {
        this.documentamt = documentamt;
    }

    /**
     * No relation between refundamt and documentamt or paidtotal is enforced here; the setter
     * accepts any text, including null.
     */
    public String getRefundamt() {
        return refundamt;
    }

    public void setRefundamt(String refundamt) {
        this.refundamt = refundamt;
    }

    public String getOrdertype() {
        return ordertype;
    }

    /**
     * Like every setter here, this accepts null or any text without checks; ordertype is a plain
     * String rather than an enum, so unexpected values pass through unchanged.
     */
    public void setOrdertype(String ordertype) {
        this.ordertype = ordertype;
    }
}
