package com.peldadex.ebelterhealth.bean;

/**
 * 耳温.
 */
public class EarTemperatureBean extends BaseBean {
}
