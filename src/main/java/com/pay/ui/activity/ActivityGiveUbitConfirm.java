/*
 * Shows the confirmation step of a transfer to a chosen recipient. It displays the masked name,
 * phone number and avatar, with the sender's balance as the amount hint. An optional bottom dialog
 * lets the user check the recipient's real name. Submit checks the amount and posts a background
 * doGiveUbit request; on success it closes ActivityGiveUbitTo through the application's activity
 * map and opens ActivityGiveDone.
 */
package com.pay.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.entity.UserModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.ui.dialog.AbsDialog;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.pay.module.AccountModule;
import com.pay.protocol.TaskGiveUbitConfirm;

import java.util.LinkedHashMap;

import roboguice.inject.InjectView;

public class ActivityGiveUbitConfirm extends BaseTitleFragmentActivity implements View.OnClickListener {
	@InjectView(R.id.txt_do_verfily)
	TextView txt_do_verfily;
	@InjectView(R.id.txt_submit)
	TextView txt_submit;
	@InjectView(R.id.txt_name)
	TextView txt_name;
	@InjectView(R.id.txt_phone)
	TextView txt_phone;
	@InjectView(R.id.input_ubit)
	EditText input_ubit;
	@InjectView(R.id.input_mark)
	EditText input_mark;
	@InjectView(R.id.civ_avatar)
	ImageView civ_avatar;
	UserModule doctorInfo = null;
	AccountModule accountModule = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		doctorInfo = (UserModule) getIntent().getSerializableExtra("doctorInfo");
		accountModule = (AccountModule) getIntent().getSerializableExtra("accountModule");
		initView();
		initEvent();
		initData();
	}

	private void initView() {
		setContentView(R.layout.activity_give_ubit_confirm);
		setCommonTitle(R.string.txt_zhxx);
	}
	private void initEvent() {
		txt_do_verfily.setOnClickListener(this);
		txt_submit.setOnClickListener(this);
	}
	private void initData() {
		String name = doctorInfo.getRealname();
		// Keeps only the last character of the name, so "ABC" becomes "****C". The name must be
		// non-empty, since substring(-1, 0) would throw.
		name = String.format("****%s", name.substring(name.length() - 1, name.length()));
		txt_name.setText(name);
		txt_phone.setText(doctorInfo.getMobile());
		BaseGlide.image(ActivityGiveUbitConfirm.this, civ_avatar, doctorInfo.getHeadportrait(), true,
				160, 160, R.mipmap.ic_doctor);
		// %.0f rounds the balance to a whole number in the hint, so 12.6 shows as 13.
		input_ubit.setHint(String.format("转增数量不得超过%.0f", accountModule.getUbalanceamt()));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_do_verfily:
			// The dialog is built on the first tap from the confirm-name layout and reused on
			// later taps.
			if (absDialog == null) {
				absDialog = new AbsDialog(this) {

					@Override
					protected View createContentView() {
						return getLayoutInflater().inflate(R.layout.activity_comfirm_name, null);
					}

				};
				TextView txt = (TextView) absDialog.findViewById(R.id.txt_do_verfily);
				txt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EditText input_name = (EditText) absDialog.findViewById(R.id.input_name);
						// The same exact name match as ActivityComfirmName, but only the dialog
						// closes on success, not this screen.
						if (input_name.getText().toString().equals(doctorInfo.getRealname())) {
							showToast("账户验证成功.");
							absDialog.dismiss();
						}else {
							showToast("验证失败，请重新确认");
						}
					}
				});
				
				absDialog.setTitleVisible(false);
				// Sizes the dialog to full screen width and 160dp tall, anchored at the bottom
				// with the input-method slide animation.
				absDialog.setWindowSize(getResources().getDisplayMetrics().widthPixels, AppUtil.dip2px(this, 160));
				Window window = absDialog.getWindow();
				window.setWindowAnimations(android.R.style.Animation_InputMethod);
				window.setGravity(Gravity.BOTTOM);
			}
			absDialog.show();
			
			
			break;
		case R.id.txt_submit:
			// Only strings made entirely of digits pass, so "10" is accepted while "", "1.5" and
			// "-3" are rejected.
			if (!input_ubit.getText().toString().matches("\\d+")) {
				showToast("请输入转赠数量");
			}else {
				showProcessDialog();
				sendEmptyBackgroundMessage(R.id.ActivityGiveUbitConfirm_doGiveUbit);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		if (msg.what == R.id.ActivityGiveUbitConfirm_doGiveUbit) {
			TaskGiveUbitConfirm taskGiveUbitConfirm = new TaskGiveUbitConfirm();
			String studioId = null;
			// The "accountType" extra must be present, or equals throws. Only "studio" sends the
			// entityId; any other type sends null.
			if (getIntent().getStringExtra("accountType").equals("studio")) {
				studioId = getIntent().getStringExtra("entityId");
			}
			BaseHttpResponse response = taskGiveUbitConfirm.doGiveUbit(doctorInfo.getId(), 
					input_ubit.getText().toString(), input_mark.getText().toString(), studioId);
			// On failure no UI message is posted, so only the progress dialog closes and the user
			// stays on this screen.
			if (response.isOk()) {
				sendEmptyUiMessage(msg.what);
			}
			dismissProcessDialog();
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		if (msg.what == R.id.ActivityGiveUbitConfirm_doGiveUbit) {
			LinkedHashMap<String, Activity> mapAct = VallaLixApplication.getInstance().mapActivity;
			// Finishes the first ActivityGiveUbitTo found, so going back does not return to the
			// recipient search.
			for (String key : mapAct.keySet()) {
				if (mapAct.get(key) instanceof ActivityGiveUbitTo) {
					((ActivityGiveUbitTo)mapAct.get(key)).finish();
					break;
				}
			}
			Intent intent = new Intent(this, ActivityGiveDone.class);
			// The done screen's account line is the phone number and the masked name separated by
			// two spaces.
			intent.putExtra("account_str", String.format("%s  %s", txt_phone.getText(), txt_name.getText()));
			intent.putExtra("ubit", input_ubit.getText().toString());
			startActivity(intent);
			finish();
		}
	}
	/**
	 * Created lazily by the first verify tap.
	 */
	AbsDialog absDialog;
}
