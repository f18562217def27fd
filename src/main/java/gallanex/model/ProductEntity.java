/*
 * Bundles one product's SPU, its content entries, its SKUs and its related products into a
 * serializable holder. The first three start as empty non-null objects, so callers can read them
 * before any setter runs.
 */
package gallanex.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import com.ixbelor.shanshanpendi.entity.SpuContentModule;
import com.ixbelor.shanshanpendi.entity.SpuModule;

public class ProductEntity implements Serializable {
	private SpuModule spu = new SpuModule();

	private List<SpuContentModule> spuContents = new ArrayList<SpuContentModule>();
	private List<SkuModule> skus = new ArrayList<SkuModule>();

	public SpuModule getSpu() {
		return spu;
	}

	public List<ProductInfoEntity> getRefproducts() {
		return refproducts;
	}

	public void setRefproducts(List<ProductInfoEntity> refproducts) {
		this.refproducts = refproducts;
	}

	/**
	 * refproducts has no initializer, so getRefproducts returns null until setRefproducts is
	 * called.
	 */
	private List<ProductInfoEntity>refproducts;
	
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

	/**
	 * Each setter stores the reference it is given, so passing null makes the matching getter
	 * return null.
	 */
	public void setSkus(List<SkuModule> skus) {
		this.skus = skus;
	}

}
