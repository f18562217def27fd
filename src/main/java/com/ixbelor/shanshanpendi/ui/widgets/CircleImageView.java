/*
 * Clips the image's normal drawing to a circle centered in the view, with a radius of half its
 * shorter side.
 */
package com.ixbelor.shanshanpendi.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn inside the largest circle that fits it.
 */
public class CircleImageView extends ImageView {
    /**
     * Reused for every draw, only reset and refilled, so drawing allocates no new path.
     */
    private final Path mClip = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mClip.reset();
        // A 200x100 view gives center (100, 50) and radius 50, a circle touching the top and
        // bottom edges.
        mClip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClip);
        // The surrounding save and restore limit the clip to the image's own drawing.
        super.onDraw(canvas);
        canvas.restore();
    }
}
