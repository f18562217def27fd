/*
 * Opens a studio search page titled with the element name of the StudioGroupModule passed as
 * "module". Before building the view, it adds the user's city and province ids to its own intent.
 */
package com.ixbelor.shanshanpendi.ui.activity.r4;

import android.os.Bundle;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.r4.StudioGroupModule;

/**
 * 搜索名医页面
 */
public class SearchStudioMedicalActivity extends BaseTitleFragmentActivity implements View.OnClickListener {
	
	/** 栏目类型*/
	StudioGroupModule typename;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Written into this activity's own intent, so anything reading getIntent() afterwards
		// finds them next to the caller's extras.
		getIntent().putExtra("city", UserManager.getUserInfo().getCityid());
		getIntent().putExtra("provinceid", UserManager.getUserInfo().getProvinceid());
		typename = (StudioGroupModule) getIntent().getSerializableExtra("module");
		initView();
		initEvent();
	}

	@Override
	protected void onBackBtnClick() {
		super.onBackBtnClick();
	}

	@Override
	public void finish() {
		super.finish();
	}
	private void initView() {
		// Runs after typename is read from the intent, because the title comes from it.
		setContentView(R.layout.activity_search_studio_medical);
		setCommonTitle(typename.getElementname());
		
	}

	private void initEvent() {
	}

	@Override
	public void onClick(View v) {
	}
	
}
