/*
 * Draws a half-circle dial gauge with the XCL-Charts DialChart: a ring split into six equal
 * coloured bands running from green to red, and a pointer placed by a percentage. Every
 * constructor configures the chart, onSizeChanged gives it its pixel size, and render draws it.
 * setCurrentStatus rebuilds the ring and moves the pointer to a new percentage.
 */
package com.ixbelor.shanshanpendi.r4.sphygmomanometer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.xclcharts.chart.DialChart;
import org.xclcharts.common.MathHelper;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.view.GraphicalView;

public class DialChart03View extends GraphicalView {

	private String TAG = "DialChart03View";
	private DialChart chart = new DialChart();
	/**
	 * Pointer position. It is 0 until setCurrentStatus stores a new value; chartRender reads it
	 * when the view is built.
	 */
	private float mPercentage = 0f;

	public DialChart03View(Context context) {
		super(context);
		initView();
		
	}
	
	public DialChart03View(Context context, AttributeSet attrs){ 
        super(context, attrs); 
        initView();       
    }
	
	public DialChart03View(Context context, AttributeSet attrs, int defStyle){ 
        super(context, attrs,defStyle); 
        initView();
    }
	
	/**
	 * Runs from every constructor, so the chart is configured before its first layout or draw.
	 */
	private void initView(){		
        chartRender();       
	}
	
	@Override 
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        //Must call the method.
        super.onSizeChanged(w, h, oldw, oldh);
        
        //Initialize chart width and height parameters
        chart.setChartRange(w, h);
	}
	
	/**
	 * Initialize the chart rendering box parameters
	 */
	public void chartRender()
	{
        // Setup errors are logged, not thrown, so a bad chart setting cannot stop the view from
        // being created.
        try {
        	chart.setApplyBackgroundColor(true);
        	chart.setBackgroundColor(Color.TRANSPARENT);

        	//Pointer position
        	chart.getPointer().setPercentage(mPercentage);
        	chart.getPointer().setLength(0.75f);
        	
        	addAxis();
        	
         } catch (Exception e) {
            Log.e(TAG, e.toString());
         }

	}

	public void addAxis()
	{
		List<Float> percentage = new ArrayList<Float>();
		
		// Each band gets 1/6 of the ring, so the six entries below add up to the whole arc.
		float dialPercent = MathHelper.getInstance().div(1,6f);	
		
		percentage.add(dialPercent);  //Actual draw ring axis proportion can be adjusted 
		percentage.add(dialPercent);
		percentage.add(dialPercent);
		percentage.add(dialPercent);
		percentage.add(dialPercent);
		percentage.add(dialPercent);
		
		List<Integer> ringColor = new ArrayList<Integer>();
		// Colours pair with the percentage list by index: the first band is green and the last is
		// red.
		ringColor.add(Color.rgb(104, 183, 72));	
    	ringColor.add(Color.rgb(0, 255, 0));
    	ringColor.add(Color.rgb(248, 244, 56));	
    	ringColor.add(Color.rgb(246, 216, 66));
    	ringColor.add(Color.rgb(238, 134, 41));	
    	ringColor.add(Color.rgb(233, 57, 26));
		 
		// Outer and inner radius of the stroked ring, as fractions of the chart radius.
		float r1 = 0.95f;
		float r2 = 0.85f;
		chart.addStrokeRingAxis(r1,r2,percentage,ringColor);
		
		//Shows only a total of 180 degrees of a circle by default 360 degrees
		chart.setTotalAngle(180f);
		
		//Set the starting drawing angle
		chart.setStartAngle(180f);
		
		// Index 0 is the ring axis added just above; a transparent fill leaves only its coloured
		// stroke visible.
		chart.getPlotAxis().get(0).getFillAxisPaint().setColor(Color.TRANSPARENT);
		 
		 //Dial pointer style
		chart.getPointer().setPointerStyle(XEnum.PointerStyle.LINE);
		//Set the pointer line color
		chart.getPointer().getPointerPaint().setColor(Color.rgb(217, 34, 34));
		chart.getPointer().getPointerPaint().setStrokeWidth(3f);
		chart.getPointer().getPointerPaint().setStyle(Paint.Style.STROKE);
		
		//draw outside centre small circle
		chart.getPointer().getBaseCirclePaint().setColor(Color.GREEN);//draw the center ring color
		chart.getPointer().setBaseRadius(10f);
		chart.getPointer().hideBaseCircle();
		// Paint.setColor also sets alpha, so this call must come after the colour line; it leaves
		// the pointer line fully transparent.
		chart.getPointer().getPointerPaint().setAlpha(0);
	
	}

	/**
	 * Clears the chart, rebuilds the ring, and only then applies the new percentage to the
	 * pointer.
	 */
	public void setCurrentStatus(float percentage){
		mPercentage = percentage;
		chart.clearAll();
		addAxis();
		chart.getPointer().setPercentage(mPercentage);
	}
	
    @Override
    public void render(Canvas canvas) {
        try{
                // Drawing errors are logged, so a failed frame does not crash the view.
                chart.render(canvas);
        }catch (Exception e){
            Log.e(TAG, e.toString());
        }
    }

}
