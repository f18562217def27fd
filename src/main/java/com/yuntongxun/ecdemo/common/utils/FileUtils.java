package com.yuntongxun.ecdemo.common.utils;

import android.graphics.Bitmap;

import com.ixbelor.framework.utils.ImageUtil;
import com.ixbelor.shanshanpendi.VallaLixApplication;

import java.io.File;

public class FileUtils {
    /** Path of the file the last saveBitmap wrote. */
    public static String uriPath;

    /** Saves a picture as NAME.jpg in the app's image folder. */
    public static void saveBitmap(Bitmap bm, String name) {
        File file = new File(VallaLixApplication.getContext().getExternalFilesDir(null), "images/" + name + ".jpg");
        if (ImageUtil.saveBitmap(bm, file.getAbsolutePath(), Bitmap.CompressFormat.JPEG)) {
            uriPath = file.getAbsolutePath();
        }
    }
}
