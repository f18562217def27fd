/*
 * Draws a percentage ring. setProgress clamps the value and asks for a redraw, and onDraw sizes
 * the ring from the smaller side, then draws a grey track, a coloured arc over it and the number.
 */
package com.ixbelor.shanshanpendi.entity.bodyFat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A grey ring filled clockwise from the top up to its progress (0 to 100), with the percentage in
 * the middle.
 */
public class CircularRingPercentageView extends View {

    /**
     * One Paint is reused for every draw, so each step sets its own style, width and colour first.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public CircularRingPercentageView(Context context) {
        super(context);
    }

    public CircularRingPercentageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        // Clamps into 0..100, so 150 becomes 100 and -5 becomes 0; invalidate makes onDraw run
        // again.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        // For a 200 by 300 view the stroke is 20 and the radius 80, so the stroke's outer edge at
        // 90 stays inside the 100 half-width.
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.parseColor("#2DB7B5"));
        // Drawn after the track so it lies on top; -90 starts at twelve o'clock, and 25% sweeps 90
        // degrees clockwise.
        canvas.drawArc(oval, -90, 360 * progress / 100f, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(radius / 2);
        // Lowering the baseline by a third of the text size roughly centres the digits vertically.
        canvas.drawText(progress + "%", cx, cy + paint.getTextSize() / 3, paint);
    }
}
