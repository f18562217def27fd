/*
 * Same picker as the parent activity; only layoutId is overridden, so the parent's onCreate
 * inflates activity_type_element_r2.
 */
package com.ixbelor.shanshanpendi.ui.activity.r2;

import com.ixbelor.shanshanpendi.R;

/**
 * 业务元素单选（"typeCode"），由布局中 r2 的 FragmentElementList 完成选择并返回结果
 */
public class ActivityTypeElement extends com.ixbelor.shanshanpendi.ui.activity.ActivityTypeElement {

	@Override
	protected int layoutId() {
		return R.layout.activity_type_element_r2;
	}
}
