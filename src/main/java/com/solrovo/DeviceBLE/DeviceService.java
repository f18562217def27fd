/*
 * Keeps one shared BLE link built on ACSUtility and passes its events on to the DeviceIO listeners
 * registered through the inherited list. A found port goes to every listener. connectSavedDevice,
 * or any caller that has stored an ItemDeviceModule, then calls sendConnect, which opens the
 * stored port on the main thread. didOpenPort keeps the opened port on that module, and
 * didClosePort drops the module. sendCmd writes commands to the open port. It also maps battery
 * percent strings to icon resources.
 */
package com.solrovo.DeviceBLE;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.evnofen.parentcyTransport.ACSUtility;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.solrovo.BaseServable;
import com.vallalix.ujk.core.UserManager;
import com.vallalix.ujk.entity.BTSResponseModule;
import com.vallalix.ujk.entity.DeviceDetailModule;
import com.vallalix.ujk.entity.ItemDeviceModule;
import com.vallalix.ujk.entity.WorkoutDetailItemModule;
import com.ixbelor.framework.utils.LogUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.util.ByteArrayBuffer;

public class DeviceService extends BaseServable<DeviceIO> {
	public static final String TAG = "DeviceService";
	public ACSUtility bleUtil;
	private static DeviceService deviceServiceBLE;
	private  Context context;
	private ItemDeviceModule  itemDeviceModule;
	/**
	 * The what code uiHandler checks before opening the stored port.
	 */
	private static final int message_do_connection = 1;
	Handler uiHandler;
	
	public NotificationManager notificationManager;
	private RemoteViews mContentView;
	Notification.Builder mDeviceNotifily;
	/**
	 * The workout item, device detail, recipe id and studio id are only held here through plain
	 * accessors; no code in this class reads them.
	 */
	WorkoutDetailItemModule itemModule;
	DeviceDetailModule deviceDetailModule;
	 String recipeid;
	 String studioid;
	 
	public String getRecipeid() {
		return recipeid;
	}

	public void setRecipeid(String recipeid) {
		this.recipeid = recipeid;
	}

	public String getStudioid() {
		return studioid;
	}

	public void setStudioid(String studioid) {
		this.studioid = studioid;
	}

	/**
	 * Package-private; getInstand fills in context, bleUtil and uiHandler after construction, so a
	 * bare instance has none of them.
	 */
	DeviceService() {
	
	}
	/**
	 * Each forwarding callback locks the listener it calls, so two callback threads never run
	 * inside the same DeviceIO at once.
	 */
	private ACSUtility.IACSUtilityCallback handCallback = new ACSUtility.IACSUtilityCallback() 
	{

		@Override
		public void heartbeatDebug() {
			LogUtil.d(TAG, "heartbeatDebug.....");
		}

		@Override
		public void didPackageSended(boolean isSuccess) {
			if (isSuccess) {
				LogUtil.d(TAG, "数据发送成功");
			} else {
				LogUtil.d(TAG, "数据发送失败");
			}
		}

		@Override
		public void didPackageReceived(ACSUtility.blePort savePort, byte[] newData) {
			// The packet is decoded with the default charset, and only packets containing "DATA:s"
			// reach listeners. The bytes handed on are re-encoded from that string, not newData. A
			// throwing listener is ignored so the rest still get the packet.
			String pkg = new String(newData);
			for (DeviceIO io : servicelist) {
				synchronized (io) {
					try {
						if (pkg.indexOf("DATA:s") != -1) {
							io.doHeartbeating(savePort, pkg.getBytes(), new BTSResponseModule(pkg));
						}
					} catch (Exception e) {
					}
				}
			}
		}

		@Override
		public void didOpenPort(ACSUtility.blePort savePort, String portName, Boolean success) {
			LogUtil.d(TAG, "didOpenPort......");
			LogUtil.d(TAG, "The port is open ? " + success);
			// The port is stored only on success; a later sendConnect opens this stored port
			// again.
			if (success) {
				itemDeviceModule.setBlePort(savePort);
			}
			for (DeviceIO io : servicelist) {
				synchronized (io) {
					io.protOpend(savePort, portName, success);
				}
			}
		}

		@Override
		public void didClosePort(ACSUtility.blePort savePort) {
			LogUtil.d(TAG, "didClosePort......");
			// With the module gone, connectSavedDevice can pick a device again on the next found
			// port.
			itemDeviceModule = null;
			for (DeviceIO io : servicelist) {
				synchronized (io) {
					io.portClose(savePort);
				}
			}
		}

		@Override
		public void didFinishedEnumPorts() {

		}

		@Override
		public void didFoundPort(ACSUtility.blePort port) {
			for (DeviceIO io : servicelist) {
				synchronized (io) {
					io.foundPort(port);
				}
			}
		}

		@Override
		public void utilReadyForUse() {
			LogUtil.d(TAG, "utilReadyForUse.....");
		}

	};

	/**
	 * Context has to be set before ACSUtility and the Handler are built, since both take it. The
	 * Handler uses the main looper, so openPort runs on the main thread whichever thread calls
	 * sendConnect.
	 */
	public static DeviceService getInstand() {
		if (deviceServiceBLE == null) {
			deviceServiceBLE = new DeviceService();
			deviceServiceBLE.context = VallaLixApplication.getContext();
			deviceServiceBLE.initDeviceNotification();
			deviceServiceBLE.bleUtil = new ACSUtility(deviceServiceBLE.context,deviceServiceBLE.handCallback);
			deviceServiceBLE.uiHandler = new Handler(deviceServiceBLE.context.getMainLooper()){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case message_do_connection:{
						// itemDeviceModule is read when the message is handled, not when it was
						// posted, so it must hold a port by then.
						deviceServiceBLE.bleUtil.openPort(deviceServiceBLE.itemDeviceModule.getBlePort());
						break;
					}
					}
				}
			};
		}
		return deviceServiceBLE;
	}

	public boolean sendCmd(String command) {
		LogUtil.d("CMD", "CMD = " + command);
		// The capacity is only a starting size and append grows the buffer: "AB12" starts at 2 and
		// ends holding 4 bytes.
		ByteArrayBuffer buffer = new ByteArrayBuffer(command.length() / 2);
		byte[] byteText = command.getBytes();
		buffer.append(byteText, 0, byteText.length);
		try {
			// Each write waits 100 ms first, which spaces commands out, and then records the send
			// time on the application.
			Thread.sleep(100);
		} catch (Exception e) {
		}
		VallaLixApplication.getInstance().bt_device_connectioned_time = System
				.currentTimeMillis();
		return bleUtil.writePort(buffer.toByteArray());
	}

	public void sendConnect(){
		uiHandler.sendEmptyMessage(message_do_connection);
	}

	/**
	 * A found port that is the user's saved device, while none is picked, is picked and connected as the find
	 * screen does for the device the user taps.
	 */
	public void connectSavedDevice(ACSUtility.blePort port) {
		// All three must hold: no device picked yet, a saved device exists, and the port uuid
		// equals the saved uuid.
		if (itemDeviceModule == null && UserManager.getDeviceModule() != null && port.uuid != null
				&& port.uuid.equals(UserManager.getDeviceModule().getUuid())) {
			ItemDeviceModule item = new ItemDeviceModule();
			item.setName(port._device.getName());
			item.setId(port._device.getAddress());
			item.setBlePort(port);
			setItemDeviceModule(item);
			sendConnect();
		}
	}
	
	public ItemDeviceModule getItemDeviceModule() {
		return itemDeviceModule;
	}
	public void setItemDeviceModule(ItemDeviceModule itemDeviceModule) {
		this.itemDeviceModule = itemDeviceModule;
	}
	/**
	 * Unlike the callbacks, this holds the list's monitor, so register and unregister calls wait
	 * until the walk ends.
	 */
	public void searchingPort(BluetoothDevice device){
		synchronized (servicelist) {
			for (DeviceIO io : servicelist) {
				io.searchingPort(device);
			}
		}
	}
	
	//该集合的值代表的是电池的背景图
	public Map<String, Integer> horiPower = new LinkedHashMap<String, Integer>(){
	{
			// The keys are regexes that getHoriPower tries in insertion order, so this order
			// decides overlaps.
			put("[8-9][0-9]", R.mipmap.ic_power_hori_5);
			put("100", R.mipmap.ic_power_hori_5);
			put("[6-8][0-9]", R.mipmap.ic_power_hori_4);
			put("[4-6][0-9]", R.mipmap.ic_power_hori_3);
			put("[2-4][0-9]", R.mipmap.ic_power_hori_2);
			put("[1][0-9]", R.mipmap.ic_power_hori_1);
			put("[0-9]", R.mipmap.ic_power_hori_1);
		}
	};

	/**
	 * Keys must match the whole string: "85" hits "[8-9][0-9]", while "085" or "5.0" hit nothing
	 * and get the full icon. Values like 80 match two keys, and the key put first wins.
	 */
	public int getHoriPower(String percent) {
		for(String key:horiPower.keySet()){
			if(percent.matches(key)){
				return horiPower.get(key);
			}
		}
		return R.mipmap.ic_power_hori_5;
	}

	//该集合的值代表的是电池的背景图
	public Map<String, Integer> verPower = new LinkedHashMap<String, Integer>(){
		{
			put("[8-9][0-9]", R.mipmap.ic_power_5);
			// Here "100" and the fallback both give the end icon, and single digits give the begin
			// icon.
			put("100", R.mipmap.ic_power_end);
			put("[6-8][0-9]", R.mipmap.ic_power_4);
			put("[4-6][0-9]", R.mipmap.ic_power_3);
			put("[2-4][0-9]", R.mipmap.ic_power_2);
			put("[1][0-9]", R.mipmap.ic_power_1);
			put("[0-9]", R.mipmap.ic_power_begin);



		}
	};
	
	/**
	 * Same first-match rule as getHoriPower: "45" skips three keys and hits "[4-6][0-9]", giving
	 * ic_power_3, while "65" hits "[6-8][0-9]" first, giving ic_power_4.
	 */
	public int getVerPower(String percent) {
		for(String key:verPower.keySet()){
			if(percent.matches(key)){
				return verPower.get(key);
			}
		}
		return R.mipmap.ic_power_end;
	}
	
	public WorkoutDetailItemModule getItemModule() {
		return itemModule;
	}
	public void setItemModule(WorkoutDetailItemModule itemModule) {
		this.itemModule = itemModule;
	}
	public DeviceDetailModule getDeviceDetailModule() {
		return deviceDetailModule;
	}
	public void setDeviceDetailModule(DeviceDetailModule deviceDetailModule) {
		this.deviceDetailModule = deviceDetailModule;
	}
	
	public boolean getConnState(){
		try {
			// Any exception, such as a null mService, is reported as not connected.
			return bleUtil.mService.getConnState();
		} catch (Exception e) {
			return false;
		}
	}
	//初始化通知栏
	public void initDeviceNotification() {
		
	}
	private void updateDeviceNotification(String note,String content,PendingIntent mPendingIntent,int which) {
		
	}
	public void updateDeviceNotificationConnectioned(String title,String content) {
		
	}
	
	public void updateDeviceNotificationReConnectioned(String title,String content) {
	
	}
}
