/*
 * Settings screen where most rows open another activity, while the bank card, update check and
 * logout rows do their work here. The bank card row needs the account. If it has not been fetched,
 * the row queues a background fetch, and the UI handler then opens the bank screen or shows an
 * error toast. The update check queries the server, and its result reaches the UI handler as a
 * success or failure message, which either hands off to VersionUpdater or shows a toast. Logout
 * closes the BLE port if it is connected, logs the user out and finishes.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.core.VersionUpdater;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.UpdateAppTask;
import com.ixbelor.shanshanpendi.ui.activity.ChangePwdActivity;
import com.ixbelor.shanshanpendi.ui.activity.RegistProtocalActivity;
import com.ixbelor.shanshanpendi.ui.activity.SettingClearCacheActivity;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityFeedBack;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityMyQRCode;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityPersonProfile;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.pay.module.AccountModule;
import com.pay.protocol.TaskAccount;
import com.pay.ui.activity.ActivityBank;
import com.solrovo.DeviceBLE.DeviceService;

/** 我的设置 */
public class ActivityMySetting extends BaseTitleFragmentActivity implements View.OnClickListener{
	
	/**
	 * Background message id for the update check; R.id values are large generated ints, so these
	 * small ids do not collide with them on the same handlers.
	 */
	private final static int MSG_BACK_UPDATE = 0x11;
	/**
	 * Filled only by the account fetch; stays null until the bank row is first tapped.
	 */
	AccountModule accountModule;
	
	/**
	 * The UI handler receives one of these two after each update check.
	 */
	private final static int MSG_UI_UPDATE_SUCCEED = 0x01;

	private final static int MSG_UI_UPDATE_FAILED = 0x02;
	private LinearLayout mCheckUpdateLinearLayout;
	private LinearLayout mContactLinearLayout;
	private LinearLayout mProtocolLinearLayout;
	private LinearLayout layoutchangepwd;//修改密码
	private LinearLayout layoutclearcache;//清除缓存
	private LinearLayout layoutlogout;//退出登录
	
	private TextView mVersionCodeTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up its views.
		setContentView(R.layout.activity_my_setting);
		initView();
		initEvent();
	}
	
	void initView() {
		setCommonTitle("我的信息");
		// These rows get their listener here; the rows stored in fields get theirs in initEvent.
		findViewById(R.id.ll_person_profile).setOnClickListener(this);
		findViewById(R.id.ll_realname_cert).setOnClickListener(this);
		findViewById(R.id.layout_invitation).setOnClickListener(this);
		findViewById(R.id.layout_feedback).setOnClickListener(this);
		
		findViewById(R.id.div_bank).setOnClickListener(this);
		
		mCheckUpdateLinearLayout = (LinearLayout) findViewById(R.id.layout_check_update);
		mContactLinearLayout = (LinearLayout) findViewById(R.id.layout_contact);
		mProtocolLinearLayout = (LinearLayout) findViewById(R.id.layout_protocol);
		
		layoutchangepwd = (LinearLayout) findViewById(R.id.layout_change_pwd);
		layoutclearcache = (LinearLayout) findViewById(R.id.layout_clear_cache);
		layoutlogout = (LinearLayout) findViewById(R.id.layout_logout);
		
		mVersionCodeTextView = (TextView) findViewById(R.id.tv_version_code);
		// Shows the app's version name wrapped in parentheses.
		mVersionCodeTextView.setText(String.format("(%s)", AppUtil
				.getVersionName(this)));
	}
	
	void initEvent() {
		mCheckUpdateLinearLayout.setOnClickListener(this);
		mContactLinearLayout.setOnClickListener(this);
		mProtocolLinearLayout.setOnClickListener(this);
		
		layoutchangepwd.setOnClickListener(this);
		layoutclearcache.setOnClickListener(this);
		layoutlogout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.div_bank:
			// The first tap only fetches the account; the bank screen opens from handleUiMessage
			// once the fetch returns.
			if(accountModule != null){
				ActivityMySetting.this.startActivity(ActivityBank.getInstend(ActivityMySetting.this, accountModule.getAccountid(),0));
			}else{
				sendEmptyBackgroundMessage(R.id.ActivityAccountCenter_get_account);
			}
			break;
		case R.id.layout_contact:
			intent = new Intent();
			// The row's label comes from its child tagged "text" and is passed on as the next
			// screen's title; a row without that child throws here.
			CharSequence contact = ((TextView) v.findViewWithTag("text")).getText();
			intent.putExtra("title", contact);
			intent.setClass(ActivityMySetting.this,
					RegistProtocalActivity.class);
			// "1" for contact and "2" for the protocol row tell RegistProtocalActivity which page
			// to show.
			intent.putExtra("type", "1");
			startActivity(intent);
			break;
		case R.id.layout_protocol:
			intent = new Intent();
			contact = ((TextView) v.findViewWithTag("text")).getText();
			intent.putExtra("title", contact);
			intent.setClass(ActivityMySetting.this,
					RegistProtocalActivity.class);
			intent.putExtra("type", "2");
			startActivity(intent);
			break;
			
		case R.id.layout_change_pwd:
			intent = new Intent(this, ChangePwdActivity.class);
			startActivity(intent);
			break;
			
		case R.id.layout_clear_cache:
			intent = new Intent(this, SettingClearCacheActivity.class);
			startActivity(intent);
			break;	
			
		case R.id.layout_check_update:
			sendEmptyBackgroundMessage(MSG_BACK_UPDATE);
			break;
		case R.id.layout_invitation:
			startActivity(new Intent(ActivityMySetting.this,ActivityMyQRCode.class));
			break;
        case R.id.layout_feedback:
        	Intent intent1 = new Intent(this, ActivityFeedBack.class);
			startActivity(intent1);
			break;
		case R.id.ll_person_profile:
			Intent intentp = new Intent(this,ActivityPersonProfile.class);
			startActivity(intentp);
			break;
		case R.id.ll_realname_cert:
			Intent intentc = new Intent(this,ActivityReadNameCert.class);
			startActivity(intentc);
			break;
		case R.id.layout_logout:
			// The BLE port is closed only when connected, and before UserManager.logout runs.
			if (DeviceService.getInstand().getConnState()) {
				DeviceService.getInstand().bleUtil.closePort();
			}
			UserManager.logout();
			finish();
			break;
		default:
			break;
		}

	}
	
	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case R.id.ActivityAccountCenter_get_account:
			// The dialog shown here is dismissed in handleUiMessage.
			showProcessDialog();
			TaskAccount taskAccount = new TaskAccount();
			// setActionType is static, so it sets the action type at class level before the
			// request.
			TaskAccount.setActionType(TaskAccount.ACTION_TYPE.IFT_GET_ACCOUNT);
			BaseHttpResponse bhpi = taskAccount.getAccountInfo(UserManager.getUserId());
			if(bhpi.getObject() != null){
				if(bhpi.getObject() != null){
					accountModule = (AccountModule) bhpi.getObject();
				}
			}
			// Sent whether or not the fetch succeeded; the UI handler decides by checking
			// accountModule.
			sendEmptyUiMessage(msg.what);
			break;
		case MSG_BACK_UPDATE:
			showProcessDialog("正在检查更新...");
			UpdateAppTask.UpdateAppTaskRespone resp = new UpdateAppTask().request();
			// Both a null response and a non-OK response count as a failure.
			if (resp != null && resp.isOk()) {
				Message message = obtainUiMessage();
				message.what = MSG_UI_UPDATE_SUCCEED;
				message.obj = resp;
				sendUiMessage(message);
			}else{
				sendEmptyUiMessage(MSG_UI_UPDATE_FAILED);
			}
			// Dismissed here, and again in the UI handler for either result.
			dismissProcessDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		
		switch (msg.what) {
		case R.id.ActivityAccountCenter_get_account:
			dismissProcessDialog();
			
			if(accountModule != null){
				ActivityMySetting.this.startActivity(ActivityBank.getInstend(ActivityMySetting.this, accountModule.getAccountid(),0));
			}else{
				showToast("账户异常，请联系客服");
			}
			break;
			
		case MSG_UI_UPDATE_SUCCEED:
			if (msg.obj != null) {
				UpdateAppTask.UpdateAppTaskRespone r = (UpdateAppTask.UpdateAppTaskRespone) msg.obj;
				// isup false means the server reports no newer version.
				if (r.isup()) {
					VersionUpdater versionUpdater = VersionUpdater.getInstance(this);
					versionUpdater.checkVersion(r.isup(), r.getVname(), r.getVdesc(),
							r.getVlink());
				}else{
					showToast("无新版本");
				}
			}
		// The success case has no break, so it falls through and dismisses the dialog, just like
		// the failure and unknown ids.
		case MSG_UI_UPDATE_FAILED:
		    default:
			dismissProcessDialog();
			break;
		}
	}
}
