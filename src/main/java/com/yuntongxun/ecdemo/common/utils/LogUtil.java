package com.yuntongxun.ecdemo.common.utils;

/**
 * Log output of the IM layer and the app: the framework's LogUtil, with a tag per class.
 */
public class LogUtil extends com.ixbelor.framework.utils.LogUtil {
    public static final String TAG = "ECDemo";

    public static String getLogUtilsTag(Class<?> clazz) {
        return TAG + "." + clazz.getSimpleName();
    }
}
