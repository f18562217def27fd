/*
 * Serializable bean that holds a payment result as plain strings: ledger number, order id, item
 * remark, payment method and time. TaskAlipayCallBack fills it from the whole reply, and
 * TaskLegerCommodity fills it from the reply's data object, both through JsonUtil.doObjToEntity.
 */
package com.pay.module;

import java.io.Serializable;

public class PayResultModule implements Serializable {
	String legerno; //交易号
	String orderid; //支付单号
	String orderremark; //商品信息
	String paymethod; //支付方式
	String paytime; //支付时间

	public String getOrderremark() {
		return orderremark;
	}

	public void setOrderremark(String orderremark) {
		this.orderremark = orderremark;
	}

	public String getPaytime() {
		return paytime;
	}

	public void setPaytime(String paytime) {
		this.paytime = paytime;
	}

	public String getLegerno() {
		return legerno;
	}

	public void setLegerno(String legerno) {
		this.legerno = legerno;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getPaymethod() {
		return paymethod;
	}

	public void setPaymethod(String paymethod) {
		this.paymethod = paymethod;
	}
}
