/*
 * Bound Android service that exposes the singleton PabulumManager to clients through PabulumBinder
 * and turns the manager's callbacks into broadcasts limited to this package. initializeManager and
 * getBinder hand BleProfileService the manager and the binder. Binder methods forward each request
 * to the manager as a command frame. getFoodWeight, getDeviceUnit and getBleVersion wrap received
 * values in intents, using the action and extra constants declared here.
 */
package cn.net.zalvotia.pabulumlibrary.pabulum;

import android.content.Intent;
import android.os.IBinder;

import cn.net.zalvotia.pabulumlibrary.bleprofile.BleManager;
import cn.net.zalvotia.pabulumlibrary.bleprofile.BleProfileService;
import cn.net.zalvotia.pabulumlibrary.entity.FoodData;
import cn.net.zalvotia.pabulumlibrary.utils.L;

public class PabulumService extends BleProfileService implements PabulumManagerCallbacks {
	/** 本机蓝牙服务 */
	private final LocalBinder mBinder = new PabulumBinder();
	/** 判断蓝牙是否绑定终端服务 */
	public boolean mBinded;
	/** 蓝牙管理类 */
	private PabulumManager mManager;
	/**
	 * Broadcast actions, each paired with the EXTRA_ key below that holds its value; receivers
	 * filter on the action and read the matching extra.
	 */
	public static final String FOOD_WEIGHT = "zalvotia.net.cn.FOOD_DATA";
	public static final String DEVICE_UNIT = "zalvotia.net.cn.DEVICE_UNIT";
	public static final String BLE_VERSION = "zalvotia.net.cn.BLE_VERSION";
	public static final String EXTRA_FOOD_DATA = "zalvotia.net.cn.EXTRA_FOOD_DATA";
	public static final String EXTRA_DEVICE_UNIT = "zalvotia.net.cn.EXTRA_DEVICE_UNIT";
	public static final String EXTRA_BLE_VERSION = "zalvotia.net.cn.EXTRA_BLE_VERSION";

	/**
	 * 绑定自定义蓝牙服务
	 */
	public class PabulumBinder extends LocalBinder {
		public PabulumService getService() {
			return PabulumService.this;
		}

		/**
		 * Each method passes a fixed command code unchanged to the manager, so changing a code
		 * changes the frame sent to the device.
		 */
		public void setUnit(byte unit) {
			mManager.sendCMD((byte) 6, unit);
		}

		public void netWeight() {
			mManager.sendCMD((byte) 20, (byte) 0);
		}

		public void setWeight(int weight) {
			mManager.setWeight(weight);
		}

		public void powerOff() {
			mManager.powerOff();
		}

		/**
		 * Each setter hands its long value and a fixed code to setData, which has
		 * PabulumBleConfig.initSetCMD build the frame.
		 */
		public void setCal(long value) {
			mManager.setData(value, -79);
		}

		public void setAllCal(long value) {
			mManager.setData(value, -78);
		}

		public void setFat(long value) {
			mManager.setData(value, -70);
		}

		public void setPro(long value) {
			mManager.setData(value, -69);
		}

		public void setCar(long value) {
			mManager.setData(value, -68);
		}
		public void setFib(long value) {
			mManager.setData(value, -67);
		}

		public void setCho(long value) {
			mManager.setData(value, -66);
		}

		public void setSod(long value) {
			mManager.setData(value, -65);
		}

		public void setSug(long value) {
			mManager.setData(value, -32);
		}

		public void setAllFat(long value) {
			mManager.setData(value, -77);
		}

		public void setAllPro(long value) {
			mManager.setData(value, -76);
		}

		public void setAllCar(long value) {
			mManager.setData(value, -75);
		}

		public void setAllFib(long value) {
			mManager.setData(value, -74);
		}

		public void setAllCho(long value) {
			mManager.setData(value, -73);
		}
		public void setAllSod(long value) {
			mManager.setData(value, -72);
		}

		public void setAllSug(long value) {
			mManager.setData(value, -71);
		}

		public void writeValue(byte[] value) {
			// The length is checked here because PabulumManager.writeValue does no check; null or
			// frames over 20 bytes throw before reaching the gatt.
			if (value == null)
				throw new NullPointerException("value is null");
			if (value.length > 20)
				throw new UnsupportedOperationException("value's length > 20");
			mManager.writeValue(value);
		}

	}

	@Override
	protected LocalBinder getBinder() {
		return mBinder;
	}

	/**
	 * 初始化蓝牙管理类
	 */
	@Override
	protected BleManager<PabulumManagerCallbacks> initializeManager() {
		// Returns the process-wide singleton, so every instance of this service drives the same
		// manager and connection.
		mManager = PabulumManager.getPabulumManager();
		return mManager;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		L.i("Suzy", "PabulumService.onCreate");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		mBinded = true;
		return super.onBind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
		// Sets the flag without calling super.
		mBinded = true;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		mBinded = false;
		return super.onUnbind(intent);
	}

	@Override
	public void getFoodWeight(FoodData mFoodData) {
		final Intent broadcast = new Intent(FOOD_WEIGHT);
		broadcast.putExtra(EXTRA_FOOD_DATA, mFoodData);
		// setPackage limits delivery to receivers in this app's own package.
		broadcast.setPackage(getPackageName());
		sendBroadcast(broadcast);
	}

	@Override
	public void getDeviceUnit(byte unit) {
		final Intent broadcast = new Intent(DEVICE_UNIT);
		broadcast.putExtra(EXTRA_DEVICE_UNIT, unit);
		broadcast.setPackage(getPackageName());
		sendBroadcast(broadcast);
	}

	@Override
	public void getBleVersion(String version) {
		final Intent broadcast = new Intent(BLE_VERSION);
		broadcast.putExtra(EXTRA_BLE_VERSION, version);
		broadcast.setPackage(getPackageName());
		sendBroadcast(broadcast);
	}
}
