// Stand-in for XCL-Charts (not served): a ring of coloured bands on a dial, from inner to outer radius (as fractions of the dial's radius).
package org.xclcharts.renderer.axis;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.List;

/** Each band takes its share of the dial's sweep, in its colour; the disc inside the ring is filled with the fill paint. */
public class RoundAxis {

    private final float outerRadius;
    private final float innerRadius;
    private final List<Float> percentage;
    private final List<Integer> colors;
    private final Paint fillAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundAxis(float outerRadius, float innerRadius, List<Float> percentage, List<Integer> colors) {
        this.outerRadius = outerRadius;
        this.innerRadius = innerRadius;
        this.percentage = percentage;
        this.colors = colors;
        fillAxisPaint.setColor(Color.rgb(235, 235, 235));
        bandPaint.setStyle(Paint.Style.STROKE);
    }

    public Paint getFillAxisPaint() {
        return fillAxisPaint;
    }

    public void render(Canvas canvas, float cx, float cy, float radius, float startAngle, float totalAngle) {
        float inner = radius * innerRadius;
        float outer = radius * outerRadius;
        RectF innerBox = new RectF(cx - inner, cy - inner, cx + inner, cy + inner);
        canvas.drawArc(innerBox, startAngle, totalAngle, true, fillAxisPaint);
        float middle = (inner + outer) / 2f;
        RectF band = new RectF(cx - middle, cy - middle, cx + middle, cy + middle);
        bandPaint.setStrokeWidth(outer - inner);
        float angle = startAngle;
        for (int i = 0; i < percentage.size(); i++) {
            float sweep = totalAngle * percentage.get(i);
            bandPaint.setColor(i < colors.size() ? colors.get(i) : Color.LTGRAY);
            canvas.drawArc(band, angle, sweep, false, bandPaint);
            angle += sweep;
        }
    }
}
