/*
 * Thin wrappers over android.util.Log at info, debug and error level, so the library's logging
 * goes through one class.
 */
package cn.net.zalvotia.pabulumlibrary.utils;

import android.util.Log;

/**
 * The library's log.
 */
public class L {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * Uses the class's simple name as the tag.
     */
    public static void i(Class<?> cls, String msg) {
        i(cls.getSimpleName(), msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
