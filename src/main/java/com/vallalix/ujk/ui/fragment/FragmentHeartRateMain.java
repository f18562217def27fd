/*
 * Drives a heart-rate screen that reads one measurement from a Bluetooth device, shows the latest
 * value with its date and time, and uploads readings. Device events arrive on mHandler from the
 * HeartRateBleMannger registered in onViewCreated. A finished reading becomes a one-item list that
 * goes to the background thread, which uploads it through HeartRateTask and posts success or
 * failure back to handleUiMessage. The same upload path carries the current user's local rows
 * still marked save "n", and the UI handler then updates, inserts or keeps rows in the local
 * database. syncingLogs is the shared guard that keeps at most one such bulk sync in flight.
 */
package com.vallalix.ujk.ui.fragment;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseWorkerFragment;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.db.base.Database;
import com.ixbelor.shanshanpendi.db.base.DatabaseHelper;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityWebKiti;
import com.ixbelor.shanshanpendi.ui.dialog.CustomProgressDialog;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.google.gson.Gson;
import com.galsadex.bluetooth.ibridge.BluetoothIBridgeDevice;
import com.vallalix.ujk.core.HeartRateBleMannger;
import com.vallalix.ujk.protocol.HeartRateTask;
import com.vallalix.ujk.ui.activity.ActivityHeartRateHistory;
import com.vallalix.ujk.ui.activity.ActivityHeartRateInfo;
import com.ixbelor.framework.utils.LogUtil;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FragmentHeartRateMain extends BaseWorkerFragment implements View.OnClickListener {

	private ImageView iv_swtich_device; //切换设备

	private ImageView imageView9;
	private TextView txt_hr_rate; //心率值
	private TextView tvt_rate_date;
	private TextView tvt_rate_time;
	private ImageView imageView12;
	private ImageView iv_read_data;
	private LinearLayout flayout_conn_ble,flayout_conn_histroy,flayout_heartrate_help,layout_common;

	private ImageView iv_sy_data;
	private TextView txt_sy_state_text;
	private FrameLayout flayout_sy_data;
	
	private View.OnClickListener swclickListener;
	/**
	 * Must be called before onViewCreated, because inttEvents copies this listener onto the
	 * switch-device icon only once; setting it later does not reach that icon.
	 */
	public void setSwclickListener(View.OnClickListener swclickListener)
	{
		this.swclickListener=swclickListener;
	}
	/**
	 * Order matters here: views are bound before listeners are attached, and the BLE manager is
	 * registered with mHandler before any read can start. The background load then fetches the
	 * newest saved reading to fill the display.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		AppUtil.getDeviceWidthDP(getActivity());
		AppUtil.getResizePlanHeight(getActivity());

		initView(view);
		inttEvents();
		bleMannger = new HeartRateBleMannger();
		bleMannger.registered(mHandler);
		sendEmptyBackgroundMessage(R.id.MSG_BACK_LOADING);
	}

	/**
	 * 初始化事件
	 */
	private void inttEvents() {
		iv_swtich_device.setOnClickListener(swclickListener);
		flayout_conn_ble.setOnClickListener(this);
		flayout_sy_data.setOnClickListener(this);
		flayout_conn_histroy.setOnClickListener(this);
		flayout_heartrate_help.setOnClickListener(this);
		// Starts a silent sync at screen creation, so pending rows are uploaded but no toast
		// appears when there are none.
		syData(false);
	}

	private Animation rotate;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_heart_rate_main, null);
	}

	private HeartRateBleMannger bleMannger;
	private CustomProgressDialog mProgressDialog;
	private CountDownTimer downTimer;
	/**
	 * Cleared by the no-device case, so that message is shown at most once per read attempt;
	 * onClick sets it again for each new attempt.
	 */
	private boolean isShowData = true;
	/**
	 * Set while a read is in progress, so extra taps on the read button do not open a second
	 * dialog, connection or timer.
	 */
	private boolean isread = false;
	/**
	 * Non-null while a bulk sync is in flight; it holds the exact list object sent, so
	 * handleUiMessage can recognize the reply by identity.
	 */
	private List<com.vallalix.ujk.db.table.HeartRateHLog> syncingLogs;

	/**
	 * Returns the read button to idle by stopping the timeout, closing the dialog, stopping the
	 * spin and restoring the label. It uses the timer and dialog created in onClick, so it expects
	 * a read to have started.
	 */
	private void stopread() {
		downTimer.cancel();
		mProgressDialog.dismiss();
		iv_read_data.clearAnimation();
		((TextView)flayout_conn_ble.getChildAt(1)).setText("读取数据");
		isread = false;
	}

	/**
	 * Each terminal device event (2, 9, 28) calls stopread first, so the 25-second timeout cannot
	 * also fire its own toast afterwards.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg_main) {
			switch (msg_main.what) {

				case 2: //连接失败
					stopread();
					Toast.makeText(VallaLixApplication.getInstance(), "连接失败！", Toast.LENGTH_SHORT).show();
					break;
				case 9: //未找到设备
					stopread();
					if (isShowData) {
						downTimer.cancel();
						isShowData = false;
						Toast.makeText(VallaLixApplication.getInstance(), "未找到测量设备", Toast.LENGTH_SHORT).show();
					}
					break;
				case 28: //数据接收完成
					stopread();
					downTimer.cancel();
					Toast.makeText(VallaLixApplication.getInstance(), "读取完成", Toast.LENGTH_SHORT).show();
					Bundle b = msg_main.getData();
					int hr = b.getInt("hr");
					txt_hr_rate.setText(hr + "");
					// Executes the SQL from Database.createTableSql for the log class before any
					// row of that class is written.
					com.ixbelor.shanshanpendi.db.base.DatabaseHelper.getInstand().execSql(Database.createTableSql(com.vallalix.ujk.db.table.HeartRateHLog.class));
					Date dateSy = new Date();
					tvt_rate_date.setText(com.ixbelor.shanshanpendi.utils.DateUtil.formatDate(dateSy,"yyyy/MM/dd"));
					tvt_rate_time.setText(com.ixbelor.shanshanpendi.utils.DateUtil.formatDate(dateSy,"HH:mm:ss"));
					String bmp_data = b.getString("data");
					long systemTime = b.getLong("systemTime", 0);
					int deviceCode = b.getInt("deviceId");
					BluetoothIBridgeDevice deviceMac = b.getParcelable("device");
					com.vallalix.ujk.db.table.HeartRateHLog hLog =new com.vallalix.ujk.db.table.HeartRateHLog();
					// The data string is a comma-separated list of integer samples; for example
					// "12,15,-3" becomes [12, 15, -3]. Any non-numeric item, including one with
					// spaces around it, makes parseInt throw.
					String[] strs = bmp_data.split(",");
					List<Integer> ecglist = new LinkedList<Integer>();
					for (int i = 0; i < strs.length; i++) {
						ecglist.add(Integer.parseInt(strs[i]));
					}
					hLog.setMeasuredata(bmp_data);
					hLog.setEcglist(ecglist);
					hLog.setBmp(b.getInt("hr"));
					hLog.setCreatedate(com.ixbelor.shanshanpendi.utils.DateUtil.formatDate(dateSy));
					hLog.setUserid(UserManager.getUserId());
					hLog.setDevicecode(deviceCode + "");
					// The measurement mode travels in arg2 of the message, not in the bundle.
					hLog.setMeasuremode(msg_main.arg2 + "");
					hLog.setMeasuretime(systemTime + "");
					hLog.setDevicemacid(deviceMac.getDeviceAddress());

					// The new reading is wrapped in its own list so it shares the upload path with
					// bulk sync; that list is never syncingLogs, so its reply does not clear the
					// guard.
					Message message = obtainBackgroundMessage();
					message.what = R.id.MSG_BACK_START_SAVE;
					List<com.vallalix.ujk.db.table.HeartRateHLog> lists = new ArrayList<>();
					lists.add(hLog);
					message.obj = lists;
					sendBackgroundMessage(message);

					break;
				case 4: //开始接收数据
					mProgressDialog.setMessageText("正在接收数据...");
					break;
				default:
					break;
			}
		};
	};

	private void initView(View view) {
		iv_swtich_device = (ImageView) view.findViewById(R.id.iv_swtich_device);
		imageView9 = (ImageView) view.findViewById(R.id.imageView9);
		txt_hr_rate = (TextView) view.findViewById(R.id.textView25);
		tvt_rate_date = (TextView) view.findViewById(R.id.textView36);
		tvt_rate_time = (TextView) view.findViewById(R.id.textView39);
		imageView12 = (ImageView) view.findViewById(R.id.imageView12);
		iv_read_data = (ImageView) view.findViewById(R.id.imageView13);
		flayout_conn_ble = (LinearLayout) view.findViewById(R.id.flayout_conn_ble);

		iv_sy_data  = (ImageView) view.findViewById(R.id.iv_sy_data);
		txt_sy_state_text = (TextView) view.findViewById(R.id.txt_sy_state_text);
		flayout_sy_data = (FrameLayout) view.findViewById(R.id.flayout_sy_data);
		flayout_conn_histroy = (LinearLayout) view.findViewById(R.id.flayout_conn_histroy);
		flayout_heartrate_help = (LinearLayout) view.findViewById(R.id.flayout_heartrate_help);
		layout_common = (LinearLayout) view.findViewById(R.id.layout_common);

		rotate = AnimationUtils.loadAnimation(getActivity(),R.anim.roteimage);
		LinearInterpolator lin = new LinearInterpolator();
		rotate.setInterpolator(lin);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.flayout_conn_ble:
				try {
					BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
					// 如果蓝牙没开启
					if (!adapter.isEnabled()) {
						// When Bluetooth is off this only asks to enable it and returns, so the
						// user has to tap again to start reading.
						adapter.enable();
						return;
					} else {
						if(!isread) {

							mProgressDialog = new CustomProgressDialog(getActivity(), "正在连接蓝牙...");
							mProgressDialog.setCancelable(true);
							mProgressDialog.show();
							isread=true;
							iv_read_data.startAnimation(rotate);
							((TextView)flayout_conn_ble.getChildAt(1)).setText("读取数据中");
							bleMannger.startConn();
							isShowData = true;
							// If no terminal device event has called stopread within 25 seconds,
							// the read is abandoned with a toast. onTick is empty, so the 1000 ms
							// interval has no visible effect.
							downTimer = new CountDownTimer(25000, 1000) {
								@Override
								public void onTick(long l) {

								}

								@Override
								public void onFinish() {
									stopread();
									Toast.makeText(VallaLixApplication.getInstance(), "未读取到数据！", Toast.LENGTH_SHORT).show();
								}
							}.start();
						}
						return;
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				break;
			case R.id.flayout_conn_histroy:
				startActivity(new Intent(getActivity().getApplicationContext(), ActivityHeartRateHistory.class));
				break;
			case R.id.flayout_heartrate_help:
				startActivity(ActivityWebKiti
						.newIntent("sdfdf", UrlManager.V4_1_3_SHARE_URL_WX_ARTICLE_VIEWBYID+"xindianyi_guide"));
				break;
			case R.id.flayout_sy_data:
				syData(true);
				break;
		}
	}

	private void syData(boolean isShowEmptyTip) {
		// Returns at once while an earlier sync's reply has not arrived, so the same rows are not
		// uploaded twice.
		if (syncingLogs != null) return;
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("save", "n");
		maps.put("userid", UserManager.getUserId());
		List<com.vallalix.ujk.db.table.HeartRateHLog> logs=DatabaseHelper.getInstand().getObjectList(com.vallalix.ujk.db.table.HeartRateHLog.class, maps);
		if (logs.size() > 0) {//有未同步数据
			txt_sy_state_text.setText("正在同步...");
			syncingLogs = logs;
			Message message = obtainBackgroundMessage();
			message.what = R.id.MSG_BACK_START_SAVE;
			message.obj=logs;
			sendBackgroundMessage(message);

		} else {
			txt_sy_state_text.setText("同步数据");
			if (isShowEmptyTip) {
				com.yuntongxun.ecdemo.common.utils.ToastUtil.showMessage("无新数据同步");
			}
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
			case R.id.MSG_BACK_LOADING:
				HeartRateTask task = new HeartRateTask();

				// Only the first item of history page 1 is used; a null or empty list leaves the
				// display unchanged.
				List<com.vallalix.ujk.db.table.HeartRateHLog> list = task.getHistory(1).getList();
				if (list != null&&list.size() > 0) {
					Message message = obtainUiMessage();
					message.obj=list.get(0);
					message.what = R.id.MSG_UI_LOADING_SUCCESS;
					sendUiMessage(message);
				}
				break;
			case R.id.MSG_BACK_START_SAVE:
				HeartRateTask task_save = new HeartRateTask();
				List<com.vallalix.ujk.db.table.HeartRateHLog> list_save = (List<com.vallalix.ujk.db.table.HeartRateHLog>)msg.obj;
				Gson gson=new Gson();
				// Rows loaded from the database may carry only the raw measuredata string, so the
				// sample list is rebuilt from it before upload; rows whose list is already filled
				// are left as they are.
				for(int i=0;i<list_save.size();i++)
				{
					if (list_save.get(i).getEcglist()==null||list_save.get(i).getEcglist().size()==0) {
						String datas = list_save.get(i).getMeasuredata();
						if (!TextUtils.isEmpty(datas)) {
							String[] strs = datas.split(",");
							List<Integer> ecglist = new LinkedList<Integer>();
							for (int ii = 0; ii < strs.length; ii++) {
								ecglist.add(Integer.parseInt(strs[ii]));
							}
							list_save.get(i).setEcglist(ecglist);
						}
					}
				}
				// Both outcomes pass the same list object back, which lets handleUiMessage clear
				// syncingLogs and decide for each row what to store.
				if (task_save.saveHeartRate(list_save).isOk()) {
					Message message = obtainUiMessage();
					message.what = R.id.MSG_UI_SAVE_SUCCESS;
					message.obj=msg.obj;
					sendUiMessage(message);
				} else {
					//保存失败  保存本地
					LogUtil.d(getClass().getSimpleName(), "数据上传失败，暂时保存到本地");
					Message message = obtainUiMessage();
					message.what = R.id.MSG_UI_SAVE_FAIL;
					message.obj = msg.obj;
					sendUiMessage(message);
				}
				break;
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		// Identity check: only the reply to the pending bulk sync clears the guard; replies for a
		// single new reading or for the initial load leave it alone.
		if (msg.obj == syncingLogs) syncingLogs = null;
		switch (msg.what) {
			case R.id.MSG_UI_LOADING_SUCCESS:
				com.vallalix.ujk.db.table.HeartRateHLog heartRateLog = (com.vallalix.ujk.db.table.HeartRateHLog) msg.obj;
				txt_hr_rate.setText("" +  heartRateLog.getBmp());
				// createdate is expected to hold a date and a time separated by one space; the two
				// halves fill the two labels.
				tvt_rate_date.setText(heartRateLog.getCreatedate().split(" ")[0]);
				tvt_rate_time.setText(heartRateLog.getCreatedate().split(" ")[1]);
				break;
			case R.id.MSG_UI_SAVE_SUCCESS:
				txt_sy_state_text.setText("同步数据");
				List<com.vallalix.ujk.db.table.HeartRateHLog> list = (List<com.vallalix.ujk.db.table.HeartRateHLog>) msg.obj;
				boolean isok = false;
				for (int i = 0; i < list.size(); i++) {
					// Each row is marked "y" before the branch, so a fresh reading is inserted
					// already marked as uploaded.
					list.get(i).setSave("y");
					// A positive id means the row already exists locally, as rows sent by syData
					// do, so it is updated. Otherwise it is a fresh reading that is inserted and
					// then shown on the info screen.
					if (list.get(i).getId() > 0) {
						isok = true;
						Map<String, String> where = new HashMap<String, String>();
						where.put("save", "y");
						com.ixbelor.shanshanpendi.db.base.DatabaseHelper.getInstand().updateByPrimaryKey(list.get(i), where);
						LogUtil.d("LogUtil","同步数据完成"+list.get(i).getId());
					} else {//本地未保存的数据
						com.ixbelor.shanshanpendi.db.base.DatabaseHelper.getInstand().inertEntity(list.get(i));
						Intent intent =new Intent(getActivity(), ActivityHeartRateInfo.class);
						// A fresh reading arrives as a one-item list, so item 0 is that reading.
						intent.putExtra("data", list.get(0));
						startActivity(intent);//单独保存的数据打开详情

					}
				}
				// isok is true if any row had a positive id, which picks the sync message over the
				// single-save message.
				if (isok)
					ToastUtil.showMessage("数据同步完成");
				else ToastUtil.showMessage("保存成功!");
				break;
			case R.id.MSG_UI_SAVE_FAIL://保存失败，保存本地
				txt_sy_state_text.setText("同步数据");
				List<com.vallalix.ujk.db.table.HeartRateHLog> list_sy = (List<com.vallalix.ujk.db.table.HeartRateHLog>) msg.obj;
				for (int i = 0; i < list_sy.size(); i++) {
					// A row with a positive id that still exists is left untouched and keeps save
					// "n", so the next syData call retries it; only a row missing from the
					// database is inserted again.
					if (list_sy.get(i).getId() > 0) {
						com.vallalix.ujk.db.table.HeartRateHLog log = (com.vallalix.ujk.db.table.HeartRateHLog) com.ixbelor.shanshanpendi.db.base.DatabaseHelper.getInstand().findById(com.vallalix.ujk.db.table.HeartRateHLog.class, list_sy.get(i).getId());
						if (log == null) {
							list_sy.get(i).setSave("n");
							com.ixbelor.shanshanpendi.db.base.DatabaseHelper.getInstand().inertEntity(list_sy.get(i));
						}
					} else {
						//保存到本地
						list_sy.get(i).setSave("n");
						com.ixbelor.shanshanpendi.db.base.DatabaseHelper.getInstand().inertEntity(list_sy.get(i));
					}
				}
				break;
		}
	}


	/**
	 * Dismisses a read dialog that is still showing and stops the Bluetooth connection when the
	 * fragment leaves its activity.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		if(mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		bleMannger.stopConn();
	}
}
