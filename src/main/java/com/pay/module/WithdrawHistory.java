/*
 * Groups a withdrawal-history reply: data carries the summary (the total withdrawn) and datalist
 * carries the individual withdrawals. Both references are stored and returned as given.
 */
package com.pay.module;

import java.io.Serializable;
import java.util.List;

public class WithdrawHistory implements Serializable {

	private WithdrawHistoryData data;
	private List<WithdrawHistoryInfo> datalist;

	public WithdrawHistoryData getData() {
		return data;
	}

	public void setData(WithdrawHistoryData data) {
		this.data = data;
	}

	public List<WithdrawHistoryInfo> getDatalist() {
		return datalist;
	}

	public void setDatalist(List<WithdrawHistoryInfo> datalist) {
		this.datalist = datalist;
	}

}
