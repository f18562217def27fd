/*
 * onCreate sets the activity_message_list layout and the "验证消息" title; the activity keeps no state
 * or logic of its own.
 */
package com.ixbelor.shanshanpendi.ui.activity;

import android.os.Bundle;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;

/**
 * 验证消息列表页面（列表由布局中的 MessageFragment 加载）
 */
public class MessageListActivity extends BaseTitleFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
		setCommonTitle("验证消息");
	}
}
