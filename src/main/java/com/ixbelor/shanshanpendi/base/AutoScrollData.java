package com.ixbelor.shanshanpendi.base;

/**
 * Gives the text an auto-scrolling row shows for one item.
 */
public interface AutoScrollData<T> {
    String getTextInfo(T data);
}
