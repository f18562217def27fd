/*
 * Groups one SpuModule with its SpuContentModule entries and SkuModule list. All three start as
 * empty, non-null objects so readers can use them without null checks, but each setter stores
 * whatever it is given, including null.
 */
package com.ixbelor.shanshanpendi.entity;

import java.util.ArrayList;
import java.util.List;

public class ProductEntity {

	private SpuModule spu = new SpuModule();
	private List<SpuContentModule> spuContents = new ArrayList<>();
	private List<SkuModule> skus = new ArrayList<>();

	public SpuModule getSpu() {
		return spu;
	}

	public void setSpu(SpuModule spu) {
		this.spu = spu;
	}

	public List<SpuContentModule> getSpuContents() {
		return spuContents;
	}

	public void setSpuContents(List<SpuContentModule> spuContents) {
		this.spuContents = spuContents;
	}

	public List<SkuModule> getSkus() {
		return skus;
	}

	public void setSkus(List<SkuModule> skus) {
		this.skus = skus;
	}
}
