/*
 * Shows the device-search screen. On every resume it clears the stored last-used device address
 * and closes the port held by the device service's bleUtil. The other overrides only delegate to
 * the base class.
 */
package com.vallalix.ujk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.solrovo.DeviceBLE.DeviceService;
import com.vallalix.ujk.preference.GlobalEnum;
import com.vallalix.ujk.preference.GlobalInfoHelper;

import java.util.ArrayList;

public class ActivityFindDevices extends BaseTitleFragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_devices);
		setCommonTitle("查找设备");
	}

	@Override
	public void setupActions(ArrayList<String> actions) {
		super.setupActions(actions);
	}

	@Override
	public void handleBroadcast(Context context, Intent intent) {
		super.handleBroadcast(context, intent);
	}

	@Override
	protected void onBackBtnClick() {
		// The title bar's back button behaves the same as the system back key.
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The address is overwritten with an empty string rather than removed.
		GlobalInfoHelper.getInstance().putValue(GlobalEnum.LAST_USE_DEVICE_ADDRESS.getName(), "");
		DeviceService.getInstand().bleUtil.closePort();
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
	}

}
