/*
 * A GridView for use inside a scroll view that grows to show every row instead of scrolling
 * itself.
 */
package com.ixbelor.shanshanpendi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 在滚动页面中显示全部行的网格
 */
public class MyGridView extends GridView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is shifted right by 2 because a MeasureSpec keeps its mode in the top two bits.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
