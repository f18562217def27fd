/*
 * onCreate only sets the activity_area layout and the "选择地区" title; the activity adds no other
 * state or behaviour.
 */
package com.ixbelor.shanshanpendi.ui.activity;

import android.os.Bundle;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;

/**
 * 地区选择（国家、省、市），由布局中的 FragmentArea 列表完成选择并返回结果
 */
public class ActivityArea extends BaseTitleFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area);
		setCommonTitle("选择地区");
	}
}
