/*
 * Holds one weight reading as a float with a getter only.
 */
package com.peldadex.ebelterhealth.bean;

/**
 * 体重.
 */
public class WeightBean extends BaseBean {

    private float weightData;

    public float getWeightData() {
        return weightData;
    }
}
