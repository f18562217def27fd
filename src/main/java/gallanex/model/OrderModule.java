/*
 * Holds one order as serializable data: header fields for customer, vendor, address, delivery and
 * payment, a discount description list, and the order's line items as OrderInfoModule objects.
 * Line items may arrive in either of two list fields, orderdetail or details. Both getters return
 * the same list, preferring orderdetail, and before returning they write the order's documentamt
 * into every item's mentprice, so reading the items changes them. getFreight likewise turns an
 * empty freight into "0" and stores it. checkNull tests ordertype, venderid and documentamt for
 * completeness.
 */
package gallanex.model;

import android.text.TextUtils;

import com.ixbelor.shanshanpendi.entity.r4.OrderDiscountDesc;

import java.io.Serializable;
import java.util.List;

public class OrderModule implements Serializable {

	public List<OrderDiscountDesc> getDiscountdesclist() {
		return discountdesclist;
	}

	public void setDiscountdesclist(List<OrderDiscountDesc> discountdesclist) {
		this.discountdesclist = discountdesclist;
	}

	private List<OrderDiscountDesc> discountdesclist;
	private String discountprice;

	public String getDiscountprice() {
		return discountprice;
	}

	public void setDiscountprice(String discountprice) {
		this.discountprice = discountprice;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	private String realname;

	public String getPaydate() {
		return paydate;
	}

	public void setPaydate(String paydate) {
		this.paydate = paydate;
	}

	private String paydate;

	/**
	 * Returns orderdetail when it is non-null, otherwise details, otherwise null; the chosen list
	 * itself is returned, not a copy. Each item gets setMentprice(documentamt + ""), so with
	 * documentamt 99.0f every item's mentprice becomes "99.0". A non-null but empty orderdetail
	 * wins over a populated details and yields an empty list. The stamping repeats on every call,
	 * so a later setDocumentamt reaches the items only on the next call.
	 */
	public List<OrderInfoModule> getOrderdetail() {
		if (orderdetail != null) {
			for (int i = 0; i < orderdetail.size(); i++) {
				orderdetail.get(i).setMentprice(documentamt + "");
			}
			return orderdetail;
		} else if (details != null) {
			for (int i = 0; i < details.size(); i++) {
				details.get(i).setMentprice(documentamt + "");
			}
			return details;
		}
		return null;
	}

	public String getCustomerreadname() {
		return customerreadname;
	}

	public void setCustomerreadname(String customerreadname) {
		this.customerreadname = customerreadname;
	}

	private String customerreadname;

	public String getExpressname() {
		return expressname;
	}

	public void setExpressname(String expressname) {
		this.expressname = expressname;
	}

	private String expressname;

	/**
	 * A non-null orderdetail hides whatever is in details from both getters, and setting it back
	 * to null makes them fall back to details.
	 */
	public void setOrderdetail(List<OrderInfoModule> orderdetail) {
		this.orderdetail = orderdetail;
	}

	private List<OrderInfoModule> orderdetail;

	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	/**
	 * phonenumber and the unmarked fields further down have package access, so classes in
	 * gallanex.model can read and write them without going through the accessors.
	 */
	String phonenumber;

	/**
	 * Has the same body as getOrderdetail: it checks the two list fields in the same order and
	 * stamps the same mentprice, so either name gives back the same list.
	 */
	public List<OrderInfoModule> getDetails() {
		if (orderdetail != null) {
			for (int i = 0; i < orderdetail.size(); i++) {
				orderdetail.get(i).setMentprice(documentamt + "");
			}
			return orderdetail;
		} else if (details != null) {
			for (int i = 0; i < details.size(); i++) {
				details.get(i).setMentprice(documentamt + "");
			}
			return details;
		}
		return null;
	}

	/**
	 * The getters only reach details while orderdetail is null.
	 */
	public void setDetails(List<OrderInfoModule> details) {
		this.details = details;
	}

	private List<OrderInfoModule> details;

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

	public String getRecordstatusdesc() {
		return recordstatusdesc;
	}

	public void setRecordstatusdesc(String recordstatusdesc) {
		this.recordstatusdesc = recordstatusdesc;
	}

	public String getRecordstatus() {
		return recordstatus;
	}

	public void setRecordstatus(String recordstatus) {
		this.recordstatus = recordstatus;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getUamount() {
		return uamount;
	}

	public void setUamount(int uamount) {
		this.uamount = uamount;
	}

	public float getDocumentamt() {
		return documentamt;
	}

	public void setDocumentamt(float documentamt) {
		this.documentamt = documentamt;
	}

	public String getCurrencycode() {
		return currencycode;
	}

	public void setCurrencycode(String currencycode) {
		this.currencycode = currencycode;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getCityid() {
		return cityid;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	public String getProvinceid() {
		return provinceid;
	}

	public void setProvinceid(String provinceid) {
		this.provinceid = provinceid;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getCustomername() {
		return customername;
	}

	public void setCustomername(String customername) {
		this.customername = customername;
	}

	public String getCustomerid() {
		return customerid;
	}

	public void setCustomerid(String customerid) {
		this.customerid = customerid;
	}

	public String getVendername() {
		return vendername;
	}

	public void setVendername(String vendername) {
		this.vendername = vendername;
	}

	public String getVenderid() {
		return venderid;
	}

	public void setVenderid(String venderid) {
		this.venderid = venderid;
	}

	public String getDeliverydate() {
		return deliverydate;
	}

	public void setDeliverydate(String deliverydate) {
		this.deliverydate = deliverydate;
	}

	public String getInvaliddate() {
		return invaliddate;
	}

	public void setInvaliddate(String invaliddate) {
		this.invaliddate = invaliddate;
	}

	public String getDocumentdate() {
		return documentdate;
	}

	public void setDocumentdate(String documentdate) {
		this.documentdate = documentdate;
	}

	public String getOrdertype() {
		return ordertype;
	}

	public void setOrdertype(String ordertype) {
		this.ordertype = ordertype;
	}

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getRefrecordid() {
		return refrecordid;
	}

	public void setRefrecordid(String refrecordid) {
		this.refrecordid = refrecordid;
	}

	public String getReftable() {
		return reftable;
	}

	public void setReftable(String reftable) {
		this.reftable = reftable;
	}

	String modifydate;
	String createdate;
	String recordstatus;
	String recordstatusdesc;
	String orderno;
	String ordertype;
	String customerid;
	String address;
	String region;
	String cityid;
	String provinceid;
	String age;
	String documentdate;
	String invaliddate;
	String deliverydate;
	/**
	 * documentamt feeds the mentprice of every line item through the detail getters, and it is one
	 * of the three values checkNull inspects.
	 */
	float documentamt;
	/**
	 * uamount is an int here, unlike the float uamount on OrderInfoModule.
	 */
	private int uamount;
	String customername;
	String refrecordid;
	String reftable;
	String venderid;
	String vendername;
	String currencycode;
	String remark;
	String orderid;

	public String getStudioName() {
		return studioName;
	}

	public void setStudioName(String studioName) {
		this.studioName = studioName;
	}

	public String getStudioLogo() {
		return studioLogo;
	}

	public void setStudioLogo(String studioLogo) {
		this.studioLogo = studioLogo;
	}

	private String studioName;
	private String studioLogo;
	private String statusText;
	private String statusBtnText;

	public String getStatusText() {
		return statusText;
	}

	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}

	public String getStatusBtnText() {
		return statusBtnText;
	}

	public void setStatusBtnText(String statusBtnText) {
		this.statusBtnText = statusBtnText;
	}

	public String getMemberno() {
		return memberno;
	}

	public void setMemberno(String memberno) {
		this.memberno = memberno;
	}

	private String memberno;

	public String getProvincename() {
		return provincename;
	}

	public void setProvincename(String provincename) {
		this.provincename = provincename;
	}

	private String provincename;
	private String expressno;

	public String getExpressno() {
		return expressno;
	}

	public void setExpressno(String expressno) {
		this.expressno = expressno;
	}

	public String getExpressremark() {
		return expressremark;
	}

	public void setExpressremark(String expressremark) {
		this.expressremark = expressremark;
	}

	private String expressremark;

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	private String cityname;

	public String getExpresscode() {
		return expresscode;
	}

	public void setExpresscode(String expresscode) {
		this.expresscode = expresscode;
	}

	private String expresscode;

	public String getWorkplace() {
		return workplace;
	}

	public void setWorkplace(String workplace) {
		this.workplace = workplace;
	}

	private String workplace;

	public String getTransactiondate() {
		return transactiondate;
	}

	public void setTransactiondate(String transactiondate) {
		this.transactiondate = transactiondate;
	}

	private String transactiondate;

	public float getRefundedmoney() {
		return refundedmoney;
	}

	public void setRefundedmoney(float refundedmoney) {
		this.refundedmoney = refundedmoney;
	}

	float refundedmoney;

	public int getCurrencyexrate() {
		return currencyexrate;
	}

	public void setCurrencyexrate(int currencyexrate) {
		this.currencyexrate = currencyexrate;
	}

	private int currencyexrate;

	/**
	 * A null or "" freight is replaced by "0" and written back to the field, so after this call
	 * the object holds "0", also when it is serialized or read again. Any other string, even a
	 * non-numeric one, passes through unchanged.
	 */
	public String getFreight() {
		if (TextUtils.isEmpty(freight)) {
			freight = "0";
		}
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	private String freight;

	/**
	 * Returns false if ordertype, venderid or documentamt is null or empty.
	 */
	public boolean checkNull() {
		// The values are copied into an array and scanned in order. The method returns false at
		// the first null or empty entry and true only when all three pass; with ordertype "A" and
		// venderid null it returns false before looking at the third.
		String[] strs = new String[] { ordertype, venderid, documentamt + "" };
		for (int i = 0; i < strs.length; i++) {
			if (strs[i] == null || strs[i].isEmpty()) {
				return false;
			}
		}
		return true;
	}
}
