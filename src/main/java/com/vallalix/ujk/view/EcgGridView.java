/*
 * Draws a heart-rate line chart: a legend at the top left, coloured horizontal warning lines, an x
 * axis with numbered ticks, and the data points joined by a path with their values written above
 * them. Callers feed it through the setters before drawing. setPointDatas reads the grandparent
 * view's width, so the view must already be attached and laid out. setyLables divides the current
 * height, so the view must already be measured. Vertically, a value v sits v/10 label bands above
 * the bottom of the plot. Horizontally, the grandparent width is cut into 8 slots, and more points
 * widen the view's layout width.
 */
package com.vallalix.ujk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.utils.AppUtil;

import java.util.List;

public class EcgGridView extends View {
    /**
     * Number of slots the grandparent width is split into, and the point count above which the
     * view grows wider.
     */
    private final int maxLables = 8;
    private int gridWidth = 50;
    private final int lineWidth = 10;
    private final int labellenWidth = 15;
    private List<WarnLine> warnPoints;

    private List<Double> yLables;
    private List<PointData> pointDatas;
    /**
     * Pixel gap between neighbouring points and ticks; entry i (1-based) is drawn at xlength*i.
     */
    private float xlength;
    /**
     * Pixels per 10 value units, set as plot height divided by the number of y labels.
     */
    private float ylength;

    /**
     * A 30dp strip below the plot that holds the tick marks and x labels; getRectHeight subtracts
     * it.
     */
    private int bottomHeight;
    private Paint xPaintAxis;/*坐标*/
    private Paint xPaintTextAxis;/*坐标*/

    private Paint warnPaintAxis;
    private Paint warnTextPaintAxis;
    private Paint pointTextPaint;
    private Paint pointLinePaint;
    private Paint pointCirclePaint;

    private float allWidth ;
    /**
     * Slot count that drawXlable iterates; it starts at 8 and becomes the point count plus one
     * when there are more than 8 points.
     */
    private int allSize = 8;

    private Bitmap mGridBitmap;

    private Scroller mScroller;

    public EcgGridView(Context context) {
        this(context, null);
    }

    public EcgGridView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.mapViewStyle);
    }

    public EcgGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setWillNotDraw(false);
        mScroller = new Scroller(getContext());

        final ViewConfiguration configuration = ViewConfiguration.get(getContext());

        bottomHeight =  AppUtil.dip2px(context, 30);

        xPaintAxis = new Paint(Paint.ANTI_ALIAS_FLAG);
        xPaintAxis.setColor(Color.BLACK);
        xPaintAxis.setStrokeWidth(3);

		/*坐标文字画笔*/
        xPaintTextAxis = new Paint(Paint.ANTI_ALIAS_FLAG);
        xPaintTextAxis.setColor(Color.BLACK);
        xPaintTextAxis.setTextSize(30);

        warnPaintAxis = new Paint(Paint.ANTI_ALIAS_FLAG);
        warnPaintAxis.setStrokeWidth(1);
        warnPaintAxis.setStyle(Paint.Style.STROKE);

        warnTextPaintAxis = new Paint(Paint.ANTI_ALIAS_FLAG);
        warnTextPaintAxis.setTextSize(26);

        pointTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointTextPaint.setColor(getResources().getColor(R.color.system_deep_bg));
        pointTextPaint.setTextSize(30);


        pointLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointLinePaint.setColor(getResources().getColor(R.color.system_deep_bg));
        pointLinePaint.setStyle(Paint.Style.STROKE);
        pointLinePaint.setStrokeWidth(3);

        pointCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointCirclePaint.setColor(getResources().getColor(R.color.system_deep_bg));
        pointCirclePaint.setStyle(Paint.Style.FILL);

    }


    public void setPointDatas(List<PointData> pointDatas) {
        this.pointDatas = pointDatas;
        // Integer division happens before the float assignment: a width of 805 gives 805/8 = 100,
        // not 100.625.
        xlength = ((View)(getParent().getParent())).getWidth()/maxLables;
        allWidth = ((View)(getParent().getParent())).getWidth();

        // With more than 8 points, each point gets its own slot, plus slot 0 at the left edge. For
        // example, 10 points at xlength 100 give allWidth 1100 and allSize 11.
        if(pointDatas!=null&&pointDatas.size()>maxLables) {
            allWidth = xlength*(pointDatas.size()+1);

            allSize = pointDatas.size()+1;
            ViewGroup.LayoutParams layoutParams = getLayoutParams();

            // Rounds up to a multiple of 10 that is never below allWidth. For 1100: 110 + 0.5 =
            // 110.5, which rounds to 111, giving 1110.
            layoutParams.width = (int)(Math.round(allWidth/10f+0.5d) * 10);
            setLayoutParams(layoutParams);
        } else{
                ViewGroup.LayoutParams layoutParams = getLayoutParams();

            // With 8 or fewer points, or a null list, the view takes the grandparent width;
            // allSize is left as it was.
            layoutParams.width = Math.round(allWidth);
            setLayoutParams(layoutParams);
            }
        }
    public void setWarnPoints(List<WarnLine> warnPoints) {
        this.warnPoints = warnPoints;
    }

    public void setyLables(List<Double> yLables) {
        this.yLables = yLables;
        // Integer division of the plot height by the label count; an empty list throws
        // ArithmeticException. A plot height of 600 with 7 labels gives 85.
        ylength = getRectHeight()/yLables.size();
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Later draws cover earlier ones, so the points and their values end up on top of the
        // warning lines and the axis.
        dranLeg(canvas);
        drawWarmLine(canvas);
        drawXlable(canvas);
        drawPoint(canvas);

    }

    private void dranLeg(Canvas canvas) {
        int l = AppUtil.dip2px(getContext(), 10);
        int t = AppUtil.dip2px(getContext(), 7);
        canvas.drawCircle(l, t, 10, pointCirclePaint);
        // Resets the size each frame, because drawPoint raises it to 33 and this legend is drawn
        // first.
        pointTextPaint.setTextSize(30);
        Rect bounds = getTextRect("心率值(bpm)");
        // Moving the baseline down by a third of the text height centres the label roughly on the
        // legend dot, which is 5dp to its left.
        canvas.drawText("心率值(bpm)", l + AppUtil.dip2px(getContext(), 5), t + bounds.height() / 3, pointTextPaint);
    }

    public void drawWarmLine(Canvas canvas){
        if(warnPoints ==null||warnPoints.size()==0) {
            return;
        }
        for (int i = 0; i < warnPoints.size(); i++) {
            WarnLine warnLine = warnPoints.get(i);
            //画warn线
            float sx = 0;
            // Uses the same scale as the points. With a plot height of 600 and ylength 40, a line
            // at y=100 lands at 600 - 40*10 = 200.
            float sy = getRectHeight() -(float)(ylength*(warnLine.y/10d));

            warnPaintAxis.setColor(warnPoints.get(i).color);
            canvas.drawLine(sx, sy, getRight(), sy, warnPaintAxis);

            //画warn线文本
            Rect bounds =  getTextRect(warnLine.text);
            warnTextPaintAxis.setColor(warnPoints.get(i).color);
            // The text is drawn at x=4 with its baseline half a text height above the line, so it
            // sits just over its line.
            float yTemp = sy - bounds.height()/2;
            canvas.drawText(warnLine.text, 4, yTemp, warnTextPaintAxis);
        }
    }

    public void drawPoint(Canvas canvas){
        if(pointDatas==null ||pointDatas.size()==0) {
            return;
        }
        Path path = new Path();
        float allHeight = getRectHeight();
        float lineHeight = xPaintAxis.getStrokeWidth();
        pointTextPaint.setTextSize(33);
        // The loop counts from 1, so the first point lands at xlength and slot 0 stays empty at
        // the left edge.
        for (int i = 1; i <= pointDatas.size(); i++) {
            PointData pd = pointDatas.get(i - 1);
            // 超过150的值按150绘制
            float y = (float)(allHeight + -(ylength * (((pd.y >150) ? 150 : pd.y)/10d)));
            float x = xlength * i;

            // The first point starts the path with moveTo and later points extend it. The circles
            // are drawn at once, but the path is stroked after the loop, so the line is painted
            // over the dots.
            if (path.isEmpty()) {
                path.moveTo(x, y);
                canvas.drawCircle(x, y, 8, pointCirclePaint);
            } else{
                path.lineTo(x, y);
                canvas.drawCircle(x, y,8, pointCirclePaint);
            }

            Rect bounds = getTextRect(String.format("%d", (int) pd.y));
            // Centres the value horizontally over its point, with its baseline one text height
            // above the point's centre.
            float xTemp = x - (bounds.width()/2);
            float yTemp = y - bounds.height();
            canvas.drawText(String.format("%d", (int) pd.y), xTemp, yTemp, pointTextPaint);
        }

        canvas.drawPath(path, pointLinePaint);


    }

    public void drawXlable(Canvas canvas){
        // The axis sits 3px above the plot bottom, matching the 3px stroke of xPaintAxis.
        float sy = getRectHeight() - 3;
        for (int i = 0; i < allSize; i++) {
            //画x轴
            canvas.drawLine(0, sy, allWidth, sy, xPaintAxis);
            float x = xlength * i;
            //画x轴刻度
            if(i!=0) {
                canvas.drawLine(x, getRectHeight(), x, getRectHeight() + 10, xPaintAxis);
                //画x轴label
                Rect bounds = getTextRect(String.format("%d", i));
                float xTemp = xlength*i - (bounds.width() / 2);
                float yTemp = getRectHeight() + 10 + bounds.height() +10;
                canvas.drawText(String.format("%d", i), xTemp, yTemp, xPaintTextAxis);
            }
        }
    }

    public List<PointData> getPointDatas() {
        return pointDatas;
    }

    /**
     * Height of the plot area in pixels; every vertical position is measured from this bottom
     * edge.
     */
    private int getRectHeight() {
        return getHeight() - bottomHeight;
    }

    /**
     * 得到文本的高与宽
     * 使用rect.height(); 得到高
     * rect.width();得到宽
     * @param text
     * @return Rect
     */
    private Rect getTextRect (String text){
        Rect rect = new Rect();
        // All text bounds are measured with the x-label paint at size 30, even for labels drawn
        // with the 26 or 33 size paints.
        xPaintTextAxis.getTextBounds(text, 0, text.length(), rect);
        return rect;
    }

    /**
     * y uses the same value units as the points; color is the int passed directly to
     * Paint.setColor.
     */
    public static class WarnLine {
        int y;
        int color;
        String text;

        public WarnLine(int y, int color, String text) {
            this.y = y;
            this.color = color;
            this.text = text;
        }
    }

    /**
     * y is the plotted and labelled value, while the horizontal position comes from the entry's
     * index in the list.
     */
    public static  class PointData{
        boolean isNull_Y = false;
        double x;
        double y;

        public PointData(double x, double y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public String toString() {
            return "entry x:" + x + " y:" + y;
        }

    }

}
