/*
 * Serializable summary of an order for one shop. It holds the product lines as SpusModule entries,
 * freight as text, a Double total, an ubit count with its description and discount text, and a
 * list of OrderDiscountDesc. Every field except spus stays null until set.
 */
package com.ixbelor.shanshanpendi.entity.r4;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderMarkModule implements Serializable{
	private String shopid;
	/**
	 * Starts as an empty list, so getSpus returns null only after setSpus(null). setSpus replaces
	 * the reference rather than copying the list.
	 */
	private List<SpusModule> spus = new ArrayList<>();
	private String freight;
	/**
	 * A boxed Double that may be null; unboxing a null value into a double throws
	 * NullPointerException. Line totals in SpusModule are Integer, while this total is a Double.
	 */
	private Double totalamlunt;
	/**
	 * A boxed Integer, so it may be null until set, unlike a primitive int, which would default to
	 * 0.
	 */
	private Integer ubit;
	private String ubitdesc;

	private String ubitDiscount;
	private List<OrderDiscountDesc> discountdesclist;

	public List<OrderDiscountDesc> getDiscountdesclist() {
		return discountdesclist;
	}

	public void setDiscountdesclist(List<OrderDiscountDesc> discountdesclist) {
		this.discountdesclist = discountdesclist;
	}

	public String getUbitDiscount() {
		return ubitDiscount;
	}

	public void setUbitDiscount(String ubitDiscount) {
		this.ubitDiscount = ubitDiscount;
	}

	public String getFreight() {
		return freight;
	}
	public String getShopid() {
		return shopid;
	}
	public void setShopid(String shopid) {
		this.shopid = shopid;
	}
	public List<SpusModule> getSpus() {
		return spus;
	}
	public void setFreight(String freight) {
		this.freight = freight;
	}
	public Double getTotalamlunt() {
		return totalamlunt;
	}
	public void setTotalamlunt(Double totalamlunt) {
		this.totalamlunt = totalamlunt;
	}
	public Integer getUbit() {
		return ubit;
	}
	public void setUbit(Integer ubit) {
		this.ubit = ubit;
	}
	public String getUbitdesc() {
		return ubitdesc;
	}
	public void setUbitdesc(String ubitdesc) {
		this.ubitdesc = ubitdesc;
	}
	public void setSpus(List<SpusModule> spus) {
		this.spus = spus;
	}

}
