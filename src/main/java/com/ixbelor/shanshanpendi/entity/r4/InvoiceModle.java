package com.ixbelor.shanshanpendi.entity.r4;

import java.io.Serializable;

/**
 * An invoice of an order
 */
public class InvoiceModle implements Serializable {
    private static final long serialVersionUID = 1L;

    private String invoicetitle;
    private String taxpayercode;
    private String invoicetype;
    private String invoicettitle;
    private String invoiceorganization;
    private String invoiceemail;

    public String getInvoicetitle() {
        return invoicetitle;
    }

    public void setInvoicetitle(String invoicetitle) {
        this.invoicetitle = invoicetitle;
    }

    public String getTaxpayercode() {
        return taxpayercode;
    }

    public void setTaxpayercode(String taxpayercode) {
        this.taxpayercode = taxpayercode;
    }

    public String getInvoicetype() {
        return invoicetype;
    }

    public void setInvoicetype(String invoicetype) {
        this.invoicetype = invoicetype;
    }

    public String getInvoicettitle() {
        return invoicettitle;
    }

    public void setInvoicettitle(String invoicettitle) {
        this.invoicettitle = invoicettitle;
    }

    public String getInvoiceorganization() {
        return invoiceorganization;
    }

    public void setInvoiceorganization(String invoiceorganization) {
        this.invoiceorganization = invoiceorganization;
    }

    public String getInvoiceemail() {
        return invoiceemail;
    }

    public void setInvoiceemail(String invoiceemail) {
        this.invoiceemail = invoiceemail;
    }
}
