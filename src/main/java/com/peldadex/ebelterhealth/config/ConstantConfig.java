/*
 * Holds app-wide constants, including the SharedPreferences file name used for storage.
 */
package com.peldadex.ebelterhealth.config;

public class ConstantConfig {
	/**
	 * 程序包名
	 */
	public static final String APPPACKAGENAME = "";
	/**
	 * 保存在手机里面的文件名
	 */
	public static final String SHAREDPREFRENCES_NAME = "peldadex_health";
}
