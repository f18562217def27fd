package cn.net.zalvotia.pabulumlibrary.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.net.zalvotia.pabulumlibrary.entity.BleInfo;

/**
 * Network state and the report of a scale's check.
 */
public class BleUtils {

    private static final String TAG = "BleUtils";

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Reports the check's result. The scale maker's collecting server is not part of this app, so
     * the report goes to the log.
     */
    public static void startTask(Context context, BleInfo bleInfo) {
        L.i(TAG, "check report: " + bleInfo);
    }
}
