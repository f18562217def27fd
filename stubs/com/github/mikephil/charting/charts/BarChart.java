// Stand-in for MPAndroidChart (not served): a bar chart view that draws its bars, axes and values on a Canvas.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Bars stand at their x (one unit apart) from the left axis minimum (or 0) up to their value;
 * with fitBars the x range ends half a bar beyond the outer bars. A tap on a bar of a set that
 * allows highlighting selects it; the highlighted bar is drawn in the set's highlight colour
 * with the marker above it. Zooming and dragging are not offered.
 */
public class BarChart extends View {

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();

    private BarData data;
    private String noDataText = "No chart data available.";
    private int maxVisibleValueCount = 100;
    private boolean drawBarShadow;
    private boolean drawGridBackground;
    private boolean drawValueAboveBar = true;
    private boolean fitBars;
    private float extraLeft, extraTop, extraRight, extraBottom;
    private IMarker marker;
    private OnChartValueSelectedListener selectionListener;
    private Highlight highlight;
    private float phaseY = 1f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        super(context);
        init();
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        textPaint.setTextSize(dp(10));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    public void setPinchZoom(boolean enabled) {
        // the stand-in offers no zoom or drag
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        // the stand-in offers no zoom or drag
    }

    public void setDragEnabled(boolean enabled) {
        // the stand-in offers no zoom or drag
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    public void setFitBars(boolean enabled) {
        fitBars = enabled;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraLeft = dp(left);
        extraTop = dp(top);
        extraRight = dp(right);
        extraBottom = dp(bottom);
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public void setData(BarData data) {
        this.data = data;
        highlight = null;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public void highlightValues(Highlight[] highlights) {
        // Only the first highlight is kept and drawn; the library keeps and draws every highlight
        // it is given.
        highlight = highlights == null || highlights.length == 0 ? null : highlights[0];
        invalidate();
    }

    /** Grows the bars from the baseline to their values over the given time. */
    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private boolean hasEntries() {
        if (data == null) {
            return false;
        }
        for (int i = 0; i < data.getDataSetCount(); i++) {
            if (data.getDataSetByIndex(i).getEntryCount() > 0) {
                return true;
            }
        }
        return false;
    }

    // The plotted ranges, set by computeRanges before drawing or hit-testing.
    private float xMin, xMax, yMin, yMax, left, top, right, bottom;

    private void computeRanges() {
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        float valueMin = Float.MAX_VALUE;
        float valueMax = -Float.MAX_VALUE;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IBarDataSet set = data.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                valueMin = Math.min(valueMin, e.getY());
                valueMax = Math.max(valueMax, e.getY());
            }
        }
        // Without fitBars the range still gains half a unit on each side; the library then ends
        // the range at the outer bars' x, cutting them in half.
        float half = fitBars ? data.getBarWidth() / 2f : 0.5f;
        xMin -= half;
        xMax += half;
        yMin = axisLeft.getAxisMinimum() != null ? axisLeft.getAxisMinimum() : Math.min(0f, valueMin);
        // The range ends at the largest value itself, so the tallest bar reaches the top edge; the
        // library's y axis adds ten percent of the range above by default.
        yMax = Math.max(valueMax, yMin);
        if (yMax == yMin) {
            yMax = yMin + 1f;
        }
        float textHeight = textPaint.getFontSpacing();
        boolean leftLabels = axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled();
        boolean rightLabels = axisRight.isEnabled() && axisRight.isDrawLabelsEnabled();
        boolean xLabels = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled();
        left = getPaddingLeft() + extraLeft + (leftLabels ? textPaint.measureText(axisLeft.getFormattedLabel(yMax)) + dp(4) : 0);
        right = getWidth() - getPaddingRight() - extraRight - (rightLabels ? textPaint.measureText(axisRight.getFormattedLabel(yMax)) + dp(4) : 0);
        top = getPaddingTop() + extraTop + textHeight
                + (xLabels && xAxis.getPosition() == XAxis.XAxisPosition.TOP ? textHeight : 0);
        bottom = getHeight() - getPaddingBottom() - extraBottom
                - (xLabels && xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? textHeight : 0);
    }

    private float toPixelX(float x) {
        return left + (x - xMin) / (xMax - xMin) * (right - left);
    }

    private float toPixelY(float y) {
        return bottom - (y - yMin) / (yMax - yMin) * (bottom - top);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasEntries()) {
            textPaint.setColor(Color.rgb(247, 189, 51));
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        computeRanges();
        textPaint.setTextSize(dp(10));
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, paint);
        }
        drawAxes(canvas);

        float baseline = toPixelY(Math.max(yMin, Math.min(0f, yMax)));
        float halfBar = data.getBarWidth() / 2f;
        int entryCount = 0;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            entryCount += data.getDataSetByIndex(i).getEntryCount();
        }
        BarEntry highlighted = null;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IBarDataSet set = data.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                float barLeft = toPixelX(e.getX() - halfBar);
                float barRight = toPixelX(e.getX() + halfBar);
                float barTop = toPixelY(yMin + (e.getY() - yMin) * phaseY);
                if (drawBarShadow) {
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(barLeft, top, barRight, bottom, paint);
                }
                boolean isHighlighted = highlight != null && set.isHighlightEnabled()
                        && highlight.getDataSetIndex() == i && highlight.getX() == e.getX();
                // The highlighted bar is filled with the full highlight colour; the library draws
                // that colour over the bar with the set's highlight alpha.
                paint.setColor(isHighlighted ? set.getHighLightColor() : set.getColor());
                canvas.drawRect(barLeft, Math.min(barTop, baseline), barRight, Math.max(barTop, baseline), paint);
                if (isHighlighted) {
                    highlighted = e;
                }
                if (set.isDrawValuesEnabled() && entryCount < maxVisibleValueCount) {
                    textPaint.setColor(set.getValueTextColor());
                    textPaint.setTextSize(dp(data.getValueTextSize()));
                    String text = set.getValueFormatter().getFormattedValue(e.getY(), e, i);
                    // Negative bars also get their value above the bar end; the library puts it
                    // below the end of a negative bar when values go above bars.
                    float y = drawValueAboveBar ? barTop - dp(4) : barTop + textPaint.getTextSize() + dp(2);
                    canvas.drawText(text, (barLeft + barRight) / 2f, y, textPaint);
                    textPaint.setTextSize(dp(10));
                }
            }
        }
        if (highlighted != null && marker != null) {
            marker.refreshContent(highlighted, highlight);
            marker.draw(canvas, toPixelX(highlighted.getX()), toPixelY(yMin + (highlighted.getY() - yMin) * phaseY));
        }
    }

    private void drawAxes(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1));
        drawYAxis(canvas, axisLeft, left, Paint.Align.RIGHT, left - dp(4));
        drawYAxis(canvas, axisRight, right, Paint.Align.LEFT, right + dp(4));
        if (!xAxis.isEnabled()) {
            return;
        }
        boolean atBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float lineY = atBottom ? bottom : top;
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(xAxis.getAxisLineColor());
            canvas.drawLine(left, lineY, right, lineY, paint);
        }
        float step = Math.max(xAxis.getGranularity(), 1f);
        float range = xMax - xMin;
        if (xAxis.getLabelCount() > 0 && range / step > xAxis.getLabelCount()) {
            step = (float) Math.ceil(range / xAxis.getLabelCount() / step) * step;
        }
        textPaint.setColor(xAxis.getTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (float x = (float) Math.ceil(xMin); x <= xMax; x += step) {
            float px = toPixelX(x);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(px, top, px, bottom, paint);
            }
            if (xAxis.isDrawLabelsEnabled()) {
                float y = atBottom ? bottom + textPaint.getFontSpacing() : top - dp(2);
                canvas.drawText(xAxis.getFormattedLabel(x), px, y, textPaint);
            }
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float x, Paint.Align align, float labelX) {
        if (!axis.isEnabled()) {
            return;
        }
        if (axis.isDrawAxisLineEnabled()) {
            paint.setColor(axis.getAxisLineColor());
            canvas.drawLine(x, top, x, bottom, paint);
        }
        int count = Math.max(axis.getLabelCount(), 2);
        textPaint.setColor(axis.getTextColor());
        textPaint.setTextAlign(align);
        for (int i = 0; i < count; i++) {
            // Labels are spread evenly from yMin to yMax, so they can fall on uneven values; the
            // library rounds its label steps to tidy intervals.
            float value = yMin + (yMax - yMin) * i / (count - 1);
            float py = toPixelY(value);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(left, py, right, py, paint);
            }
            if (axis.isDrawLabelsEnabled()) {
                canvas.drawText(axis.getFormattedLabel(value), labelX, py, textPaint);
            }
        }
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!hasEntries()) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        // Any finger lift counts as a tap, even one that ends a swipe; the library selects only on
        // a single tap that its gesture detection recognises.
        computeRanges();
        float halfBar = data.getBarWidth() / 2f;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IBarDataSet set = data.getDataSetByIndex(i);
            if (!set.isHighlightEnabled()) {
                continue;
            }
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                if (event.getX() >= toPixelX(e.getX() - halfBar) && event.getX() <= toPixelX(e.getX() + halfBar)) {
                    // Tapping the highlighted bar again keeps it selected and calls
                    // onValueSelected once more; the library clears the highlight on such a repeat
                    // tap.
                    highlight = new Highlight(e.getX(), i, -1);
                    invalidate();
                    if (selectionListener != null) {
                        selectionListener.onValueSelected(e, highlight);
                    }
                    return true;
                }
            }
        }
        // A tap between bars selects nothing here; the library highlights the nearest bar within
        // its maximum highlight distance.
        highlight = null;
        invalidate();
        if (selectionListener != null) {
            selectionListener.onNothingSelected();
        }
        return true;
    }
}
