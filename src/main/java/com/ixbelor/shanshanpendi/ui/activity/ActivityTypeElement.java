/*
 * onCreate inflates whatever layoutId returns, so a subclass can swap the layout without touching
 * onCreate. onTitleChanged copies every title change into the common title bar.
 */
package com.ixbelor.shanshanpendi.ui.activity;

import android.os.Bundle;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;

/**
 * 业务元素单选（"typeCode"），由布局中的 FragmentElementList 完成选择并返回结果
 */
public class ActivityTypeElement extends BaseTitleFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId());
	}

	/** The layout whose FragmentElementList does the picking. */
	protected int layoutId() {
		return R.layout.activity_type_element;
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		// Only the text is passed on; the color argument is not used.
		setCommonTitle(String.valueOf(title));
	}
}
