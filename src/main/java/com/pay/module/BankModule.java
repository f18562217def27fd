/*
 * Serializable bean for one bank card record, carrying identifiers, bank and holder details,
 * display images, status and timestamps. Every accessor stores or returns its field unchanged,
 * with no validation or conversion.
 */
package com.pay.module;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
 * removing fields changes it for serialized copies.
 */
public class BankModule implements Serializable{
    /**
     * Integer rather than int, so an unset bid reads as null instead of 0.
     */
    private Integer bid;
    private String typecode;
    private String accountid;
    private String bankname;
    private String bankaddress;
    private String bankaccount;
    private String openusername;
    private String backupphone;
    /**
     * Kept as text like the other status and type fields; nothing here parses it into a boolean.
     */
    private String isdefault;
    private String cardtype;
    private String cardtypedesc;
    private String bglogo;
    private String logo;
    private String recordstatus;
    private String createdate;
    private String modifydate;
    /**
     * Starts at 1, not 0, for each new instance; no code here reads or changes it other than its
     * accessors.
     */
    private int editStatus = 1;
    /**
     * A primitive, so it reads 0 until set and cannot hold null.
     */
    private int usetotal;

    public int getEditStatus() {
        return editStatus;
    }

    /**
     * Accepts any int; no range is enforced.
     */
    public void setEditStatus(int editStatus) {
        this.editStatus = editStatus;
    }

    public String getBglogo() {
        return bglogo;
    }

    /**
     * Setters keep the reference passed in, null included.
     */
    public void setBglogo(String bglogo) {
        this.bglogo = bglogo;
    }

    public String getCardtype() {
        return cardtype;
    }

    public void setCardtype(String cardtype) {
        this.cardtype = cardtype;
    }

    public String getCardtypedesc() {
        return cardtypedesc;
    }

    public void setCardtypedesc(String cardtypedesc) {
        this.cardtypedesc = cardtypedesc;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getTypecode() {
        return typecode;
    }

    public void setTypecode(String typecode) {
        this.typecode = typecode;
    }

    public String getRecordstatus() {
        return recordstatus;
    }

    public void setRecordstatus(String recordstatus) {
        this.recordstatus = recordstatus;
    }

    public String getBackupphone() {
        return backupphone;
    }

    public void setBackupphone(String backupphone) {
        this.backupphone = backupphone;
    }

    public String getIsdefault() {
        return isdefault;
    }

    public void setIsdefault(String isdefault) {
        this.isdefault = isdefault;
    }

    public Integer getBid() {
        return bid;
    }

    public void setBid(Integer bid) {
        this.bid = bid;
    }

    public String getAccountid() {
        return accountid;
    }

    public void setAccountid(String accountid) {
        this.accountid = accountid;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public String getBankaddress() {
        return bankaddress;
    }

    public void setBankaddress(String bankaddress) {
        this.bankaddress = bankaddress;
    }

    public String getBankaccount() {
        return bankaccount;
    }

    public void setBankaccount(String bankaccount) {
        this.bankaccount = bankaccount;
    }

    public String getOpenusername() {
        return openusername;
    }

    public int getUsetotal() {
        return usetotal;
    }

    public void setUsetotal(int usetotal) {
        this.usetotal = usetotal;
    }

    public void setOpenusername(String openusername) {
        this.openusername = openusername;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getModifydate() {
        return modifydate;
    }

    public void setModifydate(String modifydate) {
        this.modifydate = modifydate;
    }
}
