/*
 * Holds the reassignable API host and web host that UrlManager reads.
 */
package com.ixbelor.shanshanpendi.core;

public class BaseUrlManager {
    public static String HOST = "https://api.shop.example/";
    public static String webHost = "web.app.example";
}
