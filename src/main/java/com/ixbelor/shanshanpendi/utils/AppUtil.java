package com.ixbelor.shanshanpendi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.preference.GlobalInfoHelper;
import com.yuntongxun.ecdemo.ui.SDKCoreHelper;
import com.yuntongxun.ecsdk.ECInitParams;

import java.io.File;

/**
 * Facts about the installed app and the device's screen.
 */
public class AppUtil {

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    /**
     * True on the first start after installing: no version has been recorded yet. Records the
     * running version.
     */
    public static boolean isNewInstall() {
        GlobalInfoHelper helper = GlobalInfoHelper.getInstance();
        if (helper.getOldVersionCode() == 0) {
            helper.setOldVersionCode(getVersionCode(VallaLixApplication.getContext()));
            return true;
        }
        return false;
    }

    /**
     * True on the first start after an update over an older version. Records the running version.
     */
    public static boolean isCoverInstall() {
        GlobalInfoHelper helper = GlobalInfoHelper.getInstance();
        int current = getVersionCode(VallaLixApplication.getContext());
        if (helper.getOldVersionCode() < current) {
            helper.setOldVersionCode(current);
            return true;
        }
        return false;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static DisplayMetrics getMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /** Screen width in dp. */
    public static int getDeviceWidthDP(Context context) {
        DisplayMetrics dm = getMetrics(context);
        return (int) (dm.widthPixels / dm.density);
    }

    /** Screen height in dp. */
    public static int getDeviceHeightDP(Context context) {
        DisplayMetrics dm = getMetrics(context);
        return (int) (dm.heightPixels / dm.density);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Pixel height of a header picture across the screen's width (16:9), as the trainer's screens size theirs. */
    public static int getResizePlanHeight(Context context) {
        return getMetrics(context).widthPixels * 9 / 16;
    }

    /**
     * Under a translucent status bar, moves the view's content down by the bar's height so that
     * the bar doesn't cover it.
     */
    public static void adjustStatusBar(View view, Activity activity) {
        if (Build.VERSION.SDK_INT < 19) {
            return;
        }
        int flags = activity.getWindow().getAttributes().flags;
        if ((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == 0 || view.getTag() != null) {
            return;
        }
        // The tag marks a view already moved, as onContentChanged runs after every setContentView.
        view.setTag(Boolean.TRUE);
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(activity),
                view.getPaddingRight(), view.getPaddingBottom());
    }

    /** The address an image is loaded from at full size. The server gives it as it is. */
    public static String changeUrl(String url) {
        return url;
    }

    /** The view as it draws now. */
    public static Bitmap getViewBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Adds the image file to the gallery. */
    public static boolean saveImageToGallery(Context context, String path) {
        File file = new File(path);
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return true;
    }

    /** Signs the current user in to the IM service (starting it first if needed). */
    public static void loginYunTongXun() {
        SDKCoreHelper.init(VallaLixApplication.getInstance(), ECInitParams.LoginMode.FORCE_LOGIN);
    }
}
