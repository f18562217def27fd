/*
 * Runs a six-digit payment-password keypad and then submits the payment. The digit keys are found
 * by walking div_number, and the dot images by walking div_pwd; each key press grows sb_pwd and
 * shows one more dot. On the sixth digit the keys lock, is_paying becomes true, and a background
 * message sends the password with the order id. Which request is sent depends on type: confirm
 * receipt for 10, refund for 101, and a balance ledger payment for anything else. The UI message
 * then either resets the pad for a retry or closes the screen, with finish() and the back key held
 * off while is_paying is true.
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
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.r3.TaskOrderList;
import com.ixbelor.shanshanpendi.protocol.r3.TaskShopOrder;
import com.pay.general.GeneralVerifilySMS;
import com.pay.module.OrderModule;
import com.pay.module.PayModule;
import com.pay.module.PayResultModule;
import com.pay.protocol.TaskLegerCommodity;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

import java.util.LinkedHashMap;

import roboguice.inject.InjectView;

public class ActivityBalancePay1 extends BaseWorkerFragmentActivity implements View.OnClickListener {
	/**
	 * Holds the digits typed so far and never exceeds six. Deleting and resetting replace it with
	 * a new buffer rather than clearing it in place.
	 */
	StringBuffer sb_pwd = new StringBuffer();
	@InjectView(R.id.img_close)
	ImageView img_close;
	@InjectView(R.id.txt_total)
	TextView txt_total;
	@InjectView(R.id.div_pwd)
	LinearLayout div_pwd;
	@InjectView(R.id.txt_name)
	TextView txt_name;
	@InjectView(R.id.div_number)
	LinearLayout div_number;
	PayModule payModule;
	OrderModule orderModule;
	@InjectView(R.id.txt_del)
	TextView txt_del;
	PayResultModule payResultModule;
	GeneralVerifilySMS generalVerifilySMS;
	@InjectView(R.id.txt_forgot_pwd)
	TextView txt_forgot_pwd ;
	/**
	 * True from the sixth digit until a success or failure UI message arrives. The overridden
	 * finish() and onKeyDown read it to keep the screen open.
	 */
	boolean is_paying = false;
	int studioId;
	/**
	 * Stays 0 when the intent has no "type" extra, and 0 falls into the ledger-payment branches
	 * below.
	 */
	int type;//10:病人向医生交易货款 , 101:医生退货款给病人

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance_pay);
		orderModule = (OrderModule) getIntent().getSerializableExtra("orderModule");
		payModule = (PayModule) getIntent().getSerializableExtra("payModule");
		// Checked first because casting a null extra to Integer and unboxing it into the int field
		// would throw NullPointerException.
		if(getIntent().getSerializableExtra("type")!=null)
		type = (Integer) getIntent().getSerializableExtra("type");
		initView();
		initEvent();
		initData();
	}
	private void initView() {
	}
	private void initEvent() {
		// Both scans recurse through nested LinearLayouts, so keys and dots can sit at any depth
		// of those groups.
		initNumberTextClick(div_number);
		getAllPwdView(div_pwd, listMap);
		initTopBar();
	}
	/**
	 * Maps each dot ImageView's tag to the view. setPassword and delPassword parse every key with
	 * Integer.parseInt, so tags must be numeric strings; a dot tagged "3" is shown once at least
	 * three digits are typed.
	 */
	LinkedHashMap<String, ImageView> listMap = new LinkedHashMap<String, ImageView>();
	private void initTopBar() {
		txt_del.setOnClickListener(this);
		img_close.setOnClickListener(this);
		txt_forgot_pwd.setOnClickListener(this);
	}
	/**
	 * Maps a key's label to its TextView so all keys can be disabled together. A repeated label
	 * keeps only the last view.
	 */
	LinkedHashMap<String, TextView> mapNumberView = new LinkedHashMap<String, TextView>();
	private void initNumberTextClick(Object obj) {
		try {
			if (obj instanceof TextView) {
				TextView itemView = ((TextView) obj);
				// "\\w" matches exactly one word character, so labels such as "7" are registered
				// and multi-character labels are skipped.
				if (itemView.getText().toString().matches("\\w")) {
					itemView.setOnClickListener(this);
					mapNumberView.put(itemView.getText().toString(), itemView);
				}
				return;
			} else if (obj instanceof LinearLayout) {
				LinearLayout card_number_group_view = (LinearLayout) obj;
				for (int i = 0; i < card_number_group_view.getChildCount(); i++) {
					initNumberTextClick(card_number_group_view.getChildAt(i));
				}
			}
		} catch (Exception e) {
		}
	}
	protected void getAllPwdView(Object obj, LinkedHashMap<String, ImageView> map) {
		try {
			if (obj instanceof FrameLayout ) {
				FrameLayout itemView = ((FrameLayout) obj);
				// If the first child is not an ImageView, the cast throws and this nested call's
				// catch absorbs it. Only that FrameLayout is skipped, and the parent loop goes on.
				ImageView iv = (ImageView) itemView.getChildAt(0);
				if (iv.getTag() != null) {
					map.put(iv.getTag().toString(), iv);
				}
				return;
			} else if (obj instanceof LinearLayout) {
				LinearLayout card_number_group_view = (LinearLayout) obj;
				for (int i = 0; i < card_number_group_view.getChildCount(); i++) {
					getAllPwdView(card_number_group_view.getChildAt(i), map);
				}
			}
		} catch (Exception e) {
		}
		// Runs at the end of every recursive call, not just the outermost one. The net result is
		// that every collected dot starts out invisible.
		for (String key : map.keySet()) {
			map.get(key).setVisibility(View.INVISIBLE);
		}
	}
	private void initData() {
		// Both payModule and orderModule come from intent extras and must be present, or these
		// calls throw.
		txt_name.setText(payModule.getName());
		txt_total.setText("￥" + orderModule.getDocumentamt());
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

		case R.id.img_close:
				finish();
			break;
		case R.id.txt_forgot_pwd:
			// The SMS dialog is built on the first tap and reused after that.
			if (generalVerifilySMS == null) {
				generalVerifilySMS = new GeneralVerifilySMS(this) {
					@Override
					public void success(String code) {
						// On a verified code this opens the set-password screen carrying that
						// code, and the payment screen stays underneath.
						Intent intent = new Intent(ActivityBalancePay1.this, ActivitySetPayPwd.class);
						intent.putExtra("code", code);
						ActivityBalancePay1.this.startActivity(intent);
					}
					@Override
					public void showProcessDialog() {
						ActivityBalancePay1.this.showProcessDialog();
					}
					@Override
					public void dismissProcessDialog() {
						ActivityBalancePay1.this.dismissProcessDialog();
					}
				};
			}

			generalVerifilySMS.showWin();

			break;

		default:
			break;
		}
	}

	/**
	 * 补齐密码输入
	 */
	private void setPassword(View v) {

		// Caps input at six digits. Each press hides every dot, then re-shows the ones whose tag
		// is no greater than the new length, so the third digit shows dots "1", "2" and "3".
		if (sb_pwd.length() < 6) {

			for (String key : listMap.keySet()) { // 清隐
					listMap.get(key).setVisibility(View.INVISIBLE);
			}
			sb_pwd.append(((TextView) v).getText().toString());
			for (String key : listMap.keySet()) {
					if (sb_pwd.length() >= Integer.parseInt(key)) {
						listMap.get(key).setVisibility(View.VISIBLE);
					}
			}

		}
		// This is a separate check rather than an else, so the press that adds the sixth digit
		// also starts submission in the same call.
		if (sb_pwd.length() >= 6) {

			for (String key : mapNumberView.keySet()) {
				mapNumberView.get(key).setEnabled(false);
			}
			txt_del.setEnabled(false);
			is_paying = true;
			sendEmptyBackgroundMessage(R.id.ActivityBalancePay_do_save_leger);
		}

	}

	private void delPassword() {
			if (sb_pwd.length() > 0) {
				// For example, "123" becomes "12", and then only dots tagged above 2 are hidden.
				// With an empty buffer nothing happens.
				sb_pwd = new StringBuffer(sb_pwd.substring(0, sb_pwd.length() - 1));

					for (String key : listMap.keySet()) {
					if (Integer.parseInt(key) > sb_pwd.length()) {
						listMap.get(key).setVisibility(View.INVISIBLE);
					}
				}
			}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		// The request runs synchronously on the background handler between the progress dialog
		// calls, and it reads sb_pwd directly.
		if (msg.what == R.id.ActivityBalancePay_do_save_leger) {
			showProcessDialog();
			if (type==10) { // 确认收货
				if (new TaskOrderList().sureRecevice(sb_pwd.toString(), orderModule.getOrderid()).isOk()) {
					sendEmptyUiMessage(msg.what);
				} else
					sendEmptyUiMessage(R.id.MSG_UI_SAVE_FAIL);
			} else if (type==101) { // 工作室退款
				if (new TaskShopOrder().doDispostRefund(orderModule.getOrderid(), TaskShopOrder.Dispost.REFUNDED, sb_pwd.toString())) {
					sendEmptyUiMessage(msg.what);
				} else
					sendEmptyUiMessage(R.id.MSG_UI_SAVE_FAIL);
			} else { // 买卖成功
				// Pays the order from "balance". On success the result object is kept for the
				// finish screen before the UI message is posted.
				BaseHttpResponse response = new TaskLegerCommodity().doSaveLeger(orderModule.getOrderid(), "balance", sb_pwd.toString());
				if (response.isOk()) {
					payResultModule = (PayResultModule) response.getObject();
					sendEmptyUiMessage(msg.what);
				} else
					sendEmptyUiMessage(R.id.MSG_UI_SAVE_FAIL);
			}
			dismissProcessDialog();
		}
	}
	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		// Re-enables every key and delete, hides all dots and starts a fresh buffer, so the user
		// re-enters all six digits.
		case R.id.MSG_UI_SAVE_FAIL:
			is_paying = false;
			for (String key : mapNumberView.keySet()) { // 可按
				mapNumberView.get(key).setEnabled(true);
			}
			txt_del.setEnabled(true);
			is_paying = false;
			for (String key : listMap.keySet()) { // 清隐
				listMap.get(key).setVisibility(View.INVISIBLE);
			}
			sb_pwd = new StringBuffer();
			break;
		case R.id.ActivityBalancePay_do_save_leger: // 交易成功
			if (type==10 || type==101) {
				// is_paying must be cleared before finish() below, because the overridden finish()
				// refuses to close while it is true.
				is_paying = false;
				ToastUtil.showMessage("支付成功!");
				setResult(Activity.RESULT_OK);
			}else {
				is_paying = false;
				Intent intent = new Intent(this, ActivityPayFinish.class);
				// A missing or empty remark falls back to the displayed payee name.
				if (payResultModule.getOrderremark() == null
						|| payResultModule.getOrderremark().isEmpty()) {
					payResultModule.setOrderremark(txt_name.getText().toString());
				}
				intent.putExtra("orderModule", orderModule); // 下个界面显示数据
				intent.putExtra("payresult", payResultModule);
				intent.putExtra("type", type);
				// Falls back to the studioId field, which stays 0 unless something sets it.
				intent.putExtra("studioId", getIntent().getIntExtra("studioId", studioId));
				startActivity(intent);
				// Closes the ActivityCommonPay entry in the application's activity map, so that
				// entry must exist or this throws.
				VallaLixApplication.getInstance().mapActivity.get(ActivityCommonPay.class.getSimpleName()).finish();
			}
			finish();
			break;
		// Resets the pad exactly as a failure does.
		case R.id.ActivityBankAdd_add_card: // 绑卡成功后
			for (String key : mapNumberView.keySet()) { // 可按
				mapNumberView.get(key).setEnabled(true);
			}
			txt_del.setEnabled(true);
			is_paying = false;
			for (String key : listMap.keySet()) { // 清隐
				listMap.get(key).setVisibility(View.INVISIBLE);
			}
			sb_pwd = new StringBuffer();
			break;
		default:
			break;
		}
	}

	// 支付处理中时拦截返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While is_paying is true, a back key-down is consumed; every other key goes to the
		// default handling.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) && is_paying) {

		} else
			return super.onKeyDown(keyCode, event);
		// Only reached in the consumed case, where is_paying is true, so this returns true.
		return is_paying;
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed routes to the overridden finish(), so during payment this shows the
		// toast instead of closing.
		super.onBackPressed();
		setResult(Activity.RESULT_CANCELED);
		finish();
	}
	@Override
	public void finish() {
		// This gate covers every close path, including img_close and the success branch.
		if (!is_paying)
			super.finish();
		else 
			showToast("交易正在处理");
	}
}
