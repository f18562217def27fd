/*
 * A column chart drawn entirely by IncreasingColumnView; reload only schedules a redraw after its
 * data changes, and may be called off the main thread.
 */
package com.ixbelor.shanshanpendi.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 计步记录的时段柱状图：与 IncreasingColumnView 画法相同，数据换过后 reload 重画
 */
public class HistogramTimeView extends IncreasingColumnView {

	public HistogramTimeView(Context context) {
		super(context);
	}

	public HistogramTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void reload() {
		postInvalidate();
	}
}
