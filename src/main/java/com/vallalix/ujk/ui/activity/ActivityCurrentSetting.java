/*
 * Sets up a treatment plan on a Bluetooth device and lets the user adjust left and right channel
 * current for each phase before treatment starts. A background message sends the full device setup
 * sequence, while heartbeats from the device service arrive only between onResume and onPause (and
 * until finish). Each heartbeat updates currPhase, advances any pending current reset by one
 * decrement and posts the readings to the UI handler, which refreshes the readouts and records the
 * per-phase current in pmap. The begin button opens ActivityInTreatment only when every phase in
 * pmap has a nonzero current.
 */
package com.vallalix.ujk.ui.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnofen.parentcyTransport.ACSUtility;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.solrovo.DeviceBLE.DeviceIO;
import com.solrovo.DeviceBLE.DeviceService;
import com.vallalix.ujk.core.DeviceCmd;
import com.vallalix.ujk.entity.BTSResponseModule;
import com.vallalix.ujk.entity.DeviceDetailModule;
import com.vallalix.ujk.entity.WorkoutDetailItemModule;
import com.vallalix.ujk.view.IncreasingColumnView;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

import roboguice.inject.InjectView;

public class ActivityCurrentSetting extends BaseTitleFragmentActivity
		implements View.OnClickListener, DeviceIO {
	/**
	 * Taken from the application when the activity is constructed; onCreate reads its modules
	 * through DeviceService.getInstand() instead.
	 */
	DeviceService deviceService = VallaLixApplication.getInstance()
			.getDeviceService();
	DeviceDetailModule deviceDetailModule;
	WorkoutDetailItemModule itemModule;

	@InjectView(R.id.txt_item_name)
	TextView txt_item_name;
	@InjectView(R.id.txt_part_name)
	TextView txt_part_name;
	@InjectView(R.id.txt_part)
	TextView txt_part;
	@InjectView(R.id.txt_current_name)
	TextView txt_current_name;
	@InjectView(R.id.txt_time1)
	TextView txt_time1;
	@InjectView(R.id.icv_top)
	IncreasingColumnView icv_top;
	@InjectView(R.id.icv_bottom)
	IncreasingColumnView icv_bottom;
	@InjectView(R.id.div_change_module)
	LinearLayout div_change_module;
	@InjectView(R.id.div_plan2)
	LinearLayout div_plan2;
	@InjectView(R.id.img_meddle_sign)
	ImageView img_meddle_sign;
	@InjectView(R.id.txt_begin)
	TextView txt_begin;
	@InjectView(R.id.img_plan1_sub)
	ImageView img_plan1_sub;
	@InjectView(R.id.img_plan2_sub)
	ImageView img_plan2_sub;
	@InjectView(R.id.txt_plan1_current_value)
	TextView txt_plan1_current_value;
	@InjectView(R.id.txt_plan2_current_value)
	TextView txt_plan2_current_value;
	@InjectView(R.id.img_plan2_add)
	ImageView img_plan2_add;
	@InjectView(R.id.img_plan1_add)
	ImageView img_plan1_add;

	/**
	 * While set, every heartbeat sends one left-channel decrement until the device reports left
	 * intensity "0"; set by the reset buttons and cleared in doHeartbeating.
	 */
	boolean isLeftReseting = false;
	boolean isRightReseting = false;

	@InjectView(R.id.txt_plan1_reset)
	TextView txt_plan1_reset;
	@InjectView(R.id.txt_plan2_reset)
	TextView txt_plan2_reset;
	/**
	 * Stays false until the whole setup sequence has been sent, so the failed-start check in
	 * doHeartbeating cannot fire on heartbeats that arrive earlier.
	 */
	boolean isInitCmd = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VallaLixApplication.getInstance().bt_device_checking = true;
		setContentView(R.layout.activity_current_setting);
		deviceDetailModule = DeviceService.getInstand().getDeviceDetailModule();
		itemModule = DeviceService.getInstand().getItemModule();
		// The setup commands go out on the background thread; the progress dialog shown below is
		// dismissed at the end of that handler.
		sendEmptyBackgroundMessage(R.id.ActivityCurrentSetting_do_send_init_cmd);
		initView();
		initEvent();
		initData();
		showProcessDialog("正在启动治疗计划");
	}

	@Override
	protected void changeTintColor(SystemBarTintManager tintManager) {
		super.changeTintColor(tintManager);
		tintManager.setTintColor(getResources().getColor(
				R.color.common_transparent));
		((LinearLayout) mLayoutCommonTitleBar.getParent())
				.setBackgroundColor(getResources().getColor(
						R.color.common_transparent));
	}

	private void initView() {
		// A zero-length fade with fillAfter hides plan2 from the start, which matches alpha_to
		// starting at 0 (even means plan2 hidden).
		AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
		anim.setDuration(0);
		anim.setFillAfter(true);
		div_plan2.setAnimation(anim);
		anim.start();
		div_plan2.setVisibility(View.INVISIBLE);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				div_plan2.clearAnimation();
			}
		});
		findViewById(R.id.txt_next_plause).setOnClickListener(this);
	}

	private void initEvent() {
		div_change_module.setOnClickListener(this);
		img_plan1_add.setOnClickListener(this);
		img_plan1_sub.setOnClickListener(this);
		img_plan2_sub.setOnClickListener(this);
		img_plan2_add.setOnClickListener(this);
		txt_begin.setOnClickListener(this);
		txt_plan1_reset.setOnClickListener(this);
		txt_plan2_reset.setOnClickListener(this);
	}

	private void initData() {
		setCommonTitle(R.string.desc_3);
		txt_item_name.setText(deviceDetailModule.getName());
		txt_part.setText("");
		// The part name is left blank when it repeats the device name.
		txt_part_name
				.setText(deviceDetailModule.getName().equals(
						itemModule.getPartname()) ? "" : itemModule
						.getPartname());
		// Duration is in seconds: 150 gives minutes 2 and remainder 30, so "2分30秒"; 120 gives
		// "2分"; 45 gives "45秒"; 0 builds nothing and the text is left unchanged.
		if (deviceDetailModule.getDuration() != null) {
			int duration = Integer.parseInt(deviceDetailModule.getDuration());
			StringBuffer sb = new StringBuffer();
			int minutes = duration / 60;
			if (minutes > 0) {
				sb.append(minutes);
				sb.append("分");
			}
			if (duration % 60 != 0) {
				sb.append(duration % 60);
				sb.append("秒");
			}
			if (sb.length() > 0)
				txt_time1.setText(sb.toString());

		}
		txt_current_name.setText(String.format("%s / %s",
				getString(R.string.desc_5), getString(R.string.desc_6)));
		// Seeds keys "1".."n" with 0f in phase order; LinkedHashMap keeps that order, so the begin
		// check finds the lowest unset phase first. With no phase list, no keys are seeded here.
		for (int i = 0; deviceDetailModule.getWorkoutphaselist() != null
				&& i < deviceDetailModule.getWorkoutphaselist().size(); i++) {
			pmap.put(i + 1 + "", 0f);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.div_change_module:
			// Both counters step by one, so their parities swap. The first click gives from=2,
			// to=1: a fade from 0 to 1 with plan2 shown. The next click gives from=3, to=2: a fade
			// from 1 to 0 with plan2 hidden.
			alpha_from++;
			alpha_to++;
			AlphaAnimation anim = new AlphaAnimation(alpha_from % 2, alpha_to
					% 2);
			anim.setDuration(200);
			anim.setFillAfter(true);
			if (alpha_to % 2 == 0) {
				div_plan2.setVisibility(View.INVISIBLE);
				img_meddle_sign.setImageResource(R.mipmap.ic_setting_down);
				txt_current_name.setText(String.format("%s / %s",
						getString(R.string.desc_5), getString(R.string.desc_6)));
			} else {
				div_plan2.setVisibility(View.VISIBLE);
				img_meddle_sign.setImageResource(R.mipmap.ic_setting_up);
				txt_current_name.setText(String.format("%s",
						getString(R.string.desc_5)));
			}
			div_plan2.setAnimation(anim);
			anim.startNow();
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					div_plan2.clearAnimation();
				}
			});
			RotateAnimation anim2 = new RotateAnimation(0.0f, 180.0f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			anim2.setDuration(200);
			anim2.setFillAfter(true);
			anim2.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					img_meddle_sign.clearAnimation();
				}
			});
			img_meddle_sign.startAnimation(anim2);
			break;
		case R.id.img_plan1_sub:
			// With alpha_to even, plan2 is hidden and the plan1 buttons drive both channels
			// together.
			boolean isLR2 = alpha_to % 2 == 0;
			sendCurrentCmd(DeviceCmd.getCmdSubLeftMa());
			if (isLR2)
				sendCurrentCmd(DeviceCmd.getCmdSubRightMa());
			break;
		case R.id.img_plan1_add:
			boolean isLR = alpha_to % 2 == 0;
			sendCurrentCmd(DeviceCmd.getCmdAddLeftMa());
			if (isLR)
				sendCurrentCmd(DeviceCmd.getCmdAddRightMa());
			break;
		// The plan2 buttons only ever reach the right channel; they are visible only while
		// alpha_to is odd.
		case R.id.img_plan2_add:
			sendCurrentCmd(DeviceCmd.getCmdAddRightMa());
			break;
		case R.id.img_plan2_sub:
			sendCurrentCmd(DeviceCmd.getCmdSubRightMa());
			break;
		case R.id.txt_next_plause:
			sendCurrentCmd(DeviceCmd.getNextPhase());
			break;
		case R.id.txt_begin:
			// With no phase list, the phase count is taken as 1.
			int count = deviceDetailModule.getWorkoutphaselist() == null ? 1
					: deviceDetailModule.getWorkoutphaselist().size();
			int current = Integer.parseInt(currPhase);
			for (String key : pmap.keySet()) {
				if (pmap.get(key) == 0f) {
					showToast(String.format("请设置第%s阶段电流", key));
					if (!currPhase.equals(key)) {
						int next = Integer.parseInt(key);
						// Steps the device forward to the unset phase, wrapping past the last one.
						// With count 4: current 1 and next 3 give 2 steps; current 3 and next 2
						// give 2 + (4 - 3) = 3 steps (4, 1, 2).
						int cmd_count = current < next ? next - current : next
								+ (count - current);
						for (int i = 0; i < cmd_count; i++) {
							sendCurrentCmd(DeviceCmd.getNextPhase());
						}
					}
					// Only the first unset phase is reported and stepped to; the method then
					// returns without starting treatment.
					return;
				}
			}
			sendEmptyUiMessage(R.id.ActivityCurrentSetting_go_treatment);
			break;
		// Nothing is sent here: the buttons are disabled and the flags set, and doHeartbeating
		// then decrements one step per heartbeat. In combined mode, the right channel is reset
		// too.
		case R.id.txt_plan1_reset:
			img_plan1_add.setEnabled(false);
			img_plan1_sub.setEnabled(false);
			isLeftReseting = true;
			if (alpha_to % 2 == 0) {
				img_plan2_add.setEnabled(false);
				img_plan2_sub.setEnabled(false);
				isRightReseting = true;
			}
			showProcessDialog("正在重置电流");
			break;
		case R.id.txt_plan2_reset:
			img_plan2_add.setEnabled(false);
			img_plan2_sub.setEnabled(false);
			isRightReseting = true;
			showProcessDialog("正在重置电流");
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Unregisters here as well as in onPause, so heartbeats stop reaching this activity once
		// it finishes.
		deviceService.unRegisterService(this);
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		if (msg.what == R.id.ActivityCurrentSetting_do_send_init_cmd) {
			// The order is two DeviceCmd SubDMa commands, the init command, each phase command,
			// loopcommand1 to loopcommand8, the frequency command, the per-phase frequencies and
			// the finish command. Every command taken from the modules gets a "\r\n\0" suffix.
			deviceService.sendCmd(DeviceCmd.getCmdSubDMa());
			deviceService.sendCmd(DeviceCmd.getCmdSubDMa());
			deviceService.sendCmd(deviceDetailModule.getInitcommand()
					+ "\r\n\0");
			if (deviceDetailModule.getWorkoutphaselist() != null) {
				for (int i = 0; i < deviceDetailModule.getWorkoutphaselist()
						.size(); i++) {
					deviceService.sendCmd(deviceDetailModule
							.getWorkoutphaselist().get(i).getPhasecommand()
							+ "\r\n\0");
				}
			}
			try {
				Field[] fields = DeviceDetailModule.class.getDeclaredFields();
				// Each loopcommandN field (N from 1 to 8) is looked up by exact name among the
				// declared fields and read by reflection; null or empty values are skipped.
				for (int f = 1; f < 9; f++) {
					for (int i = 0; i < fields.length; i++) {
						if (fields[i].getName().equals("loopcommand" + f)) {
							fields[i].setAccessible(true);
							Object object = fields[i].get(deviceDetailModule);
							if (object != null && !object.toString().isEmpty())
								deviceService.sendCmd(object.toString()
										+ "\r\n\0");
							break;
						}
					}
				}
				if (!TextUtils.isEmpty(deviceDetailModule.getFrequencycommand())) {
					deviceService.sendCmd(deviceDetailModule
							.getFrequencycommand() + "\r\n\0");
				}
				if (deviceDetailModule.getWorkoutphaselist() != null) {
					for (int i = 0; i < deviceDetailModule
							.getWorkoutphaselist().size(); i++) {
						if (!TextUtils.isEmpty(deviceDetailModule
								.getWorkoutphaselist().get(i)
								.getPhasefrequency()))
							deviceService.sendCmd(deviceDetailModule
									.getWorkoutphaselist().get(i)
									.getPhasefrequency() + "\r\n\0");
					}
				}
			} catch (Exception e) {
			}
			// Exceptions in the block above are swallowed, so the finish command is still sent and
			// isInitCmd still set.
			deviceService.sendCmd(deviceDetailModule.getFinishcommand()
					+ "\r\n\0");
			isInitCmd = true;
			dismissProcessDialog();
		}
	}

	@Override
	public void foundPort(ACSUtility.blePort port) {

	}

	Map<String, Float> pmap = new LinkedHashMap<String, Float>();

	@Override
	public void protOpend(ACSUtility.blePort port, String info, Boolean isOK) {
	}

	String currPhase = "1";

	@Override
	public void doHeartbeating(ACSUtility.blePort port, byte[] data,
			BTSResponseModule module) {
		// After setup, a heartbeat whose remaining time and wave percent are both "0" is handled
		// as a failed start: the activity unregisters, and dismissing the dialog finishes it.
		if (isInitCmd
				&& module.getRemainingTime().equals(module.getWavepercent())
				&& module.getWavepercent().equals("0")) {
			DeviceService.getInstand().unRegisterService(this);
			mUiHandler.post(new Runnable() {
				@Override
				public void run() {
					showDialog(null, "治疗计划启动失败，请重试", null, new Runnable() {
						@Override
						public void run() {
							finish();
						}
					});
				}
			});
		}
		// Read by the begin check and passed on to ActivityInTreatment.
		currPhase = module.getNumPhase();
		// With no braces, each else binds to the inner intensity check. A reset ends on the first
		// heartbeat that reads "0" for its channel.
		if (isLeftReseting)
			if (!module.getIntensityCHL().equals("0"))
				sendCurrentCmd(DeviceCmd.getCmdSubLeftMa());
			else {
				isLeftReseting = false;
				sendEmptyUiMessage(R.id.ActivityCurrentSetting_left_reset_success);
			}
		if (isRightReseting)
			if (!module.getIntensityCHR().equals("0"))
				sendCurrentCmd(DeviceCmd.getCmdSubRightMa());
			else {
				isRightReseting = false;
				sendEmptyUiMessage(R.id.ActivityCurrentSetting_right_reset_success);
			}
		// Every heartbeat, including the one that triggers the failure dialog, is forwarded to the
		// UI handler.
		Message msg = obtainBackgroundMessage();
		msg.what = R.id.ActivityCurrentSetting_do_change_ma;
		msg.obj = module;
		sendUiMessage(msg);
	}

	/**
	 * Only the parity of alpha_to is used to choose the mode: even means combined, odd means
	 * separate channels. alpha_from is used only for the fade start.
	 */
	int alpha_from = 1;
	int alpha_to = 0;

	@Override
	public void handleUiMessage(Message message) {
		super.handleUiMessage(message);
		switch (message.what) {
		case R.id.ActivityCurrentSetting_do_change_ma:
			BTSResponseModule t = (BTSResponseModule) message.obj;
			// Intensities arrive in tenths of a milliamp: "124" becomes 12.4, shown as "12.4mA",
			// and lights bar index 12.
			float plan1_value = Float.parseFloat(t.getIntensityCHL()) / 10;
			float plan2_value = Float.parseFloat(t.getIntensityCHR()) / 10;
			// Stores the sum of both channels for the reported phase; a phase counts as set once
			// either channel is above zero.
			pmap.put(t.getNumPhase(), plan1_value + plan2_value);
			txt_plan1_current_value
					.setText(String.format("%.1fmA", plan1_value));
			txt_plan2_current_value
					.setText(String.format("%.1fmA", plan2_value));
			icv_top.default_light_index = Integer.parseInt(String.format("%.0f",
					plan1_value));
			icv_top.postInvalidate();
			icv_bottom.default_light_index = Integer.parseInt(String.format(
					"%.0f", plan2_value));
			icv_bottom.postInvalidate();
			txt_part.setText("第1/1阶段");
			if (deviceDetailModule.getWorkoutphaselist() != null) {
				txt_part.setText(String.format("第%s/%d阶段", t.getNumPhase(),
						deviceDetailModule.getWorkoutphaselist().size()));
			} else
				txt_part.setText("第1/1阶段");
			break;
		case R.id.ActivityCurrentSetting_go_treatment:
			// With no logged-in user, the appOffline value is stored as true before treatment
			// starts.
			if (UserManager.getUserInfo() == null)
				VallaLixApplication.putValue("appOffline", Boolean.valueOf(true));
			Intent intent = new Intent(this, ActivityInTreatment.class);
			intent.putExtra("currPhase", currPhase);
			startActivity(intent);
			finish();
			break;
		// Each reset completion re-enables only its own channel's buttons and dismisses the
		// progress dialog.
		case R.id.ActivityCurrentSetting_left_reset_success:
			img_plan1_add.setEnabled(true);
			img_plan1_sub.setEnabled(true);
			dismissProcessDialog();
			break;
		case R.id.ActivityCurrentSetting_right_reset_success:
			img_plan2_add.setEnabled(true);
			img_plan2_sub.setEnabled(true);
			dismissProcessDialog();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause limits heartbeat delivery to while the
		// activity is in the foreground.
		deviceService.registerService(this);
	}

	@Override
	protected void onPause() {
		deviceService.unRegisterService(this);
		super.onPause();
	}

	@Override
	public void searchingPort(BluetoothDevice device) {

	}

	@Override
	public void portClose(ACSUtility.blePort port) {
	}
}
