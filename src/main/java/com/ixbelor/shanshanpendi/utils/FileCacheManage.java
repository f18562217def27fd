package com.ixbelor.shanshanpendi.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixbelor.framework.utils.ImageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes images to files.
 */
public class FileCacheManage {
    private final Context mContext;

    public FileCacheManage(Context context) {
        mContext = context;
    }

    /** Writes the bytes to dir/name, making the folder, and gives the file's path. */
    public String write(byte[] bytes, String dir, String name) throws IOException {
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("can not make " + dir);
        }
        File file = new File(folder, name);
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
        return file.getPath();
    }

    public byte[] Bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Downloads the image into the file and gives it decoded; null when it can't be had. */
    public Bitmap writeSdCard(String url, File file) {
        Bitmap bitmap = ImageUtil.getBitmapFromUrl(url, 10000);
        if (bitmap != null) {
            ImageUtil.saveBitmap(bitmap, file.getPath(), Bitmap.CompressFormat.PNG);
        }
        return bitmap;
    }
}
