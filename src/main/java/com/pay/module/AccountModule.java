/*
 * Carries one account's identity, type, owning entity, yuan and U-coin balances, deposit and pay
 * password as a Serializable bean. Every field is set and read through its own getter and setter,
 * with no checks and no derived values.
 */
package com.pay.module;

import java.io.Serializable;

/**
 * 账户信息
 */
public class AccountModule implements Serializable {
    private String accountid; //账户ID
    private String accounttype; //账户类型 user/studio
    /**
     * Set separately from accounttype, so nothing here keeps the description in step with the
     * type.
     */
    private String accounttypedesc; //账户类型描述
    private String entityid; //账户主体ID
    /**
     * The three amounts are boxed Double, so each getter returns null until its setter runs, and
     * unboxing that null into a double throws NullPointerException.
     */
    private Double balanceamt; //人民币余额
    private Double ubalanceamt; //U币余额
    private Double depositamt; //保证金
    /**
     * Stored and returned exactly as the setter received it.
     */
    private String paypassword; //支付密码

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

    public Double getUbalanceamt() {
        return ubalanceamt;
    }

    public void setUbalanceamt(Double ubalanceamt) {
        this.ubalanceamt = ubalanceamt;
    }

    public Double getDepositamt() {
        return depositamt;
    }

    public void setDepositamt(Double depositamt) {
        this.depositamt = depositamt;
    }

    public String getPaypassword() {
        return paypassword;
    }

    public void setPaypassword(String paypassword) {
        this.paypassword = paypassword;
    }
}
