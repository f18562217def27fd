package com.ixbelor.shanshanpendi.utils;

import android.graphics.Bitmap;

/**
 * A picture chosen for upload: its file and, once loaded, its bitmap.
 */
public class ImageItem {
    private String imagePath;
    private Bitmap bitmap;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /** Decodes the file on first use when no bitmap was given. */
    public Bitmap getBitmap() {
        if (bitmap == null && imagePath != null) {
            bitmap = Bimp.decode(imagePath, 256);
        }
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
