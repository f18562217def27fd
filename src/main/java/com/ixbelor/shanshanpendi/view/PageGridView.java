/*
 * A vertical layout in which a grid takes all the space left over, with zero height and weight 1,
 * above a footer view from the caller shown at its own height.
 */
package com.ixbelor.shanshanpendi.view;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

/**
 * 分页网格：网格下方是加载更多的底部视图
 */
public class PageGridView extends LinearLayout {

	public GridView gridview;
	public View footerView;

	public PageGridView(Context context, View footerView) {
		super(context);
		setOrientation(VERTICAL);
		gridview = new GridView(context);
		this.footerView = footerView;
		addView(gridview, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
}
