/*
 * Holds one refund record as serializable data: the refund's own id, type, reason, status, amounts
 * and return shipping, next to order and line details such as address, customer, delivery date,
 * unit price and quantity. Every member is a plain getter or setter. Two setter pairs are
 * overloaded so that documentamt and refundamt can be set from either an int or a float, and the
 * field is a float either way. No method reads one field to compute another, so the values are
 * only as consistent as whatever fills them.
 */
package gallanex.model;

import java.io.Serializable;

public class OrderReundInfo implements Serializable {
	public String getVendername() {
		return vendername;
	}

	public void setVendername(String vendername) {
		this.vendername = vendername;
	}

	public String getReason() {
		return reason;
	}
	private String vendername;
	public void setReason(String reason) {
		this.reason = reason;
	}

	private String reason;

	public int getOrderdetailid() {
		return orderdetailid;
	}

	public void setOrderdetailid(int orderdetailid) {
		this.orderdetailid = orderdetailid;
	}

	/**
	 * orderdetailid and orderid are ints here, while OrderInfoModule keeps orderdetailid as a
	 * String and OrderModule keeps orderid as a String, so values moved between these classes need
	 * conversion.
	 */
	private int orderdetailid; 
	private String orderno; 
	private String refundtypedesc;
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

	private String createdate;
	private int buyquantity;
	private String recordstatusdesc;
	private String modifydate;
	private String skuportrait;
	private String productname;

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public int getBuyquantity() {
		return buyquantity;
	}

	public void setBuyquantity(int buyquantity) {
		this.buyquantity = buyquantity;
	}

	public String getRecordstatusdesc() {
		return recordstatusdesc;
	}

	public void setRecordstatusdesc(String recordstatusdesc) {
		this.recordstatusdesc = recordstatusdesc;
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

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getCustomername() {
		return customername;
	}

	public void setCustomername(String customername) {
		this.customername = customername;
	}

	public int getRefundid() {
		return refundid;
	}

	public void setRefundid(int refundid) {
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

	public String getExpressno() {
		return expressno;
	}

	public void setExpressno(String expressno) {
		this.expressno = expressno;
	}

	public int getOrderid() {
		return orderid;
	}

	public void setOrderid(int orderid) {
		this.orderid = orderid;
	}

	public String getExpressremark() {
		return expressremark;
	}

	public void setExpressremark(String expressremark) {
		this.expressremark = expressremark;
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

	public float getSkudiscountprice() {
		return skudiscountprice;
	}

	public void setSkudiscountprice(float skudiscountprice) {
		this.skudiscountprice = skudiscountprice;
	}

	public float getSkuuunitprice() {
		return skuuunitprice;
	}

	public void setSkuuunitprice(float skuuunitprice) {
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

	public float getDocumentamt() {
		return documentamt;
	}

	/**
	 * This int overload widens the value into the float field, so setDocumentamt(150) reads back
	 * as 150.0f. An int argument picks this overload and a float argument picks the float one, and
	 * both end in the same field.
	 */
	public void setDocumentamt(int documentamt) {
		this.documentamt = documentamt;
	}

	public float getRefundamt() {
		return refundamt;
	}

	/**
	 * This is the same widening pair as documentamt: setRefundamt(20) and setRefundamt(20f) store
	 * the same 20.0f, and getRefundamt has a single float return.
	 */
	public void setRefundamt(int refundamt) {
		this.refundamt = refundamt;
	}

	public String getOrdertype() {
		return ordertype;
	}

	public void setOrdertype(String ordertype) {
		this.ordertype = ordertype;
	}

	public String getExpressname() {
		return expressname;
	}

	public void setExpressname(String expressname) {
		this.expressname = expressname;
	}

	public String getLegerdocumentdate() {
		return legerdocumentdate;
	}

	public void setLegerdocumentdate(String legerdocumentdate) {
		this.legerdocumentdate = legerdocumentdate;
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

	public String getOrderremark() {
		return orderremark;
	}

	public void setOrderremark(String orderremark) {
		this.orderremark = orderremark;
	}

	public int getOrderprovinceid() {
		return orderprovinceid;
	}

	public void setOrderprovinceid(int orderprovinceid) {
		this.orderprovinceid = orderprovinceid;
	}

	public int getOrdercustomerage() {
		return ordercustomerage;
	}

	public void setOrdercustomerage(int ordercustomerage) {
		this.ordercustomerage = ordercustomerage;
	}

	public String getOrdercustomername() {
		return ordercustomername;
	}

	public void setOrdercustomername(String ordercustomername) {
		this.ordercustomername = ordercustomername;
	}

	public String getOrderdeliverydate() {
		return orderdeliverydate;
	}

	public void setOrderdeliverydate(String orderdeliverydate) {
		this.orderdeliverydate = orderdeliverydate;
	}

	public float getOd_unitprice() {
		return od_unitprice;
	}

	public void setOd_unitprice(float od_unitprice) {
		this.od_unitprice = od_unitprice;
	}

	/**
	 * The float overload of setRefundamt accepts fractional amounts such as 19.9f, which the int
	 * version cannot express.
	 */
	public void setRefundamt(float refundamt) {
		this.refundamt = refundamt;
	}

	/**
	 * The float overload of setDocumentamt writes the same field as the int version.
	 */
	public void setDocumentamt(float documentamt) {
		this.documentamt = documentamt;
	}

	public int getOrdercityid() {
		return ordercityid;
	}

	public void setOrdercityid(int ordercityid) {
		this.ordercityid = ordercityid;
	}

	public float getOd_amount() {
		return od_amount;
	}

	public void setOd_amount(float od_amount) {
		this.od_amount = od_amount;
	}

	private String customerid;
	private String documentdate;
	/**
	 * documentamt and refundamt are stored as floats whichever setter filled them. No code here
	 * relates the two, so any pair of values is accepted.
	 */
	private float documentamt;
	private float refundamt;
	private String ordertype;
	private String expressname;
	private String legerdocumentdate;

	/**
	 * orderprovinceid, ordercityid and ordercustomerage are ints here, whereas OrderModule holds
	 * provinceid, cityid and age as Strings.
	 */
	private String orderphonenumber;
	private String orderaddress;
	private String orderremark;
	private int orderprovinceid;
	private int ordercustomerage;
	private String ordercustomername;
	private String orderdeliverydate;
	private float od_unitprice;
	private int ordercityid;
	private float od_amount;

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	private String productid;
	private String ordercreatedate;

	public String getOrdercreatedate() {
		return ordercreatedate;
	}

	public void setOrdercreatedate(String ordercreatedate) {
		this.ordercreatedate = ordercreatedate;
	}

	private String expressno;
	private int orderid;

	/**
	 * skudiscountprice and skuuunitprice are read back exactly as stored; nothing here derives
	 * either of them from the other or from od_unitprice.
	 */
	private float skudiscountprice;
	private float skuuunitprice;
	private String recordstatus;
	private String venderid;
	private String refundremark;
	private String refundtype;
	private String keepingname;
	/**
	 * refundid has no initializer, so a fresh instance reports 0 until setRefundid runs, and the
	 * same holds for every other int and float field here.
	 */
	private int refundid;
	private String customername;
	private String expresscode;
	private String expressremark;
}
