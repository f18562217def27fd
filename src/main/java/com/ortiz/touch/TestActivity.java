/*
 * Exercises the ECDevice SDK flow: onCreate starts SDK initialization, and only after the SDK
 * reports success does initLinstereg build login parameters, register connection, chat and meeting
 * listeners, log in and upload a person profile. The order matters because initLinstereg uses
 * ECDevice managers, so it runs from the initialization callback rather than from onCreate. Most
 * listener methods have empty bodies.
 */
package com.ortiz.touch;

import android.app.Activity;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.yuntongxun.ecdemo.common.utils.LogUtil;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;
import com.yuntongxun.ecsdk.ECChatManager.OnSetPersonInfoListener;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECDevice.ECConnectState;
import com.yuntongxun.ecsdk.ECDevice.InitListener;
import com.yuntongxun.ecsdk.ECDevice.OnECDeviceConnectListener;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.OnChatReceiveListener;
import com.yuntongxun.ecsdk.OnMeetingListener;
import com.yuntongxun.ecsdk.PersonInfo;
import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;
import com.yuntongxun.ecsdk.meeting.intercom.ECInterPhoneMeetingMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingMsg;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingMsg;

import java.util.List;

/**
 * 测试组件是否可用。测试登入等功能
 */
public class TestActivity extends Activity {

	EditText et_phone;
	Button btn_1;
	Button btn_2;
	
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		// Initialization is asynchronous, so login follows later from the InitListener callback,
		// not from here.
		initECSDK();
		
	};
	
	/**
	 * Precondition: the SDK must already be initialized, since this method reads ECDevice managers
	 * and calls ECDevice.login.
	 */
	private void initLinstereg(){
		// 初始化登录参数
		ECInitParams params = ECInitParams.createParams();
		// 设置自定义账号模式方式方式异步Voip事件
		params.setUserid("demo_user_id");
		// The app key and token are read from UrlManager static fields.
		params.setAppKey(UrlManager.appkey);
		params.setToken(UrlManager.token);
		// 可选，设置登录验证模式
		params.setAuthType(ECInitParams.LoginAuthType.NORMAL_AUTH);
		// 可选，设置登录模式，仅设置登录包体场景有效
		params.setMode(ECInitParams.LoginMode.FORCE_LOGIN);

		// Connection results arrive here asynchronously, after ECDevice.login has already
		// returned.
		params.setOnDeviceConnectListener(new OnECDeviceConnectListener() {

			@Override
			public void onDisconnect(ECError error) {
			}

			@Override
			public void onConnect() {

			}

			@Override
			public void onConnectState(ECConnectState state, ECError error) {
				if (state == ECConnectState.CONNECT_FAILED) {
					int errorCode = error.errorCode;
				} else if (state == ECConnectState.CONNECT_SUCCESS) {
				}
			}
		});

		// 设置消息回调
		params.setOnChatReceiveListener(new OnChatReceiveListener() {

			@Override
			public int onGetOfflineMessage() {
				return 0;
			}

			@Override
			public void onReceiveOfflineMessage(List messages) {

			}

			@Override
			public void onReceiveOfflineMessageCompletion() {

			}

			@Override
			public void onServicePersonVersion(int version) {

			}

			@Override
			public void onReceiveMessageNotify(ECMessageNotify notify) {
			}

			@Override
			public void OnReceivedMessage(ECMessage message) {
			}

			@Override
			public void OnReceiveGroupNoticeMessage(ECGroupNoticeMessage message) {

			}

			@Override
			public void onReceiveDeskMessage(ECMessage message) {

			}

			@Override
			public void onOfflineMessageCount(int count) {

			}

			@Override
			public void onSoftVersion(String version, int mode) {

			}
		});
		// 设置会议消息回调
		ECDevice.getECVoIPCallManager();
		// The meeting manager can be null, so the meeting listener is registered only when it
		// exists.
		if (ECDevice.getECMeetingManager() != null) {
			ECDevice.getECMeetingManager().setOnMeetingListener(new OnMeetingListener() {
				@Override
				public void onVideoRatioChanged(VideoRatio videoratio) {
				}

				@Override
				public void onReceiveVoiceMeetingMsg(ECVoiceMeetingMsg msg) {
				}

				@Override
				public void onReceiveVideoMeetingMsg(ECVideoMeetingMsg msg) {
				}

				@Override
				public void onReceiveInterPhoneMeetingMsg(ECInterPhoneMeetingMsg msg) {
				}
			});
		}
		// If validate fails, nothing is sent and only the parameter-error toast appears.
		if (params.validate()) {
			// 登录
			ECDevice.login(params);
			// The toast is shown as soon as login is requested, whatever state onConnectState
			// later reports.
			ToastUtil.showMessage("登录成功！");

			PersonInfo info = new PersonInfo();
			// 昵称
			info.setNickName("测试");
			info.setUserId("demo_user_id");
			 
			// The profile result comes back through the listener: errorCode 200 counts as success,
			// and any other code is logged under the ECSDK_Demo tag.
			ECDevice.getECChatManager().setPersonInfo(info, new OnSetPersonInfoListener() {
				@Override
				public void onSetPersonInfoComplete(ECError error, int version) {
					if (error.errorCode == 200) {
						ToastUtil.showMessage("setPersonInfo 成功！");
					} else {
						Log.e("ECSDK_Demo", "set person info fail " + " , errorCode=" + error.errorCode);
					}
				}
			});
		} else {
			ToastUtil.showMessage("登陆参数错误！");
		}
	}

	
	private void initECSDK(){
		// Initialization only happens when the SDK is not yet initialized; if it already is, this
		// method does not reach initLinstereg.
		if(!ECDevice.isInitialized()){
			ECDevice.initial(this, new InitListener() {

				@Override
				public void onInitialized() {
					LogUtil.i(" SDK已经初始化成功");
					ToastUtil.showMessage("SDK已经初始化成功 ");
					initLinstereg();
				}

				@Override
				public void onError(Exception exception) {
					// On failure no login is attempted; the exception is printed and a toast is
					// shown.
					exception.printStackTrace();
					ToastUtil.showMessage("SDK已经初始化失败 ");
				}
			} );
		}
	}
}
