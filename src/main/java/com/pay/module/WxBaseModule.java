/*
 * Holds the WeChat Pay unified-order endpoint as a shared constant.
 */
package com.pay.module;

import java.io.Serializable;

/**  
 * @Description:微信支付基类
 */
public class WxBaseModule implements Serializable
{
	public final static String API_READY_URL = "https://api.mch.weixin.qq.com/pay/unifiedorder";
}
