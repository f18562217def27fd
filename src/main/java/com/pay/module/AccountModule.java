package com.pay.module;

import java.io.Serializable;

/**
 * A user's or shop's account: balances and whether a pay password is set.
 */
public class AccountModule implements Serializable {
    private static final long serialVersionUID = 1L;

    private String accountid;
    private String accounttype;
    private String accounttypedesc;
    private String entityid;
    private Double balanceamt;
    private String ubalanceamt;
    private String depositamt;
    private String paypassword;

    public String getAccountid() {
        return accountid;
    }

    public void setAccountid(String accountid) {
        this.accountid = accountid;
    }

    public String getAccounttype() {
        return accounttype;
    }

    public void setAccounttype(String accounttype) {
        this.accounttype = accounttype;
    }

    public String getAccounttypedesc() {
        return accounttypedesc;
    }

    public void setAccounttypedesc(String accounttypedesc) {
        this.accounttypedesc = accounttypedesc;
    }

    public String getEntityid() {
        return entityid;
    }

    public void setEntityid(String entityid) {
        this.entityid = entityid;
    }

    public Double getBalanceamt() {
        return balanceamt;
    }

    public void setBalanceamt(Double balanceamt) {
        this.balanceamt = balanceamt;
    }

    public String getUbalanceamt() {
        return ubalanceamt;
    }

    public void setUbalanceamt(String ubalanceamt) {
        this.ubalanceamt = ubalanceamt;
    }

    public String getDepositamt() {
        return depositamt;
    }

    public void setDepositamt(String depositamt) {
        this.depositamt = depositamt;
    }

    public String getPaypassword() {
        return paypassword;
    }

    public void setPaypassword(String paypassword) {
        this.paypassword = paypassword;
    }
}
