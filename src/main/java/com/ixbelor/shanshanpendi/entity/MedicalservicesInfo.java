/*
 * Serializable record of a medical service: type code and name, service name, unit price, an
 * isshelves flag, a keeping id, an exchange rate, a charge count and an allocated price. All are
 * Strings passed through unchanged, so no price is computed or checked here.
 */
package com.ixbelor.shanshanpendi.entity;

import java.io.Serializable;

/**
 * A medical service a doctor offers: its type, price per unit and whether it is on offer ("Y").
 */
public class MedicalservicesInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String typecode;
    private String typename;
    private String name;
    /**
     * Money values are stored as text: parse them before any arithmetic, and note that
     * Double.parseDouble throws on null or non-numeric input.
     */
    private String unitprice;
    /**
     * isshelves keeps its flag as text, so tests must compare the string rather than expect a
     * boolean.
     */
    private String isshelves;
    private String keepingid;
    /**
     * Unlike CourseInfo, where currencyexrate and uchargecount are Doubles, these are Strings, so
     * values can't be copied between the two classes without conversion.
     */
    private String currencyexrate;
    private String uchargecount;
    private String allocprice;

    public String getTypecode() {
        return typecode;
    }

    public void setTypecode(String typecode) {
        this.typecode = typecode;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnitprice() {
        return unitprice;
    }

    public void setUnitprice(String unitprice) {
        this.unitprice = unitprice;
    }

    public String getIsshelves() {
        return isshelves;
    }

    public void setIsshelves(String isshelves) {
        this.isshelves = isshelves;
    }

    public String getKeepingid() {
        return keepingid;
    }

    public void setKeepingid(String keepingid) {
        this.keepingid = keepingid;
    }

    public String getCurrencyexrate() {
        return currencyexrate;
    }

    public void setCurrencyexrate(String currencyexrate) {
        this.currencyexrate = currencyexrate;
    }

    public String getUchargecount() {
        return uchargecount;
    }

    public void setUchargecount(String uchargecount) {
        this.uchargecount = uchargecount;
    }

    public String getAllocprice() {
        return allocprice;
    }

    public void setAllocprice(String allocprice) {
        this.allocprice = allocprice;
    }
}
