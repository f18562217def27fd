package com.ixbelor.shanshanpendi.utils;

import android.content.Context;

/**
 * Holds the application context for the picture album's helpers.
 */
public class Res {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }
}
