/*
 * Drives a classic Bluetooth serial (RFCOMM) link to a family of health meters. Discovery results
 * arrive in a broadcast receiver, the first accepted device is connected, and once the link is up
 * a reader thread and a handshake thread run side by side. The reader thread feeds each received
 * byte to AddRecDatas, which assembles checksummed frames and passes them to PocketAnalyze; that
 * method both advances the shared mStep field and decodes measurements into the data holders. The
 * handshake thread loops on mStep, resending the current step's command about once a second until
 * a reply flag is set, and endOfHandlingDeviceData tears everything down once a reading has been
 * delivered through the ExchangeInterface listener.
 */
package com.ft.analysis.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.ft.analysis.obj.BloodfatData;
import com.ft.analysis.obj.BodyData;
import com.ft.analysis.obj.EcgData;
import com.ft.analysis.obj.GluData;
import com.ft.analysis.obj.NibpData;
import com.ft.analysis.obj.Spo2Data;
import com.ft.analysis.obj.UrineData;
import com.ft.analysis.obj.UserInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * One instance owns one adapter reference, one registered receiver and at most one socket; the
 * constructor already registers the receiver, so disable or onDestroy has to run to unregister it.
 */
public class BluetoothSPP {
	private final static int HP_ORDER = 2;
	/**
	 * Second-order IIR filter state, static so every instance shares it: hpxparam holds the three
	 * feed-forward coefficients, hpyparam the two feedback ones, and hpxvalue/hpyvalue the last
	 * two inputs and outputs. The coefficients stay zero until enable loads them.
	 */
	private final static double[] hpxparam = new double[3];
	private final static double[] hpyparam = new double[2];
	private final static double[] hpyvalue = new double[2];
	private final static double[] hpxvalue = new double[2];
	

	/**
	 * Computes y = b0·x + b1·x[n-1] + b2·x[n-2] + a1·y[n-1] + a2·y[n-2] in double, then shifts the
	 * histories so the next call sees this input and output as the newest. The stored output keeps
	 * its fraction; only the returned value is truncated toward zero by the int cast. Before
	 * enable has run, every output is 0.
	 */
	public int HighPassFilterFloat(int dat) {
		double y = 0;
		y = hpxparam[0] * dat + hpxparam[1] * hpxvalue[0] + hpxparam[2]
				* hpxvalue[1];

		y = y + hpyparam[0] * hpyvalue[0] + hpyparam[1] * hpyvalue[1];

		// The oldest slot is shifted first; reversing the order would overwrite x[n-1] before it
		// is copied into x[n-2].
		hpxvalue[1] = hpxvalue[0];
		hpxvalue[0] = dat;
		hpyvalue[1] = hpyvalue[0];
		hpyvalue[0] = y;
		return (int) y;
	}

	
	/**
	 * Handles discovery, connection and disconnection broadcasts on the main thread, so the
	 * blocking socket connect is handed to a separate thread.
	 */
	private class BluetoothDeviceFoundReceive extends BroadcastReceiver {
		public BluetoothDeviceFoundReceive() {
			super();
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (isDebug)
				Log.e("", "[BluetoothSPP]onReceive=>action=" + action);
			// A found device is kept if its name is one of the listed names and its address prefix
			// is not excluded, or, when it reports no name, if its address starts with one of two
			// accepted prefixes.
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				Log.e("", "发现蓝牙::"+device.getName()+"::"+device.getAddress());
				// getName can return null for a device whose name has not been resolved; such
				// devices are judged by address alone in the else branch below.
				if(device.getName()!=null){
				if (device.getName().equals("finltop") || device.getName() == "finltop"
						|| device.getName().equals("FINLTOP") || device.getName() == "FINLTOP" 
						|| device.getName().equals("Finltop") || device.getName() == "Finltop"
						|| device.getName().equals("yicheng") || device.getName() == "yicheng" 
						|| device.getName().equals("YiCheng") || device.getName() == "YiCheng"
						|| device.getName().equals("finltop_NIBP") || device.getName() == "finltop_NIBP" 
						|| device.getName().equals("finltop_Spo2") || device.getName() == "finltop_Spo2"
						|| device.getName().equals("finltop_Scale") || device.getName() == "finltop_Scale"
						|| device.getName().equals("finltop_Ecg") || device.getName() == "finltop_Ecg"
						|| device.getName() == "finltop_URAN" || device.getName().equals("finltop_URAN")
						|| device.getName().equals("finltop_Glu") || device.getName() == "finltop_Glu"
						|| device.getName().equals("BLUESOLEIL E") || device.getName() == "BLUESOLEIL E") {
					String address = device.getAddress();

					// substring(0, 8) is the first three octets of the colon-separated address,
					// e.g. "AA:BB:CC" from "AA:BB:CC:DD:EE:FF"; these prefixes are dropped even
					// when the name matches, and the third only together with the lowercase name.
					if (address.substring(0, 8).compareTo("D9:F5:BF") == 0) {
						return;
					}
					if (address.substring(0, 8).compareTo("C0:15:83") == 0) {
						return;
					}
					if (address.substring(0, 8).compareTo("78:A5:04") == 0
							&& device.getName().equals("finltop")) {
						return;
					}
					// Cancelling discovery on the first acceptable named device makes the adapter
					// send ACTION_DISCOVERY_FINISHED, which starts the connect below; the device
					// is still added so that handler finds it in the list.
					if (mAdapter.isDiscovering()) {
						mAdapter.cancelDiscovery();
					}
					mBleDevicesList.add(device);
					Log.e("AAAAA", device.getAddress());
				}
			}else{
				String address = device.getAddress();
				
					// Nameless devices are accepted by address prefix only and, unlike named ones,
					// do not cancel discovery, so several may be collected before it ends.
					if(address!=null&&(address.startsWith("00:15:83")||address.startsWith("8C:DE:52"))){
						Log.e("addr", address);
					mBleDevicesList.add(device);
					Log.e("name", String.valueOf(device.getName()));
				}
			}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
					.equals(action)) {
				// Only the first collected device is tried; connectBluetooth blocks in socket
				// connect, so it runs on its own thread rather than on the receiver's. An empty
				// list reports state 9 instead.
				if (mBleDevicesList.size() != 0) {
					final BluetoothDevice target = mBleDevicesList.get(0);
					new Thread() {
						@Override
						public void run() {
							connectBluetooth(target);
						}
					}.start();
				} else {
					mOnEcgHelperListener.onStateResponed(9);
				}
				Log.e("listDAXIAO",mBleDevicesList.size()+"");
					// stopScan also clears isRunning, which is why the ACL_CONNECTED branch has to
					// set it back to true before starting the reader thread.
					stopScan();
			} else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
				// ACL_CONNECTED is broadcast for any remote device link; streams are opened only
				// when connectBluetooth has created mySocket. myDos wraps myOs, so bleSendBtdata
				// can flush myOs directly.
				if (mySocket != null) {
					try {
						Log.e("BluetoothDevice.ACTION_ACL_CONNECTED",
								"2.0蓝牙连接成功");
						myOs = mySocket.getOutputStream();
						myDos = new DataOutputStream(myOs);
						myDis = new DataInputStream(mySocket.getInputStream());
						if (mOnEcgHelperListener != null) {
							mOnEcgHelperListener.onStateResponed(4);
						}
						// isRunning must be true before the reader thread starts, otherwise its
						// while loop exits at once; devThreadStart then begins the handshake at
						// whatever step mStep currently holds.
						isRunning = true;
						isConnecting = true;
						new ProcessReadThread().start();
						devThreadStart();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {

				Log.e("BluetoothDevice.ACTION_ACL_CONNECTED", "蓝牙断开");
				Log.e("onDeviceDisconnected", "+++++++++++++++设备已经断开");
				// Clearing isConnecting lets a later connectBluetooth proceed; disconnect closes
				// the streams and socket, which makes the blocked read in ProcessReadThread throw
				// and end.
				isConnecting = false;
				disconnect();
				devThreadStop();
				mOnEcgHelperListener.onStateResponed(5);
			}

		}
	}

	/**
	 * Model codes kept in mDevModel to choose how ECG sample bytes are unpacked; they are a
	 * separate numbering from the DEV_TYPE_* codes.
	 */
	private static final int DEV_E100_OLD = 1;
	private static final int DEV_E100 = 2;
	private static final int DEV_E150 = 3;
	private static final int DEV_E101 = 4;
	public static final int DEV_GLU = 6;
	public static final int DEV_BFD = 7;
	private static final int DEV_E100_NEW = 6;
	/**
	 * Device-type codes compared with byte 1 of a broadcast reply and with mainUsingType.
	 */
	public static final int DEV_TYPE_SPO2 = 1;
	public static final int DEV_TYPE_ECG = 2;
	public static final int DEV_TYPE_NIBP = 3;
	public static final int DEV_TYPE_GLU = 6;
	/**
	 * Static, so the type set by the last broadcast reply is seen by every instance; it is written
	 * into byte 1 of each targeted command.
	 */
	public static int mDevType;
	/**
	 * Set by glucose-meter frames to DEV_GLU or DEV_BFD and read by the end-of-transfer frame to
	 * decide whether blood-fat results are delivered.
	 */
	public static  int mDeviced;
	/**
	 * Measurement modes as read from byte 8 of ECG and SpO2 frames and from the working-mode
	 * reply.
	 */
	public static final int MODE_SIMPLE = 1;
	public static final int MODE_MONITOR = 2;

	public static final int DEVICE_SEARCHING = 0;
	public static final int DEVICE_NOTFOUND = 1;
	public static final int DEVICE_CANCEL = 2;
	public static final int BOND_BONDING = 3;
	public static final int BOND_BONDED = 4;
	public static final int CONNECTION_SUCCESS = 5;
	public static final int CONNECTION_FAIL = 6;
	public static final int DATA_READ_FAIL = 7;
	public static final int DATA_HOVE_NOT = 8;
	public static final int DATA_READ_FINISH = 9;

	/**
	 * Handshake steps held in mStep: the device thread sends the current step's command, and
	 * PocketAnalyze moves mStep on when the matching reply arrives. Broadcast search leads to the
	 * working-mode query for ECG, to user info for the body scale, and straight to get-ready for
	 * the other types.
	 */
	public static final int STEP_BOCAST_SEARCH = 0;
	public static final int STEP_WORKING_MODE_GET = 1;
	public static final int STEP_DATA_FIND = 2;
	public static final int STEP_SEND_USERINO = 3;
	public static final int STEP_GET_READY = 4;

	private boolean isScaning = false;
	private boolean isConnecting = false;
	/**
	 * Reply flags: once one is set, the device thread stops resending the command for its step.
	 */
	private boolean isRecFEResponed = false;
	private boolean isBroadcastResponed = false;
	private boolean isGetWorkingModeResponed = false;
	private boolean isDataFindResponed = false;
	private boolean isSendedUserinfo = false;
	/**
	 * Set when a full measurement frame has been decoded; the end-of-transfer frame delivers NIBP,
	 * body and urine results only when the matching flag is set.
	 */
	private boolean isRecBodyData = false;
	private boolean isRecUrineData = false;
	private boolean isRecNibpData = false;
	private boolean isDebug = true;

	private BluetoothDeviceFoundReceive mReceive;
	private BluetoothAdapter mAdapter;
	private BluetoothSocket mySocket;
	private Context mContext;
	private ArrayList<BluetoothDevice> mBleDevicesList;
	/**
	 * Standard Serial Port Profile UUID, used to open the RFCOMM socket.
	 */
	private String MYUUID = "00001101-0000-1000-8000-00805F9B34FB";

	/**
	 * The meter's four address bytes, learned from the broadcast reply; they stay 0xff until then,
	 * matching the 0xff placeholders of the broadcast frame, and are echoed in bytes 2, 3, 5 and 6
	 * of every later command.
	 */
	private int mAddr0 = 0xff;
	private int mAddr1 = 0xff;
	private int mAddr2 = 0xff;
	private int mAddr3 = 0xff;
	/**
	 * The four address bytes packed big-endian into one int and stamped on each result.
	 */
	private int mDeviceId;
	private int mStep;
	public static final int DEV_TYPE_BLOODFAT = 9;
	public static final int DEV_TYPE_BODY = 10;
	public static final int MEASURE_MODE_ERROR = 10;
	public static final int DEV_TYPE_URINE = 12;
	private BodyData mBodyData;
	private UrineData mUrineData;
	private GluData mGluData;
	private BloodfatData mBloodfatData;
	private NibpData mNibpData;
	private ExchangeInterface mOnEcgHelperListener;
	private EcgData mEcgData;
	private UserInfo mUserInfo;
	/**
	 * Byte 8 of the working-mode reply; MODE_MONITOR makes each ECG frame replace the wave list
	 * and push it to the listener at once.
	 */
	private int mMeasureMode;
	private Spo2Data mSpo2Data;
	private int mDevModel = 0;
	/**
	 * Counts broadcast commands sent; the seventh send ends the session.
	 */
	private int timer = 0;
	/**
	 * isRun is set and cleared together with isScaning as a second guard in startScan; isEnabled
	 * records whether the receiver is registered, so that enable and disable each act only once
	 * per cycle.
	 */
	private boolean isRun = false;
	private boolean isEnabled = false;

	/**
	 * mTmpSpo2List and mTmpPrList receive the SpO2 and pulse-rate bytes of each SpO2 data frame.
	 */
	ArrayList<Integer> mTmpSpo2List;
	ArrayList<Integer> mTmpPrList;
	ArrayList<Integer> mTmpHrList;
	UUID SPPUUID = UUID.fromString(MYUUID);
	/**
	 * Loop condition of ProcessReadThread; cleared by stopScan and set again on ACL_CONNECTED.
	 */
	private boolean isRunning = true;
	private OutputStream myOs = null;
	private DataOutputStream myDos = null;
	private DataInputStream myDis = null;
	private int mainUsingType;
	/**
	 * -1 until the first ECG frame, so the first state byte, which is 0 to 255, always counts as a
	 * change.
	 */
	private int mEcgState = -1;

	/**
	 * Loop condition of DeviceHandleThread; mDeviceThread is null when no handshake thread is
	 * meant to be running.
	 */
	private boolean isDeviceFindedThread = false;
	private DeviceHandleThread mDeviceThread = null;

	/**
	 * Builds a handshake command: header 0x4f, device type, address bytes 0 and 1, a length byte,
	 * address bytes 2 and 3, the command byte, any payload, then the XOR of everything before it.
	 * The length byte equals total size minus 6, the same rule AddRecDatas applies on receive; a
	 * step without a case here, such as STEP_SEND_USERINO, gives an empty list, which
	 * bleSendBtdata ignores.
	 */
	private ArrayList<Integer> getStepDatas(int step) {
		ArrayList<Integer> recDatas = new ArrayList<Integer>();
		switch (step) {
		case STEP_BOCAST_SEARCH:
			// The broadcast frame fills the type and address slots with 0xff; five 0xff values
			// cancel down to one, so the checksum is 0x4f ^ 0xff ^ 2 = 0xb2, and length byte 2
			// means 8 bytes in all.
			int xor = 0x4f ^ 0xff ^ 0xff ^ 0xff ^ 2 ^ 0xff ^ 0xff;
			recDatas.add(0x4f);
			recDatas.add(0xff);
			recDatas.add(0xff);
			recDatas.add(0xff);
			recDatas.add(2);
			recDatas.add(0xff);
			recDatas.add(0xff);
			recDatas.add(xor);
			break;
		case STEP_WORKING_MODE_GET:
			// Working-mode query: length 3, command 0xfc, 9 bytes in all.
			xor = mDevType ^ 0x4f ^ mAddr0 ^ mAddr1 ^ 3 ^ mAddr2 ^ mAddr3
					^ 0xfc;
			recDatas.add(0x4f);
			recDatas.add(mDevType);
			recDatas.add(mAddr0);
			recDatas.add(mAddr1);
			recDatas.add(3);
			recDatas.add(mAddr2);
			recDatas.add(mAddr3);
			recDatas.add(0xfc);
			recDatas.add(xor);
			break;
		case STEP_DATA_FIND:
			// Data query: length 4, with 0 then 5 after the address bytes, 10 bytes in all; the 0
			// does not change an XOR, which is why it is absent from the expression.
			xor = mDevType ^ 0x4f ^ mAddr0 ^ mAddr1 ^ 4 ^ mAddr2 ^ mAddr3
					^ 5;
			recDatas.add(0x4f);
			recDatas.add(mDevType);
			recDatas.add(mAddr0);
			recDatas.add(mAddr1);
			recDatas.add(4);
			recDatas.add(mAddr2);
			recDatas.add(mAddr3);
			recDatas.add(0);
			recDatas.add(5);
			recDatas.add(xor);
			break;
		case STEP_GET_READY:
			// Get-ready command 0xfe; data frames and the end-of-transfer frame that follow are
			// handled in PocketAnalyze's STEP_GET_READY branch.
			xor = mDevType ^ 0x4f ^ mAddr0 ^ mAddr1 ^ 3 ^ mAddr2 ^ mAddr3
					^ 0xfe;
			recDatas.add(0x4f);
			recDatas.add(mDevType);
			recDatas.add(mAddr0);
			recDatas.add(mAddr1);
			recDatas.add(3);
			recDatas.add(mAddr2);
			recDatas.add(mAddr3);
			recDatas.add(0xfe);
			recDatas.add(xor);
			break;
		}
		return recDatas;
	}

	/**
	 * Writes each int as one byte, since writeByte keeps only the low 8 bits, while building a
	 * readable copy for the debug print. A null or empty list, or no open stream, sends nothing;
	 * write errors reach the caller, which in the device thread only prints them.
	 */
	private void bleSendBtdata(List<Integer> list) throws IOException {
		int count;
		if (list == null || list.isEmpty())
			return;
		StringBuffer str = new StringBuffer("send=>{");
		count = list.size();
		if (myDos != null) {
			for (int i = 0; i < count; i++) {
				myDos.writeByte(list.get(i));
				if (i != 0)
					str.append(",");
				str.append(list.get(i));
			}
			str.append("}");
			if (isDebug)
				System.out.println(str.toString());
			// DataOutputStream adds no buffer of its own over myOs, so flushing myOs pushes out
			// the whole frame.
			myOs.flush();
		}
	}

	/**
	 * Registers the receiver once per enable/disable cycle; the isEnabled guard prevents a second
	 * registration, and disable checks the same flag so unregisterReceiver only runs for a
	 * registered receiver. The filter coefficients are loaded here as well.
	 */
	private void enable() {
		if (isEnabled)
			return;
		isEnabled = true;
		Log.e("", "BroadcastReceiver注册了");
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		mReceive = new BluetoothDeviceFoundReceive();
		mContext.registerReceiver(mReceive, filter);
		hpxparam[0] = 0.9946827273808357;
		hpxparam[1] = -1.9893654547616715;
		hpxparam[2] = 0.9946827273808357;
		hpyparam[0] = 1.9893371811737162;
		hpyparam[1] = -0.989393728349627;
	}

	/**
	 * Discovery is stopped and the socket closed before the receiver is removed.
	 */
	public void disable() {
		if (!isEnabled)
			return;
		isEnabled = false;
		stopScan();
		disconnect();
		mContext.unregisterReceiver(mReceive);
		Log.e("", "BroadcastReceiver取消注册了");
	}

	/**
	 * Ignored while a scan is running; otherwise re-registers the receiver if an earlier disable
	 * removed it, forgets earlier candidates, reports state 6 and starts classic discovery, whose
	 * results arrive in BluetoothDeviceFoundReceive.
	 */
	public void startScan() {
		if (isScaning)
			return;
		if (isRun)
			return;
		enable();
		if (isDebug)
			Log.e("", "BluetoothSPP---startScan");
		if(!mBleDevicesList.isEmpty()){
			mBleDevicesList.clear();
		}
		isScaning = true;
		isRun = true;
		if (mAdapter != null) {
			mOnEcgHelperListener.onStateResponed(6);
			mAdapter.startDiscovery();
			Log.e("", "蓝牙2.0开始扫描");
		}
	}

	/**
	 * Clears the scan guards and isRunning, and cancels discovery only if it is still active;
	 * called from the DISCOVERY_FINISHED handler and from disable.
	 */
	public void stopScan() {
		if (isDebug)
			System.out.println("[BluetoothSPP]stopScan");
		isRunning = false;
		isScaning = false;
		isRun = false;
		if (mAdapter != null) {
			if (mAdapter.isDiscovering()) {
				mAdapter.cancelDiscovery();
			}
			Log.e("", "取消蓝色2.0扫描");
		}
	}

	/**
	 * Turns the adapter on, allocates one holder per measurement type, starts the handshake at
	 * broadcast search and registers the receiver; discovery begins only when startScan is called.
	 */
	public BluetoothSPP(Context context,
			ExchangeInterface ExchangeInterface, int mainUsingType) {
		super();
		mOnEcgHelperListener = ExchangeInterface;
		mContext = context;
		this.mainUsingType = mainUsingType;
		mEcgData = new EcgData();
		mAdapter = BluetoothAdapter.getDefaultAdapter();
		mAdapter.enable();
		mBleDevicesList = new ArrayList<BluetoothDevice>();
		mTmpSpo2List = new ArrayList<Integer>();
		mTmpPrList = new ArrayList<Integer>();
		mTmpHrList = new ArrayList<Integer>();
		mBloodfatData = new BloodfatData();
		mGluData = new GluData();
		mEcgData = new EcgData();
		mBodyData = new BodyData();
		mSpo2Data = new Spo2Data();
		mUrineData = new UrineData();
		mNibpData = new NibpData();
		mStep = STEP_BOCAST_SEARCH;
		enable();
	}

	/**
	 * mAdapter is null afterwards, so onStart must not be called on this instance again.
	 */
	public void onDestroy() {
		disable();
		mAdapter = null;
	}

	/**
	 * Asks the adapter to turn on if it is off; enabling is asynchronous, so the adapter may still
	 * be off when this returns.
	 */
	public void onStart() {

		if (!mAdapter.isEnabled()) {
			mAdapter.enable();
		}
	}

	/**
	 * Opens an RFCOMM socket to the SPP UUID through reflection and blocks in connect until the
	 * link is up or fails. Success is not handled here: the ACL_CONNECTED broadcast opens the
	 * streams and starts both threads. Any failure reports state 2 and closes whatever was opened;
	 * a null device or a set isConnecting returns at once.
	 */
	private void connectBluetooth(BluetoothDevice mBluetoothDevice) {
		if (null == mBluetoothDevice)
			return;
		if (isConnecting)
			return;
		try {
			Method mtd = mBluetoothDevice.getClass().getMethod(
					"createRfcommSocketToServiceRecord",
					new Class[] { UUID.class });
			mySocket = (BluetoothSocket) mtd.invoke(mBluetoothDevice,
					SPPUUID);
			// An ongoing discovery slows down a connection attempt, so it is cancelled before
			// connect.
			if (mAdapter.isDiscovering()) {
				mAdapter.cancelDiscovery();
			}
			if (mOnEcgHelperListener != null) {
				mOnEcgHelperListener.onStateResponed(3);
			}
			mySocket.connect();
			Log.e("", "2.0蓝牙连接。。。。。");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("连接失败", e.toString());
			if (isDebug)
				Log.e("", "[BluetoothSPP]connect=>socket打开错误!");
			if (mOnEcgHelperListener != null) {
				mOnEcgHelperListener.onStateResponed(2);
			}
			disconnect();
		}
	}

	/**
	 * Receive state for AddRecDatas: recPacket collects the current frame, recNo is the next write
	 * index, dataLength the expected frame size once byte 4 is known, and check the running XOR of
	 * bytes stored so far. A length byte is at most 255, so a frame never exceeds 261 of the 512
	 * entries.
	 */
	private int[] recPacket = new int[512];
	private int check = 0;
	private int dataLength = 0;
	private int recNo = 0;

	/**
	 * Resets the assembler so it waits for a new header byte.
	 */
	private void RecVariableInit() {
		check = 0;
		recNo = 0;
		dataLength = 0;
		for (int i = 0; i < 512; i++)
			recPacket[i] = 0;
	}

	/**
	 * Assembles frames one byte at a time: byte 0 must have high nibble 0x4 or 0x5, byte 4 gives
	 * the size as value + 6, and the final byte must equal the XOR of all earlier ones. Example:
	 * 4f ff ff ff 02 ff ff b2 is 8 bytes and the first seven XOR to b2, so the frame goes to
	 * PocketAnalyze; every completed frame resets the state.
	 */
	public void AddRecDatas(int data) {
		if (recNo == 0) {
			if (((data & 0xf0) == 0x40) || ((data & 0xf0) == 0x50)) {
				recPacket[recNo++] = data;
			} else {
				RecVariableInit();
			}
		} else {
			// Until byte 4 has arrived dataLength is 0, so the end test below (dataLength - 1 ==
			// recNo) cannot fire early.
			if (recNo == 4) {
				recPacket[recNo++] = data;
				dataLength = data + 6;
			} else {
				// The last byte is stored but not folded into check, because check is compared
				// with it as the expected checksum; a mismatch drops the frame without notice.
				if (dataLength - 1 == recNo) {
					for (int i = 0; i < dataLength; i++) {
						if (recPacket[i] != 0) {
						}
					}
					recPacket[recNo++] = data;
					if (check == data)
						PocketAnalyze(recPacket, dataLength);
					RecVariableInit();
					return;
				} else {
					recPacket[recNo++] = data;
				}
			}
		}

		// Every non-final byte, header and length included, enters the running XOR.
		check = check ^ data;
	}

	/**
	 * 设备处理线程
	 */
	class DeviceHandleThread extends Thread {

		/**
		 * Makes one pass per step about every second until isDeviceFindedThread is cleared: it
		 * reports the step's state code, sleeps, then resends the step's command unless the reply
		 * flag is set or mStep has moved on. mStep is changed by PocketAnalyze on the reader
		 * thread, so the checks after each sleep avoid sending a command for a step already
		 * answered.
		 */
		@Override
		public void run() {
			while (isDeviceFindedThread == true) {
				switch (mStep) {
				case STEP_BOCAST_SEARCH:
					isRecFEResponed = false;

					mOnEcgHelperListener.onStateResponed(10);

					if (!isDeviceFindedThread)
						break;
					threadDelayMs(1000);
					if (mStep != STEP_BOCAST_SEARCH)
						break;
					if (!isDeviceFindedThread)
						break;
					// Broadcast is resent until a reply arrives; the seventh send also ends the
					// session through endOfHandlingDeviceData, which clears the loop flag, and
					// reports state 18.
					if (!isBroadcastResponed) {
						try {
							timer++;
							bleSendBtdata(getStepDatas(mStep));
							Log.e("devThread", "发送广播命令");
							if (timer == 7) {
								endOfHandlingDeviceData();
								mOnEcgHelperListener.onStateResponed(18);

							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					break;
				case STEP_WORKING_MODE_GET:
					mOnEcgHelperListener.onStateResponed(11);
					if (!isDeviceFindedThread)
						break;
					threadDelayMs(1000);
					if (isGetWorkingModeResponed)
						break;
					if (mStep != STEP_WORKING_MODE_GET)
						break;
					if (!isDeviceFindedThread)
						break;
					Log.e("devThread", "发送工作模式查询命令");
					try {
						bleSendBtdata(getStepDatas(mStep));
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				case STEP_DATA_FIND:
					Log.e("devThread", "发送数据查询命令");

					if (!isDeviceFindedThread)
						break;
					mOnEcgHelperListener.onStateResponed(12);
					threadDelayMs(1000);
					if (isDataFindResponed)
						break;
					if (!isDeviceFindedThread)
						break;
					try {
						bleSendBtdata(getStepDatas(mStep));
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				// Sends the user-info frame each second until the scale's 0xfe reply sets
				// isSendedUserinfo; mUserInfo comes from the listener in the broadcast handler,
				// and while it is null nothing is sent.
				case STEP_SEND_USERINO:
					if (!isDeviceFindedThread)
						break;
					threadDelayMs(1000);
					if (isSendedUserinfo)
						break;
					Log.e("devThread", "向体脂称发送用户信息");
					if (mUserInfo == null) {
						if (mUserInfo == null)
							break;
						if (!isDeviceFindedThread)
							break;
						try {
							bleSendBtdata(sendUserInfo(mUserInfo));
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						try {
							bleSendBtdata(sendUserInfo(mUserInfo));
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					break;
				// The get-ready command is resent until a data frame sets isRecFEResponed; for a
				// blood-pressure meter the flag is set right after the first send and the thread
				// stops itself. State 13 is reported on each pass not cut short by a cleared
				// thread flag.
				case STEP_GET_READY:
					Log.e("devThread", "发送FE命令");
					if (!isDeviceFindedThread)
						break;
					if (mStep == STEP_GET_READY) {
						threadDelayMs(1000);
						if (mStep == STEP_GET_READY) {
							if (!isDeviceFindedThread)
								break;
							if (!isRecFEResponed) {
								try {
									bleSendBtdata(getStepDatas(mStep));
								} catch (IOException e) {
									e.printStackTrace();
								}
								if (mDevType != DEV_TYPE_NIBP) {
									
								} else {
									isRecFEResponed = true;
									devThreadStop();
								}

							}
						}
					}
					mOnEcgHelperListener.onStateResponed(13);

					break;

				}
			}
		}

	}

	/**
	 * Clears the broadcast and user-info reply flags, marks the link as connecting and starts a
	 * handshake thread only if none exists; otherwise the running thread simply carries on.
	 */
	public void devThreadStart() {
		isBroadcastResponed = false;
		isSendedUserinfo = false;
		isConnecting = true;
		Log.e("DeviceHandleThread", "启动线程");
		isDeviceFindedThread = true;
		if (mDeviceThread == null) {
			mDeviceThread = new DeviceHandleThread();
			mDeviceThread.start();
		}
	}

	/**
	 * Clearing the flag ends the loop at its next check, and the interrupt wakes a sleeping thread
	 * early. Nulling the reference lets devThreadStart create a fresh thread without waiting for
	 * the old one; this is also called from the handshake thread itself.
	 */
	public void devThreadStop() {
		if (mDeviceThread == null)
			return;
		isDeviceFindedThread = false;
		mDeviceThread.interrupt();
		mDeviceThread = null;
	}

	/**
	 * An interrupt only shortens the sleep; sleep clears the interrupted status when it throws, so
	 * the loop relies on isDeviceFindedThread to stop.
	 */
	private void threadDelayMs(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the user-info frame for the body scale: header 0x5F, type 0x0A (DEV_TYPE_BODY), the
	 * address bytes, length byte 0x43, command 0xfa, padding, height, weight, age, gender and
	 * crowd, more padding and the checksum. Counting gives 8 + 24 + 1 + 7 + 12 + 20 = 72 bytes
	 * plus the checksum, 73 = 0x43 + 6. userinfo must not be null.
	 */
	public ArrayList<Integer> sendUserInfo(UserInfo userinfo) {
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(0x5F);
		list.add(0x0A);
		list.add(mAddr0);
		list.add(mAddr1);
		list.add(0x43);
		list.add(mAddr2);
		list.add(mAddr3);
		list.add(0xfa);
		for (int i = 0; i < 24; i++) {
			list.add(0x30);
		}
		list.add(0x00);
		// Height is sent as getTall() × 100 and, like weight, low byte first: 170 becomes 17000 =
		// 0x4268, sent as 0x68 then 0x42. Only the low 16 bits of each value fit.
		int height = userinfo.getTall() * 100;

		Log.e("aaa", height + "");
		list.add(height & 0xff);
		list.add((height >> 8) & 0xff);
		list.add((userinfo.getWeight()) & 0xff);
		list.add(((userinfo.getWeight()) >> 8) & 0xff);
		list.add((userinfo.getAge()) & 0xff);
		list.add((userinfo.getGender()) & 0xff);
		list.add((userinfo.getCrowd()) & 0xff);
		for (int i = 0; i < 12; i++) {
			list.add(0x30);
		}
		for (int i = 0; i < 20; i++) {
			list.add(0x00);
		}
		list.add(getXor(list));

		return list;

	}

	/**
	 * XOR of all entries, 0 for an empty list; over a frame without its checksum it yields the
	 * checksum byte, the same rule AddRecDatas applies to incoming frames.
	 */
	public int getXor(ArrayList<Integer> datas) {
		int count = datas.size();
		int number = 0;
		for (int i = 0; i < count; i++) {
			number = number ^ datas.get(i);
		}
		return number;
	}

	/**
	 * Interprets a checksummed frame according to mStep: the broadcast step learns the meter's
	 * address and type and picks the next step, the handshake steps record replies, and
	 * STEP_GET_READY decodes measurements and, on the end-of-transfer frame, hands results to the
	 * listener and ends the session. Runs on the reader thread; any exception is caught and
	 * printed, so a bad frame does not end that thread.
	 */
	public void PocketAnalyze(int[] pocket, int count) {

		try {
			if (mStep == STEP_BOCAST_SEARCH) {
				// A broadcast reply needs a valid header and a length byte of 2, 3 or 4; anything
				// else is ignored and the search goes on.
				if (((pocket[0] & 0xf0) != 0x40 && ((pocket[0] & 0xf0) != 0x50))
						|| (pocket[4] != 2 && pocket[4] != 3 && pocket[4] != 4))
					return;
				mAddr0 = pocket[2];
				mAddr1 = pocket[3];
				mAddr2 = pocket[5];
				mAddr3 = pocket[6];
				// Example: address bytes 0x12, 0x34, 0x56, 0x78 give 0x12345678; a first byte of
				// 0x80 or more makes the id negative.
				mDeviceId = (mAddr0 << 24) | (mAddr1 << 16) | (mAddr2 << 8)
						| (mAddr3);
				isBroadcastResponed = true;
				// Each case accepts the device only if its type equals mainUsingType or
				// mainUsingType is 17; otherwise it reports a mismatch code and stops the
				// handshake thread, and every type but SpO2 also calls disable, which closes the
				// socket.
				switch (pocket[1]) {
				case DEV_TYPE_SPO2:
					mDevType = DEV_TYPE_SPO2;
					if (mDevType != mainUsingType && mainUsingType != 17) {
						mOnEcgHelperListener.onStateResponed(24);
						Log.e("Broadcast", "不是血氧设备，需要断开蓝牙连接，并准备退出设备握手线程");
						devThreadStop();
					} else {
						Log.e("Broadcast", "收到广播搜索回包，为血氧检测仪");
						mOnEcgHelperListener.onStateResponed(30);
						mStep = STEP_GET_READY;
					}
					break;

				case DEV_TYPE_ECG:
					mDevType = DEV_TYPE_ECG;
					if (mDevType != mainUsingType && mainUsingType != 17) {
						mOnEcgHelperListener.onStateResponed(22);
						Log.e("Broadcast", "不是心电设备，需要断开蓝牙连接，并准备退出设备握手线程");
						devThreadStop();
						if (mAdapter != null) {
							disable();
						}
					} else {
						mStep = STEP_WORKING_MODE_GET;
						Log.e("Broadcast", "收到广播搜索回包，为心电设备");

						mOnEcgHelperListener.onStateResponed(28);

						// The ECG model comes from this reply: length 4 with byte 8 equal to 3
						// gives DEV_E150, with 2 gives DEV_E101, otherwise DEV_E100; it decides
						// how samples are unpacked later.
						if ((pocket[4] == 4) && (pocket[8] == 3)) {
							mDevModel = DEV_E150;
						} else if ((pocket[4] == 4) && (pocket[8] == 2)) {
							mDevModel = DEV_E101;
						} else {
							if (pocket[1] == 2)
								mDevModel = DEV_E100;
						}
					}
					break;
				case DEV_TYPE_NIBP:
					mDevType = DEV_TYPE_NIBP;
					if (mDevType != mainUsingType && mainUsingType != 17) {
						mOnEcgHelperListener.onStateResponed(22);
						Log.e("Broadcast", "不是血压设备，需要断开蓝牙连接，并准备退出设备握手线程");
						devThreadStop();
						if (mAdapter != null) {
							disable();
						}
					} else {
						mStep = STEP_GET_READY;
						mOnEcgHelperListener.onStateResponed(31);
						Log.e("Broadcast", "收到广播搜索回包，为血压类设备");

					}
					break;
				case DEV_TYPE_GLU:
					mDevType = DEV_TYPE_GLU;
					if (mDevType != mainUsingType && mainUsingType != 17) {
						mOnEcgHelperListener.onStateResponed(23);
						Log.e("Broadcast", "不是血糖设备，需要断开蓝牙连接，并准备退出设备握手线程");
						devThreadStop();
						if (mAdapter != null) {
							disable();
						}
					} else {
						mStep = STEP_GET_READY;
						mOnEcgHelperListener.onStateResponed(29);
						Log.e("Broadcast", "收到广播搜索回包，为血糖检测类设备");
					}
					break;
				case DEV_TYPE_BODY:
					mDevType = DEV_TYPE_BODY;
					if (mDevType != mainUsingType && mainUsingType != 17) {
						mOnEcgHelperListener.onStateResponed(21);
						Log.e("Broadcast", "不是体脂称，退出设备握手线程");
						devThreadStop();
						if (mAdapter != null) {
							disable();
						}
					} else {
						// The scale moves on to user info only when byte 7 is 0xfa and the
						// listener supplies a UserInfo; without one the step stays at broadcast
						// search, and isBroadcastResponed stops further broadcasts.
						if (pocket[7] == 0xfa) {
							Log.e("Broadcast", "收到广播搜索回包，为蓝牙设备为体脂称");
							mOnEcgHelperListener.onStateResponed(27);
							mOnEcgHelperListener.onStateResponed(27);
							mUserInfo = mOnEcgHelperListener.getUserInfo();
							if (mUserInfo == null)
								return;
							mStep = STEP_SEND_USERINO;
						}
					}
					break;
				case DEV_TYPE_URINE:
					mDevType = DEV_TYPE_URINE;
					if (mDevType != mainUsingType && mainUsingType != 17) {
						mOnEcgHelperListener.onStateResponed(26);
						Log.e("Broadcast", "不是尿检仪，退出设备握手线程");
						devThreadStop();
						if (mAdapter != null) {
							disable();
						}
					} else {
						Log.e("Broadcast", "收到广播搜索回包，为尿液分析仪");
						mOnEcgHelperListener.onStateResponed(32);
						mStep = STEP_GET_READY;
					}
					break;
				}
			} else if (mStep == STEP_WORKING_MODE_GET) {
				// Working-mode reply: command 0xfc with length 4; byte 8 becomes mMeasureMode and
				// the handshake moves to get-ready.
				if (pocket[7] != 0xfc || pocket[4] != 4)
					return;
				isGetWorkingModeResponed = true;
				mMeasureMode = pocket[8];
				mStep = STEP_GET_READY;

			} else if (mStep == STEP_DATA_FIND) {

				if (pocket[4] != 4)
					return;
				isDataFindResponed = true;
				mOnEcgHelperListener.onStateResponed(12);
				if (pocket[9] != 0x00) {
					return;
				}
				mOnEcgHelperListener.onStateResponed(15);
				return;
			} else if (mStep == STEP_SEND_USERINO) {
				// The scale confirms user info with command 0xfe; any other frame leaves the step
				// as it is, so the device thread resends.
				if (pocket[7] != 0xfe)
					return;
				Log.e("DataHandle", "收到体脂称发送的用户信息回包");
				mStep = STEP_GET_READY;
				isSendedUserinfo = true;
				return;
			} else if (mStep == STEP_GET_READY) {
				Log.e("STEP_GET_READY", pocket[4] + "");
				// Length 3 with command 0xfe marks the end of a transfer; every other frame in
				// this step is decoded as measurement data below.
				if (3 == pocket[4]) {
					Log.e("收到Fe指令，要存了", pocket[7] + "");
					if (0xfe == pocket[7]) {
						mOnEcgHelperListener.onStateResponed(16);
						// Each type delivers its accumulated result and ends the session through
						// endOfHandlingDeviceData; NIBP, body and urine do so only after a data
						// frame was decoded. Monitor-mode ECG has already streamed its waves, so
						// the final wave callback goes out only in other modes, and the ECG and
						// SpO2 wave lists are cleared after delivery.
						switch (mDevType) {
						case DEV_TYPE_ECG:
							endOfHandlingDeviceData();
							mOnEcgHelperListener.onEcgChanged(mEcgData);
							if (mMeasureMode != MODE_MONITOR) {
								mOnEcgHelperListener.onEcgWaveChanged(
										mEcgData.getEcgList(), mMeasureMode,
										mEcgData.getHr(), mEcgState);
								Log.e("先执行2", mEcgData.getEcgList().size() + "");
							}
							mEcgData.getEcgList().clear();
							break;
						case DEV_TYPE_SPO2:
							endOfHandlingDeviceData();
							mOnEcgHelperListener.onSpo2Changed(mSpo2Data);
							mSpo2Data.getWaveList().clear();
							break;
						case DEV_TYPE_NIBP:
							if (isRecNibpData) {
								Log.e("STEP_DATA_HANDLE", "血压数据解析完毕");
								endOfHandlingDeviceData();
								mOnEcgHelperListener.onNibpChanged(mNibpData);
							}
							break;
						case DEV_TYPE_BODY:
							if (isRecBodyData) {
								Log.e("STEP_DATA_HANDLE", "体脂数据解析完毕");
								endOfHandlingDeviceData();
								mOnEcgHelperListener.onBodyChanged(mBodyData);
							}
							break;
						case DEV_TYPE_URINE:
							if (isRecUrineData) {
								Log.e("DataHandle", "收到完整的尿检数据，开始保存");
								endOfHandlingDeviceData();
								mOnEcgHelperListener.onUrineChanged(mUrineData);
							}
							break;
						case DEV_TYPE_GLU:
							endOfHandlingDeviceData();
							// Glucose readings were already delivered as they arrived; here only a
							// blood-fat session, with mDeviced set to DEV_BFD, delivers its
							// collected values.
							if (mDeviced != DEV_GLU && mDeviced == DEV_BFD) {
								mOnEcgHelperListener
										.onBFChanged(mBloodfatData);
							}
							break;
						case DEV_TYPE_BLOODFAT:

							break;
						}
					}
				} else {
					// Data frames: most types set isRecFEResponed so the device thread stops
					// resending the get-ready command.
					int hr = 0;
					int state = 0;
					switch (mDevType) {
					case DEV_TYPE_SPO2:
						// Bytes 9 and 10 are kept as SpO2 and pulse rate; in simple mode the wave
						// samples run from byte 11 to just before the checksum, count = length −
						// 6, so length 20 gives 14 samples in bytes 11–24 with the checksum at
						// byte 25.
						int spo2 = pocket[9];
						int pr = pocket[10];
						mTmpSpo2List.add(spo2);
						mTmpPrList.add(pr);
						isRecFEResponed = true;

						if (MODE_SIMPLE == pocket[8]) {
							count = pocket[4] - 6;
							for (int i = 0; i < count; i++) {
								mSpo2Data.getWaveList().add(pocket[i + 11]);
							}

							mSpo2Data.setSystemTime(System
									.currentTimeMillis());
							mSpo2Data.setDeviceId(mDeviceId);

						}
						break;
					case DEV_TYPE_ECG:
						// The first ECG data frame stops the handshake thread. Byte 8 sets where
						// the state and heart-rate bytes are: 9 and 10 in simple mode, 8 and 9 in
						// other modes, 15 and 16 when byte 8 is 6.
						int item3 = 15;
						int rawDatas = 0;
						isRecFEResponed = true;
						devThreadStop();
						if (0 == pocket[8]) {
							mDevModel = DEV_E100_OLD;
						}
						if ((MODE_SIMPLE == pocket[8])) {
							item3 = 9;
							rawDatas = 10;
						} else {
							item3 = 8;
							rawDatas = 9;
						}
						if ((DEV_E100_NEW == pocket[8])) {
							item3 = 15;
							rawDatas = 16;
							Log.e("aaaaaaa", "DEV_E101" + pocket[16]);
						}
						// A length byte of 0x6b or 0xcf with byte 11 equal to 1 switches the model
						// to DEV_E100_NEW for this and later frames.
						if ((pocket[4] == 0x6b || pocket[4] == 0xcf)
								&& pocket[11] == 0x01) {
							mDevModel = DEV_E100_NEW;
							Log.e("mDevModel = DEV_E100_NEW",
									"mDevModel = DEV_E100_NEW");
						}

						state = pocket[item3];
						hr = pocket[rawDatas];
						if ((state != mEcgState)
								|| (hr != mEcgData.getHr())) {
							mEcgState = state;
							mEcgData.setHr(hr);
						}
						// E100 samples are bytes 11 up to the checksum, count = length − 6, each
						// stored as 128 − raw, so raw 100 becomes 28 and raw 200 becomes −72. In
						// monitor mode the list holds only this frame and is pushed at once;
						// otherwise samples accumulate until the end-of-transfer frame.
						if (mDevModel == DEV_E100) {
							count = pocket[4] - 6;
							int[] rawResult = new int[count];
							for (int i = 0; i < count; i++) {
								rawResult[i] = pocket[i + 11];
								rawResult[i] = 128 - rawResult[i];
							}
							if (mMeasureMode == MODE_MONITOR) {
								mEcgData.getEcgList().clear();
							}

							for (int i = 0; i < count; i++) {
								mEcgData.getEcgList().add(rawResult[i]);
							}
							if (mMeasureMode == MODE_MONITOR) {
								mOnEcgHelperListener.onEcgWaveChanged(
										mEcgData.getEcgList(),
										mMeasureMode, mEcgData.getHr(),
										mEcgState);
							}

						} else {
							if (mDevModel == DEV_E100_NEW) {
								// One extra byte precedes the samples here, so they start at byte
								// 12 and count = length − 7, with the same 128 − raw conversion.
								count = pocket[4] - 7;
								int[] rawResult = new int[count];
								for (int i = 0; i < count; i++) {
									rawResult[i] = pocket[i + 12];
									rawResult[i] = 128 - rawResult[i];
								}
								if (mMeasureMode == MODE_MONITOR) {
									mEcgData.getEcgList().clear();
								}

								for (int i = 0; i < count; i++) {
									mEcgData.getEcgList().add(rawResult[i]);
								}

								if (mMeasureMode == MODE_MONITOR) {
									mOnEcgHelperListener.onEcgWaveChanged(
											mEcgData.getEcgList(),
											mMeasureMode, mEcgData.getHr(),
											mEcgState);
								}
							} else if (mDevModel == DEV_E100_OLD) {
								// Samples start at byte 10 with count = length − 5 and are stored
								// as raw − 128, the opposite sign of the other models.
								count = pocket[4] - 5;
								int[] rawResult = new int[count];
								for (int i = 0; i < count; i++) {
									rawResult[i] = pocket[i + 10] - 128;
								}
								if (mMeasureMode == MODE_MONITOR) {
									mEcgData.getEcgList().clear();
								}

								for (int i = 0; i < count; i++) {
									mEcgData.getEcgList().add(rawResult[i]);
								}
								if (mMeasureMode == MODE_MONITOR) {
									mOnEcgHelperListener.onEcgWaveChanged(
											mEcgData.getEcgList(),
											mMeasureMode, mEcgData.getHr(),
											mEcgState);
								}
							} else if (mDevModel == DEV_E150
									|| mDevModel == DEV_E101) {
								// count here is the checksum's index, length + 5, used as the loop
								// bound so the checksum is not decoded; samples start right after
								// the heart-rate byte.
								count = pocket[4] + 5;
								if (mMeasureMode == MODE_MONITOR) {
									mEcgData.getEcgList().clear();
								}
								int diffCount = 0;
								int data = 0x00;
								int diffVal = 0x00;
								// Every fifth byte holds the two high bits of each of the next four samples
								for (int i = rawDatas + 1; i < count; i++) {
									// Example: a packed byte 0x40 gives high bits 1 for the first
									// sample; with a low byte 0x20 the 10-bit value is 256 + 32 =
									// 288, then 512 − 288 = 224, and 224 / 1.5 truncates to 149.
									if (diffCount % 5 == 0) {
										data = pocket[i];
										data = data & 0xFF;
									} else if (diffCount % 5 == 1) {
										int a = (data & 0xc0) >> 6;
										diffVal = (a << 8) + pocket[i];
									} else if (diffCount % 5 == 2) {
										int b = (data & 0x30) >> 4;
										diffVal = (b << 8) + pocket[i];
									} else if (diffCount % 5 == 3) {
										int c = (data & 0x0c) >> 2;
										diffVal = (c << 8) + pocket[i];
									} else if (diffCount % 5 == 4) {
										int d = (data & 0x03);
										diffVal = (d << 8) + pocket[i];
									}

									if (diffCount % 5 != 0) {
										// Values are inverted around 512 and scaled by 1/1.5 with
										// truncation toward zero; the packed byte itself yields no
										// sample, so each group of five bytes gives four samples.
										diffVal = 512 - diffVal;
										diffVal = (int) (diffVal / 1.5);
										mEcgData.getEcgList().add(diffVal);
									}
									diffCount++;
								}

								if (mMeasureMode == MODE_MONITOR) {
									mOnEcgHelperListener.onEcgWaveChanged(
											mEcgData.getEcgList(),
											mMeasureMode, mEcgData.getHr(),
											mEcgState);
								}

								Log.e("先执行1", "先执行1");
							}

						}

						// Device id and time are stamped on every ECG frame, so the delivered
						// record carries the time of the last frame.
						long time = System.currentTimeMillis();
						mEcgData.setDeviceId(mDeviceId);
						mEcgData.setSystemTime(time);
						break;
					case DEV_TYPE_NIBP:
						isRecFEResponed = true;
						isRecNibpData = true;
						// Bytes 16–19 go to sbp, dbp, abp and pr. An abp of 0 is replaced by (2 ×
						// dbp + sbp) / 3 in integer arithmetic: 120 and 80 give 280 / 3 = 93.
						int ys = pocket[16];
						int ss = pocket[17];
						int pjy = pocket[18];
						Log.e("", "收缩压：" + ys);
						Log.e("", "舒张压：" + ss);
						Log.e("", "平均压：" + pjy);
						if (pjy == 0) {
							pjy = (2 * ss + ys) / 3;
						}
						int ml = pocket[19];
						mNibpData.setSbp(ys);
						mNibpData.setDbp(ss);
						mNibpData.setAbp(pjy);
						mNibpData.setPr(ml);
						mNibpData.setSystemTime(System.currentTimeMillis());
						mNibpData.setDeviceId(mDeviceId);
						break;
					case DEV_TYPE_GLU:
						long time1 = 0;
						Log.e("DataHandle", "收到血糖数据,并且开始解析血糖数据");
						// Length 0x0c with command 0x06 is a glucose reading, bytes 9 and 10
						// big-endian (0x01, 0x2c gives 300), delivered at once; length 0x0d with
						// command 0x06 is one blood-fat item, picked by byte 8 from 0x07 to 0x0b.
						if (pocket[4] == 0x0c && pocket[7] == 0x06) {
							mDeviced = DEV_GLU;
							isRecFEResponed = true;
							Log.e("DataHandle", "解析血糖数据" + (pocket[9] << 8));
							Log.e("DataHandle", "血糖数据为：" + pocket[10]);
							mGluData.setGlu((pocket[9] << 8) | pocket[10]);
							mGluData.setDeviceId(mDeviceId);
							time1 = System.currentTimeMillis();
							mGluData.setSystemTime(time1);
							mOnEcgHelperListener.onGluChanged(mGluData);
						} else if (pocket[4] == 0x0d && pocket[7] == 0x06) {
							mDeviced = DEV_BFD;
							isRecFEResponed = true;
							// Each blood-fat item takes its sign from byte 15, where 0x3c, 0x3d
							// and 0x3e map to 0, 1 and 2 and other values leave the previous sign,
							// and its value as byte 16 × 100 + byte 17, so 4 and 52 give 452.
							if (pocket[8] == 0x07) {
								if (pocket[15] == 0x3c) {
									mBloodfatData.setCholSign(0);
								} else if (pocket[15] == 0x3d) {
									mBloodfatData.setCholSign(1);
								} else if (pocket[15] == 0x3e) {
									mBloodfatData.setCholSign(2);
								}
								mBloodfatData.setChol((pocket[16]) * 100
										+ pocket[17]);
								Log.e("DataHandle", "总胆固醇:"
										+ ((pocket[16]) * 100 + pocket[17]));
							}
							if (pocket[8] == 0x08) {
								if (pocket[15] == 0x3c) {
									mBloodfatData.setHdlcSign(0);
								} else if (pocket[15] == 0x3d) {
									mBloodfatData.setHdlcSign(1);
								} else if (pocket[15] == 0x3e) {
									mBloodfatData.setHdlcSign(2);
								}
								mBloodfatData.setHdlc((pocket[16]) * 100
										+ pocket[17]);
								Log.e("DataHandle",
										"高密度脂蛋白胆固醇："
												+ ((pocket[16]) * 100 + pocket[17]));
							}
							if (pocket[8] == 0x09) {
								if (pocket[15] == 0x3c) {
									mBloodfatData.setTrigSign(0);
								} else if (pocket[15] == 0x3d) {
									mBloodfatData.setTrigSign(1);
								} else if (pocket[15] == 0x3e) {
									mBloodfatData.setTrigSign(2);
								}
								mBloodfatData.setTrig((pocket[16]) * 100
										+ pocket[17]);
								Log.e("DataHandle", "甘油三酯："
										+ ((pocket[16]) * 100 + pocket[17]));
							}
							if (pocket[8] == 0x0a) {
								if (pocket[15] == 0x3c) {
									mBloodfatData.setLdlSign(0);
								} else if (pocket[15] == 0x3d) {
									mBloodfatData.setLdlSign(1);
								} else if (pocket[15] == 0x3e) {
									mBloodfatData.setLdlSign(2);
								}
								mBloodfatData.setLdl((pocket[16]) * 100
										+ pocket[17]);
								Log.e("DataHandle",
										"低密度脂蛋白胆固醇："
												+ ((pocket[16]) * 100 + pocket[17]));
							}
							if (pocket[8] == 0x0b) {
								if (pocket[15] == 0x3c) {
									mBloodfatData.setRatioSign(0);
								} else if (pocket[15] == 0x3d) {
									mBloodfatData.setRatioSign(1);
								} else if (pocket[15] == 0x3e) {
									mBloodfatData.setRatioSign(2);
								}
								mBloodfatData
										.setRatio((pocket[16]) * 100 + pocket[17]);
								Log.e("DataHandle", "胆固醇高密度比："
										+ ((pocket[16]) * 100 + pocket[17]));
							}

							mBloodfatData.setDeviceId(mDeviceId);
							long time2 = System.currentTimeMillis();
							mBloodfatData.setSystemTime(time2);
						}
						break;
					case DEV_TYPE_BODY:
						// Length 4 with command 0xff reports state 20 and ends the session without
						// a result; command 0x0a carries the measurement.
						if (pocket[7] == 0xff && pocket[4] == 0x04) {
							mOnEcgHelperListener
									.onStateResponed(20);
							devThreadStop();
							if (mAdapter != null) {
								disable();
							}
						} else if (pocket[7] == 0x0a) {
							if (pocket[7] == 0x0a) {
								isRecFEResponed = true;
								// Height is taken from the stored UserInfo, which must be non-null
								// here; bytes 15–16 are only logged.
								double m = (double) (pocket[15] << 8 | pocket[16]);
								mBodyData.setHeight(mUserInfo.getTall());
												
								Log.e("DataHandle：DEV_TYPE_BODY","身高为："+m/100+"==="+mUserInfo.getTall());
								
								Log.e("DataHandle：DEV_TYPE_BODY", "身高为："
										+ pocket[15] + "--" + pocket[16]);
								// Weight is a big-endian value in hundredths: 0x1b, 0x58 is 7000,
								// stored as 70.0.
								double m1 = (double) (pocket[17] << 8 | pocket[18]);
								mBodyData.setWeight(m1 / 100);
								Log.e("DataHandle：DEV_TYPE_BODY", "体重为：" + m1
										/ 100);
								Log.e("DataHandle：DEV_TYPE_BODY", "体重为" + pocket[17]
										+ "--" + pocket[18]);
								mBodyData.setAge(pocket[19]);
								Log.e("DataHandle：DEV_TYPE_BODY", "年龄为："
										+ pocket[19]);
								mBodyData.setSex(pocket[20]);
								Log.e("DataHandle：DEV_TYPE_BODY", "性别为："
										+ pocket[20]);
								mBodyData.setGro(pocket[21]);
								Log.e("DataHandle：DEV_TYPE_BODY", "人群为"
										+ pocket[21]);
								// Two-byte fields below are a whole part plus hundredths, e.g.
								// bytes of 35 and 40 give 35.40; byte 30 alone is divided by 10.
								double m2 = (double) (pocket[22]);
								double m3 = (double) (pocket[23]) / 100;
								m2 = m2 + m3;
								mBodyData.setFat(m2);
								Log.e("DataHandle：DEV_TYPE_BODY", "阻抗："
										+ pocket[22] + "--" + pocket[23]);
								double m4 = (double) (pocket[24]);
								double m5 = (double) (pocket[25]) / 100;
								m4 = m4 + m5;
								mBodyData.setFat(m4);
								Log.e("DataHandle：DEV_TYPE_BODY", "体脂为："
										+ m4);
								Log.e("DataHandle：DEV_TYPE_BODY", "体脂为："
										+ pocket[24] + "--" + pocket[25]);
								double m6 = (double) (pocket[26]);
								double m7 = (double) (pocket[27]) / 100;
								m6 = m6 + m7;
								mBodyData.setMuscle(m6);
								Log.e("DataHandle：DEV_TYPE_BODY", "肌肉含量为："
										+ m6);
								Log.e("DataHandle：DEV_TYPE_BODY", "肌肉含量为："
										+ pocket[26] + "--" + pocket[27]);
								double m8 = (double) (pocket[28]);
								double m9 = (double) (pocket[29]) / 100;
								m8 = m8 + m9;
								mBodyData.setWater(m8);
								Log.e("DataHandle：DEV_TYPE_BODY", "水含量为："
										+ m8);
								Log.e("DataHandle：DEV_TYPE_BODY", "水含量为："
										+ pocket[28] + "--" + pocket[29]);

								double m10 = (double) pocket[30] / 10;
								mBodyData.setSkl(m10);
								Log.e("DataHandle：DEV_TYPE_BODY", "骨骼为：" + m10);
								Log.e("DataHandle：DEV_TYPE_BODY", "骨骼为："
										+ pocket[30] + "--" + pocket[31]);
								double m11 = (double) pocket[32];
								double m12 = (double) pocket[33] / 100;
								m11 = m11 + m12;
								mBodyData.setIfat(m11);
								Log.e("DataHandle：DEV_TYPE_BODY", "内脏脂肪含量为："
										+ m11);
								Log.e("DataHandle：DEV_TYPE_BODY", "内脏脂肪含量为："
										+ pocket[32] + "--" + pocket[33]);

								// BMI is weight divided by height squared, both as stored, so its
								// scale follows the unit of getTall.
								double m13 = mBodyData.getWeight()
										/ (mBodyData.getHeight() * mBodyData
												.getHeight());
								mBodyData.setBmi(m13);
								Log.e("DataHandle：DEV_TYPE_BODY", "BMI含量为："
										+ m13);
								// BMR is bytes 36 and 37 big-endian.
								int m14 = pocket[36] << 8 | pocket[37];
								Log.e("DataHandle：DEV_TYPE_BODY", "BMR含量为："
										+ pocket[36] + "--" + pocket[37]);
								mBodyData.setBmr(m14);
								mBodyData.setDeviceId(mDeviceId);
								mBodyData.setSystemTime(System
										.currentTimeMillis());
								Log.e("DataHandle：DEV_TYPE_BODY", "BMR含量为：" + m14);
								isRecBodyData = true;

							}
						}
						break;
					case DEV_TYPE_URINE:
						// Urine fields start at byte 15 as big-endian pairs, except pH, which is
						// byte 17 plus byte 18 × 0.1, so 6 and 5 give 6.5; isRecUrineData lets the
						// end-of-transfer frame deliver the result.
						int item4 = 15;
						Log.e("DataHandle", "开始解析尿检仪数据");
						isRecUrineData = true;
						isRecFEResponed = true;
						long time2 = System.currentTimeMillis();
						mUrineData.setSystemTime(time2);
						mUrineData.setDeviceId(mDeviceId);
						int sg = (pocket[item4] << 8) | pocket[item4 + 1];
						mUrineData.setSg(sg);
						int ph1 = pocket[item4 + 2];
						int ph2 = pocket[item4 + 3];
						double ph = (double) ph1 + (double) ph2 * 0.1;
						mUrineData.setPh((float) ph);
						int pro = (pocket[item4 + 4] << 8)
								| pocket[item4 + 5];
						mUrineData.setPro(pro);
						int glu = (pocket[item4 + 6] << 8)
								| pocket[item4 + 7];
						mUrineData.setGlu(glu);
						int ket = (pocket[item4 + 8] << 8)
								| pocket[item4 + 9];
						mUrineData.setKet(ket);
						int bil = (pocket[item4 + 10] << 8)
								| pocket[item4 + 11];
						mUrineData.setBil(bil);
						int ubg = (pocket[item4 + 12] << 8)
								| pocket[item4 + 13];
						mUrineData.setUbg(ubg);
						int nit = (pocket[item4 + 14] << 8)
								| pocket[item4 + 15];
						mUrineData.setNit(nit);
						int leu = (pocket[item4 + 16] << 8)
								| pocket[item4 + 17];
						mUrineData.setLeu(leu);
						int bld = (pocket[item4 + 18] << 8)
								| pocket[item4 + 19];
						mUrineData.setBld(bld);
						int vc = (pocket[item4 + 20] << 8)
								| pocket[item4 + 21];
						mUrineData.setVc(vc);
						break;
					}
				}
			} else {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Blocks on one unsigned byte (0–255) at a time and feeds it to AddRecDatas, so frame decoding
	 * and the listener callbacks from PocketAnalyze happen on this thread. Any exception,
	 * including the one raised when disconnect closes the stream, ends the thread; clearing
	 * isRunning takes effect only after the next byte arrives.
	 */
	private class ProcessReadThread extends Thread {
		public ProcessReadThread() {

		}

		@Override
		public void run() {
			while (isRunning) {
				try {
					int data = myDis.readUnsignedByte();
					AddRecDatas(data);
				} catch (Exception e) {
					return;
				}
			}
		}
	}

	/**
	 * Ends a session: while mAdapter is set, disable stops discovery, closes the socket and
	 * unregisters the receiver, then the handshake thread is stopped. When called from the
	 * handshake thread on broadcast timeout, this just ends its own loop.
	 */
	public void endOfHandlingDeviceData() {
		if (mAdapter != null) {
			disable();
		}
		devThreadStop();
		
	}

	/**
	 * Closes the data streams, the raw output stream and the socket in that order, ignoring close
	 * errors and nulling each, so a repeated call skips them; clearing isConnecting lets
	 * connectBluetooth run again.
	 */
	private void disconnect() {

		isConnecting = false;

		if (myDos != null) {
			try {
				myDos.close();
			} catch (IOException e) {
			}
			myDos = null;
		}
		if (myDis != null) {
			try {
				myDis.close();
			} catch (IOException e) {
			}
			myDis = null;
		}
		if (myOs != null) {
			try {
				myOs.close();
			} catch (IOException e) {
			}
			myOs = null;
		}
		if (mySocket != null) {
			try {
				mySocket.close();
			} catch (IOException e) {
			}
			mySocket = null;
		}

	}
}
