package com.ixbelor.shanshanpendi.entity.r4;

import java.io.Serializable;

/**
 * One SKU of a studio's service; checked is 1 for the one picked.
 */
public class SkuListModule implements Serializable {
	private int checked;
	private String keepingid;
	private String tempuuid;
	private String keepingname;
	private String portrait;
	private String discountprice;
	private String marketprice;
	private String quantity;

	public int getChecked() {
		return checked;
	}

	public void setChecked(int checked) {
		this.checked = checked;
	}

	public String getKeepingid() {
		return keepingid;
	}

	public void setKeepingid(String keepingid) {
		this.keepingid = keepingid;
	}

	public String getTempuuid() {
		return tempuuid;
	}

	public void setTempuuid(String tempuuid) {
		this.tempuuid = tempuuid;
	}

	public String getKeepingname() {
		return keepingname;
	}

	public void setKeepingname(String keepingname) {
		this.keepingname = keepingname;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public String getDiscountprice() {
		return discountprice;
	}

	public void setDiscountprice(String discountprice) {
		this.discountprice = discountprice;
	}

	public String getMarketprice() {
		return marketprice;
	}

	public void setMarketprice(String marketprice) {
		this.marketprice = marketprice;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
}
