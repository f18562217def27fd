/*
 * Renders an HTML string with Html.fromHtml, getting each image from a per-view cache, from the
 * app's drawables or by downloading it on a background thread. When a download finishes, the
 * main-thread handler caches the drawable and renders the whole string again, so the second pass
 * finds the image and shows it. Images are scaled to the view's width with their proportions kept.
 */
package com.ixbelor.shanshanpendi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixbelor.framework.utils.ImageUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * A text view showing simple HTML: text with line breaks and <img> pictures, which are fetched in
 * the background and shown when they arrive.
 */
public class HtmlTextView extends TextView {
    /**
     * Keyed by image source; a null value marks a download that is running or has failed, so that
     * download is not started again.
     */
    private final Map<String, Drawable> mImages = new HashMap<String, Drawable>();
    /**
     * Posts finished downloads to the main thread, where the cache and text are updated.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the HTML; "\n" breaks a line. With useLocalDrawables an image source names a drawable
     * of the app; else it is a web address. With clickable "Y" the links in it can be tapped.
     */
    public void setHtmlFromString(final String html, final boolean useLocalDrawables, final String clickable) {
        // Newlines become <br/> because fromHtml treats plain newlines as whitespace.
        final String source = html.replace("\n", "<br/>");
        setText(Html.fromHtml(source, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String src) {
                return image(src, useLocalDrawables, source, clickable);
            }
        }, null));
        if ("Y".equals(clickable)) {
            setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private Drawable image(final String src, final boolean local, final String source, final String clickable) {
        Drawable drawable = mImages.get(src);
        if (drawable == null && local) {
            int id = getResources().getIdentifier(src, "drawable", getContext().getPackageName());
            // getIdentifier gives 0 when no drawable has that name, and then no image is shown.
            drawable = id == 0 ? null : getResources().getDrawable(id);
        } else if (drawable == null && !mImages.containsKey(src)) {
            mImages.put(src, null);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = ImageUtil.getBitmapFromUrl(src, 10000);
                    if (bitmap == null) {
                        return;
                    }
                    final Drawable loaded = new BitmapDrawable(getResources(), bitmap);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mImages.put(src, loaded);
                            // Rendering again asks for every image; this one is now cached and
                            // comes back with its bounds set.
                            setHtmlFromString(source, false, clickable);
                        }
                    });
                }
            }).start();
        }
        if (drawable != null) {
            // The width is the view's width, or the image's own before layout; the height keeps
            // the ratio, so a 200x100 image in a 400 px view gets 400x200 bounds.
            int width = getWidth() > 0 ? getWidth() : drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicWidth() > 0
                    ? drawable.getIntrinsicHeight() * width / drawable.getIntrinsicWidth() : drawable.getIntrinsicHeight();
            drawable.setBounds(0, 0, width, height);
        }
        return drawable;
    }
}
