package com.ixbelor.shanshanpendi.entity.r4;

import java.io.Serializable;

/**
 * A dictionary entry of a studio's types
 */
public class StudioTypeElementModule implements Serializable {
    private static final long serialVersionUID = 1L;

    private String elementcode;
    private String elementname;
    private int checked;
    private String parentelement;

    public String getElementcode() {
        return elementcode;
    }

    public void setElementcode(String elementcode) {
        this.elementcode = elementcode;
    }

    public String getElementname() {
        return elementname;
    }

    public void setElementname(String elementname) {
        this.elementname = elementname;
    }

    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    public String getParentelement() {
        return parentelement;
    }

    public void setParentelement(String parentelement) {
        this.parentelement = parentelement;
    }
}
