package com.peldadex.ebelterhealth.bean;

/**
 * 三合一.
 */
public class ThreeInOneBean extends BaseBean {
}
