package com.ixbelor.shanshanpendi.entity.r4;

import java.io.Serializable;

/**
 * A system parameter
 */
public class SystemParamModule implements Serializable {
    private static final long serialVersionUID = 1L;

    private String paramvalue;
    private String fullvalue;
    private String imgageurl;
    private String parametercode;

    public String getParamvalue() {
        return paramvalue;
    }

    public void setParamvalue(String paramvalue) {
        this.paramvalue = paramvalue;
    }

    public String getFullvalue() {
        return fullvalue;
    }

    public void setFullvalue(String fullvalue) {
        this.fullvalue = fullvalue;
    }

    public String getImgageurl() {
        return imgageurl;
    }

    public void setImgageurl(String imgageurl) {
        this.imgageurl = imgageurl;
    }

    public String getParametercode() {
        return parametercode;
    }

    public void setParametercode(String parametercode) {
        this.parametercode = parametercode;
    }
}
