/*
 * Settings screen with three rows: change password, clear cache and log out. initView looks up the
 * rows, initEvent makes this activity their click listener, and onClick routes by id. Logging out
 * first closes the BLE device port if one is connected, then calls UserManager.logout and closes
 * this screen. The message handlers ignore every message.
 */
package com.ixbelor.shanshanpendi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.solrovo.DeviceBLE.DeviceService;

/** 设置 */
public class SettingActivity extends BaseTitleFragmentActivity implements View.OnClickListener {

	private LinearLayout layoutchangepwd;
	private LinearLayout layoutclearcache;
	private LinearLayout layoutlogout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initEvent uses the row fields assigned in initView, so initView must run first.
		initView();
		initEvent();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		setContentView(R.layout.activity_setting);
		setCommonTitle("设置");

		layoutchangepwd = (LinearLayout) findViewById(R.id.layout_change_pwd);
		layoutclearcache = (LinearLayout) findViewById(R.id.layout_clear_cache);
		layoutlogout = (LinearLayout) findViewById(R.id.layout_logout);
	}

	/**
	 * 初始化事件
	 */
	private void initEvent() {
		layoutchangepwd.setOnClickListener(this);
		layoutclearcache.setOnClickListener(this);
		layoutlogout.setOnClickListener(this);
	}

	/**
	 * 点击事件
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_change_pwd:
			// Finishing after the launch removes settings from the back stack, so pressing back in
			// the password screen does not return here.
			startActivity(new Intent(this, ChangePwdActivity.class));
			finish();
			break;
		case R.id.layout_clear_cache:
			// This row does not finish, so pressing back from the cache screen returns to
			// settings.
			startActivity(new Intent(this, SettingClearCacheActivity.class));
			break;
		case R.id.layout_logout:
			// The port is closed only when the device reports a connection, and before logout
			// runs.
			if (DeviceService.getInstand().getConnState()) {//关闭连接设备
				DeviceService.getInstand().bleUtil.closePort();
			}
			UserManager.logout();
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 处理主线程的消息回调
	 * 
	 * @param msg
	 */
	@Override
	public void handleUiMessage(Message msg) {

		// No cases; every message is ignored.
		switch (msg.what) {

		default:
			break;
		}
	}

	/**
	 * 处理线程池的消息回调
	 * 
	 * @param msg
	 */
	@Override
	public void handleBackgroundMessage(Message msg) {
		switch (msg.what) {

		default:
			break;
		}
	}

}
