/*
 * Drives a single GATT connection: connect opens it with the inner callback, which finds the
 * vendor service, caches its write and notify characteristics, enables indications, then sends a
 * first command once the descriptor write succeeds. Incoming indications are parsed by
 * PabulumBleConfig into keyed results that handleData routes to PabulumManagerCallbacks. A version
 * reply can start an authentication exchange guarded by a 1.5-second Handler timeout. The instance
 * is a process-wide singleton whose per-connection state (gatt, device, handler, config, BleInfo)
 * is replaced on every connect. setGattCallbacks must run before connect, because the GATT
 * callbacks use mCallbacks without a null check.
 */
package cn.net.zalvotia.pabulumlibrary.pabulum;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.RequiresPermission;
import android.util.SparseArray;

import cn.net.zalvotia.pabulumlibrary.bleprofile.BleManager;
import cn.net.zalvotia.pabulumlibrary.entity.BleInfo;
import cn.net.zalvotia.pabulumlibrary.entity.FoodData;
import cn.net.zalvotia.pabulumlibrary.utils.BleUtils;
import cn.net.zalvotia.pabulumlibrary.utils.L;
import cn.net.zalvotia.pabulumlibrary.utils.PabulumBleConfig;
import cn.net.zalvotia.pabulumlibrary.utils.ParseData;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

/**
 * BLE管理类，负责底层数据通信，提供方法向外回调，提供方法供外界调用
 */
public class PabulumManager implements BleManager<PabulumManagerCallbacks> {
	private static final String TAG = "PabulumManager";

	static {
		// A failure to load the native library is caught and only logged, so class initialization
		// continues either way.
		try {
			System.loadLibrary("zalvotia-lib");
			L.e(TAG, "load libs!");
		} catch (Exception | UnsatisfiedLinkError e) {
			L.e(TAG, "not found libs!");
		}
	}

	/** Aicare蓝牙服务UUID */
	private static final UUID ZALVOTIA_SERVICE_UUID = UUID
			.fromString("0000ffb0-0000-1000-8000-00805f9b34fb");
	/** Aicare蓝牙通知特征值 */
	private static final UUID ZALVOTIA_NOTIFY_CHARACTERISTIC_UUID = UUID
			.fromString("0000ffb2-0000-1000-8000-00805f9b34fb");
	/** Aicare蓝牙写数据特征值 */
	private static final UUID ZALVOTIA_WRITE_CHARACTERISTIC_UUID = UUID
			.fromString("0000ffb1-0000-1000-8000-00805f9b34fb");
	/** 蓝牙通知描述特征 */
	private static final UUID DESCR_TWO = UUID
			.fromString("00002902-0000-1000-8000-00805f9b34fb");

	/**
	 * String form of ZALVOTIA_SERVICE_UUID; both must hold the same value.
	 */
	public static final String SERVICE_UUID_STR = "0000ffb0-0000-1000-8000-00805f9b34fb";

	/**
	 * Created lazily by getPabulumManager and never reset, so one instance serves every connection
	 * in the process.
	 */
	private static PabulumManager managerInstance = null;

	/** 写数据特征值 */
	private BluetoothGattCharacteristic mZalvotiaWCharacteristic;
	/** 通知特征值 */
	private BluetoothGattCharacteristic mZalvotiaNCharacteristic;
	/** 蓝牙操作回调触发接口 */
	private PabulumManagerCallbacks mCallbacks;
	/** 蓝牙连接GATT服务 */
	private BluetoothGatt mBluetoothGatt;
	private BluetoothDevice bluetoothDevice;
	private Context mContext;
	/**
	 * Runs timerRunnable for the auth timeout; cancelTimer and startTimer rely on connect having
	 * created it.
	 */
	private Handler handler;
	private PabulumBleConfig pabulumBleConfig;
	/**
	 * Collects the address, name, version and auth result of the current connection; onAuthStatus
	 * passes it to BleUtils.startTask.
	 */
	private BleInfo bleInfo;

	/**
	 * Synchronized so that two threads making the first call cannot each create an instance.
	 */
	public static synchronized PabulumManager getPabulumManager() {
		if (managerInstance == null) {
			managerInstance = new PabulumManager();
		}
		return managerInstance;
	}

	/**
	 * 设置蓝牙回调类
	 *
	 * @param callbacks
	 *            蓝牙回调数据类
	 */
	@Override
	public void setGattCallbacks(PabulumManagerCallbacks callbacks) {
		this.mCallbacks = callbacks;
	}

	/**
	 * 连接蓝牙
	 *
	 * @param context
	 *            上下文
	 * @param device
	 *            蓝牙设备
	 */
	@Override
	public void connect(Context context, BluetoothDevice device) {
		L.i(TAG, "PabulumManager.connect");
		bluetoothDevice = device;
		// With autoConnect false, Android tries a direct connection now; every result arrives on
		// mGattCallback.
		mBluetoothGatt = device.connectGatt(context, false, mGattCallback);
		mContext = context;
		// new Handler() binds to the calling thread's Looper, so connect must be called from a
		// thread that has one, such as the main thread.
		handler = new Handler();
		pabulumBleConfig = PabulumBleConfig.getInstance();
		bleInfo = new BleInfo();
	}

	/**
	 * 蓝牙断开连接
	 */
	@Override
	public void disconnect() {
		L.d(TAG, "disconnect方法被调用");
		// Only requests the disconnection; the STATE_DISCONNECTED callback that follows is what
		// calls closeBluetoothGatt.
		if (mBluetoothGatt != null)
			mBluetoothGatt.disconnect();
	}

	/**
	 * 关闭蓝牙客服端，并且清空数据
	 */
	@Override
	public void closeBluetoothGatt() {
		if (mBluetoothGatt != null) {
			// The pending auth timeout is cancelled first so it cannot report a result after the
			// gatt is gone, and the device cache is refreshed before close.
			cancelTimer();
			refresh(mBluetoothGatt);
			mBluetoothGatt.close();
			mBluetoothGatt = null;
			// With the characteristics cleared, hasZalvotiaUUID is false and writeValue ignores
			// writes until services are found again.
			mZalvotiaWCharacteristic = null;
			mZalvotiaNCharacteristic = null;
		}
	}

	/**
	 * 启用蓝牙指示
	 */
	private void enableZalvotiaIndication() {
		L.i(TAG, "enableZalvotiaIndication");
		// Enables local delivery for the notify characteristic, then writes
		// ENABLE_INDICATION_VALUE to its client configuration descriptor so the device starts
		// sending; the outcome arrives in onDescriptorWrite, which continues the startup sequence.
		mBluetoothGatt.setCharacteristicNotification(mZalvotiaNCharacteristic,
				true);
		BluetoothGattDescriptor descriptor = mZalvotiaNCharacteristic
				.getDescriptor(DESCR_TWO);
		descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
		mBluetoothGatt.writeDescriptor(descriptor);
		L.i(TAG, "enableZalvotiaIndication sync.......................");
	}

	/**
	 * 检验Aicare UUID
	 *
	 * @return 写数据特征值 != null 返回true; 否则返回false;
	 */
	private boolean hasZalvotiaUUID() {
		// Only the write characteristic is checked; it stands for the whole vendor service being
		// present.
		return mZalvotiaWCharacteristic != null;
	}

	/**
	 * 写数据
	 *
	 * @param b
	 *            写数据
	 */
	public void writeValue(byte[] b) {
		// Writes are silently dropped while no write characteristic is cached, such as before
		// discovery or after close; the no-response write type means the device sends no
		// acknowledgement.
		if (hasZalvotiaUUID()) {
			mZalvotiaWCharacteristic.setValue(b);
			mZalvotiaWCharacteristic
					.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
			mBluetoothGatt.writeCharacteristic(mZalvotiaWCharacteristic);
		}
	}

	/**
	 * These helpers only build a frame with pabulumBleConfig and pass it to writeValue;
	 * pabulumBleConfig is set in connect, so connect must run first.
	 */
	public void sendCMD(byte cmd, byte value) {
		writeValue(pabulumBleConfig.initByteArray(cmd, value));
	}

	public void setWeight(int weight) {
		writeValue(pabulumBleConfig.initSetWeighCMD(weight));
	}

	public void powerOff() {
		writeValue(pabulumBleConfig.initPowerOffCMD());
	}

	public void setData(long value, int cmd) {
		writeValue(pabulumBleConfig.initSetCMD(value, cmd));
	}

	/**
	 * handleBLEData returns results keyed by type: 0 holds FoodData, 2 a version string, 1 a unit
	 * byte and 3 an auth boolean. The else-if chain handles only the first key present in that
	 * order, so an array holding both 0 and 2 reports only the weight.
	 */
	private void handleData(byte[] data) {
		SparseArray<Object> array = pabulumBleConfig.handleBLEData(data);
		if (array == null || array.size() == 0) {
			return;
		}
		if (array.indexOfKey(0) >= 0) {
			mCallbacks.getFoodWeight((FoodData) array.get(0));
		} else if (array.indexOfKey(2) >= 0) {
			String version = (String) array.get(2);
			L.e(TAG, "version：" + version);
			L.e(TAG, "address：" + bluetoothDevice.getAddress());
			// A version reply ends any pending auth timeout. If isVersionOK accepts the version
			// and compareAddress accepts the address, auth succeeds at once; an accepted version
			// with an unmatched address goes to auth(); a rejected version fails and disconnects.
			cancelTimer();
			mCallbacks.getBleVersion(version);
			bleInfo.setVersion(version);
			if (pabulumBleConfig.isVersionOK(version)) {
				if (pabulumBleConfig.compareAddress(bluetoothDevice
						.getAddress())) {
					onAuthStatus(true);
				} else {
					auth();
				}
			} else {
				onAuthStatus(false);
			}
		} else if (array.indexOfKey(1) >= 0) {
			mCallbacks.getDeviceUnit((Byte) array.get(1));
		} else if (array.indexOfKey(3) >= 0) {
			// Key 3 answers auth(); cancelling first keeps the timeout from reporting a second,
			// failing status.
			cancelTimer();
			onAuthStatus((boolean) array.get(3));
		}

	}

	/**
	 * Sends the auth frame and arms a 1500 ms timeout; unless a version or key-3 reply cancels it,
	 * timerRunnable reports failure.
	 */
	private void auth() {
		L.e(TAG, "auth");
		byte[] bytes = pabulumBleConfig.initAuthBytes();
		writeValue(bytes);
		startTimer();
	}

	private void onAuthStatus(boolean isAuth) {
		L.e(TAG, "isAuth = " + isAuth);
		// Stored as 1 or 0. The upload runs only when BleUtils reports a network connection, but
		// the outcome is applied either way: failure disconnects and success calls
		// onIndicationSuccess.
		bleInfo.setIsCheck(isAuth ? 1 : 0);
		if (BleUtils.isConnected(mContext)) {
			BleUtils.startTask(mContext, bleInfo);
		} else {
			L.e(TAG, "网络未连接");
		}
		if (!isAuth) {
			disconnect();
		} else {
			mCallbacks.onIndicationSuccess();
		}

	}

	/**
	 * 蓝牙回调方法
	 */
	public class MyBluetoothGattCallback extends BluetoothGattCallback {

		/**
		 * 连接状态改变
		 *
		 * @param gatt
		 *            连接的蓝牙客服端
		 * @param status
		 *            状态
		 * @param newState
		 *            新的状态
		 */
		@RequiresPermission("android.permission.BLUETOOTH")
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {
			// A non-success status counts as failure whatever newState is: the gatt is closed and
			// the raw status goes to onError.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				if (newState == BluetoothGatt.STATE_CONNECTED) {
					// Discovery starts before listeners are told of the connection; its result
					// arrives in onServicesDiscovered.
					mBluetoothGatt.discoverServices();
					mCallbacks.onDeviceConnected();
					bleInfo.setAddress(bluetoothDevice.getAddress());
					bleInfo.setName(bluetoothDevice.getName());
				} else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
					L.d(TAG, "Device disconnected");
					// Closing here releases the gatt and clears the characteristics, so the next
					// connect starts from a new connectGatt.
					closeBluetoothGatt();
					mCallbacks.onDeviceDisconnected();
				}

			} else {
				L.d(TAG, "onConnectionStateChange fail");
				closeBluetoothGatt();
				mCallbacks.onError(ERROR_CONNECTION_STATE_CHANGE, status);
			}
		}

		/**
		 * 服务被发现
		 *
		 * @param gatt
		 *            连接的蓝牙客服端
		 * @param status
		 *            状态
		 */
		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				L.i(TAG, "onServicesDiscovered Success");
				L.i(TAG, "onServicesDiscovered status = " + status);
				List<BluetoothGattService> services = gatt.getServices();
				L.i(TAG, "onServicesDiscovered services = " + services.size());
				// An empty list starts another discovery; the loop below then finds nothing, so
				// the characteristics stay unset until that retry's callback.
				if (services.size() == 0 || services == null) {
					mBluetoothGatt.discoverServices();
				}

				for (BluetoothGattService service : services) {
					L.i(TAG, "service = " + service.getUuid());
					for (BluetoothGattCharacteristic characteristic : service
							.getCharacteristics()) {
						L.i(TAG,
								"chara uuid = " + characteristic.getUuid());
						for (BluetoothGattDescriptor descriptor : characteristic
								.getDescriptors()) {
							L.i(TAG,
									"descr uuid = " + descriptor.getUuid());
						}

					}
					// Only the service matching ZALVOTIA_SERVICE_UUID sets the characteristics;
					// getCharacteristic returns null for an absent UUID, which leaves
					// hasZalvotiaUUID false and skips enabling indications.
					if (service.getUuid().equals(ZALVOTIA_SERVICE_UUID)) {
						mZalvotiaWCharacteristic = service
								.getCharacteristic(ZALVOTIA_WRITE_CHARACTERISTIC_UUID);
						mZalvotiaNCharacteristic = service
								.getCharacteristic(ZALVOTIA_NOTIFY_CHARACTERISTIC_UUID);

					}
				}

				if (hasZalvotiaUUID()) {
					enableZalvotiaIndication();
				}

			} else {
				L.i(TAG, "onServicesDiscoveredy异常");
				mCallbacks.onError(ERROR_DISCOVERY_SERVICE, status);
			}
		}

		/**
		 * 特征值写
		 *
		 * @param gatt
		 *            连接的蓝牙客服端
		 * @param characteristic
		 *            写数据特征值
		 * @param status
		 *            状态
		 */
		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			// Failed writes are dropped without telling the callbacks.
			if (status != BluetoothGatt.GATT_SUCCESS)
				return;
			if (characteristic.getUuid().equals(ZALVOTIA_WRITE_CHARACTERISTIC_UUID)) {
				final byte[] data = characteristic.getValue();
				L.i(TAG, "onCharacteristicWrite " + ParseData.arr2Str(data));
				mCallbacks.onWriteSuccess(data);
			}
		}

		/**
		 * 特征值改变
		 *
		 * @param gatt
		 *            连接的蓝牙客服端
		 * @param characteristic
		 *            改变特征值
		 */
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			final byte[] data = characteristic.getValue();
			L.i(TAG, "onCharacteristicChanged "
					+ ParseData.arr2Str(data));
			// Every indication also starts an RSSI read, so onReadRssi fires about once per
			// received frame.
			gatt.readRemoteRssi();
			handleData(data);
		}

		/**
		 * 蓝牙描述写
		 *
		 * @param gatt
		 *            连接的蓝牙客服端
		 * @param descriptor
		 *            蓝牙描述
		 * @param status
		 *            状态
		 */
		@Override
		public void onDescriptorWrite(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				L.i(TAG, "onDescriptorWrite");
				// Indications are active only once this descriptor write succeeds, so the first
				// command is sent here and not straight after discovery.
				sendCMD((byte) 0xf7,(byte) 0);
			} else {
				L.e(TAG, "Error on writing descriptor (" + status + ")");
				mCallbacks.onError(ERROR_WRITE_DESCRIPTOR, status);
			}
		}

		/**
		 * 蓝牙信号返回
		 *
		 * @param gatt
		 *            连接的蓝牙客服端
		 * @param rssi
		 *            信号量
		 * @param status
		 *            状态
		 */
		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			super.onReadRemoteRssi(gatt, rssi, status);
			// Failed RSSI reads are dropped; only a successful read reaches onReadRssi.
			if (status == BluetoothGatt.GATT_SUCCESS)
				mCallbacks.onReadRssi(rssi);
		}
	}

	/**
	 * 蓝牙回调数据类
	 */
	private final MyBluetoothGattCallback mGattCallback = new MyBluetoothGattCallback();
	/**
	 * 连接状态改变错误指示
	 */
	private static final String ERROR_CONNECTION_STATE_CHANGE = "Error on connection state change";
	/**
	 * 服务发现错误指示
	 */
	private static final String ERROR_DISCOVERY_SERVICE = "Error on discovering services";
	/**
	 * 写入描述错误指示
	 */
	private static final String ERROR_WRITE_DESCRIPTOR = "Error on writing descriptor";

	private void startTimer() {
		cancelTimer();
		// Cancelling first keeps at most one timeout pending.
		handler.postDelayed(timerRunnable, 1500);
	}

	private void cancelTimer() {
		handler.removeCallbacks(timerRunnable);
	}

	/**
	 * Fires 1500 ms after auth() unless cancelled and reports a failed auth, which disconnects.
	 */
	private Runnable timerRunnable = new Runnable() {
		@Override
		public void run() {
			L.e(TAG, "倒计时结束");
			onAuthStatus(false);
		}
	};

	private void refresh(BluetoothGatt gatt) {
		try {
			L.e(TAG, "refresh device cache");
			// Looks up a public no-argument refresh method on the gatt's runtime class by
			// reflection; if none exists getMethod throws, the catch only logs, and close still
			// goes ahead.
			Method localMethod = gatt.getClass().getMethod("refresh",
					new Class[0]);
			if (localMethod != null) {
				boolean bool = ((Boolean) localMethod.invoke(gatt,
						new Object[0])).booleanValue();
				if (!bool) {
					L.e(TAG, "refresh failed");
				}
			}
		} catch (Exception localException) {
			L.e(TAG, "An exception occurred while refreshing device cache");
		}
	}

}
