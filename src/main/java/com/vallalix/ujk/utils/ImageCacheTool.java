/*
 * Caches image bytes under the image cache folder on a background thread, and skips any name whose
 * file already exists. One lazily created instance holds a single FileCacheManage built from the
 * application context, and Bitmap input is first encoded as PNG bytes.
 */
package com.vallalix.ujk.utils;

import android.graphics.Bitmap;

import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.utils.FileCacheManage;
import com.vallalix.ujk.core.FolderManager;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ImageCacheTool {
    private static ImageCacheTool imageCacheTool;

    /**
     * Creates the instance and its FileCacheManage on the first call only; later calls return the
     * same object.
     */
    public static ImageCacheTool getInstand() {
        if (imageCacheTool == null) {
            imageCacheTool = new ImageCacheTool();
            imageCacheTool.fm = new FileCacheManage(VallaLixApplication.getInstance().getApplicationContext());
        }
        return imageCacheTool;
    }


    private FileCacheManage fm;

    private ImageCacheTool() {

    }


    public void writeToSD(final byte[] bitmaps, final String name) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only the text before the first newline is used as the file name, and a name
                // without newlines is used whole. Any exception from the write is dropped, so the
                // caller gets no signal of failure.
                String[] namelist = name.split("\n");
                String check = FolderManager.IMAGE_CACHE_FOLDER + namelist[0];
                if (!new File(check).exists()) {
                    try {
                        fm.write(bitmaps, FolderManager.IMAGE_CACHE_FOLDER, namelist[0]);
                    } catch (Exception e) {
                    }
                }
            }
        }).start();
    }

    public void writeToSD(final Bitmap bitmaps, final String name) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String[] namelist = name.split("\n");
                String check = FolderManager.IMAGE_CACHE_FOLDER + namelist[0];
                if (!new File(check).exists()) {
                    try {
                        fm.write(ImageCacheTool.getInstand().Bitmap2Bytes(bitmaps), FolderManager.IMAGE_CACHE_FOLDER, namelist[0]);
                    } catch (Exception e) {
                    }

                }


            }
        }).start();


    }

    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }


}
