/*
 * Receives a successful response body as raw bytes through setContext.
 */
package com.ixbelor.framework.http;

public interface ResponsePackage<T> {

    void setContext(byte[] context);

    void getResponseData(T t);
}
