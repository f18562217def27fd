/*
 * An ImageView that clears its drawable when it is detached from the window, so that it no longer
 * holds the image.
 */
package com.ixbelor.shanshanpendi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 课件图片：离开窗口时放下图片，不留在内存中
 */
public class ImageViewNoCache extends ImageView {

	public ImageViewNoCache(Context context) {
		super(context);
	}

	public ImageViewNoCache(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		setImageDrawable(null);
	}
}
