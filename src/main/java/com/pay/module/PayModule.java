/*
 * Serializable holder for a payment's account, description and amount, all plain strings with no
 * parsing or validation in their accessors.
 */
package com.pay.module;

import java.io.Serializable;

public class PayModule implements Serializable{
	/**
	 * 账号
	 */
	private String accountid;
	
	/**
	 * 支付信息
	 */
	private String name;
	/**
	 * 支付金额
	 */
	private String documentamt;

	public String getAccountid() {
		return accountid;
	}

	public void setAccountid(String accountid) {
		this.accountid = accountid;
	}

	public String getDocumentamt() {
		return documentamt;
	}

	public void setDocumentamt(String documentamt) {
		this.documentamt = documentamt;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
