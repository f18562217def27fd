/*
 * Holds one blood-glucose reading as a float, which is 0 until set.
 */
package com.peldadex.ebelterhealth.bean;

/**
 * 血糖 in mmol/L.
 */
public class FpgBean extends BaseBean {

    private float fpgData;

    public float getFpgData() {
        return fpgData;
    }

    public void setFpgData(float fpgData) {
        this.fpgData = fpgData;
    }
}
