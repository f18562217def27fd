/*
 * Only logs a debug line for each broadcast it gets; it starts no service, so it never holds a
 * wake lock.
 */
package com.ixbelor.shanshanpendi;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.yuntongxun.ecdemo.common.utils.LogUtil;

public class MyWakefulReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d("MyWakefulReceiver", "i am working");
    }
}
