/*
 * Custom view that draws a bar chart. setDatalist stores the values and rounds Max up past the
 * next multiple of 100. onDraw then scales the bars to the height, draws three guide lines with
 * value labels on the left, and places time labels along the bottom. The left 40px and bottom 20px
 * are kept for text. Any exception while drawing is swallowed; with an empty list the integer
 * division by size throws, so nothing is drawn.
 */
package com.ixbelor.shanshanpendi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class IncreasingColumnView extends View {
	int color = Color.argb(100, 0, 0, 0);
	int colorSign = Color.argb(70, 0, 0, 0);
	int colorFloat = Color.argb(100, 16777215, 16777215, 16777215);
	int columnWidth = 8;
	private Double Max = 0.0;
	private Double Mine = 0.0;
	Paint paint = new Paint();
	private List<Double> datalist = new ArrayList<Double>();
	
	public IncreasingColumnView(Context context) {
		this(context, null);
	}

	public IncreasingColumnView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public IncreasingColumnView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int size = datalist.size();
		try {
			int hightDpi = getHeight() - 20;//底部文字需要空间
			int widthDpi = getWidth() - 40;//左边文字需要空间
			// Integer division, for example width 440 gives widthDpi 400; with 24 values columnW
			// is 16, columnPX is 16, and smallclumn (16-8)/2=4 centres each 8px bar in its slot.
			float columnW = widthDpi / size;//柱状体宽度及间隔
			float columnPX = widthDpi % size;
			float smallclumn = (columnW - columnWidth) / 2;
			float baidHi;
			// baidHi is the number of data units per pixel. It is 1 when Max fits the height; for
			// example Max 600 with hightDpi 200 gives 3, so a value of 300 draws 100px tall.
			if(Max <= hightDpi){
				baidHi = 1;
			}else{
				baidHi = Max.floatValue() / hightDpi;
			}
			paint.setDither(true);
			paint.setAntiAlias(true);
			// 设置线段端点形状
			paint.setStrokeCap(Paint.Cap.SQUARE);
			// 设置笔的宽度
			paint.setStrokeWidth(1);
			paint.setColor(color);
			for (int i = 0; i < size; i++) {
				float f = i * columnW + 40;// 增加左侧文字的位置
				if (i == 0)
					f += columnPX / 2;
				canvas.drawRect(f + smallclumn, hightDpi - datalist.get(i).floatValue() / baidHi, f + smallclumn + columnWidth, hightDpi,paint);
			}
			// 设置文字大小
			paint.setTextSize(16);
			paint.setColor(colorSign);
			canvas.drawRect(40, hightDpi - 1, getWidth(), hightDpi, paint);
			// Screen y grows downward, so the line at one third of the height marks two thirds of
			// the scale. With hightDpi 200, integer math gives y=66 and the label 132*baidHi.
			canvas.drawRect(40, hightDpi / 3 - 1, getWidth(), hightDpi / 3, paint);
			canvas.drawText(String.format("%.0f", hightDpi / 3 * 2 * baidHi),0, hightDpi / 3 + 5, paint);
			canvas.drawRect(40, hightDpi / 3 * 2 - 1, getWidth(),hightDpi / 3 * 2, paint);
			canvas.drawText(String.format("%.0f",hightDpi / 3 * baidHi), 0,hightDpi / 3 * 2 + 5, paint);
			canvas.drawRect(40, 14, getWidth(), 15, paint);
			// The top label is rounded down to a multiple of 100. With hightDpi 200 and baidHi 3:
			// 198*3=594, and 594-94 gives 500.
			canvas.drawText(String.format("%.0f",hightDpi / 3 * 3 * baidHi - (hightDpi / 3 * 3 * baidHi % 100)),0, 20, paint);
			// The time labels sit at quarters of the plot width, each shifted left by one column
			// width.
			int x = widthDpi / 4;
			canvas.drawText("00:00", 40, getHeight(), paint);
			canvas.drawText("06:00", 1 * x + 40 - columnW, getHeight(), paint);
			canvas.drawText("12:00", 2 * x + 40 - columnW, getHeight(), paint);
			canvas.drawText("18:00", 3 * x + 40 - columnW, getHeight(), paint);
		} catch (Exception e) {

		}
	}

	public int getColor() {
		return color;
	}
	public void setColor(int color) {
		this.color = color;
	}
	public int getColorSign() {
		return colorSign;
	}
	public void setColorSign(int colorSign) {
		this.colorSign = colorSign;
	}
	public int getColumnWidth() {
		return columnWidth;
	}
	public void setColumnWidth(int columnWidth) {
		this.columnWidth = columnWidth;
	}
	public Double getMax() {
		return Max;
	}
	public void setMax(Double max) {
		Max = max;
	}
	public Double getMine() {
		return Mine;
	}
	public void setMine(Double mine) {
		Mine = mine;
	}
	public Paint getPaint() {
		return paint;
	}
	public void setPaint(Paint paint) {
		this.paint = paint;
	}
	public List<Double> getDatalist() {
		return datalist;
	}
	public void setDatalist(List<Double> dlist) {
		// Max is recomputed on each call; Mine carries over from earlier calls. Mine starts at 0, so it never rises above 0.
		Max = 0.0;
		for (int i = 0; i < dlist.size(); i++) {
			Max = Math.max(dlist.get(i), Max);
			Mine = Math.min(dlist.get(i), Mine);
		}
		// An exact multiple still gains a full 100: 250 becomes 300, and 300 becomes 400.
		Double d = 100-Max%100;
		Max = Max+d;
		this.datalist = dlist;
	}
	public int getColorFloat() {
		return colorFloat;
	}
	public void setColorFloat(int colorFloat) {
		this.colorFloat = colorFloat;
	}
}
