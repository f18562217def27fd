/*
 * Holds one order line item as plain serializable data: product, SKU, quantity, prices, service
 * counts and a nested list of related items of the same type. Nearly every member is a getter or
 * setter over one field, so an instance carries whatever a caller or deserializer puts into it.
 * Two members go beyond that. getPortrait chooses between two image fields, and mentprice is
 * written from outside by OrderModule, whose detail getters stamp the order total onto each item
 * they return.
 */
package gallanex.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class OrderInfoModule implements Serializable {
	/**
	 * skuportrait is public as well as having accessors, so code can read or write it directly
	 * instead of through setSkuportrait; getPortrait reads it as its fallback.
	 */
	public String skuportrait;

	private String servicedesc;
	private String serviceenddate;
	private int servicetotal;
	private String sercicemode;
	private int serviceday;
	private String servicealreadycount;

	public String getMentprice() {
		return mentprice;
	}

	public void setMentprice(String mentprice) {
		this.mentprice = mentprice;
	}

	/**
	 * mentprice is filled by OrderModule.getOrderdetail or getDetails with the owning order's
	 * documentamt turned into text by concatenation, so 12.5f becomes "12.5". Until one of those
	 * runs it holds whatever was last set, which is null on a fresh instance.
	 */
	private String mentprice;

	public String getSkuportrait() {
		return skuportrait;
	}

	public void setSkuportrait(String skuportrait) {
		this.skuportrait = skuportrait;
	}

	/**
	 * Returns portrait when it is non-empty, otherwise skuportrait when that is non-empty;
	 * TextUtils.isEmpty treats null and "" alike. When both are empty it returns portrait as it
	 * is, so callers must handle both null and "".
	 */
	public String getPortrait() {
		if (!TextUtils.isEmpty(portrait)) {
			return portrait;
		} else if (!TextUtils.isEmpty(skuportrait)) {
			return skuportrait;
		}
		return portrait;
	}

	public String getServicedesc() {
		return servicedesc;
	}

	public void setServicedesc(String servicedesc) {
		this.servicedesc = servicedesc;
	}

	public String getServiceenddate() {
		return serviceenddate;
	}

	public void setServiceenddate(String serviceenddate) {
		this.serviceenddate = serviceenddate;
	}

	public int getServicetotal() {
		return servicetotal;
	}

	public void setServicetotal(int servicetotal) {
		this.servicetotal = servicetotal;
	}

	public String getSercicemode() {
		return sercicemode;
	}

	public void setSercicemode(String sercicemode) {
		this.sercicemode = sercicemode;
	}

	public int getServiceday() {
		return serviceday;
	}

	public void setServiceday(int serviceday) {
		this.serviceday = serviceday;
	}

	public String getServicealreadycount() {
		return servicealreadycount;
	}

	public void setServicealreadycount(String servicealreadycount) {
		this.servicealreadycount = servicealreadycount;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	private String portrait;
	private String keepingname;
	/**
	 * refdetails nests further items of this same type, so Java serialization only succeeds if the
	 * list held here and every item in it are serializable.
	 */
	private List<OrderInfoModule> refdetails;

	public String getKeepingname() {
		return keepingname;
	}

	public void setKeepingname(String keepingname) {
		this.keepingname = keepingname;
	}

	public List<OrderInfoModule> getRefdetails() {
		return refdetails;
	}

	public void setRefdetails(List<OrderInfoModule> refdetails) {
		this.refdetails = refdetails;
	}

	/**
	 * This overload takes an int, which widens to float and lands in the same amount field as
	 * setAmount(float), so 3 reads back as 3.0f.
	 */
	public void setAmount(int amount2) {
		amount = amount2;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public String getOrderdetailid() {
		return orderdetailid;
	}

	public void setOrderdetailid(String orderdetailid) {
		this.orderdetailid = orderdetailid;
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

	public String getIsvisittype() {
		return isvisittype;
	}

	public void setIsvisittype(String isvisittype) {
		this.isvisittype = isvisittype;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getRecordstatus() {
		return recordstatus;
	}

	public void setRecordstatus(String recordstatus) {
		this.recordstatus = recordstatus;
	}

	private int quantity;
	private String orderdetailid;
	private String keepingid;
	private String productid;
	private String productname;
	private String recordstatus;
	private String isvisittype;

	public int getOrderid() {
		return orderid;
	}

	public void setOrderid(int orderid) {
		this.orderid = orderid;
	}

	public int getSeqno() {
		return seqno;
	}

	public void setSeqno(int seqno) {
		this.seqno = seqno;
	}

	private int orderid;
	private int seqno;

	public int getSkuid() {
		return skuid;
	}

	public void setSkuid(int skuid) {
		this.skuid = skuid;
	}

	private int skuid;

	public float getUnitprice() {
		return unitprice;
	}

	public void setUnitprice(float unitprice) {
		this.unitprice = unitprice;
	}

	private float unitprice;

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	private float amount;

	public float getUamount() {
		return uamount;
	}

	/**
	 * Writes through the public field and through setRefundmaxamount are interchangeable, since
	 * both touch the same float.
	 */
	public float refundmaxamount;

	public float getRefundmaxamount() {
		return refundmaxamount;
	}

	public void setRefundmaxamount(float refundmaxamount) {
		this.refundmaxamount = refundmaxamount;
	}

	public void setUamount(float uamount) {
		this.uamount = uamount;
	}

	/**
	 * uamount is a float here, while OrderModule keeps its own uamount as an int.
	 */
	private float uamount;

	public String getTypecode() {
		return typecode;
	}

	public void setTypecode(String typecode) {
		this.typecode = typecode;
	}

	private String typecode;

}
