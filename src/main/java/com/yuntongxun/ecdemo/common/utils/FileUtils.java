package com.yuntongxun.ecdemo.common.utils;

import android.graphics.Bitmap;

import com.ixbelor.shanshanpendi.VallaLixApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    /** Path of the file the last saveBitmap wrote. */
    public static String uriPath;

    /** Saves a picture as NAME.jpg in the app's image folder. */
    public static void saveBitmap(Bitmap bm, String name) {
        File dir = new File(VallaLixApplication.getContext().getExternalFilesDir(null), "images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, name + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            uriPath = file.getAbsolutePath();
        } catch (IOException e) {
            LogUtil.e(LogUtil.getLogUtilsTag(FileUtils.class), e.toString());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // nothing left to do
                }
            }
        }
    }
}
