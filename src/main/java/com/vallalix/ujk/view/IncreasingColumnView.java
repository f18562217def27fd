/*
 * Draws a staircase of total_size columns, each taller than the one before, plus a row of equal
 * cells in a 30px strip below them. The first default_light_index columns and cells are painted
 * again in color_bg_light over color_bg, so that index works as a level. up() and down() move the
 * level by one within 0..total_size and post a redraw, so they may be called from any thread.
 * Colours, sizes and counts can come from the IncreasingColumnViewAttr attributes.
 */
package com.vallalix.ujk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.ixbelor.shanshanpendi.R;

public class IncreasingColumnView extends View{
	Paint paint;
	@ColorInt
	int color_bg =Color.argb(90, 255, 255, 255);
	int color_bg_light = Color.argb(90,0,0,0);
	int split_size = 10;
	int column_width = 10;
	public int total_size = 15;
	public int default_light_index = 1;
	public IncreasingColumnView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// 40 columns unless the layout gives total_size.
		total_size = 40;
		// Only attributes set in the layout or style appear in the indexed loop; absent ones keep
		// the field defaults.
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.IncreasingColumnViewAttr, defStyleAttr, 0);
		if(typedArray!=null && typedArray.getIndexCount()>0){
			for(int i = 0;i<typedArray.getIndexCount();i++){
				switch (typedArray.getIndex(i)){
					case R.styleable.IncreasingColumnViewAttr_color_bg:
						color_bg = typedArray.getColor(typedArray.getIndex(i),color_bg);
						break;
					case R.styleable.IncreasingColumnViewAttr_color_bg_light:
						color_bg_light = typedArray.getColor(typedArray.getIndex(i),color_bg_light);
						break;
					case R.styleable.IncreasingColumnViewAttr_column_width:
						// Applying COMPLEX_UNIT_PX returns the number unchanged, so the fallback
						// is the current column_width in pixels.
						column_width = typedArray.getDimensionPixelSize(typedArray.getIndex(i), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,column_width,getResources().getDisplayMetrics()));
						break;
					case R.styleable.IncreasingColumnViewAttr_default_light_index:
						default_light_index = typedArray.getInteger(typedArray.getIndex(i),default_light_index);
						break;
					case R.styleable.IncreasingColumnViewAttr_split_size:
						split_size = typedArray.getInt(typedArray.getIndex(i),split_size);
						break;
					case R.styleable.IncreasingColumnViewAttr_total_size:
						total_size = typedArray.getInt(typedArray.getIndex(i),total_size);
						break;
				}
			}
		}
		// Must come after every read from typedArray.
		typedArray.recycle();
		paint = new Paint();
	}

	public IncreasingColumnView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public IncreasingColumnView(Context context) {
		this(context, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The bottom 30px hold the cell row: columns end at height, and cells span height+15 to
		// height+30.
		int height = getHeight()-30;
		int width = getWidth();
		// Integer division happens before the float conversion: a width of 420 with 40 columns
		// gives (420-40)/40 = 9, and a column area of 200 gives up_size 5, so column i rises
		// 5*(i+1) px.
		float column_size = (width-total_size)/total_size;
		float up_size = height/total_size;
		paint.setDither(true);
		paint.setAntiAlias(true);
		paint.setStrokeCap(Paint.Cap.SQUARE);
		paint.setStrokeWidth(column_size);
		paint.setColor(color_bg);
		for(int i=0;i<total_size;i++){
			// Each column runs from split_size past its slot start to the start of the next slot,
			// from the shared baseline up to its own height.
			canvas.drawRect(i*column_size+split_size,height-up_size*(1+i),i*column_size+column_size,height,paint);
		}
		paint.setColor(color_bg_light);
		// Overpaints the first default_light_index columns with the light colour.
		for(int i=0;i<default_light_index;i++){
			canvas.drawRect(i*column_size+split_size,height-up_size*(1+i),i*column_size+column_size,height,paint);
		}
		paint.setColor(color_bg);
		for(int i=0;i<total_size;i++){
			// Cells use the full slot width with no split_size gap.
			canvas.drawRect(i*column_size ,height+15,i*column_size+column_size,height+30,paint);
		}
		paint.setColor(color_bg_light);
		for(int i=0;i<default_light_index;i++){
			canvas.drawRect(i*column_size ,height+15,i*column_size+column_size,height+30,paint);
		}
	}

	/**
	 * Clamped at total_size: with 40 columns, calling up() at 40 leaves it at 40.
	 */
	public void up(){
		this.default_light_index++;
		this.default_light_index =default_light_index>=total_size?total_size:default_light_index;
		postInvalidate();
	}

	/**
	 * Clamped at 0, so extra calls leave every column unlit.
	 */
	public void down(){
		this.default_light_index--;
		this.default_light_index = default_light_index<=0?0:default_light_index;
		postInvalidate();
	}
}
