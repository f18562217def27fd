// Stand-in for XCL-Charts (not served): a dial's pointer: a line from the centre at a fraction of the sweep, over a small base circle.
package org.xclcharts.renderer.plot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.xclcharts.renderer.XEnum;

public class Pointer {

    private float percentage;
    private float length = 1f;
    private float baseRadius = 20f;
    private boolean showBaseCircle = true;
    private XEnum.PointerStyle pointerStyle = XEnum.PointerStyle.LINE;
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint baseCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Pointer() {
        pointerPaint.setColor(Color.BLACK);
        pointerPaint.setStrokeWidth(3f);
        baseCirclePaint.setColor(Color.BLACK);
    }

    /** Where the pointer stands, 0 to 1 of the dial's sweep. */
    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }

    /** The pointer's length as a fraction of the dial's radius. */
    public void setLength(float length) {
        this.length = length;
    }

    public void setPointerStyle(XEnum.PointerStyle style) {
        pointerStyle = style;
    }

    public Paint getPointerPaint() {
        return pointerPaint;
    }

    public Paint getBaseCirclePaint() {
        return baseCirclePaint;
    }

    public void setBaseRadius(float radius) {
        baseRadius = radius;
    }

    public void hideBaseCircle() {
        showBaseCircle = false;
    }

    public void render(Canvas canvas, float cx, float cy, float radius, float startAngle, float totalAngle) {
        double angle = Math.toRadians(startAngle + totalAngle * percentage);
        float r = radius * length;
        canvas.drawLine(cx, cy, cx + (float) (r * Math.cos(angle)), cy + (float) (r * Math.sin(angle)), pointerPaint);
        if (showBaseCircle) {
            canvas.drawCircle(cx, cy, baseRadius, baseCirclePaint);
        }
    }
}
