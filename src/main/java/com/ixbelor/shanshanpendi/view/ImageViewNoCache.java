package com.ixbelor.shanshanpendi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image view of a picture page; it lets go of its picture when it leaves the window, so
 * pages that were paged away don't keep their bitmaps.
 */
public class ImageViewNoCache extends ImageView {

    public ImageViewNoCache(Context context) {
        super(context);
    }

    public ImageViewNoCache(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewNoCache(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setImageDrawable(null);
    }
}
