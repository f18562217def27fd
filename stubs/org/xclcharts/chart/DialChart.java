// Stand-in for XCL-Charts (not served): a dial chart: ring axes and a pointer drawn on a Canvas.
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.xclcharts.renderer.axis.RoundAxis;
import org.xclcharts.renderer.plot.Pointer;

import java.util.ArrayList;
import java.util.List;

/**
 * The dial is centred in its range, its radius half the range's smaller side; angles are in
 * degrees, clockwise from three o'clock.
 */
public class DialChart {

    private float width;
    private float height;
    private boolean applyBackgroundColor;
    private final Paint backgroundPaint = new Paint();
    private float totalAngle = 360f;
    private float startAngle;
    private final Pointer pointer = new Pointer();
    private final List<RoundAxis> plotAxis = new ArrayList<>();

    public DialChart() {
        backgroundPaint.setColor(Color.WHITE);
    }

    public void setChartRange(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void setApplyBackgroundColor(boolean apply) {
        applyBackgroundColor = apply;
    }

    public void setBackgroundColor(int color) {
        backgroundPaint.setColor(color);
    }

    public void setTotalAngle(float angle) {
        totalAngle = angle;
    }

    public void setStartAngle(float angle) {
        startAngle = angle;
    }

    public Pointer getPointer() {
        return pointer;
    }

    public List<RoundAxis> getPlotAxis() {
        return plotAxis;
    }

    /** A ring of bands between the two radius fractions; the bands share out the sweep by percentage. */
    public void addStrokeRingAxis(float outerRadius, float innerRadius, List<Float> percentage, List<Integer> colors) {
        plotAxis.add(new RoundAxis(outerRadius, innerRadius, percentage, colors));
    }

    /** Drops the axes. */
    public void clearAll() {
        plotAxis.clear();
    }

    public boolean render(Canvas canvas) {
        if (width <= 0 || height <= 0) {
            return false;
        }
        if (applyBackgroundColor) {
            canvas.drawRect(0, 0, width, height, backgroundPaint);
        }
        float cx = width / 2f;
        float cy = height / 2f;
        float radius = Math.min(width, height) / 2f;
        for (RoundAxis axis : plotAxis) {
            axis.render(canvas, cx, cy, radius, startAngle, totalAngle);
        }
        pointer.render(canvas, cx, cy, radius, startAngle, totalAngle);
        return true;
    }
}
