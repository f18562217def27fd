/*
 * Combines Bluetooth LE scanning with a bound ACSUtilityService and reports both to one
 * IACSUtilityCallback. The constructor starts and binds the service. Once it connects, the service
 * is initialized, eventHandler is registered and utilReadyForUse fires, and openPort and writePort
 * depend on that having happened. enumAllPorts starts a timed scan that turns each newly seen
 * device into a blePort filled from its scan record, and a timer thread posts a timeout that ends
 * the scan and may restart it. Service events come back through eventHandler as numbered messages,
 * which become callbacks carrying currentPort and keep the mIsPortOpen flag that gates writes.
 */
package com.evnofen.parentcyTransport;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.framework.utils.LogUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class ACSUtility {
    private Context context;
    public ACSUtilityService mService;
    private IACSUtilityCallback userCallback;
    private Handler uiHandler;
    public BluetoothAdapter mBtAdapter;
    private final String tag = "ACSUtility";

    /**
     * Stays null until the first new device of a scan; enumAllPorts resets it, and
     * checkAddressExist uses it to skip addresses already seen.
     */
    public ArrayList<blePort> ports = null;

    /**
     * 扫描时间
     */
    private float scanTime = 60;
    /**
     * Identifies the newest timer; a timeout message is honoured only when its obj is this same
     * thread, so timers from earlier scans, or any timer after closeACSUtility clears this, are
     * ignored.
     */
    private Thread timerThread;
    private final int ACSUTILITY_SCAN_TIMEOUT_MSG = 1;
    /**
     * Boxed flag read by enumAllPorts to refuse a second scan, by the startLeScan retry loop, and
     * by the timer after its sleep.
     */
    public Boolean bScanning;


    /**
     * Shares the value 1 with ACSUTILITY_SCAN_TIMEOUT_MSG, but the two go to different handlers,
     * so they never meet.
     */
    private static final int message_disconnection = 1;

    public ACSUtility() {
        Log.d(tag, "ACS Utility Constructor");
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public ACSUtility(Context parent, IACSUtilityCallback callback) {
        context = parent;

        // Bound to the main looper, so the disconnect requested by closePort runs on the main
        // thread whatever thread calls closePort.
        uiHandler = new Handler(parent.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case message_disconnection:
                        if (mService != null) {
                            mService.disconnect();
                        }
                        break;
                }
            }
        };

        userCallback = callback;
        bScanning = false;
        Log.d(tag, "ACSUtility init");

        // If there is no adapter the constructor returns before binding, so mService stays null
        // and openPort returns false.
        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mBtAdapter = bluetoothManager.getAdapter();

        if (mBtAdapter == null) {
            Log.d(tag, "error,mBtAdapter == null");
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, ACSUtilityService.class);
        // Started as well as bound; closeACSUtility undoes both with stopService and
        // unbindService.
        context.startService(intent);
        context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName arg0, IBinder service) {
            try {
                // The binder must be an ACSBinder; any exception here is swallowed, and then
                // utilReadyForUse is not called.
                mService = ((ACSUtilityService.ACSBinder) service).getService();
                mService.initialize();
                mService.addEventHandler(eventHandler);
                Log.d(tag, "ACSUtilityService is connected!   " + mService);
                userCallback.utilReadyForUse();
            } catch (Exception e) {

            }

        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            Log.d(tag, "ACSUtilityService is disConnected!");
            // With mService null, openPort returns false until the service reconnects.
            mService = null;
        }
    };

    /**
     * Set by events 1 and 4, cleared by events 10 and 2; writePort refuses to send while it is
     * false.
     */
    public boolean mIsPortOpen = false;

    /**
     * Created without a looper, so it runs on the looper of the thread that constructs this
     * object.
     */
    private Handler eventHandler = new Handler() {

        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        public void handleMessage(Message msg) {
            if (userCallback == null) {
                Log.e(
                        tag,
                        "UserCallback is null! All event will not be handled!");
                return;
            }
            // Only filled for data events (case 5).
            Bundle dataArray = null;

            switch (msg.what) {
                case 8:   //数据发送成功
                    userCallback.didPackageSended(true);
                    break;
                case 9:  //数据发送失败
                    userCallback.didPackageSended(false);
                    break;

                case 3:  //发现服务
                    LogUtil.d(tag, " 发现服务!");
                    break;

                case 1:  //设备连接成功
                    LogUtil.d(tag, " 设备连接成功!");
                    mIsPortOpen = true;
                    // A successful connection also ends any running scan.
                    stopEnum();
                    break;

                case 4:  //设备连接成功
                    mIsPortOpen = true;
                    // The message obj is optional and becomes an empty string when absent;
                    // currentPort is whichever port openPort last set.
                    userCallback.didOpenPort(currentPort, msg.obj != null ? msg.obj.toString() : "", true);
                    break;

                case 5:    //接受数据
                    dataArray = msg.getData();
                    // Payload is read from the message Bundle under the key EXTRA_DATA and is
                    // passed on as is, null if the key is absent.
                    byte[] data = dataArray.getByteArray("EXTRA_DATA");
                    userCallback.didPackageReceived(currentPort, data);
                    break;

                case 10:   //关闭连接
                    mIsPortOpen = false;
                    userCallback.didClosePort(currentPort);
                    break;

                case 2:   //设备连接断开
                    LogUtil.d(tag, " 断开连接!");
                    userCallback.didClosePort(currentPort);
                    mIsPortOpen = false;
                    break;

                case 7:    //设备心跳
                    userCallback.heartbeatDebug();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Called for every advertisement received, so the same device can arrive many times in one
     * scan.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
            Log.d(tag, "onScanResult() - deviceName = "
                    + (device.getName() != null ? device.getName() : device.getAddress())
                    + ", rssi=" + rssi + ",lengthOfScanRecord is : " + scanRecord.length + ",address : " + device.getAddress() + " data=" + parseData(scanRecord));

            // A known address only notifies the device service again; no new blePort and no
            // didFoundPort, so each address is reported once per scan.
            if (checkAddressExist(device)) {
                LogUtil.d(tag, "exists device");
                VallaLixApplication.getInstance().getDeviceService().searchingPort(device);
                return;
            }

            //------add here-----
            if (ports == null) {
                ports = new ArrayList<blePort>();
            }
            Log.d(tag, "==== new Port add here ====");
            blePort port = new blePort(device);
            ports.add(port);

            // Example: a 0x11 byte at index 5 copies indices 7 to 22, or fewer if the record ends
            // first, and the unfilled tail of temp stays zero.
            try {
                // copy up to 16 bytes starting two bytes after the first 0x11 marker
                byte temp[] = new byte[16];
                for (int i = 0; i < scanRecord.length; i++) {

                    if (scanRecord[i] == (byte) 0x11) {
                        int offset = 0;
                        for (int j = i + 2; j < scanRecord.length; j++, offset++) {
                            if (offset != 16) {
                                temp[offset] = scanRecord[j];
                            } else {
                                break;
                            }
                        }
                        break;
                    }
                }
                Log.d(tag, parseData(temp));

                // The buffer is decoded as UTF-8 and split on "-"; a string such as "A-B-C-D"
                // fills the four fields in order while serialno keeps the whole string, and fewer
                // than four parts throws, leaving the later fields null.
                String data = parseData(temp);
                String[] parts = data.split("-");
                port.deviceNo = parts[0];
                port.deviceParam = parts[1];
                port.deviceVersion = parts[2];
                port.deviceHasPower = parts[3];
                port.serialno = data;
                // Uses the first cached service UUID when the device has any, otherwise its MAC
                // address.
                if (device != null && device.getUuids() != null) {
                    port.uuid = device.getUuids()[0].getUuid().toString();
                } else {
                    port.uuid = device.getAddress();
                }
            } catch (Exception e) {

            }

            // The port was already added to ports before parsing, so it is reported and
            // deduplicated even when parsing failed.
            if (userCallback != null) {
                userCallback.didFoundPort(port);
            }
            VallaLixApplication.getInstance().getDeviceService().searchingPort(device);
        }
    };

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void enumAllPorts() {
        // Cleared even when the scan request is refused below.
        ports = null;
        // Scans only when none is running and there is no current port or it is not marked
        // connected.
        if (bScanning != true && (getCurrentPort() == null || !getCurrentPort().isConnectioned)) {
            if (!mBtAdapter.isEnabled()) {
                // Enabling is asynchronous; startLeScan keeps retrying until the adapter accepts
                // the scan.
                mBtAdapter.enable();
            }
            LogUtil.d(tag, "start scan now");
            LogUtil.d(tag, " mSerices" + mService + "  --- " + mLeScanCallback);
            // Stops any earlier scan using the same callback before starting again.
            mBtAdapter.stopLeScan(mLeScanCallback);
            bScanning = true;
            // Drops a pending retry so only one retry chain exists per scan.
            handler.removeCallbacks(startLeScan);
            startLeScan.run();
            // Each scan gets a fresh timer, whose identity the timeout handler checks.
            timerThread = new Thread(new myThread());
            timerThread.start();
        } else {
            Log.e(tag, "enum in progress,could not execute again");
        }
    }

    // enable() is asynchronous: until the adapter is on the scan start fails, and is tried again
    // while the scan time runs.
    private final Runnable startLeScan = new Runnable() {
        @Override
        public void run() {
            // Retries every 500 ms while bScanning holds; stopEnum or the timeout clears it and
            // ends the chain.
            if (bScanning && !mBtAdapter.startLeScan(mLeScanCallback)) {
                handler.postDelayed(this, 500);
            }
        }
    };

    /**
     * Leaves the timer running; when it wakes it finds bScanning false and posts nothing, so
     * didFinishedEnumPorts is not called.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void stopEnum() {
        bScanning = false;
        mBtAdapter.stopLeScan(mLeScanCallback);
    }

    private class myThread implements Runnable {
        @Override
        public void run() {
            try {
                // The cast applies to scanTime before multiplying: 60.0 becomes 60 and gives 60000
                // ms; any fraction of a second is dropped.
                Thread.sleep((long) scanTime * 1000);

                // Checked after the sleep so a scan stopped early produces no timeout.
                if (bScanning) {
                    Message msg = new Message();
                    msg.what = ACSUTILITY_SCAN_TIMEOUT_MSG;
                    msg.obj = Thread.currentThread();
                    handler.sendMessage(msg);
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Identity comparison against the current timer filters out stale timeouts.
            if (msg.what == ACSUTILITY_SCAN_TIMEOUT_MSG && msg.obj == timerThread) {
                Log.d(tag, "scan time out");
                bScanning = false;
                // Level 18 is the JELLY_BEAN_MR2 level targeted elsewhere, where stopLeScan is
                // available.
                if (android.os.Build.VERSION.SDK_INT >= 18) {
                    mBtAdapter.stopLeScan(mLeScanCallback);
                }
                if (userCallback != null) {
                    userCallback.didFinishedEnumPorts();
                }
                // With the application's bt_alway_finding flag set, scanning restarts at once;
                // enumAllPorts resets ports, so devices are reported afresh in each round.
                if (VallaLixApplication.getInstance().bt_alway_finding) {
                    enumAllPorts();
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The port becomes currentPort before connecting; the return value only says whether the
     * connect request was accepted, and the outcome arrives later as event 4 or 2.
     */
    public boolean openPort(blePort port) {
        if (mService == null || port == null) {
            Log.e(tag, "ACSUtilityService or port is null!");
            return false;
        }
        currentPort = port;

        return mService.connect(port._device.getAddress());
    }

    /**
     * Posts the disconnect to the main thread, where mService is checked for null when the message
     * is handled.
     */
    public void closePort() {
        Message message = Message.obtain();
        message.what = message_disconnection;
        uiHandler.sendMessage(message);
    }

    public boolean writePort(byte[] value) {
        // Returns false for a null value or while no open event has been received.
        if (value == null || !mIsPortOpen) {
            Log.e(tag, "Write port failed...value is null...");
            return false;
        }
        return mService.writePort(value);
    }

    /**
     * Stops scanning, discards the timer, then sends a synthetic event 2 so the callback receives
     * didClosePort before the service is disconnected, closed, stopped and unbound.
     */
    public void closeACSUtility() {
        if (mBtAdapter != null) {
            stopEnum();
        }
        timerThread = null;
        if (mService != null) {
            eventHandler.sendEmptyMessage(2);
            closePort();
            mService.close();
            mService.removeEventHandler();
            Intent intent = new Intent();
            intent.setClass(context, ACSUtilityService.class);
            context.stopService(intent);
            context.unbindService(conn);
        }
    }

    /**
     * Linear search comparing MAC addresses with the ports seen in this scan.
     */
    private Boolean checkAddressExist(BluetoothDevice bleDevice) {
        if (ports == null) {
            return false;
        }
        for (blePort port : ports) {
            if (port._device.getAddress().equals(bleDevice.getAddress())) {
                return true;
            }
        }
        return false;
    }

    public class blePort implements Serializable {
        public BluetoothDevice _device;
        public String deviceNo;
        public String deviceParam;
        public String deviceVersion;
        public String deviceHasPower;
        public String serialno;
        public String uuid;
        public boolean isConnectioned;

        public blePort(BluetoothDevice device) {
            _device = device;
        }

        @Override
        public String toString() {
            return "blePort{" +
                    "_device=" + _device +
                    ", deviceNo='" + deviceNo + '\'' +
                    ", deviceParam='" + deviceParam + '\'' +
                    ", deviceVersion='" + deviceVersion + '\'' +
                    ", deviceHasPower='" + deviceHasPower + '\'' +
                    ", serialno='" + serialno + '\'' +
                    ", uuid='" + uuid + '\'' +
                    ", isConnectioned=" + isConnectioned +
                    '}';
        }
    }

    public interface IACSUtilityCallback {
        public void didFinishedEnumPorts();

        /**
         * 扫描到新设备
         *
         * @param port
         */
        public void didFoundPort(blePort port);

        public void didClosePort(blePort port);

        /**
         * 连接设备
         *
         * @param port
         * @param strRtn
         * @param bRtn
         */
        public void didOpenPort(blePort port, String strRtn, Boolean bRtn);

        /**
         * 接收数据
         *
         * @param port
         * @param data
         */
        public void didPackageReceived(blePort port, byte[] data);

        /**
         * 发送数据
         *
         * @param isSuc
         */
        public void didPackageSended(boolean isSuc);

        public void utilReadyForUse();

        public void heartbeatDebug();
    }

    /**
     * Returns the bytes decoded as UTF-8, or an empty string if that encoding is unsupported; zero
     * bytes become NUL characters in the result.
     */
    public String parseData(byte[] data) {
        String x = "";
        StringBuilder sb = new StringBuilder();
        try {
            x = new String(data, "utf-8");
            for (byte b : data) {
                sb.append(String.format("%02X ", b));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        sb.append(x);
        return x;
    }

    public BluetoothManager bluetoothManager = null;
    /**
     * Set by openPort or setCurrentPort and passed to every port callback raised from service
     * events.
     */
    private blePort currentPort = null;

    public blePort getCurrentPort() {
        return currentPort;
    }

    public void setCurrentPort(blePort currentPort) {
        this.currentPort = currentPort;
    }
}
