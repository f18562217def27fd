/*
 * Serializable data holder for one product entry in a product-management list. It holds the
 * product id, name, studio id, first image, unit price, quantity and sold count, min/max market
 * and discount prices (all as strings), and two int flags. The class has only getters and setters,
 * with no validation or conversion, so callers must parse the price and count strings themselves.
 */
package gallanex.model;

import java.io.Serializable;

public class ProductManageModule implements Serializable {
    /**
     * An int, not a boolean; the class puts no limit on the values stored.
     */
    private int checked;
    private int modifilying;
    private String productid;
    private String name;
    private String studioid;
    private String portrait1;
    /**
     * A string, so an empty or non-numeric value passes through unchanged.
     */
    private String unitprice;
    private String quantity;
    private String soldcount;
    /**
     * The min and max strings are stored independently; nothing checks that min is not above max.
     */
    private String marketprice_min;
    private String marketprice_max;
    private String discountprice_min;
    private String discountprice_max;

    public String getDiscountprice_max() {
        return discountprice_max;
    }

    public void setDiscountprice_max(String discountprice_max) {
        this.discountprice_max = discountprice_max;
    }

    public String getDiscountprice_min() {
        return discountprice_min;
    }

    public void setDiscountprice_min(String discountprice_min) {
        this.discountprice_min = discountprice_min;
    }

    public String getMarketprice_max() {
        return marketprice_max;
    }

    public void setMarketprice_max(String marketprice_max) {
        this.marketprice_max = marketprice_max;
    }

    public String getMarketprice_min() {
        return marketprice_min;
    }

    public void setMarketprice_min(String marketprice_min) {
        this.marketprice_min = marketprice_min;
    }

    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    public int getModifilying() {
        return modifilying;
    }

    public void setModifilying(int modifilying) {
        this.modifilying = modifilying;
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

    public String getStudioid() {
        return studioid;
    }

    public void setStudioid(String studioid) {
        this.studioid = studioid;
    }

    public String getPortrait1() {
        return portrait1;
    }

    public void setPortrait1(String portrait1) {
        this.portrait1 = portrait1;
    }

    public String getUnitprice() {
        return unitprice;
    }

    public void setUnitprice(String unitprice) {
        this.unitprice = unitprice;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getSoldcount() {
        return soldcount;
    }

    public void setSoldcount(String soldcount) {
        this.soldcount = soldcount;
    }
}
