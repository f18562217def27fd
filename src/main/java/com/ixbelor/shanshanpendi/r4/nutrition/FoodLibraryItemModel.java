/*
 * Plain data holder for one food library category entry, built by FoodLibraryTask from each
 * element of the category reply and listed through FoodLibraryItemAdapter. The constructor fills
 * only the four fields the parser reads. The other string fields stay null and seqno stays 0
 * unless a setter is called.
 */
package com.ixbelor.shanshanpendi.r4.nutrition;

/**
 * detail	详情
 * elementcode	要素代码
 * elementname	要素名称
 * icon	图标
 * parentelement	父要素
 * parentelementname	父要素名称
 * recordstatus	处理状态
 * seqno	序号
 * typecode	要素类型代码
 */

public class FoodLibraryItemModel {
    String detail;
    String elementcode;
    String elementname;
    String icon;
    String parentelement;
    String parentelementname;
    String recordstatus;
    /**
     * Stays 0 for entries built by the category parse, because that parse never sets it.
     */
    int seqno;
    String typecode;


    @Override
    public String toString() {
        // Prints every field, including unset ones, which appear as null.
        return "FootLibraryItemModel{" +
                " detail='" + detail + '\'' +
                ", elementcode='" + elementcode + '\'' +
                ", elementname='" + elementname + '\'' +
                ", icon='" + icon + '\'' +
                ", parentelement='" + parentelement + '\'' +
                ", parentelementname='" + parentelementname + '\'' +
                ", recordstatus='" + recordstatus + '\'' +
                ", seqno=" + seqno +
                ", typecode='" + typecode + '\'' +
                '}';
    }

    /**
     * FoodLibraryTask passes detail, elementcode, elementname and icon from each JSON entry in
     * this order. All four are strings, so swapped arguments would compile and silently mislabel
     * fields.
     */
    public FoodLibraryItemModel(String detail, String elementcode, String elementname, String icon) {
        this.detail = detail;
        this.elementcode = elementcode;
        this.elementname = elementname;
        this.icon = icon;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * Sent as the "category" extra when an item in the recent list is clicked.
     */
    public String getElementcode() {
        return elementcode;
    }

    public void setElementcode(String elementcode) {
        this.elementcode = elementcode;
    }

    /**
     * Also forwarded as the "elementname" extra by the recent list's click handler.
     */
    public String getElementname() {
        return elementname;
    }

    public void setElementname(String elementname) {
        this.elementname = elementname;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getParentelement() {
        return parentelement;
    }

    public void setParentelement(String parentelement) {
        this.parentelement = parentelement;
    }

    public String getParentelementname() {
        return parentelementname;
    }

    public void setParentelementname(String parentelementname) {
        this.parentelementname = parentelementname;
    }

    public String getRecordstatus() {
        return recordstatus;
    }

    public void setRecordstatus(String recordstatus) {
        this.recordstatus = recordstatus;
    }

    public int getSeqno() {
        return seqno;
    }

    public void setSeqno(int seqno) {
        this.seqno = seqno;
    }

    public String getTypecode() {
        return typecode;
    }

    public void setTypecode(String typecode) {
        this.typecode = typecode;
    }


}
