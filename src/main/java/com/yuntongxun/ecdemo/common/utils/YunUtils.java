package com.yuntongxun.ecdemo.common.utils;

import android.content.Context;
import android.os.Vibrator;

public class YunUtils {

    /** A short shake when the mic is taken; losing it stops the shake. */
    public static void shakeControlMic(Context context, boolean isControl) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) {
            return;
        }
        if (isControl) {
            vibrator.vibrate(100);
        } else {
            vibrator.cancel();
        }
    }
}
