/*
 * A Glide request listener, shared through one static instance, that resets an ImageView's height
 * once an image has loaded. The image then fills the content width with its proportions kept. Both
 * callbacks return false, so Glide still sets the drawable or handles the error itself.
 */
package com.ixbelor.shanshanpendi.view;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;

/**
 * Glide listener that shows a loaded image at its view's full width, with the height that keeps
 * the image's proportions.
 */
public class GlideImageAutoMaxSizeTool implements RequestListener<Object, GlideDrawable> {

    private static GlideImageAutoMaxSizeTool instent = new GlideImageAutoMaxSizeTool();

    public static GlideImageAutoMaxSizeTool getInstent() {
        return instent;
    }

    @Override
    public boolean onException(Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource) {
        // Returning false leaves failure handling to Glide.
        return false;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target,
                                   boolean isFromMemoryCache, boolean isFirstResource) {
        // Only ImageView targets can be resized, and a zero intrinsic width would divide by zero
        // below.
        if (target instanceof ImageViewTarget && resource.getIntrinsicWidth() > 0) {
            ImageView view = ((ImageViewTarget<GlideDrawable>) target).getView();
            // Content width; before layout this is not positive and the height is left alone.
            int width = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
            if (width > 0) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // Scales the content width by the image's height-to-width ratio, then adds
                // vertical padding. For example, a 300 px content width and a 600x400 image give
                // 300*400/600 = 200 plus padding.
                params.height = width * resource.getIntrinsicHeight() / resource.getIntrinsicWidth()
                        + view.getPaddingTop() + view.getPaddingBottom();
                view.setLayoutParams(params);
            }
        }
        return false;
    }
}
