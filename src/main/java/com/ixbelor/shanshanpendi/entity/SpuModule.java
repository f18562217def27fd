/*
 * Holds a product's shared data as received: studioid, name, type code and its description, unit
 * price, up to five picture addresses in separate portrait fields, productid and recordstatus.
 * Getters and setters store and return values unchanged, so empty picture slots simply stay null.
 */
package com.ixbelor.shanshanpendi.entity;

import java.io.Serializable;

/**
 * A product's shared description (its SPU): names, pictures and content
 */
public class SpuModule implements Serializable {
    private static final long serialVersionUID = 1L;

    private String studioid;
    private String name;
    private String typecodedesc;
    /**
     * unitprice is a boxed Double, so it can be null when no price was given, which a plain double
     * could not express. Unboxing it while it is null, as in double p = getUnitprice(), throws
     * NullPointerException.
     */
    private Double unitprice;
    /**
     * The five portrait fields are fixed slots rather than a list; code that walks them must read
     * portrait1 to portrait5 one by one and skip null ones.
     */
    private String portrait1;
    private String portrait2;
    private String portrait3;
    private String portrait4;
    private String portrait5;
    /**
     * typecode and typecodedesc are set independently, so nothing keeps the description in step
     * with the code.
     */
    private String typecode;
    private String productid;
    private String recordstatus;

    public String getStudioid() {
        return studioid;
    }

    public void setStudioid(String studioid) {
        this.studioid = studioid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTypecodedesc() {
        return typecodedesc;
    }

    public void setTypecodedesc(String typecodedesc) {
        this.typecodedesc = typecodedesc;
    }

    public Double getUnitprice() {
        return unitprice;
    }

    public void setUnitprice(Double unitprice) {
        this.unitprice = unitprice;
    }

    public String getPortrait1() {
        return portrait1;
    }

    public void setPortrait1(String portrait1) {
        this.portrait1 = portrait1;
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

    public String getTypecode() {
        return typecode;
    }

    public void setTypecode(String typecode) {
        this.typecode = typecode;
    }

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getRecordstatus() {
        return recordstatus;
    }

    public void setRecordstatus(String recordstatus) {
        this.recordstatus = recordstatus;
    }
}
