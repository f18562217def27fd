/*
 * Describes one HTTP request for MyHttpClient: method type, URL, GET parameter string or POST
 * body, extra headers, and settings such as timeouts.
 */
package com.ixbelor.framework.http;

import java.util.Hashtable;

import org.apache.http.HttpEntity;

public interface RequestPackage {

    public static final int TYPE_GET = 1;
    public static final int TYPE_POST = 2;

    int getRequestType();

    String getUrl();

    String getGetRequestParams();

    HttpEntity getPostRequestEntity();

    Hashtable<String, String> getRequestHeaders();

    Hashtable<String, Object> getSettings();
}
