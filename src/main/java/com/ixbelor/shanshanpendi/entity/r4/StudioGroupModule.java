package com.ixbelor.shanshanpendi.entity.r4;

import java.io.Serializable;

/**
 * A studio group shown on the home screen
 */
public class StudioGroupModule implements Serializable {
    private static final long serialVersionUID = 1L;

    private String elementname;
    private String elementcode;

    public String getElementname() {
        return elementname;
    }

    public void setElementname(String elementname) {
        this.elementname = elementname;
    }

    public String getElementcode() {
        return elementcode;
    }

    public void setElementcode(String elementcode) {
        this.elementcode = elementcode;
    }
}
