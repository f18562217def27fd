/*
 * Handles the recipient-search step of a transfer. A non-empty account or phone entry triggers a
 * background lookup through TaskGiveUbitTo. A result with a non-empty id is stored in doctorInfo,
 * and the UI handler then opens ActivityGiveUbitConfirm with that user and this screen's extras.
 * This screen stays open; the confirm screen finishes it after a successful transfer.
 */
package com.pay.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.entity.UserModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.pay.module.AccountModule;
import com.pay.protocol.TaskGiveUbitTo;

import roboguice.inject.InjectView;

public class ActivityGiveUbitTo extends BaseTitleFragmentActivity implements View.OnClickListener {
	@InjectView(R.id.input_account_name)
	EditText input_account_name;
	@InjectView(R.id.txt_next)
	TextView txt_next;
	AccountModule accountModule;
	UserModule doctorInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		accountModule = (AccountModule) getIntent().getSerializableExtra("accountModule");
		initView();
		initEvent();
	}
	private void initView() {
		setContentView(R.layout.activity_give_ubit_to);
		setCommonTitle(R.string.title_account_give_who);
	}
	private void initEvent() {
		txt_next.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_next:
			// Only emptiness is checked here, so the lookup decides whether the key matches
			// anyone.
			if (input_account_name.getText().toString().isEmpty()) {
				showToast("请输入转赠的账号/手机号");
			}else {
				showProcessDialog();
				sendEmptyBackgroundMessage(R.id.ActivityGiceUbitTo_getAccountByKey);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		if (msg.what == R.id.ActivityGiceUbitTo_getAccountByKey) {
			TaskGiveUbitTo taskGiveUbitTo = new TaskGiveUbitTo();
			BaseHttpResponse response = taskGiveUbitTo.getAccountByKey(input_account_name.getText().toString());
			// Accepts only a successful response whose object has a non-empty id. Anything else
			// just closes the progress dialog, with no message shown.
			if (response.isOk() && response.getObject() != null && ((UserModule)response.getObject()).getId()!=null && !((UserModule)response.getObject()).getId().isEmpty()) {
				// Written on the background thread and read by handleUiMessage after the message
				// posted below.
				doctorInfo = (UserModule) response.getObject();
				sendEmptyUiMessage(msg.what);
			}
			dismissProcessDialog();
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		if (msg.what == R.id.ActivityGiceUbitTo_getAccountByKey) {
			Intent intent = new Intent(this, ActivityGiveUbitConfirm.class);
			intent.putExtra("doctorInfo", doctorInfo);
			intent.putExtra("entityId", getIntent().getStringExtra("entityId"));
			intent.putExtra("accountType", getIntent().getStringExtra("accountType"));
			// Copies every incoming extra, including "accountModule", which the confirm screen
			// needs for its balance hint. The two explicit puts above copy values that come from
			// the same intent.
			intent.putExtras(getIntent());
			startActivity(intent);
		}
	}
}
