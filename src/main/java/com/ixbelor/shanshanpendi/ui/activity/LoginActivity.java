/*
 * Drives the login screen, which offers password login, QQ or WeChat authorization through the
 * Umeng share SDK, and links to registration, password recovery and offline health. A password
 * login saves the user name, disables the button and posts MSG_BACK_LOGIN; handleBackgroundMessage
 * calls LoginTask and answers with a UI message that re-enables the button and, on success, routes
 * to profile completion or the main screen. Third-party login runs through onComplete, which posts
 * the platform id to the server and either stores the returned user or opens the bind screen. An
 * update check starts on creation, and long-press style tap counting on the logo opens debug
 * settings.
 */
package com.ixbelor.shanshanpendi.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseWorkerFragmentActivity;
import com.ixbelor.shanshanpendi.base.ResponseParam;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.core.VersionUpdater;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.shanshanpendi.preference.GlobalInfoHelper;
import com.ixbelor.shanshanpendi.protocol.LoginTask;
import com.ixbelor.shanshanpendi.protocol.UpdateAppTask;
import com.ixbelor.shanshanpendi.r4.studio.protocol.StudioHelper;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityGlobalSetting;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivitythirdBind;
import com.ixbelor.shanshanpendi.utils.HttpUtils;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallalix.ujk.ui.activity.ActivityOfflineHealth;
import com.ixbelor.framework.utils.JSONUtil;
import com.ixbelor.framework.utils.LogUtil;
import com.ixbelor.framework.utils.NetWorkUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yuntongxun.ecdemo.common.dialog.ECAlertDialog;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import roboguice.inject.InjectView;

public class LoginActivity extends BaseWorkerFragmentActivity implements View.OnClickListener,
		UMAuthListener {
	/**
	 * Background message id that starts a password login; the two UI ids below report its outcome.
	 */
	private static final int MSG_BACK_LOGIN = 17;
	private static final int MSG_UI_LOGIN_FAILED = 1;
	private static final int MSG_UI_LOGIN_SUCCEED = 2;
	private EditText etusername; // 登录用户名
	private ImageView ivdelete; // 删除按钮
	private EditText etpassword; // 登录密码
	private CheckBox cbshowpwd; // 显示密码选择框
	private Button btnlogin; // 登录按钮
	private ImageView iv_wxlogin; // 点击微信登录
	private TextView tvforget; // 忘记密码
	private TextView tvnewuser; // 新用户
	private TextView txt_health_offline;
	private ImageView iv_qqlogin;
	private UMShareAPI mShareAPI;
	@InjectView(R.id.img_logo)
	ImageView img_logo;
	private long mExitTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		verifyServer = false;
		super.onCreate(savedInstanceState);

		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		initView();
		initEvent();
		// Stored user data is cleared each time this screen is created, before any new login fills
		// it again.
		UserManager.clearDatas();
		// Starts the update check; a successful response comes back as the version-success UI
		// message with the response object attached.
		sendEmptyBackgroundMessage(R.id.MainActivity_check_new_apk_version);
	}

	private void initView() {
		setContentView(R.layout.activity_login);
		etusername = (EditText) findViewById(R.id.et_username);
		ivdelete = (ImageView) findViewById(R.id.iv_delete);
		etpassword = (EditText) findViewById(R.id.et_password);
		cbshowpwd = (CheckBox) findViewById(R.id.cb_show_pwd);
		btnlogin = (Button) findViewById(R.id.btn_login);
		tvforget = (TextView) findViewById(R.id.tv_forget);
		tvnewuser = (TextView) findViewById(R.id.tv_new_user);
		// Prefills the last user name, which loginAction saves before every attempt.
		etusername.setText(GlobalInfoHelper.getInstance().getUserName());
		iv_qqlogin = (ImageView) findViewById(R.id.iv_qqlogin);
		iv_wxlogin = (ImageView) findViewById(R.id.iv_wxlogin);
		txt_health_offline = (TextView) this
				.findViewById(R.id.txt_health_offline);
	}

	private void initEvent() {
		ivdelete.setOnClickListener(this);
		btnlogin.setOnClickListener(this);
		tvforget.setOnClickListener(this);
		tvnewuser.setOnClickListener(this);
		img_logo.setOnClickListener(this);
		txt_health_offline.setOnClickListener(this);
		iv_qqlogin.setOnClickListener(this);
		iv_wxlogin.setOnClickListener(this);
		cbshowpwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean ischeck) {
				// Checked shows the password as plain text; unchecked masks it again.
				if (ischeck) {
					etpassword.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
				} else {
					etpassword.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		GlobalInfoHelper.getInstance().setLoginPage();
	}

	@Override
	protected void onPause() {
		super.onPause();
		etusername.clearFocus();
		etpassword.clearFocus();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_delete:
			etusername.setText(null);
			break;
		case R.id.btn_login:
			// 去登录
			loginAction();
			break;
		case R.id.tv_forget:
			// 忘记密码
			startActivity(new Intent(this, ForgotPasswordActivity.class));
			break;
		case R.id.tv_new_user:
			// 去注册
			startActivity(new Intent(this, RegistActivity.class));
			break;
		case R.id.txt_health_offline:
			startActivity(new Intent(this, ActivityOfflineHealth.class));
			break;
		case R.id.iv_qqlogin:
			OtherLogin(SHARE_MEDIA.QQ);
			break;
		case R.id.iv_wxlogin:
			OtherLogin(SHARE_MEDIA.WEIXIN);
			break;
		// Each tap within 3000 ms of the previous one adds to subTotal and restarts the timer, so
		// the window is between taps, not over the whole series. Trace: tap 1 sets subTotal to 1,
		// taps 2 to 16 raise it to 16, and tap 17 finds 16 > 15 and shows the dialog. A gap of
		// 3000 ms or more resets both fields and that tap itself is not counted.
		case R.id.img_logo: {
			// 3秒内连续点击标志超过15次，打开调试模式
			if (subTotal <= 0) {
				subtime = System.currentTimeMillis();
				subTotal++;
				return;
			}
			if (System.currentTimeMillis() - subtime < 3000) {
				if (subTotal > 15) {
					ECAlertDialog dialog = ECAlertDialog.buildAlert(
							LoginActivity.this, "确定打开调试模式吗？", "否", "是",
							new DialogInterface.OnClickListener() {

								// Choosing no leaves subTotal at 16, so the next quick tap shows
								// the dialog again.
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							},
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									startActivity(new Intent(LoginActivity.this,
											ActivityGlobalSetting.class));
									// Counter is reset only after the settings screen is opened.
									subTotal = 0;
									subtime = 0l;

								}
							});
					dialog.setTitle("开启调试模式");
					dialog.show();
					return;

				}
				subTotal++;
				subtime = System.currentTimeMillis();
				return;
			}
			subTotal = 0;
			subtime = 0l;
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Keeps the SDK handle in mShareAPI, which the server failure callback in onComplete later
	 * uses to fetch the user's platform profile.
	 */
	private void OtherLogin(SHARE_MEDIA type) {
		mShareAPI = UMShareAPI.get( this );
		mShareAPI.doOauthVerify(LoginActivity.this, type, this) ;
	}

	/**
	 * 当点击登录按钮时
	 */
	private void loginAction() {
		// 0.判断网络
		if (!NetWorkUtil.isNetworkAvailable(this)) {
			showToast("网络不可用");
			return;
		}

		// 1.判断输入是否为空
		if (TextUtils.isEmpty(etusername.getText())) {
			showToast("用户名为空");
			return;
		}

		if (TextUtils.isEmpty(etpassword.getText())) {
			showToast("密码为空");
			return;
		}

		// The name is saved before the request is sent, so it is prefilled next time even if login
		// fails.
		GlobalInfoHelper.getInstance().setUserName(
				etusername.getText().toString());
		// Disabling the button stops repeated taps from queuing another MSG_BACK_LOGIN while one
		// is in progress; both UI outcomes re-enable it.
		showNormalLoginState(false);

		// 发送请求
		sendEmptyBackgroundMessage(MSG_BACK_LOGIN);
	}

	/**
	 * 显示是否可登录
	 */
	private void showNormalLoginState(boolean isNormal) {
		// True restores the idle label and enables the button; false shows the in-progress label
		// and disables it.
		if (isNormal) {
			btnlogin.setText("登录");
			btnlogin.setEnabled(true);
		} else {
			btnlogin.setText("登录中");
			btnlogin.setEnabled(false);
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		switch (msg.what) {
		case MSG_UI_LOGIN_FAILED:
			showNormalLoginState(true);
			break;
		// Shared by password login and third-party login, which reaches here through
		// MSG_BACK_LOADING.
		case MSG_UI_LOGIN_SUCCEED:
			showNormalLoginState(true);
			showToast("登录成功");

			VallaLixApplication.removeKey("appOffline");
			// 根据真实姓名判断是否已完善用户信息
			String realname = UserManager.getRealName();
			if (realname == null || realname.isEmpty()) {
				Intent intent = new Intent(this, CompleteProfileActivity.class);
				intent.putExtra("come_from", LoginActivity.class.getSimpleName());
				startActivity(intent);
			} else {
				// 跳转页面
				startActivity(new Intent(this, MainActivity.class));
			}

			// Login is removed from the back stack whichever screen follows.
			finish();
			break;
		case R.id.MainActivity_check_new_apk_version_success:
			if (msg.obj != null) {
				UpdateAppTask.UpdateAppTaskRespone respone = (UpdateAppTask.UpdateAppTaskRespone) msg.obj;
				// VersionUpdater is called only when the server flags an update.
				if (respone.isup()) {
					if (respone != null) {
						VersionUpdater.getInstance(this).checkVersion(
								respone.isup(), respone.getVname(),
								respone.getVdesc(), respone.getVlink());
					}
				}
			}
			break;
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		switch (msg.what) {
		case MSG_BACK_LOGIN:
			// The progress dialog is dismissed after both success and failure, once the request
			// returns.
			showProcessDialog("正在登录");
			String username = etusername.getText().toString();
			String password = etpassword.getText().toString();
			LoginTask login = new LoginTask();

			// Credentials are read from the fields at send time, after loginAction checked that
			// neither is empty.
			LoginTask.LoginTaskRespone respone = login.request(username, password);

			if (respone != null) {
				if (respone.isOk()) {
					// 取出用户信息
					UserInfo userInfo = respone.getUserInfo();
					
					// 存储到 UserManager
					UserManager.setUserInfo(userInfo);
					// Id and real name are stored separately; the real name is what the success
					// handler checks to choose the next screen.
					UserManager.setUserId(userInfo.getUserId());
					UserManager.setRealName(userInfo.getRealname());
					// and the user's own studios (the work room, a studio's SMS phone)
					StudioHelper.loadMyStudio();

					sendEmptyUiMessage(MSG_UI_LOGIN_SUCCEED);
				} else {
					// The server's own message is shown, then the failed UI message re-enables the
					// button.
					showToast(respone.getResultMsg());
					sendEmptyUiMessage(MSG_UI_LOGIN_FAILED);
				}
			}
			dismissProcessDialog();
			break;
		case R.id.MSG_BACK_LOADING:
			// Sent after third-party login has stored the user, so it finishes through the same
			// success path as password login.
			sendEmptyUiMessage(MSG_UI_LOGIN_SUCCEED);
			break;
		case R.id.MainActivity_check_new_apk_version:
			try {
				UpdateAppTask task = new UpdateAppTask();
				UpdateAppTask.UpdateAppTaskRespone result = task.request();
				// Failures, a null result and thrown exceptions are all ignored, so login
				// continues without an update prompt.
				if (result != null && result.isOk()) {
					Message uiMsg = obtainUiMessage();
					uiMsg.what = R.id.MainActivity_check_new_apk_version_success;
					uiMsg.obj = result;
					sendUiMessage(uiMsg);
				}
			} catch (Exception e) {
				// 检测版本失败时忽略
			}
			break;
		}
	}

	 
	@Override
	public void onComplete(final SHARE_MEDIA platform, int action,
			Map<String, String> data) {
		final StringBuilder uid = new StringBuilder();
		final StringBuilder thirdparty = new StringBuilder();
		LogUtil.e("第三方登陆",new Gson().toJson(data.keySet()));
		if (platform == SHARE_MEDIA.QQ) {
			uid.append(data.get("uid"));
			thirdparty.append("qq");
		} else if (platform == SHARE_MEDIA.SINA) {
			uid.append(data.get("uid"));
			thirdparty.append("sina");
		} else if (platform == SHARE_MEDIA.WEIXIN) {
			uid.append(data.get("openid"));
			thirdparty.append("weixin");
		}

		Map<String, Object> params = new HashMap<String, Object>();
		// The platform id is sent as both openid and username.
		params.put("openid", uid.toString());
		params.put("username", uid.toString());
		params.put("thirdparty", thirdparty);
		// The bundle is built now and later extended with profile fields if the server asks for
		// account binding.
		final Bundle bundle = new Bundle();
		bundle.putCharSequence("thirdparty",thirdparty);
		bundle.putCharSequence("userid",uid.toString());
		HttpUtils.PostJson(UrlManager.BASE_URL + "user/thirduserlogin", params,
				new HttpUtils.CommonCallBack<UserInfo>(this, true, "请稍后...") {
					@Override
					public void onSuccess(UserInfo t, ResponseParam resp) {
						com.yuntongxun.ecdemo.common.utils.LogUtil.i(JsonUtil.toJson(t));
						// Unlike the password path, the access token comes from the response
						// envelope and is stored here.
						UserManager.setToken(resp.getAccess_token());
						UserManager.setUserInfo(t);
						UserManager.setUserId(t.getUserId());
						UserManager.setRealName(t.getRealname());
						sendEmptyBackgroundMessage(R.id.MSG_BACK_LOADING);
					}
					@Override
					public ResponseParam<UserInfo> onParseType(
							String responseString) throws Exception {
						// Gson parses the envelope, then the data object is parsed again with
						// UserInfo.parseJsonToEntity and replaces the parsed data.
						ResponseParam<UserInfo> param = JsonUtil.fromJson(
								responseString, new TypeToken<ResponseParam<UserInfo>>() {
								});
						UserInfo t = new UserInfo();
						UserInfo.parseJsonToEntity(JSONUtil.getJSONObject(
								responseString, "data", null), t);
						param.setData(t);

						return param;
					}
	
					@Override
					protected void onFailure(String resultcode,String resultmsg) {
						// 10002: 第三方账号未绑定，获取第三方用户信息后跳转绑定页面
						if("10002".equals(resultcode)){
							mShareAPI.getPlatformInfo(LoginActivity.this, platform, new UMAuthListener() {
								@Override
								public void onStart(SHARE_MEDIA platform) {

								}
								@Override
								public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
									LogUtil.e("getUserinfo onComplete : " + new Gson().toJson(data.keySet()));

								  String realname = "";
								  String sex = "";
								  String headportrait = "";
								  // Each platform uses different profile keys; Sina nests them in
								  // a JSON string under result. Fields a platform does not supply
								  // stay empty.
								  if (platform == SHARE_MEDIA.QQ) {
									  headportrait = data.get("profile_image_url");
									  realname = data.get("screen_name");
									  sex = data.get("gender");
								  } else if (platform == SHARE_MEDIA.SINA) {
									  realname = JSONUtil.getString(data.get("result"), "screen_name", "");
									  headportrait = JSONUtil.getString(data.get("result"), "profile_image_url", "");
								  } else if (platform == SHARE_MEDIA.WEIXIN) {
									  headportrait = data.get("iconurl");
									  sex = data.get("gender");
									  realname = data.get("name");
								  }

								  Intent intent = new Intent(getApplicationContext(), ActivitythirdBind.class);
									bundle.putCharSequence("headportrait",headportrait);
									bundle.putCharSequence("sex",sex);
									bundle.putCharSequence("realname",realname);
									bundle.putCharSequence("share_media",platform.name());
								  intent.putExtra("data", bundle);
								  startActivity(intent);
								}
								@Override
								public void onError(SHARE_MEDIA platform, int action, Throwable t) {
								}
								@Override
								public void onCancel(SHARE_MEDIA platform, int action) {

								}
							});

						} else {
							super.onFailure(resultcode,resultmsg);
						}
						
					}
		
				});
	}

	@Override
	public void onError(SHARE_MEDIA platform, int action, Throwable t) {
		// Reports authorization failures from doOauthVerify with the SDK's error text.
		ToastUtil.showMessage("授权失败," + t.getMessage());
	}

	@Override
	public void onCancel(SHARE_MEDIA platform, int action) {
		ToastUtil.showMessage("用户取消授权!");
	}

	@Override
	public void onStart(SHARE_MEDIA platform) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards activity results so the share SDK can finish the authorization started by
		// doOauthVerify and call this listener back.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	/***************************************************************/
	/*** 点击两次返回键，退出程序。
	/***************************************************************/

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press, or one more than 2000 ms after the last, only shows a hint and
		// records the time; a second press within 2000 ms closes all activities and ends the
		// process.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				showToast("再按一次退出");
				mExitTime = System.currentTimeMillis();
			} else {
				// 销毁所有Activity
				VallaLixApplication.getInstance().killAcitity();
				finish();


				Process.killProcess(Process.myPid());
			}
			return true;
		}
		// Other keys are reported as not handled, without calling the superclass.
		return false;
	}

	/**
	 * Timestamp of the last counted logo tap; zero means no series is in progress.
	 */
	long subtime = 0l;
	/**
	 * Number of counted logo taps in the current series.
	 */
	int subTotal = 0;

}
