/*
 * Shows the board-choice screen: onCreate sets the layout and the title "选择社区", then calls
 * initView and initEvent, both of which have empty bodies.
 */
package com.ixbelor.shanshanpendi.bbs.ui.activity;

import android.os.Bundle;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;

/** 选择社区  */
public class ActivityChooseBoard extends BaseTitleFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_board);
		this.setCommonTitle("选择社区");
		initView();
		initEvent();
	}

	private void initEvent() {
		
	}

	private void initView() {
		
	}

}
