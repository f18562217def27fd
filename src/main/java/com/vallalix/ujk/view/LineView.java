/*
 * Fills a band the full view height from x = 0 to x = default_light_index in color_bg_light.
 * Colours and the start index are read from the IncreasingColumnViewAttr styleable, and
 * befor_index and default_light_index are public pixel coordinates that callers set directly.
 * Writing them does not redraw, so the caller must invalidate the view afterwards.
 */
package com.vallalix.ujk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;

import com.ixbelor.shanshanpendi.R;

public class LineView extends View {
    Paint paint;
    @ColorInt
    int color_bg = Color.argb(90, 255, 255, 255);
    @ColorInt
    int color_bg_light = Color.argb(90, 0, 0, 0);
    /**
     * x coordinate in pixels where the filled band ends.
     */
    public int default_light_index = 0;
    /**
     * Split point between the two rectangles drawn in onDraw; 0 until assigned.
     */
    public int befor_index;

    public LineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Shares the column view's styleable and reads only its colour and index attributes; the
        // others are ignored.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.IncreasingColumnViewAttr, defStyleAttr, 0);
        if (typedArray != null && typedArray.getIndexCount() > 0) {
            for (int i = 0; i < typedArray.getIndexCount(); i++) {
                switch (typedArray.getIndex(i)) {
                    case R.styleable.IncreasingColumnViewAttr_color_bg:
                        color_bg = typedArray.getColor(typedArray.getIndex(i), color_bg);
                        break;
                    case R.styleable.IncreasingColumnViewAttr_color_bg_light:
                        color_bg_light = typedArray.getColor(typedArray.getIndex(i), color_bg_light);
                        break;
                    case R.styleable.IncreasingColumnViewAttr_default_light_index:
                        default_light_index = typedArray.getInteger(typedArray.getIndex(i), default_light_index);
                        break;

                }
            }
        }
        typedArray.recycle();
        paint = new Paint();
    }

    public LineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineView(Context context) {
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(5);
        paint.setColor(color_bg);
        paint.setColor(color_bg_light);
        // color_bg_light is the colour set last, so both rectangles use it: with befor_index 40
        // and default_light_index 120 they fill 0..40 and 40..120, one band 120px wide.
        canvas.drawRect(0, 0, befor_index, height, paint);
        canvas.drawRect(befor_index, 0, default_light_index,height, paint);
    }
}
