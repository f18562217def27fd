/*
 * Runs an SMS verification flow in a bottom dialog. showWin builds the dialog, a background
 * HandlerThread handler (BgHandler) and a main-thread handler. Tapping send picks a personal or
 * studio phone and shows an image-code dialog through the background handler. requestSendSMSCode
 * then sends the mobile and image code to the vericode endpoint. Tapping next checks the typed
 * code on the background thread and passes it to success when valid.
 */
package com.pay.general;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.ResponseParam;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.r4.studio.entity.StudioInfo;
import com.ixbelor.shanshanpendi.r4.verificationCode.VerificationCodeDialog;
import com.ixbelor.shanshanpendi.ui.dialog.AbsDialog;
import com.ixbelor.shanshanpendi.utils.HttpUtils;
import com.pay.protocol.TaskCheckVerifyCode;
import com.ixbelor.framework.utils.StringUtil;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

import org.json.JSONObject;

import java.util.List;

/**
 * 统一短信逻辑
 */
public abstract class GeneralVerifilySMS implements View.OnClickListener{
	private Activity activity;
	VerificationCodeDialog dialog; //图形验证码
	/**
	 * Started once in showWin and reused by later calls; its looper backs mBgHandler.
	 */
	HandlerThread handlerThread;
	BgHandler mBgHandler;
	Handler mUiHandler;
	AbsDialog verCodeDialog;
	
	TextView txt_send_code; //获取验证
	EditText et_code;
	private String title; //标题
	TextView txt_title;
	
	/**
	 * The two local what codes; the other messages use R.id values as their what codes.
	 */
	private final int MSG_BACK_GET_VERIFICAION_CODE = 1;
	private final int MSG_UI_GET_VERIFICAION_CODE_FAILED = 2;
	
	/**
	 * 0,个人验证 ,1 组织验证
	 */
	private int verfilyType = 0;
	public static final int verfilyType_person = 0;  //个人短信
	public static final int verfilyType_org = 1;    //工作室短信
	
	/**
	 * Read by requestSendSMSCode as the imagecode query value, so it must be set before that call.
	 */
	public String verification_Code = ""; //图形验证码
	
	/**
	 * Written on the background thread by BgHandler, then read by requestCode and the network
	 * callback.
	 */
	private String requestMobile; //验证码使用的手机号
	
	/**
	 * 默认个人验证
	 */
	public GeneralVerifilySMS(Activity activity){
		this.activity = activity;
		this.verfilyType = verfilyType_person;
	}
	
	/**
	 * 设置验证码类型
	 * @param activity
	 * @param verfilyType 0个人验证码,1组织验证码
	 */
	public GeneralVerifilySMS(Activity activity,int verfilyType){
		this.activity = activity;
		this.verfilyType = verfilyType;
	}
	
	/**
	 * 短信弹框标题
	 * @param activity
	 * @param verfilyType
	 * @param title
	 */
	public GeneralVerifilySMS(Activity activity,int verfilyType,String title){
		this.activity = activity;
		this.title = title;
		this.verfilyType = verfilyType;
	}
	
	public void setVerfilyType(int verfilyType){
		this.verfilyType = verfilyType;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * BgHandler calls this from its looper thread, so the dialog is built on the UI thread. It
	 * uses the phone chosen in onClick.
	 */
	void requestCode(){
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// A new captcha dialog is built on each request, so changeCode and the success
				// path act on the latest one only.
				dialog = new VerificationCodeDialog(activity);
				dialog.mobile = requestMobile;
				dialog.show();
			}
		});
		
	}
	
	
	
	/**
	 * 使用图形验证码请求短信验证码
	 */
	public void requestSendSMSCode(){


		
		activity.runOnUiThread(new Runnable() {
			
			public void run() {
				txt_send_code.setText(R.string.alt_getting_verifycode);
			}
		});
		
		// For mobile 13800000000 and image code ab12 the URL is BASE_URL +
		// "vericode?mobile=13800000000&imagecode=ab12"; neither value is URL-encoded.
		StringBuilder sb = new StringBuilder();
		sb.append(UrlManager.BASE_URL)
				.append("vericode").append("?");

		sb.append("mobile=").append(requestMobile)
				.append("&");
		sb.append("imagecode=").append(verification_Code);

		
		HttpUtils.get(sb.toString(), null,
				new HttpUtils.CommonCallBack<JSONObject>(activity, false, "请稍后...") {
					public void onSuccess(JSONObject result,
							ResponseParam<JSONObject> response) {
						// The message is obtained from mBgHandler, but sending it through
						// mUiHandler retargets it, so the main-thread handler starts the
						// countdown.
						Message msg = obtainBackgroundMessage();
						msg.what = MSG_BACK_GET_VERIFICAION_CODE;
						msg.obj = requestMobile;
						mUiHandler.sendMessage(msg);

					}

					public ResponseParam<JSONObject> onParseType(
							String response) {
						try {
							JSONObject json = new JSONObject(response);
							ResponseParam<JSONObject> result = new ResponseParam<JSONObject>();
							result.setStatuscode(json.getString("statuscode"));

							// Any status other than "0000" (case-insensitive) counts as failure:
							// show the server message or a default toast, restore the send button
							// and refresh the image code.
							if (!json.getString("statuscode").equalsIgnoreCase(
									"0000")) {


								if (!json.isNull("statusmsg") && json.getString("statusmsg").length() > 0) {
									ToastUtil.showMessage(json
											.getString("statusmsg"));
								} else {
									showToast(R.string.alt_failed_verifycode);
								}
								
								activity.runOnUiThread(new Runnable() {

									public void run() {
										txt_send_code
												.setText(R.string.btn_get_verifycode);
										txt_send_code.setEnabled(true);


										changeCode();
									}
								});
								
								mUiHandler.sendEmptyMessage(MSG_UI_GET_VERIFICAION_CODE_FAILED);
							}
							// On failure this still runs, so a missing statusmsg throws and is
							// handled by the catch below.
							result.setStatusmsg(json.getString("statusmsg"));

							return result;
						} catch (Exception e) {
							showToast(R.string.alt_failed_verifycode);
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									txt_send_code.setText(R.string.btn_get_verifycode);
									txt_send_code.setEnabled(true);
									changeCode();
								}
							});
							
							mUiHandler.sendEmptyMessage(MSG_UI_GET_VERIFICAION_CODE_FAILED);
							
							e.printStackTrace();
						}

						// Reached only after an exception, when the parse yields no result.
						return null;
					}
				});
	}
	
	/**
	 * 修改图片验证码
	 */
	void changeCode(){
		if (dialog != null)
			dialog.changeCode();
	}
	
	
	public void showWin() {
		if (handlerThread == null) {
			handlerThread = new HandlerThread(
					"setting pwd thread");
			handlerThread.start();
		}
		// The no-argument Handler binds to the calling thread's looper, so the first showWin must
		// run on the UI thread.
		if (mUiHandler == null)
			initUiHandler();
		if (mBgHandler == null)
			mBgHandler = new BgHandler(handlerThread.getLooper());

		// The dialog is built once; later calls look its views up again and show the same
		// instance.
		if (verCodeDialog == null)
			verCodeDialog = new AbsDialog(activity) {

				@Override
				protected View createContentView() {
					defaultSize = false;
					return getLayoutInflater().inflate(R.layout.fragment_ver_code, null);
				}


			};
		
		verCodeDialog.setTitleVisible(false);
		verCodeDialog.setWindowGravity(Gravity.BOTTOM);

		txt_send_code = (TextView) verCodeDialog
				.findViewById(R.id.txt_send_code);

		verCodeDialog.findViewById(R.id.txt_next)
				.setOnClickListener(this);
		txt_send_code.setOnClickListener(this);
		
		et_code = (EditText) verCodeDialog.findViewById(R.id.et_code);
		
		txt_title = (TextView)verCodeDialog.findViewById(R.id.txt_title);
		if (!StringUtil.isBlank(title)) {
			txt_title.setText(title);
		}

		verCodeDialog.show();
	}
	
	private void showToast(int resId) {
		showToast(activity.getString(resId));
	}

	private void showToast(String content) {
		Toast.makeText(activity, content, Toast.LENGTH_SHORT).show();
	}
	
	private Message obtainBackgroundMessage() {
		return mBgHandler.obtainMessage();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_next:
			// Blocks the background check when nothing has been typed.
			if (et_code.getText().toString().isEmpty()) {
				showToast("请输入验证码");
				return;
			}

			mBgHandler
					.sendEmptyMessage(R.id.ActivityCommonPay_ver_code);
			break;
		case R.id.txt_send_code:

			String mobile = null;
			// For a studio, the phone comes from the owner of the studio whose id matches the
			// current studio id; if none matches, mobile stays null and the toast below fires.
			if (verfilyType == verfilyType_org) {
				// 获取工作室电话
				List<StudioInfo> studios = UserManager.getMyStudio();
				for (int i = 0; i < studios.size(); i++) {
					if (studios.get(i).getStudioId()
							.equals(UserManager.getStudioId())) {
						mobile = studios.get(i).getUserInfo().getPhoneNum(); // 移动电话
						break;
					}
				}
			} else {
				mobile = UserManager.getUserInfo().getPhoneNum();
			}
			
			if (TextUtils.isEmpty(mobile)) {
				showToast("未绑定机号码");

				return;
			}
			
			// Phone selection happens on the click thread, but the captcha dialog is opened
			// through the background handler.
			Message msg = obtainBackgroundMessage();
			msg.what = MSG_BACK_GET_VERIFICAION_CODE;
			msg.obj = mobile;
			mBgHandler.sendMessage(msg);

			break;
		}
	}
	
	class BgHandler extends Handler {

		public BgHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_BACK_GET_VERIFICAION_CODE:
				requestMobile = (String) msg.obj;
				requestCode();
				break;
			case R.id.ActivityCommonPay_ver_code:
				// Subclass hook called from the background looper thread, not the UI thread.
				showProcessDialog();
				
				// The code check runs synchronously here, which is why it sits on the background
				// thread.
				boolean flag = new TaskCheckVerifyCode()
						.checkVerifyCode(et_code.getText().toString());

				mUiHandler.sendEmptyMessage(R.id.MSG_UI_DISMISS_PROCESS);
				// A fresh message is needed because the incoming one is still being dispatched;
				// arg1 stays 0 unless the check passed.
				msg = obtainBackgroundMessage();
				msg.what = R.id.ActivityCommonPay_ver_code;

				if (flag) {

					msg.arg1 = 1;
				}

				mUiHandler.sendMessage(msg);
				break;
			}

		}

	}
	
	private void initUiHandler() {
		mUiHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_BACK_GET_VERIFICAION_CODE:
					Toast.makeText(activity,
							activity.getString(R.string.alt_sent_verifycode),
							Toast.LENGTH_SHORT).show();
					
					if (dialog != null) {
						dialog.dismiss();
					}

					txt_send_code.setEnabled(false);
					
					// Masks the middle of the number: 13812345678 becomes "138*******5678"; a
					// number shorter than three characters makes substring throw.
					String mobile = msg.obj.toString();
					String mobileStr = String.format("验证码已发送至%s*******%s",
							mobile.substring(0, 3),mobile.substring(mobile.length() - 4, mobile.length()));
					
					TextView txt_desc = (TextView) verCodeDialog.findViewById(R.id.txt_desc);
					txt_desc.setText(mobileStr);
					
					// Counts down 60 seconds in one-second ticks, showing "59S" and so on, then
					// re-enables the send button.
					new CountDownTimer(60 * 1000, 1000) {

						@Override
						public void onTick(long millisUntilFinished) {
							txt_send_code.setText(millisUntilFinished / 1000 + "S");
						}

						@Override
						public void onFinish() {
							txt_send_code.setText(R.string.btn_get_verifycode);
							txt_send_code.setEnabled(true);

						}
					}.start();
					
					
					break;
				case R.id.ActivityCommonPay_ver_code:
					dismissProcessDialog();
					// On failure only the progress dialog closes; the code dialog stays open for
					// another try.
					if (msg.arg1 == 1) {
						String code = et_code.getText().toString();
						success(code);
						
						verCodeDialog.dismiss();
					}
					
					break;
				}
			};
		};
	}
	
	/**
	 * Called on the background thread just before the code is checked.
	 */
	public abstract void showProcessDialog();
	
	/**
	 * Called on the main thread once the check result arrives.
	 */
	public abstract void dismissProcessDialog();
	
	/**
	 * Receives the typed code after the server accepts it; the code dialog is dismissed right
	 * after.
	 */
	public abstract void success(String code);
}
