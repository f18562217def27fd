/*
 * Holds one oxygen-saturation and pulse reading as ints with getters only, so this class never
 * changes them from 0.
 */
package com.peldadex.ebelterhealth.bean;

/**
 * 血氧 (%) and pulse.
 */
public class BloodO2Bean extends BaseBean {

    private int bloodO2Data;
    private int pulseData;

    public int getBloodO2Data() {
        return bloodO2Data;
    }

    public int getPulseData() {
        return pulseData;
    }
}
