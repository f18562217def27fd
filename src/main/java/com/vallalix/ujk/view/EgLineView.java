/*
 * Draws a vertical axis along the right edge with one integer label per value in yLables, spaced
 * evenly from the bottom up, above a reserved bottom strip. setYLables swaps in a list and
 * requests a redraw, and onDraw draws nothing while the list is null or empty. Tick spacing and
 * label positions are recomputed from the view size and label count on every draw.
 */
package com.vallalix.ujk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.ixbelor.shanshanpendi.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class EgLineView extends View{
    private int bottomHeight;
    private Paint yPaintAxis;
    private Paint yPaintTextAxis;
    private List<Double> yLables;
    private final int lineWidth=3;
    private final int labellenWidth=10;
    public EgLineView(Context context) {
        super(context);
        init(context);
    }

    public EgLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EgLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        // Strip kept free below the axis; getRectHeight subtracts it from the view height.
        bottomHeight = AppUtil.dip2px(context, 30);
        yPaintAxis = new Paint();
        yPaintAxis.setColor(Color.BLACK);
        yPaintAxis.setStrokeWidth(lineWidth);
        yPaintTextAxis = new Paint();
        yPaintTextAxis.setColor(Color.BLACK);
        yPaintTextAxis.setTextSize(30);
        yLables = new ArrayList<Double>();
    }
    /**
     * The list is kept as given, so later changes to it appear on the next redraw; null is
     * accepted and leaves the view blank.
     */
    public void setYLables(List<Double> list){
        this.yLables = list;
        invalidate();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(yLables==null || yLables.size()==0)
            return;
        //绘制纵坐标
        canvas.drawLine(getWidth()-lineWidth, 0, getWidth()-lineWidth, getRectHeight(), yPaintAxis);

        int lenRound=yLables.size();
        int yAxisX=getWidth()-lineWidth;
        // Both operands are ints, so the division truncates before widening: an axis height of 250
        // with 4 labels gives step 62 and labels at y 250, 188, 126 and 64, so the top label sits
        // below the axis top.
        final float step=getRectHeight()/lenRound;
        float yAxisY=0;
        String lableStr;
        for(int i=0;i<lenRound;i++){
            double v=yLables.get(i);
            yAxisY=getRectHeight()-i*step;
            // Values are truncated to int for display; the measured text bounds right-align the
            // label 6px left of the tick.
            Rect l=getTextRect(String.format("%d",(int)v));
            float lableWidth=yAxisX-labellenWidth-(l.width()+6);
            // Half the text height is added to the baseline so the text sits roughly centred on
            // the tick.
            float yLableY=yAxisY+l.height()/2;
            lableStr=String.format("%d",(int)v);
            // The first label marks the axis bottom and gets no tick; later labels get a tick
            // labellenWidth pixels long, left of the axis.
            if(i==0){
                canvas.drawText(lableStr,lableWidth,yLableY, yPaintTextAxis);
            }else {
                canvas.drawLine(yAxisX - labellenWidth, yAxisY, yAxisX, yAxisY, yPaintAxis);
                canvas.drawText(lableStr, lableWidth, yLableY, yPaintTextAxis);
            }
        }

    }
    private int getRectHeight(){
        return getHeight()-bottomHeight;
    }
    private Rect getTextRect(String  str){
        Rect rect = new Rect();
        yPaintTextAxis.getTextBounds(str, 0, str.length(), rect);
        return rect;
    }
}
