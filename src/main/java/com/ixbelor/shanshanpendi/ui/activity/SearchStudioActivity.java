/*
 * Shows a screen titled "搜索". Before building the view it writes the current user's city and
 * province ids into its own Intent, and reads the caller's "type" extra into a public field.
 */
package com.ixbelor.shanshanpendi.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.UserManager;

/** 搜索 */
public class SearchStudioActivity extends BaseTitleFragmentActivity implements View.OnClickListener{



	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);


		// Writes onto the Intent this activity holds, so later getIntent() calls see these values;
		// any same-key extras from the caller are overwritten.
		getIntent().putExtra("city", UserManager.getUserInfo().getCityid());
		getIntent().putExtra("provinceid", UserManager.getUserInfo().getProvinceid());
		// Falls back to 0 when the caller passed no "type" extra.
		type = getIntent().getIntExtra("type", 0);



		initView();
		initEvent();
	}


	public int type;

	@Override
	protected void onBackBtnClick(){

		super.onBackBtnClick();

	}


	public void finish(){
		super.finish();



	}





	/**
	 * 初始化view
	 */
	private void initView() {
		setContentView(R.layout.activity_search_studio);
		setCommonTitle("搜索");


	}

	/**
	 * 初始化事件
	 */
	private void initEvent() {

	}

	/**
	 * 点击事件
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		// No cases, so every click is ignored.
		switch (v.getId()) {

		default:
			break;
		}
	}

}
