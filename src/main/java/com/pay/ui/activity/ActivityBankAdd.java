/*
 * Screen for adding a bank card to the account whose id arrives in the launching intent. A tap on
 * the default row flips the card's default flag. The confirm button checks the entered fields and,
 * where needed, asks the user to confirm a name mismatch. It then posts a background message that
 * calls TaskBank.addBank, and the result comes back through a UI message that closes the screen
 * with the new BankModule.
 */
package com.pay.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.pay.module.BankModule;
import com.pay.protocol.TaskBank;

public class ActivityBankAdd extends BaseTitleFragmentActivity implements View.OnClickListener {

	/**
	 * Stores the account id under the "accountid" extra, which onCreate reads back into the
	 * accountid field.
	 */
	public static Intent getInstend(Context acty, String accountid) {
		Intent intent = new Intent(acty, ActivityBankAdd.class);
		intent.putExtra("accountid", accountid);

		return intent;
	}

	EditText et_open_user_name;
	EditText et_open_bank_name;
	EditText et_bank_account;
	ImageView img_box;

	String accountid;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without the extra this is null, and it is passed on to addBank unchanged.
		accountid = getIntent().getStringExtra("accountid");

		setContentView(R.layout.activity_bank_add);
		setCommonTitle("添加银行卡");
		initView();
		initEvent();
		initData();

	}

	private void initData() {

	}

	private void initView() {
		et_open_user_name = (EditText) findViewById(R.id.et_open_user_name);
		et_open_bank_name = (EditText) findViewById(R.id.et_open_bank_name);
		et_bank_account = (EditText) findViewById(R.id.et_bank_account);
		img_box = (ImageView) findViewById(R.id.img_box);
	}

	private void initEvent() {
		findViewById(R.id.div_default).setOnClickListener(this);
		findViewById(R.id.txt_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.div_default:
			// the view's tag counts taps from 1 (unchecked); an even count marks the card as default
			int click_time = Integer.parseInt(v.getTag().toString()) + 1;
			// Storing the count back keeps its parity for the next tap and for
			// handleBackgroundMessage, so the tag must start out as integer text or parseInt
			// throws.
			v.setTag(click_time);
			img_box.setSelected(click_time % 2 == 0);
			break;

		case R.id.txt_ok:
			// Only the account name and card number are required; the bank name may be empty.
			if (TextUtils.isEmpty(et_open_user_name.getText())) {
				showToast("请输入账户名");
				return;
			}
			if (TextUtils.isEmpty(et_bank_account.getText())) {
				showToast("请输入银行卡号");
				return;
			}
			// The mismatch prompt appears only when a real name is known; the Runnable given to
			// the dialog posts the same message as the else branch.
			if(!TextUtils.isEmpty(UserManager.getRealName()) && !et_open_user_name.getText().toString().equals(UserManager.getRealName())) {
				showConfirmDialog(null, String.format("当前登录用户姓名【%s】与当前输入的银行卡账户名不一致，是否继续？", UserManager.getRealName()), "否", "是", null, new Runnable() {
					
					@Override
					public void run() {
						sendEmptyBackgroundMessage(R.id.ActivityBankAdd_add_card);
					}
				});
			} else {
				sendEmptyBackgroundMessage(R.id.ActivityBankAdd_add_card);
			}
			break;
		}

	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case R.id.ActivityBankAdd_add_card:
			showProcessDialog();

			// Same parity rule as the tap handler: a tag of 2 after one tap gives "Y", while the
			// starting 1 gives "N".
			String is_defult = Integer.parseInt(findViewById(R.id.div_default).getTag().toString()) % 2 == 0 ? "Y" : "N";
			BaseHttpResponse bhr = new TaskBank().addBank(accountid, et_bank_account.getText().toString(), et_open_user_name.getText().toString(),
					et_open_bank_name.getText().toString(), is_defult);
			Message obtainBackgroundMessage = obtainBackgroundMessage();
			// arg1 carries success as 1 or 0, and obj carries the response object, which
			// handleUiMessage casts to BankModule.
			obtainBackgroundMessage.arg1 = bhr.isOk() ? 1 : 0;
			obtainBackgroundMessage.what = msg.what;
			obtainBackgroundMessage.obj = bhr.getObject();
			sendUiMessage(obtainBackgroundMessage);

			break;

		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case R.id.ActivityBankAdd_add_card:
			dismissProcessDialog();
			// On success the caller receives RESULT_OK with the card under "bankModule"; on
			// failure the screen stays open so the user can retry.
			if (msg.arg1 == 1) {
				showToast("添加成功");
				Intent intent = new Intent();
				intent.putExtra("bankModule", (BankModule) msg.obj);
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else {
				showToast("添加失败");
			}
			break;

		}
	}

}
