/*
 * Holds one favourites or SKU row as received. Product, SKU, price and studio fields sit side by
 * side in one flat class, and fields a given row lacks stay null. Every value is a string that is
 * stored and returned unchanged.
 */
package com.ixbelor.shanshanpendi.entity.r4;

import java.io.Serializable;

/**
 * A favourite (product, service or studio) or a lecture SKU; one row of datas.content.
 */
public class FavoriteListByTypeModule implements Serializable {
	/**
	 * id and productid are kept apart and neither is derived from the other, so a row may have one
	 * set and not the other.
	 */
	private String id;
	private String productid;
	private String name;
	private String portrait1;
	private String skukeepingid;
	private String skukeepingname;
	/**
	 * Both prices are strings, so showing a saving needs parsing: market "120.00" and discount
	 * "99.00" give 21.00. A null or empty price must be handled first, since parsing an empty
	 * string throws NumberFormatException.
	 */
	private String skudiscountprice;
	private String skumarketprice;
	private String servicetotal;
	private String hospitalName;
	/**
	 * These studio fields are plain strings separate from any StudioModule, and the deposit field
	 * is named studiodeposit rather than studiopaiddeposit, so mapping code must use each name as
	 * it stands.
	 */
	private String studioverified;
	private String studionature;
	private String studiodeposit;
	private String studioratescore;
	/**
	 * logo and portrait1 are separate image addresses, so a display must choose which one to read
	 * for the row it shows.
	 */
	private String logo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPortrait1() {
		return portrait1;
	}

	public void setPortrait1(String portrait1) {
		this.portrait1 = portrait1;
	}

	public String getSkukeepingid() {
		return skukeepingid;
	}

	public void setSkukeepingid(String skukeepingid) {
		this.skukeepingid = skukeepingid;
	}

	public String getSkukeepingname() {
		return skukeepingname;
	}

	public void setSkukeepingname(String skukeepingname) {
		this.skukeepingname = skukeepingname;
	}

	public String getSkudiscountprice() {
		return skudiscountprice;
	}

	public void setSkudiscountprice(String skudiscountprice) {
		this.skudiscountprice = skudiscountprice;
	}

	public String getSkumarketprice() {
		return skumarketprice;
	}

	public void setSkumarketprice(String skumarketprice) {
		this.skumarketprice = skumarketprice;
	}

	public String getServicetotal() {
		return servicetotal;
	}

	public void setServicetotal(String servicetotal) {
		this.servicetotal = servicetotal;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public String getStudioverified() {
		return studioverified;
	}

	public void setStudioverified(String studioverified) {
		this.studioverified = studioverified;
	}

	public String getStudionature() {
		return studionature;
	}

	public void setStudionature(String studionature) {
		this.studionature = studionature;
	}

	public String getStudiodeposit() {
		return studiodeposit;
	}

	public void setStudiodeposit(String studiodeposit) {
		this.studiodeposit = studiodeposit;
	}

	public String getStudioratescore() {
		return studioratescore;
	}

	public void setStudioratescore(String studioratescore) {
		this.studioratescore = studioratescore;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}
