package com.ixbelor.shanshanpendi.wxapi;

public class Constants {
    /** The app's id registered with WeChat. */
    public static final String APP_ID = "WX_APP_ID_PLACEHOLDER";
}
