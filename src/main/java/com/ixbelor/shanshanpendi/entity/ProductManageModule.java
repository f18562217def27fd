/*
 * Serializable record of a product: name, image, id, prices, stock and sold count, plus a list of
 * SKUs and a list of related products of the same type, which makes the structure recursive. Two
 * int fields, checked and modifilying, default to 0, and only their setters change them. Lists are
 * stored and returned as given, without copying.
 */
package com.ixbelor.shanshanpendi.entity;

import com.ixbelor.shanshanpendi.entity.r4.SkuListModule;
import java.io.Serializable;
import java.util.List;

/**
 * A product as the shop owner manages it
 */
public class ProductManageModule implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * checked is an int rather than a boolean, so callers decide what values other than 0 mean.
     */
    private int checked;
    /**
     * getSkulist returns the stored list itself, so adding to the returned list changes this
     * product; when unset it is null.
     */
    private List<SkuListModule> skulist;
    private String name;
    /**
     * mindiscountprice and discountprice_min are separate fields set independently, and nothing
     * keeps them equal.
     */
    private String mindiscountprice;
    private String portrait1;
    /**
     * discountprice_min and discountprice_max are plain strings, so nothing checks that the
     * minimum does not exceed the maximum.
     */
    private String discountprice_min;
    private String productid;
    private String quantity;
    private String unitprice;
    private String discountprice_max;
    private String soldcount;
    /**
     * modifilying is an int that reads 0 until its setter is called.
     */
    private int modifilying;
    /**
     * refproducts holds the same type, so code that walks it recursively must guard against an
     * instance that refers back to itself, directly or through another product.
     */
    private List<ProductManageModule> refproducts;

    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    public List<SkuListModule> getSkulist() {
        return skulist;
    }

    public void setSkulist(List<SkuListModule> skulist) {
        this.skulist = skulist;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMindiscountprice() {
        return mindiscountprice;
    }

    public void setMindiscountprice(String mindiscountprice) {
        this.mindiscountprice = mindiscountprice;
    }

    public String getPortrait1() {
        return portrait1;
    }

    public void setPortrait1(String portrait1) {
        this.portrait1 = portrait1;
    }

    public String getDiscountprice_min() {
        return discountprice_min;
    }

    public void setDiscountprice_min(String discountprice_min) {
        this.discountprice_min = discountprice_min;
    }

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getUnitprice() {
        return unitprice;
    }

    public void setUnitprice(String unitprice) {
        this.unitprice = unitprice;
    }

    public String getDiscountprice_max() {
        return discountprice_max;
    }

    public void setDiscountprice_max(String discountprice_max) {
        this.discountprice_max = discountprice_max;
    }

    public String getSoldcount() {
        return soldcount;
    }

    public void setSoldcount(String soldcount) {
        this.soldcount = soldcount;
    }

    public int getModifilying() {
        return modifilying;
    }

    public void setModifilying(int modifilying) {
        this.modifilying = modifilying;
    }

    public List<ProductManageModule> getRefproducts() {
        return refproducts;
    }

    public void setRefproducts(List<ProductManageModule> refproducts) {
        this.refproducts = refproducts;
    }
}
