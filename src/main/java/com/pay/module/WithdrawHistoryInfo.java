/*
 * Describes one withdrawal record: the target bank and account, the amount, ledger keys, a status
 * code with its description, a remark and the dates. Every field is a String that is set or read
 * unchanged, so amounts and dates stay in whatever text form they arrive in, and nothing here
 * parses or validates them. WithdrawHistory keeps a list of these records beside its summary.
 */
package com.pay.module;

import java.io.Serializable;

public class WithdrawHistoryInfo implements Serializable {
	private String bankname; // 银行名称
	private String bankaccountname; // 银行账户名
	private String bankaccountno; // 银行账号
	private String bankfullname; // 银行全称
	private String createdate; // 创建日期
	/**
	 * The amount is text such as "100.00", not a number, so any sum or comparison needs parsing by
	 * the caller.
	 */
	private String creditamt; // 提现金额
	/**
	 * legerid is the record key and legerno the ledger serial number; they are separate fields and
	 * neither is derived from the other.
	 */
	private String legerid; // 流水主键
	private String legerno; // 流水号
	/**
	 * Raw status code; its readable form is in recordstatusdesc, and nothing here keeps the two in
	 * step.
	 */
	private String recordstatus;
	private String recordstatusdesc; // 提现状态描述
	/**
	 * Free-text remark, passed through unchanged.
	 */
	private String remark;
	private String transactiondate; // 提现时间

	public String getBankname() {
		return bankname;
	}

	public void setBankname(String bankname) {
		this.bankname = bankname;
	}

	public String getBankaccountname() {
		return bankaccountname;
	}

	public void setBankaccountname(String bankaccountname) {
		this.bankaccountname = bankaccountname;
	}

	public String getBankaccountno() {
		return bankaccountno;
	}

	public void setBankaccountno(String bankaccountno) {
		this.bankaccountno = bankaccountno;
	}

	public String getBankfullname() {
		return bankfullname;
	}

	public void setBankfullname(String bankfullname) {
		this.bankfullname = bankfullname;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public String getCreditamt() {
		return creditamt;
	}

	public void setCreditamt(String creditamt) {
		this.creditamt = creditamt;
	}

	public String getLegerid() {
		return legerid;
	}

	public void setLegerid(String legerid) {
		this.legerid = legerid;
	}

	public String getLegerno() {
		return legerno;
	}

	public void setLegerno(String legerno) {
		this.legerno = legerno;
	}

	public String getRecordstatus() {
		return recordstatus;
	}

	public void setRecordstatus(String recordstatus) {
		this.recordstatus = recordstatus;
	}

	public String getRecordstatusdesc() {
		return recordstatusdesc;
	}

	public void setRecordstatusdesc(String recordstatusdesc) {
		this.recordstatusdesc = recordstatusdesc;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getTransactiondate() {
		return transactiondate;
	}

	public void setTransactiondate(String transactiondate) {
		this.transactiondate = transactiondate;
	}

}
