// Stand-in for the lzy okhttputils library (not served): its log tag.
package com.lzy.okhttputils.utils;

public class OkLogger {

    public static String tag = "OkHttpUtils";
}
