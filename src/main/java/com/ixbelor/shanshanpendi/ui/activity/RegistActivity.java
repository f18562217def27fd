/*
 * Registers a new account from a phone number, a texted verification code, a password and an
 * optional invitation code. Taps are checked on the form and then passed to a background handler
 * as messages. Asking for a code goes through requestCode, which opens a VerificationCodeDialog on
 * the UI thread. requestSendSMSCode sends the phone number and verification_Code to the server and
 * reports back through UI messages: success starts a 60-second countdown on the code button, and
 * failure re-enables the button and refreshes the dialog. A successful registration opens
 * CompleteProfileActivity with the phone number and password, then closes this screen.
 */
package com.ixbelor.shanshanpendi.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.base.ResponseParam;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.protocol.RegistTask;
import com.ixbelor.shanshanpendi.r4.verificationCode.VerificationCodeDialog;
import com.ixbelor.shanshanpendi.utils.HttpUtils;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

import java.util.regex.Pattern;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class RegistActivity extends BaseTitleFragmentActivity implements View.OnClickListener {

	private LinearLayout llMobile;
	private LinearLayout llVerifyCode;
	private LinearLayout llNewpwd;
	private LinearLayout llConfirmpwd;
	private LinearLayout llInvistcode;

	private EditText mUsernameEditText;
	private EditText mPhoneEditText;
	private EditText mVerificationCodeEditText;
	private Button mCodeButton;
	private EditText mPasswordEditText;
	private EditText mPasswordConfirmEditText;
	private Button mRegistButton;
	private TextView mProtocolTextView;
	private CountDownTimer mCountDownTimer;

	@InjectView(R.id.et_invitcode)
	EditText et_invitcode;

	private static final int MSG_UI_GET_VERIFICAION_CODE_SUCCEED = 1;
	private static final int MSG_UI_GET_VERIFICAION_CODE_FAILED = 2;
	private static final int MSG_UI_REGIST_SUCCEED = 3;
	private static final int MSG_UI_REGIST_FAILED = 4;
	private static final int MSG_UI_CODE_CHANGE = 5;

	private static final int MSG_BACK_GET_VERIFICAION_CODE = 17;
	private static final int MSG_BACK_REGIST = 18;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the base class's onCreate already sees false.
		verifyServer = false;
		super.onCreate(savedInstanceState);
		initView();
		initEvent();
		// requestCode builds its dialog from this field; clicks only arrive after onCreate
		// returns, so it is set by then.
		context=this;
	}

	@Override
	protected void onDestroy() {
		// The timer exists only after a code was sent; cancelling it stops onTick and onFinish
		// from touching the button after the screen is gone.
		if (mCountDownTimer != null)
			mCountDownTimer.cancel();
		super.onDestroy();
	}

	private void initView() {
		// The layout must be set before any findViewById below, or every lookup returns null.
		setContentView(R.layout.activity_regiest);
		setCommonTitle("注册");
		llMobile = (LinearLayout) findViewById(R.id.ll_mobile);
		llVerifyCode = (LinearLayout) findViewById(R.id.ll_verify_code);
		llNewpwd = (LinearLayout) findViewById(R.id.ll_newpwd);
		llConfirmpwd = (LinearLayout) findViewById(R.id.ll_confirmpwd);
		llInvistcode = (LinearLayout) findViewById(R.id.ll_invistcode);
		
		mUsernameEditText = (EditText) findViewById(R.id.et_username);
		mPhoneEditText = (EditText) findViewById(R.id.et_phone);
		mVerificationCodeEditText = (EditText) findViewById(R.id.et_verification_code);
		mCodeButton = (Button) findViewById(R.id.btn_get_code);
		mPasswordEditText = (EditText) findViewById(R.id.et_password);
		mPasswordConfirmEditText = (EditText) findViewById(R.id.et_password_confirm);
		mRegistButton = (Button) findViewById(R.id.btn_regist);
		mProtocolTextView = (TextView) findViewById(R.id.tv_protocol);
		
		/* 下划线 */
		mProtocolTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		/* 去除锯齿 */
		mProtocolTextView.getPaint().setAntiAlias(true);
	}

	private void initEvent() {
		// Tapping anywhere on a form row moves focus to that row's field; the two buttons and the
		// agreement link go to the same onClick.
		llMobile.setOnClickListener(this);
		llVerifyCode.setOnClickListener(this);
		llNewpwd.setOnClickListener(this);
		llConfirmpwd.setOnClickListener(this);
		llInvistcode.setOnClickListener(this);
		mCodeButton.setOnClickListener(this);
		mRegistButton.setOnClickListener(this);
		mProtocolTextView.setOnClickListener(this);
	}

	/**
	 * The checks run in order: phone, code, password, then match and format; the first failure
	 * shows a toast and nothing is sent. The invitation code is not checked and may be empty.
	 */
	private void regiest() {
		String phoneString = mPhoneEditText.getText().toString();
		String codeString = mVerificationCodeEditText.getText().toString();
		String pwdString = mPasswordEditText.getText().toString();
		String pwdConfirmString = mPasswordConfirmEditText.getText().toString();

		if (TextUtils.isEmpty(phoneString)) {
			showToast("手机号不能为空");
			return;
		}

		if (TextUtils.isEmpty(codeString)) {
			showToast("验证码不能为空");
			return;
		}

		if (TextUtils.isEmpty(pwdString)) {
			showToast("密码不能为空");
			return;
		}

		if (!pwdString.equals(pwdConfirmString)) {
			showToast("两次输入密码不一致");
			return;
		}

		// Allows 6 to 20 ASCII letters or digits only: "abc123" passes, "abc12" is too short and
		// "abc_123" fails on the underscore.
		String pwdRegex = "^[0-9a-zA-Z]{6,20}$";
		if (!Pattern.matches(pwdRegex, pwdString)) {
			showToast(getString(R.string.alt_pwd_formulaerror));
			return;
		}

		// The username is always sent empty. The bundle goes to the background handler, where
		// RegistTask reads these keys.
		Bundle bundle = new Bundle();
		bundle.putString("username", "");
		bundle.putString("password", pwdString);
		bundle.putString("mobile", phoneString);
		bundle.putString("vericode", codeString);
		bundle.putString("invitcode", et_invitcode.getText().toString());

		Message msg = obtainBackgroundMessage();
		msg.what = MSG_BACK_REGIST;
		msg.obj = bundle;
		sendBackgroundMessage(msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_mobile:
			mPhoneEditText.setFocusable(true);
			mPhoneEditText.requestFocus();
			break;
		case R.id.ll_verify_code:
			 mVerificationCodeEditText.setFocusable(true);
			 mVerificationCodeEditText.requestFocus();
			 break;
		case R.id.ll_newpwd:
			mPasswordEditText.setFocusable(true);
			mPasswordEditText.requestFocus();
			break;
		case R.id.ll_confirmpwd:
			mPasswordConfirmEditText.setFocusable(true);
			mPasswordConfirmEditText.requestFocus();
			break;
			
		case R.id.ll_invistcode:
			et_invitcode.setFocusable(true);
			et_invitcode.requestFocus();
			break;
			
		case R.id.btn_get_code:
			// Only an empty phone number is rejected here; the format is left to the server.
			String phoneString = mPhoneEditText.getText().toString();
			if (TextUtils.isEmpty(phoneString)) {
				showToast("手机号不能为空");
				return;
			}
			Message msg = obtainBackgroundMessage();
			msg.what = MSG_BACK_GET_VERIFICAION_CODE;
			msg.obj = phoneString;
			sendBackgroundMessage(msg);
			break;

		case R.id.btn_regist:
			regiest();
			break;

		case R.id.tv_protocol:
			// Any type other than "1" makes the agreement screen load slaurlPublic instead of
			// contact; the link's own text becomes that screen's title.
			Intent intent = new Intent(this, RegistProtocalActivity.class);
			intent.putExtra("title", mProtocolTextView.getText());
			intent.putExtra("type", "2");
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		switch (msg.what) {
		case MSG_UI_GET_VERIFICAION_CODE_SUCCEED:
			showToast(R.string.alt_sent_verifycode);

			// Once a code is sent, the dialog has done its job.
			if (dialog!=null)
				dialog.dismiss();
			mCodeButton.setEnabled(false);
			// Runs for 60 s with 1 s ticks, and the button stays disabled until onFinish. The
			// label uses integer division, so 59400 ms left shows "59S".
			mCountDownTimer = new CountDownTimer(60000, 1000) {
				public void onTick(long millisUntilFinished) {
					mCodeButton.setText((millisUntilFinished / 1000) + "S");
				}

				public void onFinish() {
					mCodeButton.setText(R.string.btn_get_verifycode);
					mCodeButton.setEnabled(true);
				}
			}.start();
			break;

		case MSG_UI_GET_VERIFICAION_CODE_FAILED:
			// Restores the label and enables the button again, in case a countdown had changed
			// them.
			mCodeButton.setText(R.string.btn_get_verifycode);
			mCodeButton.setEnabled(true);
			break;

		case MSG_UI_REGIST_SUCCEED:
			showToast("注册成功");
			// The phone number is passed on as the account, with the plain password. come_from
			// carries the simple class name "RegistActivity".
			Intent intent = new Intent(this, CompleteProfileActivity.class);
			intent.putExtra("account", mPhoneEditText.getText().toString());
			intent.putExtra("pwd", mPasswordEditText.getText().toString());
			intent.putExtra("come_from", RegistActivity.class.getSimpleName());
			startActivity(intent);
			this.finish();
			break;

		// Failure leaves the form as it is and says so.
		case MSG_UI_REGIST_FAILED:
			showToast("注册失败");
			break;
		case MSG_UI_CODE_CHANGE:
			// Asks the open dialog, if any, to show a new code after a rejected request.
			changeCode();
			break;

		default:
			break;
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		switch (msg.what) {
		case MSG_BACK_GET_VERIFICAION_CODE:
			// Needs no network here: requestCode hands straight back to the UI thread to show the
			// dialog.
			requestCode();
			break;

		case MSG_BACK_REGIST:
			RegistTask task = new RegistTask();
			// A null response and a response that is not OK are both reported as a failed
			// registration.
			RegistTask.RegistTaskResponse result = task.request((Bundle) msg.obj);

			if (result != null && result.isOk()) {
				sendEmptyUiMessage(MSG_UI_REGIST_SUCCEED);
			} else {
				sendEmptyUiMessage(MSG_UI_REGIST_FAILED);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Sent as the imagecode query parameter; it stays empty until something assigns it.
	 */
	public String verification_Code = "";
	VerificationCodeDialog dialog;
	Context context;
	/**
	 * Dismisses any earlier dialog before making a new one, so that only one is showing. The
	 * dialog takes the phone number as it reads at that moment.
	 */
	void requestCode(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (dialog!=null)
					dialog.dismiss();
				dialog =new VerificationCodeDialog(context);
				dialog.mobile=mPhoneEditText.getText().toString();
				dialog.show() ;
			}
		});
	}


	public void requestSendSMSCode(){
		// Both values are URL-encoded, so a phone typed as "138 00" goes out as "138%2000".
		String url = UrlManager.BASE_URL+"vericode?mobile="+Uri.encode(mPhoneEditText.getText().toString())+"&imagecode="+Uri.encode(verification_Code);
		HttpUtils.get(url, null, new HttpUtils.CommonCallBack<JSONObject>(this,false,"请稍后...") {
			@Override
			public void onSuccess(JSONObject data, ResponseParam responseParam) {
				// Starts the countdown through the UI handler.
				sendEmptyUiMessage(MSG_UI_GET_VERIFICAION_CODE_SUCCEED);
			}
			@Override
			public ResponseParam<JSONObject> onParseType(String data) {
				JSONObject datas = null;
				try {
					datas = new JSONObject(data);
					ResponseParam<JSONObject> param = new ResponseParam<JSONObject>();
					param.setStatuscode(datas.getString("statuscode"));
					if(!(datas.getString("statuscode").equalsIgnoreCase("0000"))){
						if (!datas.isNull("statusmsg")&&datas.getString("statusmsg").length()>0){
							ToastUtil.showMessage(datas.getString("statusmsg"));
						}else{
							RegistActivity.this.showToast(R.string.alt_failed_verifycode);
						}
						sendEmptyUiMessage(MSG_UI_CODE_CHANGE);
						sendEmptyUiMessage(MSG_UI_GET_VERIFICAION_CODE_FAILED);
					}
					// An absent statusmsg is stored as an empty string.
					param.setStatusmsg(datas.optString("statusmsg"));
					return param;
				} catch (Exception e) {
					RegistActivity.this.showToast(R.string.alt_failed_verifycode);
					sendEmptyUiMessage(MSG_UI_CODE_CHANGE);
					sendEmptyUiMessage(MSG_UI_GET_VERIFICAION_CODE_FAILED);
					e.printStackTrace();
				}
				return null;
			}
		});
	}
	
	/**
	 * Does nothing when no dialog has been opened.
	 */
	void changeCode(){
		if (dialog!=null)
		   dialog.changeCode();
	}
}
