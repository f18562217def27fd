/*
 * Serializable bean for one ledger entry, holding two parallel sets of amounts, one prefixed u and
 * one plain, along with transaction types, counterparty details and timestamps. getMonery turns an
 * entry into a signed display amount. When balance_type is ubit it tries the u amounts first;
 * otherwise, or if neither of those is positive, it uses the plain debit and credit amounts.
 * balance_type can only be written from outside, and getMonery is its sole reader.
 */
package com.pay.module;

import java.io.Serializable;

public class LegerModule implements Serializable{
    
	/**
	 * Fixed explicitly, so copies serialized earlier still load after field changes that
	 * serialization treats as compatible.
	 */
	private static final long serialVersionUID = -4845919804506723295L;
	private Integer legerid;
    private String accountid;
    private String transactiontype;
    private String subtranstype;
    private String documentdate;
    private String transactiondate;
    private Integer orderid;
    private Double uopenamt;
    /**
     * udebitamt and ucreditamt are read by getMonery only when balance_type equals ubit; udebitamt
     * gives a plus sign and ucreditamt a minus sign.
     */
    private Double udebitamt;
    private Double ucreditamt;
    private Double ubalanceamt;
    private Double openamt;
    /**
     * debitamt and creditamt are used by getMonery for any other balance_type, and as the fallback
     * when no u amount is positive.
     */
    private Double debitamt;
    private Double creditamt;
    private Double balanceamt;
    private String balance_type;
    private String remark;

    private String thirdtype;
    private String thirdaccountno;
    private String thirdaccountname;
    private String bankname;
    private String recordstatus;
    private String createdate;
    private String modifydate;
    private String legerno;
    private String crccode;
    private String transactiontypeDesc;
    private String subtranstypeDesc;

    public void setBalance_type(String balance_type){
    	this.balance_type=balance_type;
    }
    
    public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Integer getLegerid() {
        return legerid;
    }

    public void setLegerid(Integer legerid) {
        this.legerid = legerid;
    }

    public String getAccountid() {
        return accountid;
    }

    public void setAccountid(String accountid) {
        this.accountid = accountid;
    }

    public String getTransactiontype() {
        return transactiontype;
    }

    public void setTransactiontype(String transactiontype) {
        this.transactiontype = transactiontype;
    }

    public String getSubtranstype() {
        return subtranstype;
    }

    public void setSubtranstype(String subtranstype) {
        this.subtranstype = subtranstype;
    }

    public String getDocumentdate() {
        return documentdate;
    }

    public void setDocumentdate(String documentdate) {
        this.documentdate = documentdate;
    }

    public String getTransactiondate() {
        return transactiondate;
    }

    public void setTransactiondate(String transactiondate) {
        this.transactiondate = transactiondate;
    }

    public Integer getOrderid() {
        return orderid;
    }

    public void setOrderid(Integer orderid) {
        this.orderid = orderid;
    }

    public Double getUopenamt() {
        return uopenamt;
    }

    public void setUopenamt(Double uopenamt) {
        this.uopenamt = uopenamt;
    }

    public Double getUdebitamt() {
        return udebitamt;
    }

    public void setUdebitamt(Double udebitamt) {
        this.udebitamt = udebitamt;
    }

    public Double getUcreditamt() {
        return ucreditamt;
    }

    public void setUcreditamt(Double ucreditamt) {
        this.ucreditamt = ucreditamt;
    }

    public Double getUbalanceamt() {
        return ubalanceamt;
    }

    public void setUbalanceamt(Double ubalanceamt) {
        this.ubalanceamt = ubalanceamt;
    }

    public Double getOpenamt() {
        return openamt;
    }

    public void setOpenamt(Double openamt) {
        this.openamt = openamt;
    }

    public Double getDebitamt() {
        return debitamt;
    }

    public void setDebitamt(Double debitamt) {
        this.debitamt = debitamt;
    }

    public Double getCreditamt() {
        return creditamt;
    }

    public void setCreditamt(Double creditamt) {
        this.creditamt = creditamt;
    }

    public Double getBalanceamt() {
        return balanceamt;
    }

    public void setBalanceamt(Double balanceamt) {
        this.balanceamt = balanceamt;
    }

    public String getThirdtype() {
        return thirdtype;
    }

    public void setThirdtype(String thirdtype) {
        this.thirdtype = thirdtype;
    }

    public String getThirdaccountno() {
        return thirdaccountno;
    }

    public void setThirdaccountno(String thirdaccountno) {
        this.thirdaccountno = thirdaccountno;
    }

    public String getThirdaccountname() {
        return thirdaccountname;
    }

    public void setThirdaccountname(String thirdaccountname) {
        this.thirdaccountname = thirdaccountname;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public String getRecordstatus() {
        return recordstatus;
    }

    public void setRecordstatus(String recordstatus) {
        this.recordstatus = recordstatus;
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

    public String getLegerno() {
        return legerno;
    }

    public void setLegerno(String legerno) {
        this.legerno = legerno;
    }

    public String getCrccode() {
        return crccode;
    }

    public void setCrccode(String crccode) {
        this.crccode = crccode;
    }

    public String getTransactiontypeDesc() {
        return transactiontypeDesc;
    }

    public void setTransactiontypeDesc(String transactiontypeDesc) {
        this.transactiontypeDesc = transactiontypeDesc;
    }

    public String getSubtranstypeDesc() {
        return subtranstypeDesc;
    }

    public void setSubtranstypeDesc(String subtranstypeDesc) {
        this.subtranstypeDesc = subtranstypeDesc;
    }

    /**
     * Returns the first positive amount in the order udebitamt, ucreditamt (ubit only), debitamt,
     * creditamt, formatted with two decimals and a leading + for debit or - for credit; returns an
     * empty string when none is positive.
     */
    public String getMonery(){
    	
    	
    	// Comparing from the literal side keeps a null balance_type from throwing; null simply
    	// skips to the plain amounts.
    	if("ubit".equals(this.balance_type)){
    		
        	Double ubitAmount=0d;
    		// A null amount is treated as 0, and zero or negative amounts count as absent.
    		if(this.getUdebitamt()!=null){
    			ubitAmount=this.getUdebitamt().doubleValue();
    		}
    		// Debit is checked first, so when both u amounts are positive the credit is never
    		// shown. E.g. udebitamt 5.5 gives +5.50.
    		if(ubitAmount>0){
    			return String.format("+%.2f",ubitAmount);
    		}    	
        	
    		ubitAmount=0d;
    		if(this.getUcreditamt()!=null){
    			ubitAmount=this.getUcreditamt().doubleValue();
    		}
    		// A credit of 3 gives -3.00; the sign comes from the format string, never from the
    		// value.
    		if(ubitAmount>0){
    			return String.format("-%.2f",ubitAmount);
    		}
    		
    	}

    	// Reached for non-ubit entries and for ubit entries whose u amounts are both null or
    	// non-positive.
    	Double amount=0d;
		if(this.getDebitamt()!=null){
			amount=this.getDebitamt().doubleValue();
		}
		if(amount>0){
			// String.format uses the default locale, so the decimal separator follows the device
			// language.
			return String.format("+%.2f",amount);
		}
		
		amount=0d;
		if(this.getCreditamt()!=null){
			amount=this.getCreditamt().doubleValue();
		}
		if(amount>0){
			return String.format("-%.2f",amount);
		}

		// All four amounts null, zero or negative leaves nothing to show.
		return "";
    	
    	
    }
    
}
