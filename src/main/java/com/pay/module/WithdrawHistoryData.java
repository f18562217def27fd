/*
 * Serializable holder for a withdrawal-history summary, which is only the total withdrawn amount,
 * kept as a string.
 */
package com.pay.module;

import java.io.Serializable;

public class WithdrawHistoryData implements Serializable {

	private String totalcreditamt; // 总提现金额
	

	public String getTotalcreditamt() {
		return totalcreditamt;
	}

	public void setTotalcreditamt(String totalcreditamt) {
		this.totalcreditamt = totalcreditamt;
	}

}
