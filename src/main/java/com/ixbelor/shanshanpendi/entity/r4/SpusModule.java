/*
 * Serializable line of an order: a product id, a quantity, an Integer total amount and its own
 * discount descriptions. OrderMarkModule keeps these in its spus list.
 */
package com.ixbelor.shanshanpendi.entity.r4;

import java.io.Serializable;
import java.util.List;

public class SpusModule  implements Serializable {
	private String spuid;
	/**
	 * count and totalamount are boxed Integers, null until set. Unboxing them in arithmetic throws
	 * NullPointerException. totalamount is a whole number, unlike OrderMarkModule's Double total.
	 */
	private Integer count;
	private Integer totalamount;
	private List<OrderDiscountDesc> discountdesclist;

	public List<OrderDiscountDesc> getDiscountdesclist() {
		return discountdesclist;
	}

	public void setDiscountdesclist(List<OrderDiscountDesc> discountdesclist) {
		this.discountdesclist = discountdesclist;
	}

	public Integer getTotalamount() {
		return totalamount;
	}
	public void setTotalamount(Integer totalamount) {
		this.totalamount = totalamount;
	}
	public Integer getCount() {
		return count;
	}
	public void setCount(Integer count) {
		this.count = count;
	}
	public String getSpuid() {
		return spuid;
	}
	public void setSpuid(String spuid) {
		this.spuid = spuid;
	}



}
