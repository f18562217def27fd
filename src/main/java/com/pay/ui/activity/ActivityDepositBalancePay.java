/*
 * Collects a six-digit payment password from an on-screen keypad and submits a deposit balance
 * top-up with it. onCreate reads the PayModule and the list of screens to close from the intent,
 * then walks the layout to register keypad keys and position indicators. Each keypress appends to
 * sb_pwd and reveals indicators, and the sixth digit locks the keypad, sets is_paying and sends a
 * background message that calls TaskDepositIn. The UI handler then either resets entry for another
 * attempt or returns RESULT_OK, finishes the listed screens and closes this one.
 */
package com.pay.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseWorkerFragmentActivity;
import com.ixbelor.shanshanpendi.protocol.r4.TaskDepositIn;
import com.pay.general.GeneralVerifilySMS;
import com.pay.module.PayModule;

import java.util.LinkedHashMap;

import roboguice.inject.InjectView;

public class ActivityDepositBalancePay extends BaseWorkerFragmentActivity
        implements View.OnClickListener {

	PayModule payModule;
	@InjectView(R.id.txt_name)
	TextView txt_name;
	@InjectView(R.id.txt_total)
	TextView txt_total;
	/**
	 * Digits typed so far, read by the background handler as the password; delete and reset
	 * replace it with a new buffer.
	 */
	StringBuffer sb_pwd = new StringBuffer();
	@InjectView(R.id.div_pwd)
	LinearLayout div_pwd;
	@InjectView(R.id.div_number)
	LinearLayout div_number;
	@InjectView(R.id.txt_del)
	TextView txt_del;
	@InjectView(R.id.txt_forgot_pwd)
	TextView txt_forgot_pwd;
	@InjectView(R.id.img_close)
	ImageView img_close;
	/**
	 * True from the sixth digit until the server answers; finish() and onKeyDown read it to keep
	 * the screen open during the request.
	 */
	boolean is_paying = false;

	/**
	 * Position indicators keyed by view tag, which setPassword and delPassword parse as the
	 * 1-based digit position.
	 */
	LinkedHashMap<String, ImageView> listMap = new LinkedHashMap<String, ImageView>();
	/**
	 * Keypad keys keyed by their label, so all of them can be disabled while paying and re-enabled
	 * after a failure.
	 */
	LinkedHashMap<String, TextView> mapNumberView = new LinkedHashMap<String, TextView>();
	public GeneralVerifilySMS generalVerifilySMS;

	/**
	 * closeActivitys may be null; after success each entry is looked up in the application's
	 * mapActivity and finished.
	 */
	public static Intent bulideIntent(Activity activity, PayModule payModule,
			String[] closeActivitys) {
		Intent intent = new Intent(activity, ActivityDepositBalancePay.class);
		intent.putExtra("payModule", payModule);
		intent.putExtra("closeActivitys", closeActivitys);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance_pay);
		payModule = (PayModule) getIntent().getSerializableExtra("payModule");
		closeActivitys = getIntent().getStringArrayExtra("closeActivitys");
		initView();
		initEvent();
		initData();
	}

	String[] closeActivitys;

	private void initEvent() {
		initNumberTextClick(div_number);
		getAllPwdView(div_pwd, listMap);
		txt_del.setOnClickListener(this);
		img_close.setOnClickListener(this);
		txt_forgot_pwd.setOnClickListener(this);
	}

	/**
	 * 初始化数字显示view
	 */
	private void initNumberTextClick(Object view) {
		try {
			if (view instanceof TextView) {
				TextView child = (TextView) view;
				// Only a TextView whose whole text is a single word character, such as "7", is
				// registered; longer labels are skipped.
				if (child.getText().toString().matches("\\w")) {
					child.setOnClickListener(this);
					mapNumberView.put(child.getText().toString(), child);
				}
			} else if (view instanceof LinearLayout) {
				LinearLayout lineLayout = (LinearLayout) view;
				for (int i = 0; i < lineLayout.getChildCount(); i++) {
					View childAt = lineLayout.getChildAt(i);
					initNumberTextClick(childAt);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 收集密码位显示图标并全部隐藏
	 */
	protected void getAllPwdView(Object view,
			LinkedHashMap<String, ImageView> listMap) {
		try {
			ImageView child;
			if (view instanceof FrameLayout) {
				// Each FrameLayout is a position slot whose first child is taken as its indicator;
				// the early return skips the hide loop below.
				child = (ImageView) ((FrameLayout) view)
						.getChildAt(0);
				if (child.getTag() != null) {
					listMap.put(child.getTag().toString(), child);
				}
				return;
			} else if (view instanceof LinearLayout) {
				LinearLayout lineLayout = (LinearLayout) view;
				for (int i = 0; i < lineLayout.getChildCount(); i++) {
					View childAt = lineLayout.getChildAt(i);
					getAllPwdView(childAt, listMap);
				}
			}
		} catch (Exception e) {
		}
		// Hides every collected indicator so entry starts empty; this runs once per LinearLayout
		// level visited.
		for (String key : listMap.keySet()) {
			ImageView img_show = listMap.get(key);
			img_show.setVisibility(View.INVISIBLE);
		}
	}

	private void setPassword(View btn_click) {
		// Presses after six digits are ignored. Example: with "12" typed, pressing 3 gives length
		// 3, so indicators tagged 1, 2 and 3 show and the rest stay hidden.
		if (sb_pwd.length() < 6) {
			for (String key : listMap.keySet()) {
				ImageView img_show = listMap.get(key);
				img_show.setVisibility(View.INVISIBLE);
			}
			String number = ((TextView) btn_click).getText().toString();
			sb_pwd.append(number);
			for (String key : listMap.keySet()) {
				if (sb_pwd.length() >= Integer.parseInt(key)) {
					ImageView img_show = listMap.get(key);
					img_show.setVisibility(View.VISIBLE);
				}
			}
		}
		// Keys and delete are disabled before the request is sent, so sb_pwd cannot change while
		// the background handler reads it.
		if (sb_pwd.length() >= 6) {
			for (String key : mapNumberView.keySet()) {
				TextView txt = mapNumberView.get(key);
				txt.setEnabled(false);
			}
			txt_del.setEnabled(false);
			is_paying = true;
			sendEmptyBackgroundMessage(R.id.ActivityBalancePay_do_save_leger);
		}
	}

	private void delPassword() {
		if (sb_pwd.length() > 0) {
			// Drops the last digit; going from length 4 to 3 hides the indicator tagged 4 while 1
			// to 3 stay visible.
			sb_pwd = new StringBuffer(sb_pwd.substring(0, sb_pwd.length() - 1));
			for (String key : listMap.keySet()) {
				if (Integer.parseInt(key) > sb_pwd.length()) {
					ImageView img_show = listMap.get(key);
					img_show.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	private void initData() {
		txt_name.setText(payModule.getName());
		txt_total.setText("￥" + payModule.getDocumentamt());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_1:
		case R.id.txt_2:
		case R.id.txt_3:
		case R.id.txt_4:
		case R.id.txt_5:
		case R.id.txt_6:
		case R.id.txt_7:
		case R.id.txt_8:
		case R.id.txt_9:
		case R.id.txt_0:
			setPassword(v);
			break;
		case R.id.txt_del:
			delPassword();
			break;
		// The SMS verifier is created once and reused; a verified code opens ActivitySetPayPwd
		// carrying that code.
		case R.id.txt_forgot_pwd: {
			if (generalVerifilySMS == null) {
				generalVerifilySMS = new GeneralVerifilySMS(this, 0) {
					@Override
					public void success(String code) {
						Intent intent = new Intent(
								ActivityDepositBalancePay.this,
								ActivitySetPayPwd.class);
						intent.putExtra("code", code);
						startActivity(intent);
					}

					@Override
					public void showProcessDialog() {
						ActivityDepositBalancePay.this.showProcessDialog();
					}

					@Override
					public void dismissProcessDialog() {
						ActivityDepositBalancePay.this.dismissProcessDialog();
					}
				};
			}
			generalVerifilySMS.showWin();
		}
			break;
		case R.id.img_close:
			finish();
			break;
		
		default:
			break;
		}
	}

	@Override
	public void finish() {
		// Blocks every close path, including img_close, while a payment is in flight, showing a
		// toast instead.
		if (!is_paying) {
			super.finish();
		} else {
			showToast("交易正在处理");
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		// Runs off the UI thread; the outcome goes back as a UI message with the same id on
		// success or that id plus one on failure.
		case R.id.ActivityBalancePay_do_save_leger: {
			showProcessDialog();
			TaskDepositIn taskLeger = new TaskDepositIn();
			if (taskLeger.doDepositBalanceTopup(sb_pwd.toString(),
					payModule.getAccountid(), payModule.getDocumentamt())) {
				sendEmptyUiMessage(msg.what);
			} else {
				sendEmptyUiMessage(msg.what + 1);
			}
			dismissProcessDialog();
		}
			break;

		default:
			break;
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case R.id.MSG_UI_SAVE_FAIL:
			// Failed attempt: re-enable the keypad, hide all indicators and empty sb_pwd so the
			// password can be typed again.
			is_paying = false;
			for (String key : mapNumberView.keySet()) {
				TextView txt = mapNumberView.get(key);
				txt.setEnabled(true);
			}
			txt_del.setEnabled(true);
			is_paying = false;
			for (String key : listMap.keySet()) {
				ImageView img_show = listMap.get(key);
				img_show.setVisibility(View.INVISIBLE);
			}
			sb_pwd = new StringBuffer();
			break;
		case R.id.ActivityBalancePay_do_save_leger: {
			// is_paying must be cleared before finish(), or the overridden finish() would refuse
			// to close; a missing mapActivity entry is skipped by the catch.
			is_paying = false;
			setResult(Activity.RESULT_OK);
			if (closeActivitys != null && closeActivitys.length > 0) {
				for (String key : closeActivitys) {
					try {
						VallaLixApplication.getInstance().mapActivity.get(key)
								.finish();
					} catch (Exception e) {
					}
				}
			}
			finish();
		}
			break;
		case R.id.ActivityBankAdd_add_card: {
			for (String key : mapNumberView.keySet()) {
				TextView txt = mapNumberView.get(key);
				txt.setEnabled(true);
			}
			txt_del.setEnabled(true);
			is_paying = false;
			for (String key : listMap.keySet()) {
				ImageView img_show = listMap.get(key);
				img_show.setVisibility(View.INVISIBLE);
			}
			sb_pwd = new StringBuffer();
		}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true while paying consumes the back key, so onBackPressed does not run.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)
				&& (is_paying))
			return is_paying;
		else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	private void initView() {
	}

}
