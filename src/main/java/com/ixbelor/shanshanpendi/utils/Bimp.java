package com.ixbelor.shanshanpendi.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixbelor.shanshanpendi.core.FolderManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The pictures picked for the current post or upload, shared between the album and the screen
 * that sends them, and their compression for upload.
 */
public class Bimp {
    /** How many of tempSelectBitmap the screen has shown so far. */
    public static int max = 0;
    public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();

    /** Largest side of a compressed upload, in pixels. */
    private static final int UPLOAD_SIDE = 1280;

    /** The picture scaled down by powers of two until its larger side is at most maxSide. */
    static Bitmap decode(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Writes a JPEG copy of the picture, at most UPLOAD_SIDE pixels on its larger side, to the
     * image cache and gives its path; the original path when it can't be decoded or written.
     */
    public static String compressImage(String path) {
        Bitmap bitmap = decode(path, UPLOAD_SIDE);
        if (bitmap == null) {
            return path;
        }
        File folder = new File(FolderManager.IMAGE_CACHE_FOLDER);
        folder.mkdirs();
        File out = new File(folder, "upload_" + new File(path).getName() + ".jpg");
        try {
            FileOutputStream stream = new FileOutputStream(out);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            } finally {
                stream.close();
            }
            return out.getPath();
        } catch (IOException e) {
            return path;
        }
    }
}
