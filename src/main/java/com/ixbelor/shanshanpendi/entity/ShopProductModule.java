/*
 * Holds one shop product as a flat set of values, with a no-argument constructor and plain getters
 * and setters that serializers and bean mappers can fill and read field by field. Almost every
 * value, including prices, counts, quantities and dates, is kept as a String, so any arithmetic or
 * comparison needs the caller to parse it and to handle null first. Four fields hold nested lists
 * that start empty rather than null. No method checks, converts or derives anything: each setter
 * stores its argument as given and each getter returns what was stored.
 */
package com.ixbelor.shanshanpendi.entity;

import com.ixbelor.shanshanpendi.entity.r4.ProductDisCountModule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class ShopProductModule implements Serializable {

    /**
     * The service fields from here down to serviceday are plain strings with no format enforced,
     * so dates and day counts come back exactly as the setter received them, and none is worked
     * out from another, such as an end date from a begin date and a day count.
     */
    private String servicebegindate;
    private String modifydate;

    private String securexieyi;
    private String cansinglebuy;
    private String servicetotal;
    private String totalday;
    private String serviceenddate;
    //短描述
    private String servicedesc;
    private String servicedayunit;
    private String servicemode;
    private String servicealreadycount;
    private String serviceday;

    /**
     * Unlike the String fields, checked and isvisible are ints, so an object that never had them
     * set reports 0 rather than null.
     */
    private int checked;
    /**
     * skuid is a single string kept apart from the skus list, and nothing in the class keeps it
     * equal to an entry of that list.
     */
    private String skuid;
    private String producttotal;
    private String favProduct;

    private int isvisible;
    private String tempuuid;//前台使用的生成编号，来判断是否商品个体

    /**
     * The three lists here are created empty with each object, so a freshly built product returns
     * an empty list, not null, from the getter until a setter replaces the list; serializing the
     * product also serializes these lists, which succeeds only if their elements are serializable.
     */
    private List<ProductContentModule> spuContents = new ArrayList<>();

    private List<ProductKeepingModule> skus = new ArrayList<>();

    private List<ProductManageModule> refproducts = new ArrayList<>();

    /**
     * studiosupport is the only String field with a non-null default; a new object reports "N"
     * until setStudiosupport is called, and setting null replaces that default with null.
     */
    private String studiosupport = "N";

    private String productid;
    private String name;
    private String typecode;
    private String createdate;
    private String recordstatus;
    private String soldcount;
    private String isgoodreturn;
    private String istrack;
    private String isinvoice;
    /**
     * unitprice, marketprice and the other price fields are strings, so computing with them means
     * parsing, and a null or non-numeric value fails in the caller's parse, not here.
     */
    private String unitprice;
    private String barcode;
    private String productno;
    private String studioid;
    private String typename;
    /**
     * portrait1 to portrait5 are five independent slots; nothing requires them to be filled in
     * order, and none is copied into gridmainportrait.
     */
    private String portrait1;
    private String description;
    private String isdelivery;
    private String portrait2;
    private String portrait3;
    private String portrait4;
    private String portrait5;
    private String quantity;
    private String marketprice;
    private String studioname;
    private String currencyexrate;
    /**
     * These two keep the underscore in their getter and setter names, so JavaBeans-based mappers
     * see properties named discountprice_min and marketprice_min; renaming the methods changes the
     * property name those tools read and write.
     */
    private String discountprice_min;
    private String marketprice_min;
    private String gridmainportrait;//商品列表需要显示的主图

    /**
     * Like the lists above, discounts starts empty per object and is not kept in step with
     * discountprice_min or any price field.
     */
    private List<ProductDisCountModule> discounts = new ArrayList<>();//商品优惠信息
    private String freefreight;//免运费

    private String servicedayunitdesc;


    public String getSecurexieyi() {
        return securexieyi;
    }

    public void setSecurexieyi(String securexieyi) {
        this.securexieyi = securexieyi;
    }

    public String getCansinglebuy() {
        return cansinglebuy;
    }

    public void setCansinglebuy(String cansinglebuy) {
        this.cansinglebuy = cansinglebuy;
    }

    public String getServicedesc() {
        return servicedesc;
    }

    public void setServicedesc(String servicedesc) {
        this.servicedesc = servicedesc;
    }

    /**
     * productid is stored as given; nothing here requires it to be set or to match the productid
     * of entries in skus.
     */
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

    public String getTypecode() {
        return typecode;
    }

    public void setTypecode(String typecode) {
        this.typecode = typecode;
    }

    public String getModifydate() {
        return modifydate;
    }

    public void setModifydate(String modifydate) {
        this.modifydate = modifydate;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getRecordstatus() {
        return recordstatus;
    }

    public void setRecordstatus(String recordstatus) {
        this.recordstatus = recordstatus;
    }

    public String getSoldcount() {
        return soldcount;
    }

    public void setSoldcount(String soldcount) {
        this.soldcount = soldcount;
    }

    public String getIsgoodreturn() {
        return isgoodreturn;
    }

    public void setIsgoodreturn(String isgoodreturn) {
        this.isgoodreturn = isgoodreturn;
    }

    public String getIstrack() {
        return istrack;
    }

    public void setIstrack(String istrack) {
        this.istrack = istrack;
    }

    public String getIsinvoice() {
        return isinvoice;
    }

    public void setIsinvoice(String isinvoice) {
        this.isinvoice = isinvoice;
    }

    public String getUnitprice() {
        return unitprice;
    }

    public void setUnitprice(String unitprice) {
        this.unitprice = unitprice;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getProductno() {
        return productno;
    }

    public void setProductno(String productno) {
        this.productno = productno;
    }

    public String getStudioid() {
        return studioid;
    }

    public void setStudioid(String studioid) {
        this.studioid = studioid;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getPortrait1() {
        return portrait1;
    }

    public void setPortrait1(String portrait1) {
        this.portrait1 = portrait1;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIsdelivery() {
        return isdelivery;
    }

    public void setIsdelivery(String isdelivery) {
        this.isdelivery = isdelivery;
    }

    public String getPortrait2() {
        return portrait2;
    }

    public void setPortrait2(String portrait2) {
        this.portrait2 = portrait2;
    }

    public String getPortrait3() {
        return portrait3;
    }

    public void setPortrait3(String portrait3) {
        this.portrait3 = portrait3;
    }

    public String getPortrait4() {
        return portrait4;
    }

    public void setPortrait4(String portrait4) {
        this.portrait4 = portrait4;
    }

    public String getPortrait5() {
        return portrait5;
    }

    public void setPortrait5(String portrait5) {
        this.portrait5 = portrait5;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getMarketprice() {
        return marketprice;
    }

    public void setMarketprice(String marketprice) {
        this.marketprice = marketprice;
    }

    public String getStudioname() {
        return studioname;
    }

    public void setStudioname(String studioname) {
        this.studioname = studioname;
    }

    public String getCurrencyexrate() {
        return currencyexrate;
    }

    public void setCurrencyexrate(String currencyexrate) {
        this.currencyexrate = currencyexrate;
    }

    /**
     * Returns the stored string as is; it is not computed from the skus or discounts lists.
     */
    public String getDiscountprice_min() {
        return discountprice_min;
    }

    public void setDiscountprice_min(String discountprice_min) {
        this.discountprice_min = discountprice_min;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from the result changes
     * this product's list; after setRefproducts(null) it returns null.
     */
    public List<ProductManageModule> getRefproducts() {
        return refproducts;
    }

    /**
     * Keeps the caller's list by reference, so later changes the caller makes to that list show up
     * in this product too.
     */
    public void setRefproducts(List<ProductManageModule> refproducts) {
        this.refproducts = refproducts;
    }

    /**
     * Like the other list getters, hands out the live list, so callers can edit spuContents in
     * place without calling the setter.
     */
    public List<ProductContentModule> getSpuContents() {
        return spuContents;
    }

    public void setSpuContents(List<ProductContentModule> spuContents) {
        this.spuContents = spuContents;
    }

    /**
     * Returns "N" for a product whose studiosupport was never set, not null.
     */
    public String getStudiosupport() {
        return studiosupport;
    }

    public void setStudiosupport(String studiosupport) {
        this.studiosupport = studiosupport;
    }

    /**
     * Returns the live skus list; code that edits it in place changes this product directly.
     */
    public List<ProductKeepingModule> getSkus() {
        return skus;
    }

    /**
     * Replacing the list drops the previous one, including any entries added through the getter;
     * passing null leaves the getter returning null.
     */
    public void setSkus(List<ProductKeepingModule> skus) {
        this.skus = skus;
    }

    public int getChecked() {
        return checked;
    }

    /**
     * Accepts any int; no range is checked, so callers that treat this as a flag must keep to
     * their own values.
     */
    public void setChecked(int checked) {
        this.checked = checked;
    }

    public String getSkuid() {
        return skuid;
    }

    public void setSkuid(String skuid) {
        this.skuid = skuid;
    }

    public String getProducttotal() {
        return producttotal;
    }

    public void setProducttotal(String producttotal) {
        this.producttotal = producttotal;
    }

    public String getMarketprice_min() {
        return marketprice_min;
    }

    public void setMarketprice_min(String marketprice_min) {
        this.marketprice_min = marketprice_min;
    }

    public String getTempuuid() {
        return tempuuid;
    }

    public void setTempuuid(String tempuuid) {
        this.tempuuid = tempuuid;
    }

    public int getIsvisible() {
        return isvisible;
    }

    /**
     * Takes any int with no range check, in the same way as setChecked.
     */
    public void setIsvisible(int isvisible) {
        this.isvisible = isvisible;
    }

    public String getServicealreadycount() {
        return servicealreadycount;
    }

    public void setServicealreadycount(String servicealreadycount) {
        this.servicealreadycount = servicealreadycount;
    }

    public String getServicebegindate() {
        return servicebegindate;
    }

    public void setServicebegindate(String servicebegindate) {
        this.servicebegindate = servicebegindate;
    }

    public String getServiceday() {
        return serviceday;
    }

    public void setServiceday(String serviceday) {
        this.serviceday = serviceday;
    }

    public String getServicedayunit() {
        return servicedayunit;
    }

    public void setServicedayunit(String servicedayunit) {
        this.servicedayunit = servicedayunit;
    }

    public String getServiceenddate() {
        return serviceenddate;
    }

    public void setServiceenddate(String serviceenddate) {
        this.serviceenddate = serviceenddate;
    }

    public String getServicemode() {
        return servicemode;
    }

    public void setServicemode(String servicemode) {
        this.servicemode = servicemode;
    }

    public String getServicetotal() {
        return servicetotal;
    }

    public void setServicetotal(String servicetotal) {
        this.servicetotal = servicetotal;
    }

    public String getTotalday() {
        return totalday;
    }

    public void setTotalday(String totalday) {
        this.totalday = totalday;
    }

    public String getFavProduct() {
        return favProduct;
    }

    public void setFavProduct(String favProduct) {
        this.favProduct = favProduct;
    }

    public String getGridmainportrait() {
        return gridmainportrait;
    }

    public void setGridmainportrait(String gridmainportrait) {
        this.gridmainportrait = gridmainportrait;
    }

    /**
     * Returns the live discounts list, empty for a new product unless a setter replaced it.
     */
    public List<ProductDisCountModule> getDiscounts() {
        return discounts;
    }

    /**
     * Stores the given list by reference; null is accepted and then returned by the getter.
     */
    public void setDiscounts(List<ProductDisCountModule> discounts) {
        this.discounts = discounts;
    }

    public String getFreefreight() {
        return freefreight;
    }

    public void setFreefreight(String freefreight) {
        this.freefreight = freefreight;
    }

    public String getServicedayunitdesc() {
        return servicedayunitdesc;
    }

    public void setServicedayunitdesc(String servicedayunitdesc) {
        this.servicedayunitdesc = servicedayunitdesc;
    }
}
