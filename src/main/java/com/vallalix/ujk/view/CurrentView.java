/*
 * Draws a horizontal line through the middle of the view, either as a random wave (MODULE_RUNING)
 * or as a flat line (MODULE_LINE). Size and colors come from the IncreasingColumnViewAttr
 * attributes or from the setters. onDraw builds a fresh random path on each draw, so the wave
 * changes only when the view is redrawn, and the setters only store values without calling
 * invalidate.
 */
package com.vallalix.ujk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.ixbelor.shanshanpendi.R;

import java.util.Random;

public class CurrentView extends View {
    public static final String MODULE_RUNING = "MODULE_RUNING";
    public static final String MODULE_LINE = "MODULE_LINE";
    private String module = MODULE_RUNING;

    Paint paint;

    public CurrentView(Context context) {
        this(context, null);
    }

    public CurrentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    /**
     * Number of wave segments across the width; it is also the divisor in onDraw, so it must not
     * be 0.
     */
    int total_size = 80;

    public CurrentView(Context context, AttributeSet attrs,
                       int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.IncreasingColumnViewAttr, defStyle, 0);
        if (typedArray != null) {
            if (typedArray.getIndexCount() > 0) {
                for (int i = 0; i < typedArray.getIndexCount(); i++) {
                    int index = typedArray.getIndex(i);
                    // 属性在 IncreasingColumnViewAttr 中的下标
                    switch (index) {
                        case R.styleable.IncreasingColumnViewAttr_color_bg:
                            // Field initialisers run before this constructor body, so the color
                            // defaults declared below are already set and act as the fallbacks
                            // here.
                            color_bg = typedArray.getColor(index, color_bg);
                            break;
                        case R.styleable.IncreasingColumnViewAttr_color_bg_light:
                            color_bg_light = typedArray.getColor(index, color_bg_light);
                            break;

                        case R.styleable.IncreasingColumnViewAttr_total_size:
                            // This branch is reached only when the attribute is present; without
                            // it total_size keeps 80.
                            total_size = typedArray.getInteger(index, 50);
                            break;
                    }
                }
            }
        }
        typedArray.recycle();
        paint = new Paint();

    }

    public int color_bg = Color.argb(100, 255, 255, 255);
    public int color_bg_light = Color.argb(100, 255, 255, 255);

    @Override
    protected void onDraw(Canvas canvas) {

        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
        paint.setColor(color_bg_light);
        paint.setStrokeJoin(Paint.Join.ROUND);    // set the join to round you want
        paint.setStrokeCap(Paint.Cap.ROUND);      // set the paint cap to round too
        Path path = new Path();
        int total = total_size;
        int width = getWidth();
        int craash = width / total;
        // The width is split into total segments and the remainder is spread one pixel each over
        // the first segments. For example, width 1000 with total 80 gives 12 px plus a remainder
        // of 40, so 40 segments of 13 px and 40 of 12 px fill all 1000 px.
        int thi_craash = width % total;
        int to = 0;
        int yhei = getHeight();
        int craashyline = yhei / 2;
        // Starts one segment to the left so that the first increment lands near x = 0.
        to = to - craash;
        path.moveTo(0, craashyline);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        if (module.equals(MODULE_RUNING)) {
            for (int i = 0; i < total; i++) {
                to += craash;
                if (i < thi_craash) {
                    to += 1;
                }

                if (i % 2 == 1) {
                    // Odd segments put the control point at a random y in the top quarter, which
                    // pulls the curve upward. This needs a height of at least 4 px, because
                    // Random.nextInt needs a positive bound.
                    int line_y = craashyline / 2;
                    int down = new Random().nextInt(line_y);
                    path.quadTo(to, down, to + craash, craashyline);
                    canvas.drawPath(path, paint);
                } else {
                    int line_y = craashyline / 2;
                    Random random = new Random();
                    int down = random.nextInt(craashyline);
                    // Draws again until the value is in [height/4, height/2), so adding
                    // craashyline puts the control point in the bottom quarter and pulls even
                    // segments downward.
                    while (down < line_y) {
                        down = random.nextInt(craashyline);
                    }
                    path.quadTo(to, down + craashyline, to + craash, craashyline);
                    canvas.drawPath(path, paint);
                }

            }
        } else if (module.equals(MODULE_LINE)) {
            // A straight center line in color_bg; a module value that matches neither constant
            // draws nothing.
            paint.setColor(color_bg);
            path.reset();
            path.moveTo(0, craashyline);
            path.quadTo(0, craashyline, getWidth(), craashyline);
            canvas.drawPath(path, paint);
        }

    }


    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public int getColor_bg() {
        return color_bg;
    }

    public void setColor_bg(int color_bg) {
        this.color_bg = color_bg;
    }

    public int getColor_bg_light() {
        return color_bg_light;
    }

    public void setColor_bg_light(int color_bg_light) {
        this.color_bg_light = color_bg_light;
    }
}
