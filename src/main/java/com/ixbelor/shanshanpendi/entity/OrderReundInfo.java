/*
 * Holds one refund record for an order line: refund id, type and reason, return shipping details,
 * amounts, customer and address data, and a list of OrderDiscountDesc entries. Nearly every member
 * is a plain getter/setter pair with no checks, so values go in and come out unchanged. The one
 * exception is getFreight, which substitutes "0" for an empty value. Money values are split
 * between float fields and String fields, so callers must parse the String ones themselves and
 * handle null. Java serialization of an instance whose discountdesclist is non-empty also needs
 * OrderDiscountDesc to be serializable.
 */
package com.ixbelor.shanshanpendi.entity;

import android.text.TextUtils;

import com.ixbelor.shanshanpendi.entity.r4.OrderDiscountDesc;

import java.io.Serializable;
import java.util.List;

public class OrderReundInfo implements Serializable {

	/**
	 * As an int this is 0, never null, when the source sets nothing, so 0 can't be told apart from
	 * a real id of 0.
	 */
	private int refundid;// 退款编号
	private String keepingname;// 退款商品名称
	private String refundtype;// 退款类型
	private String refundremark;// 退款原因描述
	private String expressno;// 物流单号
	private String expressremark;// 物流说明
	private int orderid;// 订单编号
	/**
	 * Kept as text and stored raw by the setter, so it may hold null or ""; only getFreight maps
	 * those to "0".
	 */
	private String freight;// 运费
	private String modifydate;// 更新时间
	private String recordstatus;// 数据状态
	private String venderid;// 商户编号
	private String expresscode;// 物流公司
	private String skuportrait;
	/**
	 * Float fields start at 0.0f, and float can't hold many decimal prices exactly (19.99 is
	 * stored as a nearby binary value), so round before display or comparison.
	 */
	private float skudiscountprice;
	private float skuuunitprice;// 售价
	private String customerid;// 客户编号
	private String documentdate;
	/**
	 * Written by two setter overloads, setDocumentamt(int) and setDocumentamt(float); both end up
	 * in this float.
	 */
	private float documentamt;
	/**
	 * Same pattern as documentamt: two setRefundamt overloads, one int and one float, both write
	 * this field.
	 */
	private float refundamt;// 退款金额
	private String ordertype;
	private String expressname;
	private String legerdocumentdate;
	private int buyquantity;
	private String recordstatusdesc;
	private String servicedesc;

	private String isvisittype;
	private String customername;
	private String productname;
	private String vendername;

	/**
	 * oddiscountprice and oduamount are separate fields from od_discountprice and od_uamount
	 * below, with their own accessors; setting one never updates its look-alike.
	 */
	private String oddiscountprice;
	private String oduamount;

	private int orderdetailid;
	private String productid;
	/**
	 * Unlike od_discountprice and od_uamount, which are Strings, this order-line amount is a float
	 * and defaults to 0.0f.
	 */
	private float od_amount;
	private String reason;
	private String orderno;
	private String od_discountprice;
	private String refundtypedesc;
	private String orderphonenumber;
	private String orderaddress;// 订单地址
	private String orderremark;// 备注
	/**
	 * The province and city ids and the age are ints, so they read as 0 when unset; provincename
	 * and cityname are stored apart and are not derived from these ids.
	 */
	private int orderprovinceid; // 所属省份编号
	private int ordercityid;
	private int ordercustomerage; // 患者年龄
	private String ordercustomername; // 患者名称
	private String orderdeliverydate; // 发货日期
	private String ordercreatedate;

	/**
	 * Has no initializer, so it stays null until setDiscountdesclist is called; callers must
	 * null-check before iterating.
	 */
	private List<OrderDiscountDesc> discountdesclist;

	private String od_uamount;
	
	private String provincename;
	private String cityname;

	private String createdate;

	/**
	 * Returns the stored list reference itself, so adding to or removing from the result changes
	 * this object's list.
	 */
	public List<OrderDiscountDesc> getDiscountdesclist() {
		return this.discountdesclist;
	}

	public void setDiscountdesclist(List<OrderDiscountDesc> discountdesclist) {
		this.discountdesclist = discountdesclist;
	}

	public String getOd_discountprice() {
		return this.od_discountprice;
	}

	public void setOd_discountprice(String od_discountprice) {
		this.od_discountprice = od_discountprice;
	}

	public String getOd_uamount() {
		return this.od_uamount;
	}

	public void setOd_uamount(String od_uamount) {
		this.od_uamount = od_uamount;
	}

	public String getOddiscountprice() {
		return this.oddiscountprice;
	}

	public void setOddiscountprice(String oddiscountprice) {
		this.oddiscountprice = oddiscountprice;
	}

	public String getOduamount() {
		return this.oduamount;
	}

	public void setOduamount(String oduamount) {
		this.oduamount = oduamount;
	}

	public String getServicedesc() {
		return servicedesc;
	}

	public void setServicedesc(String servicedesc) {
		this.servicedesc = servicedesc;
	}

	public String getIsvisittype() {
		return isvisittype;
	}

	public void setIsvisittype(String isvisittype) {
		this.isvisittype = isvisittype;
	}

	public String getVendername() {
		return vendername;
	}

	public void setVendername(String vendername) {
		this.vendername = vendername;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public int getOrderdetailid() {
		return orderdetailid;
	}

	public void setOrderdetailid(int orderdetailid) {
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

	/**
	 * TextUtils.isEmpty is true for both null and a zero-length string, so either one yields "0"
	 * and a caller can parse the result as a number. A whitespace-only value such as " " is not
	 * empty and is returned unchanged. For example, a stored "12.5" returns "12.5", and a stored
	 * null returns "0".
	 */
	public String getFreight() {
		if (TextUtils.isEmpty(freight)){
			return "0";
		}
		return freight;
	}

	/**
	 * Stores the argument as given, including null; the fallback to "0" happens only on read.
	 */
	public void setFreight(String freight) {
		this.freight = freight;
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
	 * The int argument is widened to float. For example, 12 is stored as 12.0f. Ints above
	 * 16,777,216 may lose precision in the conversion.
	 */
	public void setDocumentamt(int documentamt) {
		this.documentamt = documentamt;
	}

	public float getRefundamt() {
		return refundamt;
	}

	/**
	 * Widens the int to float as setDocumentamt(int) does. Java picks this overload for int
	 * arguments and setRefundamt(float) for float ones.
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

	/**
	 * Float overload of setRefundamt. It writes the same field as the int version, so whichever
	 * runs last wins.
	 */
	public void setRefundamt(float refundamt) {
		this.refundamt = refundamt;
	}

	/**
	 * Float overload of setDocumentamt. A call with 9.5f lands here, while a call with 9 goes to
	 * the int version; both store 9.5f or 9.0f into documentamt.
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

	/**
	 * Returns 0.0f when nothing was set, so a zero amount and a missing amount look the same.
	 */
	public float getOd_amount() {
		return od_amount;
	}

	public void setOd_amount(float od_amount) {
		this.od_amount = od_amount;
	}

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getOrdercreatedate() {
		return ordercreatedate;
	}

	public void setOrdercreatedate(String ordercreatedate) {
		this.ordercreatedate = ordercreatedate;
	}

	public String getProvincename() {
		return provincename;
	}

	public void setProvincename(String provincename) {
		this.provincename = provincename;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}
}
