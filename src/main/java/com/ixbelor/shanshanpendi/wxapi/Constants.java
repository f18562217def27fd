package com.ixbelor.shanshanpendi.wxapi;

/**
 * 微信开放平台配置
 */
public class Constants {
    // 应用在微信开放平台的AppID
    public static final String APP_ID = "WX_APP_ID_PLACEHOLDER";
}
