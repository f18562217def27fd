/*
 * Runs a Bluetooth session with a family of health measuring devices. It scans with Bluetooth LE
 * first and falls back to classic discovery, keeps matching devices in a list, connects to them
 * one by one, and runs a handshake over a small framed byte protocol. Adapter callbacks pass
 * received bytes to AddRecDatas, which builds checksummed frames and hands each one to
 * PocketAnalyze. A DeviceHandleThread reads the shared mStep field about once per second and
 * resends that step's command until PocketAnalyze records a reply and moves mStep on. In the ready
 * step, measurement frames are decoded into reused per-device data objects and passed to the
 * ExchangeInterface listener, and a final or end frame disconnects the device and stops the
 * thread.
 */
package com.ft.analysis.scan;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.ft.analysis.obj.BloodfatData;
import com.ft.analysis.obj.BodyData;
import com.ft.analysis.obj.EcgData;
import com.ft.analysis.obj.GluData;
import com.ft.analysis.obj.NibpData;
import com.ft.analysis.obj.Spo2Data;
import com.ft.analysis.obj.TempData;
import com.ft.analysis.obj.UrineData;
import com.ft.analysis.obj.UserInfo;
import com.galsadex.bluetooth.ibridge.BluetoothIBridgeAdapter;
import com.galsadex.bluetooth.ibridge.BluetoothIBridgeDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Registered with BluetoothIBridgeAdapter as both data receiver and event receiver, so scan
 * results, connection events and raw bytes all arrive through the overridden callbacks below.
 * Those callbacks and the handshake thread read and write the same step and flag fields.
 */
public class BLEController implements BluetoothIBridgeAdapter.DataReceiver, BluetoothIBridgeAdapter.EventReceiver {

    /**
     * Device currently being connected or talked to. It is picked from mBleDevicesList by
     * mBtReceiverNo, and every send and disconnect goes to it.
     */
    private BluetoothIBridgeDevice mBleReceiver;
    /**
     * Four address bytes from the broadcast reply packed into one int. It is stamped on every data
     * object as its device id.
     */
    private int mDeviceId;
    /**
     * Static, so it is shared by all instances. Only the glucose-type parsing writes it, to tell a
     * glucose reply from a blood-fat reply, and the final frame reads it to decide whether
     * blood-fat data is delivered.
     */
    public static int mDeviced;

    /**
     * Lead or state byte of the last ECG frame. It starts at -1 so the first received state always
     * counts as a change, and it is passed with every wave callback.
     */
    private int mEcgState = -1;
    private boolean isLog = false;
    /**
     * Also flipped during a session: onDiscoveryFinished sets it false to fall back to classic
     * discovery, and onDeviceFound can force either transport for certain address prefixes.
     * stopScan and bleSendBtdata read it to pick the LE or classic call.
     */
    public boolean mUseBleBluetooth = true; // true 用4.0扫描，false 用2.0扫描
    final public static String ACTION_DEVICE_ADDRESS = "ACTION_DEVICE_ADDRESS";
    final static public String ACTION_BONDED_DEVICE = "ACTION_BONDED_DEVICE";
    /**
     * Each scan kind runs at most once per start(). bleScan sets these flags, and onDeviceFound
     * and onDiscoveryFinished use them to tell which scan round is finishing.
     */
    private boolean isSPPHadScanned = false;
    private boolean isBleHadScanned = false;
    /**
     * Set once any device passes the filters in onDeviceFound. It lets onDiscoveryFinished ignore
     * later finish events after a first round has connected.
     */
    private boolean isHadFindDevices = false;

    /**
     * Set true by the thread's run() when its loop exits and reset by devThreadStart. stop() uses
     * it to decide whether to wait for the loop to wind down.
     */
    private boolean isDeviceThreadStop = false;
    /**
     * Counts discovery rounds that went on to connect. Once it is at least 1 and devices were
     * found, further finish events are ignored.
     */
    private int nScanfinished = 0;

    /**
     * Index into mBleDevicesList of the device being tried. The disconnect and connect-failed
     * callbacks advance it to try the next listed device.
     */
    private int mBtReceiverNo = 0;
    private boolean isBondConnect = false;
    /**
     * Blocks a second connect call while one is pending. It is cleared when the connection
     * succeeds (devThreadStart), fails, or drops.
     */
    private boolean isConnecting = false;
    /**
     * Becomes true on the first frame handled in the ready step. After that, no new scan, no new
     * connect, and no moving on to the next device after a disconnect.
     */
    private boolean isHadFinded = false;
    private boolean isRecFEResponed = false;//是否回应F E命令，按F E命令来控制数据发送
    private boolean isBroadcastResponed = false;//是否回应广播命令

    private boolean isGetWorkingModeResponed = false;//是否回应获取工作模式命令，是否获取到工作模式
    private boolean isDataFindResponed = false;
    /**
     * Set when the scale acknowledges the user-info frame, which stops the thread from sending it
     * again.
     */
    private boolean isSendedUserinfo = false;
    /**
     * Each flag records that at least one full measurement frame of that type was decoded, so the
     * final frame only delivers data that was actually parsed.
     */
    private boolean isRecBodyData = false;
    private boolean isRecUrineData = false;
    private boolean isRecNibpData = false;

    /**
     * Guards start() against re-entry. devThreadStop clears it, so any path that stops the
     * handshake thread allows start() to run again.
     */
    private boolean isRuning = false;

    /**
     * Values of the device-type byte data[1] in the broadcast reply. They are also sent back as
     * byte 1 of later commands through mDevType.
     */
    public final static int DEV_TYPE_SPO2 = 1;
    public final static int DEV_TYPE_ECG = 2;
    public final static int DEV_TYPE_NIBP = 3;

    public static final int DEV_TYPE_GLU = 6;
    public static final int DEV_TYPE_TEMP = 5;

    public static final int DEV_TYPE_BLOODFAT = 9;
    public static final int DEV_TYPE_BODY = 10;

    /**
     * Values stored in mDeviced; DEV_GLU shares its value with DEV_E100_NEW.
     */
    public static final int DEV_GLU = 6;
    public final static int DEV_BFD = 7;

    /**
     * Values for mDevModel, which selects how ECG sample bytes are unpacked.
     */
    private final static int DEV_E100 = 2;
    private final static int DEV_E100_OLD = 1;
    private final static int DEV_E100_NEW = 6;
    private final static int DEV_E150 = 3;
    private final static int DEV_E101 = 4;//心电仪

    public static final int DEV_TYPE_URINE = 0x0C;

    /**
     * Working-mode value from the ECG reply. In this mode samples are delivered frame by frame
     * instead of as one recording at the end.
     */
    public static final int MODE_MONITOR = 2;

    /**
     * Static type of the connected device, set from the broadcast reply. It selects both the
     * command header byte and which decoder handles data frames.
     */
    public static int mDevType;

    /**
     * Run flag checked by DeviceHandleThread. Clearing it, or replacing mDeviceThread, ends the
     * loop at its next check.
     */
    private boolean isDeviceFindedThread = false;
    private DeviceHandleThread mDeviceThread = null;
    /**
     * ECG model guessed from the broadcast reply and possibly revised by the first data frame. 0
     * matches no model, so no samples are decoded until it is set.
     */
    private int mDevModel = 0;

    /**
     * Start as 0xff, the broadcast form. They are replaced by the device's own address bytes from
     * the broadcast reply and then used in every addressed command.
     */
    private int mAddr0 = 0xff;
    private int mAddr1 = 0xff;
    private int mAddr2 = 0xff;
    private int mAddr3 = 0xff;

    /**
     * Copied from data[8] of the working-mode reply and compared with MODE_MONITOR.
     */
    private int mMeasureMode = 0;

    private UserInfo mUserInfo = null;
    /**
     * Candidate devices in the order they were found. onDeviceFound adds to it, and connection
     * attempts walk it by index.
     */
    private ArrayList<BluetoothIBridgeDevice> mBleDevicesList;
    private BluetoothIBridgeAdapter mBleAdapter;
    /**
     * Steps run in this order: broadcast, then working mode for ECG or user info for the scale,
     * then ready. The data-find step has a handler but no transition into it appears in this
     * class.
     */
    public final static int STEP_BOCAST_SEARCH = 0;//广播并且寻找
    public final static int STEP_WORKING_MODE_GET = 1;//获取工作模式
    public final static int STEP_DATA_FIND = 2;//数据查询阶段
    public final static int STEP_SEND_USERINO = 3;//发送用户信息档案
    public final static int STEP_GET_READY = 4;//数据准备状态
    /**
     * Current handshake step. PocketAnalyze advances it from the receive callback while
     * DeviceHandleThread reads it to choose what to send.
     */
    private int mStep;
    /**
     * Number of unanswered broadcasts. It is reset by devThreadStop, and at 7 the handshake gives
     * up.
     */
    private int timer = 0;

    /**
     * One data object per device kind is created once and reused, so values and lists carry over
     * between frames until they are delivered and cleared.
     */
    private EcgData mEcgData;
    private BodyData mBodyData;
    private Spo2Data mSpo2Data;
    private UrineData mUrineData;
    private NibpData mNibpData;
    private TempData mTempData;
    private GluData mGluData;
    private BloodfatData mBloodfatData;

    /**
     * SpO2 and pulse readings from every data frame, averaged by getSpo2Data when the final frame
     * arrives.
     */
    ArrayList<Integer> mTmpSpo2List;
    ArrayList<Integer> mTmpPrList;
    ArrayList<Integer> mTmpHrList;
    /**
     * Frame assembly buffer. 512 entries covers the largest frame, since the length byte is at
     * most 255 and a frame is that plus 6 bytes.
     */
    private int recPacket[] = new int[512];
    /**
     * Running XOR of the bytes taken in since the last reset, compared with the checksum byte.
     */
    private int check = 0;
    /**
     * Expected frame size, set from the length byte at index 4. Until then it is 0, so the
     * end-of-frame test cannot match.
     */
    private int dataLength = 0;
    /**
     * Number of bytes stored for the current frame and index of the next one.
     */
    private int recNo = 0;
    private ExchangeInterface mOnEcgHelperListener;
    /**
     * A value of 17 turns off the device-type match in the broadcast step, so any supported type
     * is accepted.
     */
    private int mMainUsingType;//传入的主线程的数据所使用的仪器类型


    /**
     * May be null before a device is picked, because start() clears it.
     */
    public BluetoothIBridgeDevice getBleDeviceObj() {
        return mBleReceiver;
    }

    /**
     * Creates all data holders and the adapter once, starting at the broadcast step.
     */
    public BLEController(Context context, ExchangeInterface onEcgHelperListener, int mainUsingType) {
        mOnEcgHelperListener = onEcgHelperListener;
        mMainUsingType = mainUsingType;

        mBloodfatData = new BloodfatData();
        mGluData = new GluData();
        mEcgData = new EcgData();
        mBodyData = new BodyData();
        mSpo2Data = new Spo2Data();
        mUrineData = new UrineData();
        mNibpData = new NibpData();
        mTempData = new TempData();
        mStep = STEP_BOCAST_SEARCH;
        mBleAdapter = new BluetoothIBridgeAdapter(context);
        mBleDevicesList= new ArrayList<BluetoothIBridgeDevice>();
        mTmpSpo2List = new ArrayList<Integer>();
        mTmpPrList = new ArrayList<Integer>();
        mTmpHrList = new ArrayList<Integer>();

        // Only above API level 17 does it switch Bluetooth on when it is off, register this object
        // for callbacks and set a fixed pin code that is written during pairing without user
        // input. Below that level this object is not registered with the adapter.
        if (Build.VERSION.SDK_INT > 17) {
            if (mBleAdapter != null) {
                if (!mBleAdapter.isEnabled()) {//如果蓝牙开关是关闭的
                    mBleAdapter.setEnabled(true);//打开蓝牙开关
                }
                mBleAdapter.registerDataReceiver(this);
                mBleAdapter.registerEventReceiver(this);
                mBleAdapter.setPincode("1234");
                mBleAdapter.setAutoWritePincode(true);
            }
        }
    }

    /**
     * Builds the command for a step as a list of unsigned byte values: header 0x4f, type, address
     * bytes 0 and 1, a length byte, address bytes 2 and 3, then a command byte and optional
     * payload, ending with an XOR checksum. Any other step, including the user-info step, gets an
     * empty list, which bleSendBtdata ignores.
     */
    private ArrayList<Integer> getStepDatas(int step) {
        ArrayList<Integer> intList = new ArrayList<Integer>();
        int chkIndex = 0;
        switch (step) {
            // Fixed broadcast frame with all address bytes 0xff and length 2. The last byte is the
            // XOR of the first seven: 0x4f ^ 0xff five times gives 0xb0, and ^ 2 gives 0xb2.
            case STEP_BOCAST_SEARCH:
                intList.add(0x4f);
                intList.add(0xff);
                intList.add(0xff);
                intList.add(0xff);
                intList.add(2);
                intList.add(0xff);
                intList.add(0xff);
                intList.add(0xb2);
                break;
            case STEP_WORKING_MODE_GET:
                // The checksum is the XOR of every preceding byte, so this 9-byte frame satisfies
                // the receive rule in AddRecDatas: length 3 + 6 = 9.
                chkIndex = 0x4f ^ mDevType ^ mAddr0 ^ mAddr1 ^ 0x3 ^ mAddr2 ^ mAddr3 ^ 0xfc;
                intList.add(0x4f);
                intList.add(mDevType);
                intList.add(mAddr0);
                intList.add(mAddr1);
                intList.add(0x3);
                intList.add(mAddr2);
                intList.add(mAddr3);
                intList.add(0xfc);
                intList.add(chkIndex);
                break;
            case STEP_DATA_FIND:
                // Length 4 gives a 10-byte frame. The 0x0 payload byte is left out of the XOR
                // because XOR with zero changes nothing.
                chkIndex = 0x4f ^ mDevType ^ mAddr0 ^ mAddr1 ^ 0x4 ^ mAddr2 ^ mAddr3 ^ 0x5;
                intList.add(0x4f);
                intList.add(mDevType);
                intList.add(mAddr0);
                intList.add(mAddr1);
                intList.add(0x4);
                intList.add(mAddr2);
                intList.add(mAddr3);
                intList.add(0x0);
                intList.add(0x5);
                intList.add(chkIndex);
                break;
            // Same layout as the working-mode query but with command 0xfe. The thread repeats it
            // until the first data frame arrives.
            case STEP_GET_READY:
                chkIndex = 0x4f ^ mDevType ^ mAddr0 ^ mAddr1 ^ 0x3 ^ mAddr2 ^ mAddr3 ^ 0xfe;
                intList.add(0x4f);
                intList.add(mDevType);
                intList.add(mAddr0);
                intList.add(mAddr1);
                intList.add(0x3);
                intList.add(mAddr2);
                intList.add(mAddr3);
                intList.add(0xfe);
                intList.add(chkIndex);
                break;
        }
        return intList;
    }

    /**
     * Converts the list to a byte array and writes it to mBleReceiver. byteValue keeps the low 8
     * bits, so 0xfc is sent as the byte -4.
     */
    private void bleSendBtdata(List<Integer> bytes) {
        if (bytes == null || bytes.isEmpty())
            return;
        int byteSize = bytes.size();
        byte[] bytAry = new byte[byteSize];
        for (int i = 0; i < byteSize; i++) {
            bytAry[i] = bytes.get(i).byteValue();
        }
        if (isLog == true) {
            Log.e("send", "" + bytes);
        }
        // Uses the LE write only when LE mode is on and the device is an LE device; otherwise the
        // classic send is used.
        if (mUseBleBluetooth == true && mBleReceiver.isLeDevice()) {
            mBleAdapter.sendLe(mBleReceiver, bytAry, byteSize);
        } else {
            mBleAdapter.send(mBleReceiver, bytAry, byteSize);
        }

    }

    /**
     * Begins a new session: resets scan and match flags, empties the device list and clears the
     * current device, then starts an LE scan. Does nothing while a session is marked running.
     */
    public void start() {
        if (isRuning) {
            return;
        }
        isGetWorkingModeResponed = false;

        mUseBleBluetooth = true;//默认4.0开始扫描
        isSPPHadScanned = false;
        isBleHadScanned = false;
        isHadFinded = false;
        nScanfinished = 0;
        // After stop() has cleared the adapter, every call ends here with code 1, so a stopped
        // instance cannot scan again.
        if (mBleAdapter == null) {
            mOnEcgHelperListener.onStateResponed(1);
            return;
        }
        if (!mBleDevicesList.isEmpty()) {
            mBleDevicesList.clear();
        }
        isRuning = true;
        mBtReceiverNo = 0;
        mBleReceiver = null;
        if (isLog) {
            Log.e("BluetoothIBridgeAdapter", "没有配对蓝牙，开启新的扫描");
        }
        bleScan();
    }

    /**
     * Stops the thread, disconnects every listed device that is still connected using the matching
     * transport, and detaches this object from the adapter.
     */
    private void onDestroy() {
        devThreadStop();

        if (mBleDevicesList != null) {
            for (BluetoothIBridgeDevice device : mBleDevicesList) {
                if (device != null && device.isConnected()) {
                    if (mBleAdapter != null) {
                        if (device.isLeDevice())
                            mBleAdapter.disconnectLeDevice(device);
                        else
                            mBleAdapter.disconnectDevice(device);
                    }
                }
            }
        }
        if (mBleAdapter != null) {
            mBleAdapter.unregisterDataReceiver(this);
            mBleAdapter.unregisterEventReceiver(this);
            mBleAdapter = null;
        }
    }
    //连接设备
    private void connectBluetooth(BluetoothIBridgeDevice device) {
        //进入连接的注意事项
        if (mBleReceiver == null || mBleAdapter == null) return;
        // Connects only when a device and adapter exist, no connect is pending, and no device has
        // reached the ready step. The result comes back through onDeviceConnected or
        // onDeviceConnectFailed.
        if (isConnecting) return;
        if (isHadFinded) return;

        if (isLog)
            Log.e("onDiscoveryFinished", "开始连接设备");
        mOnEcgHelperListener.onStateResponed(3);
        isConnecting = true;
        if (mBleAdapter != null) {
            // Uses LE only when LE mode is on and the device is an LE device; otherwise classic
            // connect is used.
            if (mUseBleBluetooth && device.isLeDevice()) {
                mBleAdapter.connectLeDevice(device);
            } else {
                mBleAdapter.connectDevice(device, 10);
            }
        }
    }

    /**
     * Clears the framer so the next byte must be a frame header.
     */
    private void RecVariableInit() {
        check = 0;
        recNo = 0;
        dataLength = 0;
        for (int i = 0; i < 512; i++) {
            recPacket[i] = 0;
        }
    }

    /**
     * Handles one checksummed frame in data, branching on mStep. Offsets used here: data[1] device
     * type, data[2], data[3], data[5] and data[6] address, data[4] length, data[7] reply kind, and
     * payload from data[8].
     */
    private void PocketAnalyze(final int data[], final int length) {
        int i = 0;
        try {
            if (mStep == STEP_BOCAST_SEARCH) {
                // Accepts a broadcast reply only with a 0x4X or 0x5X header and length 2, 3 or 4;
                // other frames in this step are ignored.
                if (((data[0] & 0xf0) == 0x40 || (data[0] & 0xf0) == 0x50) //@@@@@判断地址是否为广播地址，广播地址为0X4X ,搜索地址为0X5X
                        && (data[4] == 0x02 || data[4] == 0x03 || data[4] == 0x04)) {

                    // From here on, every command from getStepDatas and sendUserInfo carries these
                    // bytes instead of the 0xff broadcast address.
                    mAddr0 = data[2];
                    mAddr1 = data[3];
                    mAddr2 = data[5];
                    mAddr3 = data[6];
                    // Example: bytes 0x12, 0x34, 0x56, 0x78 give 0x12345678. A first byte of 0x80
                    // or more shifts into the sign bit and gives a negative id.
                    mDeviceId = mAddr0 << 24 | mAddr1 << 16 | mAddr2 << 8 | mAddr3;

                    isBroadcastResponed = true;
                    // Picks the next step by device type: ECG goes to the working-mode query, the
                    // scale goes to user info, and the other handled types go straight to ready.
                    // isBroadcastResponed is already set, so even types that leave mStep unchanged
                    // stop the broadcast resends.
                    switch (data[1]) {

                        case DEV_TYPE_SPO2:
                            mDevType = DEV_TYPE_SPO2;
                            // Rejection sequence, repeated for every type: report a type-specific
                            // code, stop the thread, disconnect over the matching transport,
                            // report 34, and return with mStep unchanged.
                            if (mDevType != mMainUsingType && mMainUsingType != 17) {
                                if (isLog)
                                    Log.e("Broadcast", "不是血氧设备，需要断开蓝牙连接，并准备退出设备握手线程");
                                mOnEcgHelperListener.onStateResponed(24);
                                devThreadStop();
                                if (mBleReceiver.isLeDevice())
                                    mBleAdapter.disconnectLeDevice(mBleReceiver);
                                else
                                    mBleAdapter.disconnectDevice(mBleReceiver);

                                mOnEcgHelperListener.onStateResponed(34);
                                return;
                            }

                            if (isLog)
                                Log.e("Broadcast", "收到广播搜索回包，为血氧检测仪");
                            mOnEcgHelperListener.onStateResponed(30);
                            mStep = STEP_GET_READY;
                            break;

                        case DEV_TYPE_ECG:
                            mDevType = DEV_TYPE_ECG;

                            if (mDevType != mMainUsingType && mMainUsingType != 17) {
                                if (isLog)
                                    Log.e("Broadcast", "不是心电设备，需要断开蓝牙连接，并准备退出设备握手线程");
                                mOnEcgHelperListener.onStateResponed(22);
                                devThreadStop();
                                if (mBleReceiver.isLeDevice())
                                    mBleAdapter.disconnectLeDevice(mBleReceiver);
                                else
                                    mBleAdapter.disconnectDevice(mBleReceiver);

                                mOnEcgHelperListener.onStateResponed(34);
                                return;
                            }

                            mStep = STEP_WORKING_MODE_GET;
                            if (isLog) {
                                Log.e("Broadcast", "收到广播搜索回包，为心电设备");
                                Log.e("mDevModel = DEV_E100", data[1] + "");
                            }
                            mOnEcgHelperListener.onStateResponed(28);
                            //心电设备型号判断
                            if (data[4] == 0x4 && data[8] == 0x0003) {
                                // A length-4 reply with data[8] equal to 3 or 2 picks the two
                                // packed-sample models; any other ECG reply counts as E100. The
                                // first data frame can still change the model.
                                mDevModel = DEV_E150;
                            } else if (data[4] == 0x4 && data[8] == 0x0002) {
                                mDevModel = DEV_E101;
                            } else if (data[1] == DEV_TYPE_ECG)
                                mDevModel = DEV_E100;
                            break;

                        case DEV_TYPE_NIBP:
                            mDevType = DEV_TYPE_NIBP;
                            if (mDevType != mMainUsingType && mMainUsingType != 17) {
                                if (isLog)
                                    Log.e("Broadcast", "不是血压设备，需要断开蓝牙连接，并准备退出设备握手线程");
                                mOnEcgHelperListener.onStateResponed(25);
                                devThreadStop();
                                if (mBleReceiver.isLeDevice())
                                    mBleAdapter.disconnectLeDevice(mBleReceiver);
                                else
                                    mBleAdapter.disconnectDevice(mBleReceiver);

                                mOnEcgHelperListener.onStateResponed(34);
                                return;
                            }

                            mStep = STEP_GET_READY;
                            mOnEcgHelperListener.onStateResponed(31);
                            if (isLog)
                                Log.e("Broadcast", "收到广播搜索回包，为血压类设备");
                            break;

                        case DEV_TYPE_GLU:
                            mDevType = DEV_TYPE_GLU;
                            if (mDevType != mMainUsingType && mMainUsingType != 17) {
                                if (isLog)
                                    Log.e("Broadcast", "不是血糖设备，需要断开蓝牙连接，并准备退出设备握手线程");
                                mOnEcgHelperListener.onStateResponed(23);
                                devThreadStop();
                                if (mBleReceiver.isLeDevice())
                                    mBleAdapter.disconnectLeDevice(mBleReceiver);
                                else
                                    mBleAdapter.disconnectDevice(mBleReceiver);

                                mOnEcgHelperListener.onStateResponed(34);
                                return;
                            }


                            mStep = STEP_GET_READY;
                            mOnEcgHelperListener.onStateResponed(29);
                            if (isLog) {
                                Log.e("Broadcast", "收到广播搜索回包，为血糖检测类设备");
                            }
                            break;
                        case DEV_TYPE_BLOODFAT://血脂仪
                            break;
                        case DEV_TYPE_TEMP://温度仪
                            mDevType = DEV_TYPE_TEMP;
                            if (mDevType != mMainUsingType && mMainUsingType != 17) {
                                if (isLog)
                                    Log.e("Broadcast", "不是温度设备，需要断开蓝牙连接，并准备退出设备握手线程");
                                mOnEcgHelperListener.onStateResponed(36);
                                devThreadStop();
                                if (mBleReceiver.isLeDevice())
                                    mBleAdapter.disconnectLeDevice(mBleReceiver);
                                else
                                    mBleAdapter.disconnectDevice(mBleReceiver);

                                mOnEcgHelperListener.onStateResponed(34);
                                return;
                            }

                            mStep = STEP_GET_READY;
                            mOnEcgHelperListener.onStateResponed(35);
                            if (isLog) {
                                Log.e("Broadcast", "收到广播搜索回包，温度检测类设备");
                            }
                            break;
                        case DEV_TYPE_BODY://体脂仪
                            mDevType = DEV_TYPE_BODY;
                            if (mDevType != mMainUsingType && mMainUsingType != 17) {
                                if (isLog)
                                    Log.e("Broadcast", "不是体脂称，退出设备握手线程");
                                mOnEcgHelperListener.onStateResponed(21);
                                devThreadStop();
                                if (mBleReceiver.isLeDevice())
                                    mBleAdapter.disconnectLeDevice(mBleReceiver);
                                else
                                    mBleAdapter.disconnectDevice(mBleReceiver);

                                mOnEcgHelperListener.onStateResponed(34);
                                return;
                            }

                            // Only a reply with 0xfa moves to the user-info step. If the listener
                            // has no user info, mStep stays at broadcast, and since the broadcast
                            // flag is already set the thread neither resends nor moves on.
                            if (data[7] == 0xfa) {
                                if (isLog)
                                    Log.e("Broadcast", "收到广播搜索回包，为蓝牙设备为体脂称");
                                mOnEcgHelperListener.onStateResponed(27);
                                mUserInfo = mOnEcgHelperListener.getUserInfo();
                                if (mUserInfo == null) {
                                    return;
                                }
                                mStep = STEP_SEND_USERINO;
                            }
                            break;
                        case DEV_TYPE_URINE://尿检仪
                            mDevType = DEV_TYPE_URINE;
                            if (mDevType != mMainUsingType && mMainUsingType != 17) {
                                if (isLog)
                                    Log.e("Broadcast", "不是尿检仪，退出设备握手线程");
                                mOnEcgHelperListener.onStateResponed(26);
                                devThreadStop();
                                if (mBleReceiver.isLeDevice())
                                    mBleAdapter.disconnectLeDevice(mBleReceiver);
                                else
                                    mBleAdapter.disconnectDevice(mBleReceiver);

                                mOnEcgHelperListener.onStateResponed(34);
                                return;
                            }
                            if (isLog)
                                Log.e("Broadcast", "收到广播搜索回包，为尿液分析仪");
                            mOnEcgHelperListener.onStateResponed(32);
                            mStep = STEP_GET_READY;
                            break;

                        default:
                            break;
                    }
                }
            }
            //获取工作模式
            else if (mStep == STEP_WORKING_MODE_GET) {
                //len为参数记录长度为4 获取工作模式回包指令0XFc
                if (data[7] == 0xfc && data[4] == 4) {
                    // A working-mode reply needs reply kind 0xfc and length 4; other frames in
                    // this step are ignored and the thread keeps asking.
                    isGetWorkingModeResponed = true;
                    mMeasureMode = data[8];
                    // 切换状态为可接收数据状态
                    mStep = STEP_GET_READY;
                }
            }
            //查询数据
            else if (mStep == STEP_DATA_FIND) {
                // Needs length 4; data[9] of 0 reports code 15 and ends handling of this frame.
                if (data[4] != 4) return;
                isDataFindResponed = true;
                mOnEcgHelperListener.onStateResponed(12);
                if (data[9] == 0) {
                    //设备没有数据显示界面
                    mOnEcgHelperListener.onStateResponed(15);
                    return;
                }
            }
            //发送档案
            else if (mStep == STEP_SEND_USERINO) {
                //发送档案回包
                if (data[7] == 0xfe) {
                    // Only reply kind 0xfe counts as the scale's acknowledgement of the user info;
                    // other frames leave the step unchanged.
                    if (isLog) {
                        Log.e("DataHandle", "收到体脂称发送的用户信息回包");
                    }
                    mStep = STEP_GET_READY;
                    isSendedUserinfo = true;
                }
            }// 可接收数据状态
            else if (mStep == STEP_GET_READY) {
                // Set on any frame in this step. It stops onDeviceDisconnected from trying other
                // devices and stops bleScan and connectBluetooth from starting again.
                isHadFinded = true;
                //code==3D为设备广播来的数据
                if (3 == data[4]) {
                    // A length-3 frame with reply kind 0xFE ends the measurement; length-3 frames
                    // with any other reply kind are ignored. Every other length is treated as
                    // measurement data below.
                    if (0xFE == data[7]) {
                        if (isLog) {
                            Log.e("收到Fe指令，要存了", data[7] + "");
                        }
                        mOnEcgHelperListener.onStateResponed(16);
                        switch (mDevType) {
                            case DEV_TYPE_SPO2:
                                // Disconnects and stops the thread before averaging. After
                                // delivery the wave list is cleared so the reused object starts
                                // empty next time.
                                endOfHandlingDeviceData();
                                getSpo2Data();

                                mOnEcgHelperListener.onSpo2Changed(mSpo2Data);
                                mSpo2Data.getWaveList().clear();
                                break;
                            case DEV_TYPE_ECG:
                                endOfHandlingDeviceData();
                                // In monitor mode only the samples still buffered are sent as a
                                // wave; otherwise the whole recording built up since the last
                                // clear goes out through onEcgChanged.
                                if (mMeasureMode == MODE_MONITOR) {
                                    mOnEcgHelperListener.onEcgWaveChanged(mEcgData.getEcgList(), mMeasureMode, mEcgData.getHr(), mEcgState);
                                } else
                                    mOnEcgHelperListener.onEcgChanged(mEcgData);
                                mEcgData.getEcgList().clear();

                                break;

                            case DEV_TYPE_NIBP:
                                // Delivers only when a data frame set the type's flag; a final
                                // frame with no data before it just reports code 16.
                                if (isRecNibpData) {
                                    if (isLog)
                                        Log.e("STEP_DATA_HANDLE", "血压数据解析完毕");
                                    endOfHandlingDeviceData();
                                    mOnEcgHelperListener.onNibpChanged(mNibpData);
                                }
                                break;

                            case DEV_TYPE_GLU:
                                endOfHandlingDeviceData();

                                // Disconnects in every case, but only calls a listener for a
                                // blood-fat reading; glucose readings were already delivered as
                                // each frame arrived.
                                switch (mDeviced) {
                                    case DEV_E100_OLD:
                                        break;
                                    case DEV_E100_NEW:
                                        break;
                                    case DEV_BFD:
                                        mOnEcgHelperListener.onBFChanged(mBloodfatData);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case DEV_TYPE_TEMP:
                                endOfHandlingDeviceData();
                                mOnEcgHelperListener.onTempChanged(mTempData);
                                break;
                            case DEV_TYPE_URINE:
                                if (isRecUrineData) {
                                    if (isLog)
                                        Log.e("DataHandle", "收到完整的尿检数据，开始保存");
                                    endOfHandlingDeviceData();
                                    mOnEcgHelperListener.onUrineChanged(mUrineData);
                                }
                                break;
                            case DEV_TYPE_BODY:
                                if (isRecBodyData) {
                                    if (isLog)
                                        Log.e("STEP_DATA_HANDLE", "体脂数据解析完毕");
                                    endOfHandlingDeviceData();
                                    mOnEcgHelperListener.onBodyChanged(mBodyData);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    // Measurement frames are decoded by the type found at broadcast. Setting
                    // isRecFEResponed makes the thread stop resending the ready command.
                    switch (mDevType) {
                        case DEV_TYPE_SPO2:
                            isRecFEResponed = true;
                            // Every frame adds one SpO2 and one pulse value; they are averaged
                            // only when the final frame comes.
                            int spo2Value = data[9];
                            int prValue = data[10];
                            mTmpSpo2List.add(spo2Value);
                            mTmpPrList.add(prValue);

                            if (0x01 == data[8]) {
                                // Frames with data[8] equal to 1 also carry data[4] - 6 wave bytes
                                // from data[11]. Example: length 10 makes a 16-byte frame, with
                                // samples data[11..14] and the checksum at data[15].
                                int waveDataLen = data[4] - 6;
                                for (i = 0; i < waveDataLen; i++) {
                                    mSpo2Data.getWaveList().add(data[i + 11]);
                                }
                                mSpo2Data.setSystemTime(System.currentTimeMillis());
                                mSpo2Data.setDeviceId(mDeviceId);
                            }
                            break;
                        case DEV_TYPE_ECG:
                            // ECG data is already streaming, so the handshake thread is stopped on
                            // the first data frame.
                            devThreadStop();
                            if (data[8] == 0x00) {
                                mDevModel = DEV_E100_OLD;
                            }
                            isRecFEResponed = true;
                            // ecgDataLocal 为心率位置，ecgStateLocal 为导联状态位置
                            int ecgDataLocal = 9;
                            int ecgStateLocal;

                            // Picks the state and heart-rate offsets by data[8]: 1 gives 9 and 10,
                            // 6 gives 15 and 16, and any other value gives 8 and 9. The packed
                            // models read samples from just after the heart-rate byte.
                            if (0x01 == data[8]) {
                                ecgDataLocal = 10;
                                ecgStateLocal = 9;
                            } else {
                                ecgStateLocal = 8;
                            }
                            if (0x06 == data[8]) {
                                ecgDataLocal = 16;
                                ecgStateLocal = 15;
                            }
                            // A length of 0x6b or 0xcf with data[11] equal to 1 switches to the
                            // E100_NEW layout, even after the broadcast-time guess.
                            if ((data[4] == 0x6b || data[4] == 0xcf) && data[11] == 0x01) {
                                mDevModel = DEV_E100_NEW;
                            }
                            int recNewEcgState = data[ecgStateLocal];
                            int recNewEcgHr = data[ecgDataLocal];

                            // Heart rate and state are only updated when either changes; they go
                            // out with each wave callback.
                            if (recNewEcgState != mEcgState || recNewEcgHr != mEcgData.getHr()) {
                                mEcgState = recNewEcgState;
                                mEcgData.setHr(recNewEcgHr);
                            }
                            int tempData[];
                            int wLen;

                            // E100: data[4] - 6 samples from data[11], flipped around 128; byte
                            // 100 gives 28 and byte 200 gives -72.
                            if (mDevModel == DEV_E100) {
                                wLen = data[4] - 6;
                                tempData = new int[wLen];

                                for (int m = 0; m < wLen; m++) {
                                    // Monitor mode clears the list before each frame so each
                                    // callback carries only that frame's samples; in other modes
                                    // the list keeps growing.
                                    tempData[m] = 128 - data[m + 11];
                                }
                                if (mMeasureMode == MODE_MONITOR) {
                                    mEcgData.getEcgList().clear();
                                }
                                for (i = 0; i < wLen; i++) {
                                    mEcgData.getEcgList().add(tempData[i]);
                                }

                                if (mMeasureMode == MODE_MONITOR) {
                                    mOnEcgHelperListener.onEcgWaveChanged(mEcgData.getEcgList(), mMeasureMode, mEcgData.getHr(), mEcgState);
                                }
                            } else if (mDevModel == DEV_E100_NEW) {
                                // E100_NEW: samples start one byte later and there is one fewer,
                                // with the same flip around 128.
                                wLen = data[4] - 7;
                                tempData = new int[wLen];
                                for (int m = 0; m < wLen; m++) {
                                    tempData[m] = 128 - data[m + 12];
                                }
                                if (mMeasureMode == MODE_MONITOR)
                                    mEcgData.getEcgList().clear();
                                for (i = 0; i < wLen; i++) {
                                    mEcgData.getEcgList().add(tempData[i]);
                                }
                                if (mMeasureMode == MODE_MONITOR)
                                    mOnEcgHelperListener.onEcgWaveChanged(mEcgData.getEcgList(), mMeasureMode, mEcgData.getHr(), mEcgState);
                            } else if (mDevModel == DEV_E100_OLD) {
                                // E100_OLD: data[4] - 5 samples from data[10], with the sign
                                // reversed compared with the other layouts; byte 200 gives 72.
                                wLen = data[4] - 5;
                                tempData = new int[wLen];
                                for (int m = 0; m < wLen; m++) {
                                    tempData[m] = data[m + 10] - 128;
                                }
                                if (mMeasureMode == MODE_MONITOR)
                                    mEcgData.getEcgList().clear();
                                for (i = 0; i < wLen; i++) {
                                    mEcgData.getEcgList().add(tempData[i]);
                                }
                                if (mMeasureMode == MODE_MONITOR)
                                    mOnEcgHelperListener.onEcgWaveChanged(mEcgData.getEcgList(), mMeasureMode, mEcgData.getHr(), mEcgState);
                            } else if (mDevModel == DEV_E101 || mDevModel == DEV_E150) {
                                // data[4] + 5 is the checksum's index, because a frame is data[4]
                                // + 6 bytes long, so the loop reads every byte after the heart
                                // rate up to the checksum.
                                int checkLength = data[4] + 5;

                                if (mMeasureMode == MODE_MONITOR)
                                    mEcgData.getEcgList().clear();
                                ecgDataLocal++;
                                int OneOfFiveData = 0;
                                int type = 0;
                                // 每5个字节一组：第1个字节存放后4个采样点的高2位
                                while (ecgDataLocal < checkLength) {
                                    // Bytes come in groups of five: the first holds the top two
                                    // bits of each of the next four samples, and each of the other
                                    // four holds one sample's low 8 bits.
                                    if (type % 5 == 0) {
                                        // The byte cast sign-extends, so 0xC0 becomes -64, but
                                        // each mask below only keeps bits of the low byte, so the
                                        // results match the unsigned value.
                                        OneOfFiveData = (byte) (data[ecgDataLocal] & 0xff);
                                    } else {
                                        int mEcgInfo = 0;
                                        if (type % 5 == 1) {
                                            // Example: header 0x40 gives (0x40 & 0xc0) >> 6 = 1
                                            // for the first sample; with low byte 0x20 the sample
                                            // is 256 + 32 = 288.
                                            mEcgInfo = ((((OneOfFiveData & 0xc0) >> 6) << 8) + data[ecgDataLocal]);
                                        } else if (type % 5 == 2) {
                                            mEcgInfo = ((((OneOfFiveData & 0x30) >> 4) << 8) + data[ecgDataLocal]);
                                        } else if (type % 5 == 3) {
                                            mEcgInfo = ((((OneOfFiveData & 0xc) >> 2) << 8) + data[ecgDataLocal]);
                                        } else if (type % 5 == 4) {
                                            mEcgInfo = (((OneOfFiveData & 0x3) << 8) + data[ecgDataLocal]);
                                        }
                                        // A 10-bit sample is centred on 512 and scaled by 1/1.5,
                                        // truncated toward zero: 288 gives 149.33 and so 149, and
                                        // the range 0..1023 maps to 341 down to -340.
                                        mEcgData.getEcgList().add((int) ((512 - mEcgInfo) / 1.5));
                                    }
                                    type++;
                                    ecgDataLocal++;
                                }
                                if (mMeasureMode == MODE_MONITOR)
                                    mOnEcgHelperListener.onEcgWaveChanged(mEcgData.getEcgList(), mMeasureMode, mEcgData.getHr(), mEcgState);
                            }
                            // Updated on every frame, so it holds the time of the last ECG frame
                            // received.
                            long systemTime = System.currentTimeMillis();
                            mEcgData.setDeviceId(mDeviceId);
                            mEcgData.setSystemTime(systemTime);
                            break;

                        case DEV_TYPE_NIBP:
                            // A length-4 frame with reply kind 0xFF ends blood-pressure streaming:
                            // the thread stops, code 19 is reported and the device is disconnected
                            // without delivering anything.
                            if (data[7] == 0x00FF && data[4] == 0x4) { // # 实时数据结束标志为0xFF

                                devThreadStop();
                                mOnEcgHelperListener.onStateResponed(19);
                                if (mBleReceiver.isConnected()) {
                                    if (mBleReceiver.isLeDevice())
                                        mBleAdapter.disconnectLeDevice(mBleReceiver);
                                    else
                                        mBleAdapter.disconnectDevice(mBleReceiver);
                                }

                            } else {
                                isRecFEResponed = true;
                                isRecNibpData = true;
                                // Systolic, diastolic, mean and pulse are single bytes at 16 to
                                // 19, so each is in the range 0..255.
                                int sbp = data[16];// 收缩压
                                int dbp = data[17];// 舒张压
                                int abp = data[18];// 平均压

                                // If the mean is sent as 0 it is estimated with integer division:
                                // 120 over 80 gives (160 + 120) / 3 = 93.
                                if (abp == 0x00) {
                                    abp = (dbp * 2 + sbp) / 3;
                                }
                                int pr = data[19];//脉率
                                mNibpData.setSbp(sbp);
                                mNibpData.setDbp(dbp);
                                mNibpData.setAbp(abp);
                                mNibpData.setPr(pr);
                                mNibpData.setSystemTime(System.currentTimeMillis());
                                mNibpData.setDeviceId(mDeviceId);
                            }
                            break;

                        case DEV_TYPE_URINE:
                            if (isLog)
                                Log.e("DataHandle", "开始解析尿检仪数据");
                            isRecUrineData = true;
                            isRecFEResponed = true;
                            mUrineData.setDeviceId(mDeviceId);
                            mUrineData.setSystemTime(System.currentTimeMillis());
                            // Specific gravity is big-endian in thousandths: 0x03, 0xF2 is 1010,
                            // which gives 1.010.
                            int sg = data[15] << 8 | data[16];
                            mUrineData.setSg(((float) (sg * 0.001)));

                            // pH is a whole byte plus a tenths byte: 6 and 5 give 6.5.
                            int phBegin = data[17];
                            int phEnd = data[18];
                            double phEnd$ = phEnd * 0.1;
                            mUrineData.setPh((float) (phBegin + phEnd$));

                            // The remaining urine fields are stored as raw big-endian 16-bit
                            // values.
                            int pro = data[19] << 8 | data[20];
                            mUrineData.setPro(pro);
                            int glu = data[21] << 8 | data[22];
                            mUrineData.setGlu(glu);
                            int ket = data[23] << 8 | data[24];
                            mUrineData.setKet(ket);

                            int bil = data[25] << 8 | data[26];
                            mUrineData.setBil(bil);
                            int ubg = data[27] << 8 | data[28];
                            mUrineData.setUbg(ubg);
                            int nit = data[29] << 8 | data[30];
                            mUrineData.setNit(nit);

                            int leu = data[31] << 8 | data[32];
                            mUrineData.setLeu(leu);
                            int bld = data[33] << 8 | data[34];
                            mUrineData.setBld(bld);
                            int vc = data[35] << 8 | data[36];
                            mUrineData.setVc(vc);
                            break;

                        case DEV_TYPE_TEMP:
                            isRecFEResponed = true;
                            // data[9] packs two fields: bits 6-5 give a type from 0 to 3, and bits
                            // 4-2 give a state from 0 to 7.
                            mTempData.setStyle(data[8]);//测量类型
                            mTempData.setType(data[9] >> 5 & 0x03);//体温类型，表，耳
                            mTempData.setState(data[9] >> 2 & 0x07);//体温范围状态，大于正常最大值等
                            // The 16-bit reading is rounded down to a multiple of 10: 0x0E, 0x6B
                            // is 3691, which is stored as 3690.
                            mTempData.setTemp(((data[10] << 8 | data[11]) - ((data[10] << 8 | data[11]) % 10)));
                            mTempData.setTime(System.currentTimeMillis());
                            mTempData.setDeviceId(mDeviceId);
                            if (isLog) {
                                Log.e("DataHandle", "收到体温数据,并且开始解析体温数据");
                                Log.e("DataHandle", "解析体温数据类型" + data[8]);
                                Log.e("DataHandle", "体温数据为：" + ((data[10] << 8 | data[11]) - ((data[10] << 8 | data[11]) % 10)));
                            }
                            break;

                        case DEV_TYPE_GLU:
                            // A glucose reading has length 0x0c and reply kind 6, and it is
                            // delivered at once. It also sets the static mDeviced, which the final
                            // frame checks.
                            if (data[4] == 0x0c && data[7] == 0x06) {
                                if (isLog)
                                    Log.e("DataHandle", "收到血糖数据,并且开始解析血糖数据");

                                mDeviced = DEV_E100_NEW;
                                isRecFEResponed = true;
                                // Big-endian tenths: 0x00, 0x3C is 60, which gives 6.0.
                                float gluData = (float) ((double) (data[9] << 8 | data[10]) / 10);
                                if (isLog)
                                    Log.e("DataHandle", "血糖数据为：" + gluData);
                                mGluData.setGlu(gluData);
                                mGluData.setDeviceId(mDeviceId);
                                mGluData.setSystemTime(System.currentTimeMillis());

                                mOnEcgHelperListener.onGluChanged(mGluData);
                            }
                            //判断是否是血脂仪回的信息
                            if (data[4] == 0x0d && data[7] == 0x06) {
                                // A blood-fat frame has length 0x0d and reply kind 6. data[8] from
                                // 7 to 11 picks the field (07 is an octal literal equal to 7), and
                                // the object collects fields until the final frame.
                                mDeviced = DEV_BFD;
                                isRecFEResponed = true;

                                if (data[8] == 07) {
                                    mBloodfatData.setCholSign(data[15]);
                                    // Value is hundreds plus the remainder: 4 and 52 give 452;
                                    // data[15] is stored separately as the sign.
                                    mBloodfatData.setChol(data[16] * 100 + data[17]);
                                    if (isLog)
                                        Log.e("DataHandle", "总胆固醇:" + ((data[16] * 100) + data[17]));
                                }
                                if (data[8] == 0x08) {
                                    mBloodfatData.setHdlcSign(data[15]);
                                    mBloodfatData.setHdlc(data[16] * 100 + data[17]);
                                    if (isLog)
                                        Log.e("DataHandle", "高密度脂蛋白胆固醇：" + ((data[16] * 100) + data[17]));
                                }
                                if (data[8] == 0x09) {
                                    mBloodfatData.setTrigSign(data[15]);
                                    mBloodfatData.setTrig(data[16] * 100 + data[17]);
                                    if (isLog)
                                        Log.e("DataHandle", "甘油三酯：" + ((data[16] * 100) + data[17]));
                                }
                                if (data[8] == 10) {
                                    mBloodfatData.setLdlSign(data[15]);
                                    mBloodfatData.setLdl(data[16] * 100 + data[17]);
                                    if (isLog)
                                        Log.e("DataHandle", "低密度脂蛋白胆固醇：" + ((data[16] * 100) + data[17]));
                                }
                                if (data[8] == 11) {
                                    mBloodfatData.setRatioSign(data[15]);
                                    mBloodfatData.setRatio(data[16] * 100 + data[17]);
                                    if (isLog)
                                        Log.e("DataHandle", "胆固醇高密度比：" + ((data[16] * 100) + data[17]));
                                }

                                mBloodfatData.setDeviceId(mDeviceId);
                                mBloodfatData.setSystemTime(System.currentTimeMillis());
                            }
                            break;

                        case DEV_TYPE_BODY:
                        /** 体脂秤 **/
                            if (data[7] == 0xff && data[4] == 4) {
                                // A length-4 frame with reply kind 0xff ends the scale session:
                                // the thread stops, code 20 is reported and the device is
                                // disconnected.
                                devThreadStop();
                                mOnEcgHelperListener.onStateResponed(20);
                                if (mBleReceiver.isConnected()) {
                                    if (mBleReceiver.isLeDevice())
                                        mBleAdapter.disconnectLeDevice(mBleReceiver);
                                    else
                                        mBleAdapter.disconnectDevice(mBleReceiver);
                                }
                            }
                        /** 解析体脂秤数据 **/
                        if (data[7] == 0xa) {
                            // Reply kind 0x0a carries the full body reading.
                            isRecFEResponed = true;
                            double height = (double) (data[15] << 8 | data[16]) / 100;
                            // Height is stored raw: 0x00, 0xAF gives 175. The divided value is
                            // only used for logging.
                            mBodyData.setHeight(data[15] << 8 | data[16]);
                            if (isLog) {
                                Log.e("DataHandle：DEV_TYPE_BODY", "身高为：" + height + "===" + mUserInfo.getTall());
                                Log.e("DataHandle：DEV_TYPE_BODY", "身高为：" + data[15] + "--" + data[16]);
                            }

                            // Weight in hundredths: 0x1B, 0x58 is 7000, which gives 70.0.
                            double weight = (double) (data[17] << 8 | data[18]) / 100;
                            mBodyData.setWeight(weight);
                            if (isLog) {
                                Log.e("DataHandle：DEV_TYPE_BODY", "体重为：" + weight);
                                Log.e("DataHandle：DEV_TYPE_BODY", "体重为" + data[17] + "--" + data[18]);
                            }

                            int age = data[19];
                            mBodyData.setAge(age);
                            if (isLog)
                                Log.e("DataHandle：DEV_TYPE_BODY", "年龄为：" + age);

                            int sex = data[20];
                            mBodyData.setSex(sex);
                            if (isLog)
                                Log.e("DataHandle：DEV_TYPE_BODY", "性别为：" + sex);

                            int gro = data[21];
                            mBodyData.setGro(gro);
                            if (isLog)
                                Log.e("DataHandle：DEV_TYPE_BODY", "人群为" + gro);

                            //阻抗
                            double resistance = (double) data[22] + (double) data[23] / 100;

                            mBodyData.setFat(resistance);

                            if (isLog)
                                Log.e("DataHandle：DEV_TYPE_BODY", "阻抗：" + data[22] + "--" + data[23]);

                            // Fat, muscle, water and visceral fat are a whole byte plus
                            // hundredths: 25 and 40 give 25.4.
                            double fat = (double) data[24] + (double) data[25] / 100;
                            mBodyData.setFat(fat);
                            if (isLog) {
                                Log.e("DataHandle：DEV_TYPE_BODY", "体脂为：" + fat);
                                Log.e("DataHandle：DEV_TYPE_BODY", "体脂为：" + data[24] + "--" + data[25]);
                            }

                            double muscle = (double) data[26] + (double) data[27] / 100;
                            mBodyData.setMuscle(muscle);
                            if (isLog) {
                                Log.e("DataHandle：DEV_TYPE_BODY", "肌肉含量为：" + muscle);
                                Log.e("DataHandle：DEV_TYPE_BODY", "肌肉含量为：" + data[26] + "--" + data[27]);
                            }

                            double water = (double) data[28] + (double) data[29] / 100;
                            mBodyData.setWater(water);
                            if (isLog) {
                                Log.e("DataHandle：DEV_TYPE_BODY", "水含量为：" + water);
                                Log.e("DataHandle：DEV_TYPE_BODY", "水含量为：" + data[28] + "--" + data[29]);
                            }

                            // Single byte in tenths: 28 gives 2.8.
                            double skl = (double) data[30] / 10;
                            mBodyData.setSkl(skl);
                            if (isLog) {
                                Log.e("DataHandle：DEV_TYPE_BODY", "骨骼为：" + skl);
                                Log.e("DataHandle：DEV_TYPE_BODY", "骨骼为：" + data[30] + "--" + data[31]);
                            }

                            double ifat = (double) data[32] + (double) data[33] / 100;
                            mBodyData.setIfat(ifat);
                            if (isLog) {
                                Log.e("DataHandle：DEV_TYPE_BODY", "内脏脂肪含量为：" + ifat);
                                Log.e("DataHandle：DEV_TYPE_BODY", "内脏脂肪含量为：" + data[32] + "--" + data[33]);
                            }
                            //bmi：体重（千克）/[身高（米）的平方]
                            float weightKg = (float) mBodyData.getWeight();
                            float heightM = (float) (mBodyData.getHeight() / 100.0);
                            float bmi = weightKg / (heightM * heightM);
                            // Example: 70.0 and a raw height of 175 give 1.75, so 70 / 3.0625 =
                            // 22.857, formatted as "22.86". Locale.US keeps the decimal point, so
                            // parseDouble works whatever the device locale.
                            mBodyData.setBmi(Double.parseDouble(String.format(Locale.US, "%.2f", bmi)));
                            if (isLog)
                                Log.e("DataHandle：DEV_TYPE_BODY", "BMI含量为：" + bmi);
                            // Stored as a raw big-endian 16-bit value.
                            int bmr = data[36] << 8 | data[37];
                            if (isLog)
                                Log.e("DataHandle：DEV_TYPE_BODY", "BMR含量为：" + data[36]+ "--" + data[37]);
                            mBodyData.setBmr(bmr);
                            mBodyData.setDeviceId(mDeviceId);
                            mBodyData.setSystemTime(System.currentTimeMillis());
                            if (isLog)
                                Log.e("DataHandle：DEV_TYPE_BODY", "BMR含量为：" + bmr);

                            // Set only after every field above is written, so the final frame
                            // delivers a complete reading.
                            isRecBodyData = true;
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while decoding is printed and swallowed, so fields already set for
            // this frame stay as they are.
            e.printStackTrace();
        }
    }

    /**
     * Disconnects over the matching transport if still connected, then stops the thread. Used by
     * final frames and by the broadcast timeout.
     */
    private void endOfHandlingDeviceData() {
        if (mBleReceiver != null && mBleReceiver.isConnected()) {
            if (mBleReceiver.isLeDevice())
                mBleAdapter.disconnectLeDevice(mBleReceiver);
            else
                mBleAdapter.disconnectDevice(mBleReceiver);
        }
        devThreadStop();
    }

    /**
     * Averages the SpO2 and pulse values gathered since the last final frame into mSpo2Data and
     * clears both lists. A list with no values that pass its filter yields 0.
     */
    private void getSpo2Data() {
        if (mTmpSpo2List == null)
            return;
        int averageNum = 0;
        int avValue = 0;
        int spo2Size = mTmpSpo2List.size();
        if (spo2Size > 0) {
            for (int i = 0; i < spo2Size; i++) {
                int value = mTmpSpo2List.get(i);
                // Only SpO2 values above 85 count: 97, 98 and 80 average to 195 / 2 = 97.
                if (value > 85) {
                    avValue += value;
                    averageNum++;
                }
            }

            if (averageNum != 0)
                avValue = avValue / averageNum;
            else
                avValue = 0;

            mSpo2Data.setVspo2(avValue);
            mTmpSpo2List.clear();
        }
        if (mTmpPrList == null) {
            return;
        }
        int prSize = mTmpPrList.size();
        if (prSize > 0) {
            averageNum = 0;
            avValue = 0;
            for (int i = 0; i < prSize; i++) {
                int value = mTmpPrList.get(i);
                // Pulse values outside 30..250 are left out of the average.
                if (value >= 30 && value <= 250) {
                    avValue += value;
                    averageNum++;
                }
            }
            if (averageNum != 0)
                avValue = avValue / averageNum;
            else
                avValue = 0;

            mSpo2Data.setPr(avValue);
            mTmpPrList.clear();
        }
    }

    /**
     * Stops the thread, stops whichever scan matches the current mode, and disconnects the current
     * device if it is connected. onDeviceFound calls it after accepting a device.
     */
    private void stopScan() {

        devThreadStop();
        if (mBleAdapter != null) {
            if (mUseBleBluetooth) {
                mBleAdapter.stopLeScan();
            } else {
                mBleAdapter.stopDiscovery();
            }
        }

        if (mBleReceiver != null && mBleReceiver.isConnected()) {
            if (mBleReceiver.isLeDevice())
                mBleAdapter.disconnectLeDevice(mBleReceiver);
            else
                mBleAdapter.disconnectDevice(mBleReceiver);
        }
    }


    /**
     * Ends the session for good: it stops the thread, scan and connection, then detaches from the
     * adapter and drops it.
     */
    public void stop() {

        devThreadStop();
        // isDeviceThreadStop is false from devThreadStart until run() exits, and also before any
        // thread ran. The 1 s wait covers one loop pass, since each step sleeps about 1 s.
        if (isDeviceThreadStop == false)
            threadDelayMs(1000);

        if (mBleAdapter != null) {
            if (mUseBleBluetooth) {
                mBleAdapter.stopLeScan();
            } else {
                mBleAdapter.stopDiscovery();
            }
        }

        if (mBleReceiver != null && mBleReceiver.isConnected()) {
            if (mBleReceiver.isLeDevice())
                mBleAdapter.disconnectLeDevice(mBleReceiver);
            else
                mBleAdapter.disconnectDevice(mBleReceiver);
        }


        // Once the adapter is null, start() returns early and no callbacks reach this object.
        if (mBleAdapter != null) {
            mBleAdapter.unregisterDataReceiver(this);
            mBleAdapter.unregisterEventReceiver(this);
            mBleAdapter = null;
        }
    }

    /**
     * A frame may be split across several calls or several frames may arrive in one; the framer
     * state in fields carries over between calls.
     */
    @Override
    public void onDataReceived(BluetoothIBridgeDevice device, byte[] data, int length) {
        for (int i = 0; i < length; i++) {
            AddRecDatas(data[i]);
        }
    }

    /**
     * Filters found devices, adds them to the candidate list, and stops the scan once a named
     * device is accepted. onDiscoveryFinished then starts connecting from the list.
     */
    @Override
    public void onDeviceFound(final BluetoothIBridgeDevice device) {
        // Devices already listed, compared with equals, are ignored.
        if (!deviceExisted(device)) {
            // Locks on the list object. clearDevices swaps in a new list under the same kind of
            // lock.
            synchronized (mBleDevicesList) {//同步锁住非同步变量，同步外发
                String name = device.getDeviceName();
                if (isLog) {
                    Log.e("onDeviceFound", "未配对的蓝牙设备：" + device.getDeviceName() + device.getDeviceAddress());
                }
                //未配对的蓝牙设备
                if (name != null) {
                    // A named device is kept only if its name contains one of the listed
                    // substrings; indexOf is case-sensitive, so each spelling is listed
                    // separately.
                    if (!(name.indexOf("finltop") != -1 || name.indexOf("FINLTOP") != -1 || name.indexOf("Finltop") != -1 || name.indexOf("yicheng") != -1 || name.indexOf("YiCheng") != -1
                            || name.indexOf("BJYC") != -1 || name.indexOf("bjyc") != -1 || name.indexOf("BLUESOLEIL E") != -1)) {
                        return;
                    }
                    String address = device.getDeviceAddress();
                    Log.e("onDiscoveryFinished", "++++++++++++++++++++ " + name + ":" + address);
                    // The first 8 characters are the address's three-octet prefix. Depending on
                    // which scans have already run, a prefix can cause the device to be skipped or
                    // force the transport used later.
                    if (address.substring(0, 8).compareTo("8C:DE:52") == 0 && isBleHadScanned && !isSPPHadScanned) {
                        return;
                    }
                    if (address.substring(0, 8).compareTo("98:BE:84") == 0) {
                        return;
                    }
                    // These two prefixes set the transport that connectBluetooth and bleSendBtdata
                    // will use for this device.
                    if (address.substring(0, 8).compareTo("C0:15:83") == 0 && isSPPHadScanned && isBleHadScanned) {
                        mUseBleBluetooth = true;
                    }
                    if (address.substring(0, 8).compareTo("00:15:83") == 0 && isBleHadScanned && !isSPPHadScanned) {
                        mUseBleBluetooth = false;
                    }
                    if (address.substring(0, 8).compareTo("78:A5:04") == 0 && name.equals("finltop") && isSPPHadScanned) {
                        return;
                    }
                    if (address.substring(0, 8).compareTo("F4:5E:AB") == 0 && name.equals("finltop") && isSPPHadScanned) {
                        return;
                    }

                    // Accepting a device reports code 7 and stops scanning. Through devThreadStop
                    // that also clears isRuning.
                    mOnEcgHelperListener.onStateResponed(7);
                    mBleDevicesList.add(device);
                    isHadFindDevices = true;
                    //添加设备后停止寻找蓝牙设备
                    stopScan();
                } else {
                    // A device with no name is added only if its address matches one of the listed
                    // values, with no status report and no scan stop.
                    String addr = device.getDeviceAddress();
                    if (addr != null && (addr.startsWith("00:15:83") || addr.startsWith("8C:DE:52") || addr.startsWith("C0:15:83")
                            || addr.startsWith("D9:F5:BF") || addr.equals("00"))) {
                        Log.e("addr", addr);
                        mBleDevicesList.add(device);
                        device.getDeviceName();
                    }
                }
            }
        }
    }

    /**
     * Called when a scan round ends. It switches from LE to classic when LE found nothing, reports
     * when both found nothing, and otherwise starts connecting from index 0.
     */
    @Override
    public void onDiscoveryFinished() {
        // Once a round with found devices has moved on to connecting, later finish events are
        // ignored.
        if ((isHadFindDevices && nScanfinished >= 1) && (isBleHadScanned && !isSPPHadScanned)) {
            return;
        }
        if ((isHadFindDevices && nScanfinished >= 1) && (isBleHadScanned && isSPPHadScanned)) {
            return;
        }
        if (isLog) {
            if (isBleHadScanned && !isSPPHadScanned) {
                Log.e("onDiscoveryFinished", "++++++++++++++++++++4.0扫描结束");
            }
        }
        // LE found nothing, so classic discovery runs once; bleScan refuses a second classic run.
        if (mBleDevicesList.size() == 0 && mUseBleBluetooth) {
            mUseBleBluetooth = false;
            bleScan();
            return;
        }
        if (isLog) {
            if (isSPPHadScanned && isBleHadScanned) {
                Log.e("onDiscoveryFinished", "++++++++++++++++++++2.0扫描结束");
            }
        }
        // Both scans found nothing: code 9 is reported and the session stops.
        if (mBleDevicesList.size() == 0 && !mUseBleBluetooth) {
            devThreadStop();
            stopScan();
            mOnEcgHelperListener.onStateResponed(9);//没找到设备
            return;
        }
        // Later devices are tried by onDeviceConnectFailed and onDeviceDisconnected, which advance
        // mBtReceiverNo.
        nScanfinished++;
        mBtReceiverNo = 0;
        if (mBleDevicesList.size() > 0) {
            mBleReceiver = mBleDevicesList.get(mBtReceiverNo);
            connectBluetooth(mBleReceiver);
        }
    }

    /**
     * On API levels above 17, restarts the handshake at broadcast search and starts the handshake
     * thread.
     */
    @Override
    public void onDeviceConnected(final BluetoothIBridgeDevice device) {
        if (Build.VERSION.SDK_INT > 17) {
            try {
                mStep = STEP_BOCAST_SEARCH;//初始化步骤为查找设备
                if (isLog)
                    Log.e("onDeviceConnected", "+++++++++++++++ connect success");
                mOnEcgHelperListener.onStateResponed(4);
                devThreadStart();//连接成功开启线程
                if (isLog)
                    Log.e("onDeviceConnected", "开启设备搜索线程");
            } catch (Exception e) {
                // If starting the handshake throws, the current device is disconnected instead.
                e.printStackTrace();
                if (mBleReceiver.isConnected()) {
                    if (mBleReceiver.isLeDevice())
                        mBleAdapter.disconnectLeDevice(mBleReceiver);
                    else
                        mBleAdapter.disconnectDevice(mBleReceiver);
                }
            }
        }
    }

    /**
     * Clears the pending-connect flag, stops thread and scan, then, if no device reached the ready
     * step, tries the next listed device.
     */
    @Override
    public void onDeviceDisconnected(BluetoothIBridgeDevice device, String reason) {
        if (isLog)
            Log.e("onDeviceDisconnected", "+++++++++++++++设备已经断开");
        isConnecting = false;
        devThreadStop();
        stopScan();
        mOnEcgHelperListener.onStateResponed(15);//断开设备连接

        // Once a device has reached the ready step, a disconnect just ends the session.
        if (isHadFinded)
            return;
        if (Build.VERSION.SDK_INT > 17) {
            int cnt = mBleDevicesList.size();
            // Only used with more than one candidate. With 3 devices, index 0 dropping moves to 1
            // and then 2; from 2 the index becomes 3, which is not below 3, so nothing more is
            // tried.
            if (mBleDevicesList.size() > 1) {

                if (mBtReceiverNo < mBleDevicesList.size()) {
                    mBtReceiverNo++;
                    if (mBtReceiverNo < cnt) {
                        mBleReceiver = null;
                        mBleReceiver = mBleDevicesList.get(mBtReceiverNo);
                        connectBluetooth(mBleReceiver);
                        return;
                    }
                }
            }
            if (isBondConnect) {
                isBondConnect = false;
                if (!mBleDevicesList.isEmpty())
                    mBleDevicesList.clear();
            }
        }
    }

    /**
     * Reports code 5 and moves to the next listed device the same way onDeviceDisconnected does;
     * with no device left it reports code 2.
     */
    @Override
    public void onDeviceConnectFailed(BluetoothIBridgeDevice device, String reason) {
        devThreadStop();
        if (Build.VERSION.SDK_INT > 17) {
            if (isLog) {
                Log.e("onDeviceConnectFailed", "设备连接失败");
            }
            isConnecting = false;

            int cnt = mBleDevicesList.size();
            mOnEcgHelperListener.onStateResponed(5);// 设备连接失败

            if (mBleDevicesList.size() > 1) {

                if (mBtReceiverNo < mBleDevicesList.size()) {
                    mBtReceiverNo++;
                    if (mBtReceiverNo < cnt) {
                        mBleReceiver = null;
                        mBleReceiver = mBleDevicesList.get(mBtReceiverNo);
                        if (isLog) {
                            Log.e("onDeviceConnectFailed", "开始连接下一个设备");
                        }
                        connectBluetooth(mBleReceiver);
                        return;
                    }
                }
            }

            if (isBondConnect) {
                isBondConnect = false;
                if (!mBleDevicesList.isEmpty())
                    mBleDevicesList.clear();
                if (isLog) {
                    Log.e("onDeviceConnectFailed", "开始新的扫描");
                }
                return;
            }

            mOnEcgHelperListener.onStateResponed(2);
        }
        Log.v("BluetoothIBridgeAdapter", "+++++++++++++++连接失败");
    }

    @Override
    public void onWriteFailed(BluetoothIBridgeDevice device, String reason) {
        Log.v("BluetoothIBridgeAdapter", "+++++++++++++++写失败");
    }

    /**
     * Linear equals check over the list; null is never reported as existing.
     */
    private boolean deviceExisted(BluetoothIBridgeDevice bd) {
        if (bd != null) {
            for (BluetoothIBridgeDevice iBd : mBleDevicesList) {
                if (iBd != null && iBd.equals(bd)) {
                    return true;
                }
            }
        } else {
            return false;
        }

        return false;
    }

    /**
     * Replaces the list with a new one holding only devices still connected; it does not
     * disconnect anything.
     */
    private void clearDevices() {
        if (mBleDevicesList != null) {
            ArrayList<BluetoothIBridgeDevice> devices = new ArrayList<BluetoothIBridgeDevice>();
            for (BluetoothIBridgeDevice device : mBleDevicesList) {
                if (device != null && device.isConnected()) {
                    devices.add(device);
                }
            }

            synchronized (mBleDevicesList) {
                mBleDevicesList = devices;
            }
        }
    }

    /**
     * Starts an LE scan or classic discovery according to mUseBleBluetooth. Each kind runs at most
     * once per start(), and nothing runs once a device has reached the ready step.
     */
    private void bleScan() {
        if (isHadFinded)
            return;
        mOnEcgHelperListener.onStateResponed(6);//开始蓝牙搜索
        if (mUseBleBluetooth == true) {
            if (mBleAdapter != null) {
                // The flag is set before the scan starts, so a repeat call in the same session
                // returns here.
                if (isBleHadScanned)
                    return;
                isBleHadScanned = true;
                if (isLog)
                    Log.e("onDiscoveryFinished", "++++++++++++++++++++4.0 开始扫描");
                mBleAdapter.startLeScan();
            }
        } else {
            if (mBleAdapter != null) {
                if (isSPPHadScanned)
                    return;
                isSPPHadScanned = true;
                if (isLog)
                    Log.e("onDiscoveryFinished", "++++++++++++++++++++2.0开始扫描");
                mBleAdapter.startDisoveryClassic();
            }
        }
    }

    /**
     * XOR of all values in the list; it gives the checksum byte for the user-info frame.
     */
    private int getXor(ArrayList<Integer> datas) {
        int s = 0;
        int len = datas.size();
        for (int i = 0; i < len; i++) {
            s ^= datas.get(i);
        }
        return s;
    }


    /**
     * 发送档案
     */
    private ArrayList<Integer> sendUserInfo(UserInfo user) {
        // Builds the 73-byte user-info frame: header 0x5f, 0xa, the address bytes, length 0x43 and
        // command 0xfa, then filler, the user's fields, more filler and an XOR checksum. 0x43 is
        // 67, and 67 + 6 = 73, matching the frame rule in AddRecDatas.
        ArrayList<Integer> intList = new ArrayList<Integer>();
        intList.add(0x5f);
        intList.add(0xa);
        intList.add(mAddr0);
        intList.add(mAddr1);
        intList.add(0x43);
        intList.add(mAddr2);
        intList.add(mAddr3);
        intList.add(0xfa);

        for (int i = 0; i < 24; i++) {
            intList.add(0x30);
        }

        intList.add(0x0);
        // Multi-byte fields here are sent low byte first, the reverse of the big-endian values
        // read from devices; a truncated weight of 300 is sent as 0x2C, 0x01.
        int nHeight = (int) (user.getTall() * 100);
        intList.add(nHeight & 0xff);
        intList.add(nHeight >> 8 & 0xff);

        int nWeight = (int) (user.getWeight());
        intList.add(nWeight & 0xff);
        intList.add(nWeight >> 8 & 0xff);

        intList.add(user.getAge() & 0xff);
        intList.add(user.getGender() & 0xff);
        intList.add(user.getCrowd() & 0xff);
        for (int i = 0; i < 12; i++)
            intList.add(0x30);
        for (int i = 0; i < 20; i++) {
            intList.add(0x0);
        }
        // Checksum over all 72 bytes before it.
        int xch = getXor(intList);
        intList.add(xch);
        return intList;
    }

    /**
     * Sleeps the calling thread; an interrupt is printed and the sleep just ends early.
     */
    private void threadDelayMs(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the per-connection reply flags and sets the run flag. A new DeviceHandleThread is
     * created only when none is referenced; otherwise the existing one keeps running.
     */
    private void devThreadStart() {

        isBroadcastResponed = false;
        isConnecting = false;
        isHadFinded = false;
        isDeviceThreadStop = false;
        isSendedUserinfo = false;
        if (isLog)
            Log.e("DeviceHandleThread", "启动线程");
        isDeviceFindedThread = true;
        if (mDeviceThread == null) {
            mDeviceThread = new DeviceHandleThread();
            mDeviceThread.start();
        }
    }

    /**
     * Always clears isRuning. If a thread is referenced, it clears the run flag, drops the
     * reference so isCurrentThread turns false, and resets the broadcast retry count. The thread
     * is not interrupted or joined; it leaves the loop after its current sleep.
     */
    private void devThreadStop() {
        isRuning = false;
        if (mDeviceThread == null) {
            return;
        }
        isDeviceFindedThread = false;

        mDeviceThread = null;
        timer = 0;
    }

    /**
     * Frame builder fed one byte at a time. A frame starts with a 0x4X or 0x5X byte, its index 4
     * is the length, and it ends with an XOR checksum at index length + 5.
     */
    private void AddRecDatas(int perData) {

        if (recNo == 0) {
            int address = perData & 0xf0;
            if ((address == 0x40) || (address == 0x50)) {
                recPacket[recNo++] = (perData & 0xff);
            } else {
                RecVariableInit();//@@@@@如果地址不是0x40，或0x50的话就复位
            }
        } else if (recNo == 4) {
            recPacket[recNo++] = (perData & 0xff);
            // Frame size is the length byte plus 6: length 3 gives a 9-byte frame, indices 0..8,
            // with the checksum at 8.
            dataLength = (perData & 0xff) + 6;//@@@@@记录参数的长度
        } else if ((dataLength - 1) == recNo) {    //@@@@@参数长度减1等于数据包字节数
            // The checksum byte is compared, not folded into check.
            recPacket[recNo++] = (perData & 0xff);//@@@@@记录数值
            // A frame is only decoded when the checksum matches; otherwise it is dropped.
            if (check == (perData & 0xff))    //@@@@@判断校验位是否一致
                PocketAnalyze(recPacket, dataLength); //@@@@@数据包的地址，和数据包的长度
            // Reset after every complete frame, matched or not, so the next byte must be a header.
            RecVariableInit();


            return;
        } else {
            recPacket[recNo++] = (perData & 0xff);
        }
        // Every byte except a frame's checksum is added to the running XOR.
        check ^= (perData & 0xff);//累加异或校验
    }

    /**
     * Handshake loop: each pass looks at mStep, usually waits about 1 s, and resends that step's
     * command if its reply flag is still unset. PocketAnalyze, on the receive callback, sets the
     * flags and moves mStep.
     */
    class DeviceHandleThread extends Thread {

        /**
         * A thread keeps running only while the run flag is set and it is still the referenced
         * thread, so a stopped thread cannot carry on once a newer one has been started.
         */
        private boolean isCurrentThread() {
            return isDeviceFindedThread && mDeviceThread == this;
        }

        @Override
        public void run() {
            // A step with no case, such as a value outside the constants, makes this loop spin
            // without sleeping.
            while (isCurrentThread()) {
                switch (mStep) {
                    case STEP_BOCAST_SEARCH:
                        isRecFEResponed = false;
                        mOnEcgHelperListener.onStateResponed(10); // 等待设备查找
                        if (!isDeviceFindedThread) {
                            break;
                        }

                        threadDelayMs(1000);

                        //   如果在规定时间内没有回复设备广播信息,重发广播，超过次数则断开
                        if (mStep == STEP_BOCAST_SEARCH && isCurrentThread() && !isBroadcastResponed) {
                            // Counts broadcasts sent without a reply; the first send comes about 1
                            // s after connecting.
                            timer++;
                            bleSendBtdata(getStepDatas(mStep));
                            if (isLog)
                                Log.e("devThread", "发送广播命令");

                            // At the seventh unanswered broadcast, about 7 s in, the device is
                            // disconnected, the thread stopped and code 18 reported.
                            if (timer == 7) {
                                endOfHandlingDeviceData();
                                mOnEcgHelperListener.onStateResponed(18);
                            }
                        }
                        break;

                    case STEP_WORKING_MODE_GET:
                        mOnEcgHelperListener.onStateResponed(11);
                        if (!isDeviceFindedThread)
                            break;

                        // The query is resent about once per second until PocketAnalyze sees the
                        // working-mode reply.
                        threadDelayMs(1000);
                        // 查询工作模式
                        if (!isGetWorkingModeResponed && mStep == STEP_WORKING_MODE_GET && isCurrentThread()) {
                            if (isLog)
                                Log.e("devThread", "发送工作模式查询命令");
                            bleSendBtdata(getStepDatas(mStep));
                        }
                        break;
                    case STEP_DATA_FIND:
                        if (isLog)
                            Log.e("devThread", "发送数据查询命令");
                        if (!isDeviceFindedThread)
                            break;
                        mOnEcgHelperListener.onStateResponed(12);//设备查找数据
                        threadDelayMs(1000);

                        if (!isDataFindResponed && isCurrentThread()) {
                            bleSendBtdata(getStepDatas(mStep));
                        }
                        break;
                    case STEP_SEND_USERINO:
                        // Sends the user-info frame on each pass until the scale's acknowledgement
                        // sets isSendedUserinfo.
                        if (!isDeviceFindedThread || isSendedUserinfo) {
                            break;
                        }
                        if (isLog)
                            Log.e("devThread", "向体脂称发送用户信息");
                        if (mUserInfo != null && isDeviceFindedThread) {
                            bleSendBtdata(sendUserInfo(mUserInfo));
                        }
                        break;
                    case STEP_GET_READY:
                        if (mStep == STEP_GET_READY && isDeviceFindedThread) {
                            threadDelayMs(1000);
                            // 发送准备状态
                            if (mStep == STEP_GET_READY && isCurrentThread() && !isRecFEResponed) {
                                if (isLog) {
                                    Log.e("devThread", "发送FE命令");
                                }
                                // The ready command is resent about once per second until a data
                                // frame sets isRecFEResponed.
                                bleSendBtdata(getStepDatas(mStep));
                                mOnEcgHelperListener.onStateResponed(13);
                                // For blood pressure, one ready command is enough: the thread
                                // marks it answered and stops itself.
                                if (mDevType == DEV_TYPE_NIBP) {
                                    isRecFEResponed = true;
                                    devThreadStop();
                                }

                            }
                        }
                        break;
                }
            }
            // Lets stop() skip its wait once the loop has exited.
            isDeviceThreadStop = true;
        }
    }

}
