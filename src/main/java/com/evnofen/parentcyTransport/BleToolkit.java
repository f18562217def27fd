/*
 * Scans for Bluetooth LE devices with the local adapter and passes connect and disconnect requests
 * as Messenger messages to a bound BluetoothLeService. It turns that service's broadcasts back
 * into calls on an IACSUtilityCallback. bandSevice must run first: it binds the service, obtains
 * mBtAdapter and registers the broadcast receiver, which startScan and the connection callbacks
 * depend on. Each new device found during a scan is added once, by address, to devices, and its
 * advertisement is parsed into a DeviceInfo. currentPort links a connect request to the later
 * broadcasts that report on it.
 */
package com.evnofen.parentcyTransport;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.lzy.okhttputils.utils.OkLogger;
import com.ixbelor.framework.utils.LogUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.UUID;

public class BleToolkit {
    /**
     * Devices found in the current scan, in discovery order; stays null until the first new device
     * of a scan is seen.
     */
    public ArrayList<DeviceInfo> devices = null;
    private Context ctx = null;	
    private IACSUtilityCallback userCallback = null;	
    /**
     * Set by connDevice before the request goes out, so the connected, data and disconnected
     * broadcasts can report this device to the callback.
     */
    private DeviceInfo currentPort = null;
    /**
     * True between the GATT connected and GATT disconnected broadcasts.
     */
    private boolean mConnectionState = false;	
    /**
     * Scan length in milliseconds: 30000 means the handler stops a scan after 30 seconds unless it
     * was stopped earlier.
     */
    private int  _scanTime = 30000;	
    public static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");	
    /**
     * Message code that startScan posts with a delay and stopScan removes; it only arrives if the
     * scan ran for the full _scanTime.
     */
    private final static int ACSUTILITY_SCAN_TIMEOUT_MSG = 1998;
    private final UUID CMD_LINE_UUID = UUID.fromString("0000FFB1-0000-1000-8000-00805f9b34fb");	
    private final UUID DATA_LINE_UUID = UUID.fromString("0000FFB2-0000-1000-8000-00805f9b34fb");	
    /**
     * Null until onServiceConnected and again after the service disconnects; sendData drops
     * messages while it is null.
     */
    private Messenger bleSevice;
    private boolean mBound;
    public BluetoothAdapter mBtAdapter;
    /**
     * Stops startScan from starting a second scan, and keeps stopScan from stopping an adapter
     * scan that is not running.
     */
    private boolean bScanning;
    public BleToolkit(Context ctx, IACSUtilityCallback callback) {
        this.ctx = ctx;
        this.userCallback = callback;
    }

    /**
     * A Handler built with no Looper uses the looper of the thread that constructs BleToolkit, so
     * that thread must have one, and the timeout runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == ACSUTILITY_SCAN_TIMEOUT_MSG) {
                Log.d(OkLogger.tag,"scan time out");
                // Going through stopScan also fires didFinishedEnumPorts, so a timeout ends
                // enumeration the same way an explicit stop does.
                stopScan();
            }
        }
    };

    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {

            bleSevice = new Messenger(service);
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {

            bleSevice = null;
            mBound = false;
        }
    };

    /**
     * Binding is asynchronous, so bleSevice stays null until onServiceConnected, and connect
     * requests sent before then are dropped. Below API 18, or with no adapter, the method returns
     * before registering the receiver, and no broadcast callbacks will arrive.
     */
    public void bandSevice(){
        ctx.bindService(new Intent(ctx, BluetoothLeService.class),
                mConnection, Context.BIND_AUTO_CREATE);
        final BluetoothManager bluetoothManager =
                (BluetoothManager)ctx.getSystemService(Context.BLUETOOTH_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mBtAdapter = bluetoothManager.getAdapter();
        }
        if (mBtAdapter == null) {
            Log.d(OkLogger.tag,"error,mBtAdapter == null");
            return;
        }
        initBleBroadcast();
    }

    /**
     * Call only after bandSevice has registered the receiver, because unregisterReceiver throws
     * IllegalArgumentException for a receiver that was never registered.
     */
    public void unBandSevice(){
        ctx.unbindService(mConnection);	
        ctx.unregisterReceiver(receiverData);	
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void startScan() {
        // A second call while a scan is running is ignored and keeps the existing timeout.
        if (bScanning) {
            Log.e(OkLogger.tag,"enum in progress,could not execute again");
            return;
        }
        // The list is cleared only when a new scan actually starts.
        devices = null;
        if (!mBtAdapter.isEnabled()) {
            mBtAdapter.enable();	
        }
        LogUtil.d(OkLogger.tag,"start scan now");
        mBtAdapter.startLeScan(mLeScanCallback);
        bScanning = true;
        // Schedules the automatic stop, which fires unless stopScan runs first or a connection
        // removes it.
        handler.sendEmptyMessageDelayed(ACSUTILITY_SCAN_TIMEOUT_MSG,_scanTime);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void stopScan() {
        handler.removeMessages(ACSUTILITY_SCAN_TIMEOUT_MSG);
        if(mBtAdapter != null && bScanning) {
            mBtAdapter.stopLeScan(mLeScanCallback);
        }
        bScanning = false;
        LogUtil.d(OkLogger.tag,"stop scan now");
        if(userCallback != null) {
            userCallback.didFinishedEnumPorts();	
        }
    }

    /**
     * currentPort changes even when the service is not bound yet and the message is dropped.
     */
    public void connDevice(DeviceInfo device) {
        currentPort = device;
        // what = 3: connect to the device at the given address
        Message msg = Message.obtain(null, 3, 0, 0);
        msg.obj = device._device.getAddress();
        sendData(msg);
    }

    /**
     * Messages are discarded without notice while unbound; a RemoteException, raised when the
     * service's process is gone, is printed and not passed on.
     */
    private void sendData(Message msg) {
        if (bleSevice == null) {
            return;
        }
        try {
            bleSevice.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void disConnDevice() {
        // Cleared after didClosePort reports it, when the disconnect broadcast arrives.
        // what = 4: disconnect the current device
        Message msg = Message.obtain(null, 4, 0, 0);
        sendData(msg);
    }

    /**
     * Actions are matched by exact string. The data-available and services-discovered actions are
     * registered, but they lead to no callback.
     */
    private BroadcastReceiver receiverData = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            if (arg1.getAction().equals("com.example.bluetooth.le.ACTION_GATT_CONNECTED")) {
                // A connection made during a scan ends that scan, so didFinishedEnumPorts fires
                // before didOpenPort.
                if (bScanning) {
                    handler.removeMessages(ACSUTILITY_SCAN_TIMEOUT_MSG);
                    stopScan();
                }
                mConnectionState = true;
                if (userCallback != null) {
                    userCallback.didOpenPort(currentPort, "", true);
                }
            } else if (arg1.getAction().
                    equals("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED")) {

            } else if(arg1.getAction().
                    equals("com.example.bluetooth.le.ACTION_DATA_AVAILABLE")){


            }else if(arg1.getAction().
                    equals("com.example.bluetooth.le.EXTRA_DATA")){
                // The payload is a byte array stored under the key "EXTRA_DATA" inside the bundle
                // extra "data".
                byte[] buffer = arg1.getBundleExtra("data").getByteArray("EXTRA_DATA");
                userCallback.didPackageReceived(currentPort, buffer);
            }else if (arg1.getAction().equals("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED")) {
                mConnectionState = false;
                if (userCallback != null) {
                    userCallback.didClosePort(currentPort);
                }
                // Cleared only after the callback, so didClosePort still receives the device that
                // was connected.
                currentPort = null;
            }
        }
    };

    /**
     * Registers for the five actions that receiverData tells apart; bandSevice calls this only
     * after it has obtained an adapter.
     */
    public void initBleBroadcast() {
        IntentFilter intent = new IntentFilter();
        intent.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        intent.addAction("com.example.bluetooth.le.EXTRA_DATA");
        intent.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intent.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intent.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        ctx.registerReceiver(receiverData, intent);
    }

    /**
     * Runs for every advertisement, so it can run many times for the same device. Only the first
     * sighting of an address creates a DeviceInfo and fires didFoundPort, but searchingPort is
     * called for every sighting.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {

                @Override
                public void onLeScan(BluetoothDevice device, int rssi,
                                     byte[] scanRecord) {

                    Log.d(OkLogger.tag, ("onScanResult() - deviceName = " +
                            (device.getName()!=null?device.getName():device.getAddress()) +
                            ", rssi=" + rssi+",lengthOfScanRecord is : "+scanRecord.length+",address : "+device.getAddress() + " data="+(parseData(scanRecord))));

                    // Duplicates are found by MAC address through a linear search of devices.
                    if(checkAddressExist(device)){
                        LogUtil.d(OkLogger.tag, "exists device");
                    }else{

                        if(devices == null) {
                            devices =  new ArrayList<DeviceInfo>();
                        }
                        Log.d(OkLogger.tag,"==== new Port add here ====");
                        DeviceInfo newPort = new DeviceInfo(device);
                        devices.add(newPort);	
                        int i ;

                        try {
                            // copy up to 16 bytes following the first 0x11 marker (skipping one byte)
                            byte[] bb = new byte[16];
                            // If the marker sits at index 5, bytes 7 through 22 go to bb[0..15];
                            // when the record ends sooner, the rest of bb keeps its initial zeros.
                            for (i = 0; i < scanRecord.length; ) {
                                if (scanRecord[i] == 0x11) {
                                    int jj = 0;
                                    for (int ii = i + 2; ii < scanRecord.length && jj != 16; jj++, ii++) {
                                        bb[jj] = scanRecord[ii];
                                    }
                                    break;
                                } else {
                                    i++;
                                }

                            }
                            String m = parseData(bb);
                            Log.d(OkLogger.tag, parseData(bb));
                            // Expects at least four dash-separated fields. For "A-B", deviceNo and
                            // deviceParam are set, data[2] then throws, and serialno and uuid stay
                            // null; the catch below swallows this.
                            String[] data = m.split("-");
                            newPort.deviceNo = data[0];
                            newPort.deviceParam = data[1];
                            newPort.deviceVersion = data[2];
                            newPort.deviceHasPower = data[3];
                            // Holds the whole decoded string, not only the four fields taken from
                            // it.
                            newPort.serialno = m;

                            // getUuids can return null when no service UUIDs are cached; the MAC
                            // address then takes its place.
                            if (device != null && device.getUuids() != null)
                                newPort.uuid = device.getUuids()[0].getUuid().toString();
                            else
                                newPort.uuid = device.getAddress();

                        } catch (Exception e) {}

                        // Fires even when parsing stopped early, with whichever fields had been
                        // filled in.
                        if (userCallback != null) {
                            userCallback.didFoundPort(newPort);	
                        }
                    }
                    // Called for every advertisement, whether it is a repeat or new.
                    VallaLixApplication.getInstance().getDeviceService().searchingPort(device);
                }
            };

    /**
     * Decodes the bytes as UTF-8, and malformed sequences become replacement characters. UTF-8 is
     * always supported, so the exception branch and its empty result are not reached in practice.
     */
    public String parseData(byte[] data) {
        StringBuilder stringBuilder = new StringBuilder();
        String str = "";
        try {
            str = new String(data, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        stringBuilder.append(str);
        return  stringBuilder.toString();
    }

    /**
     * Returns false while devices is null, which is before the first new device of a scan is
     * found.
     */
    private boolean checkAddressExist(BluetoothDevice device) {
        if (devices == null)
            return false;
        for (DeviceInfo getDevice : devices) {
            if (getDevice._device.getAddress().equals(
                    device.getAddress())) {
                return true;
            }
        }
        return false;
    }

    /**
     * This class calls didFoundPort from scan results, didFinishedEnumPorts from stopScan, and
     * didOpenPort, didPackageReceived and didClosePort from the service's broadcasts.
     */
    public interface IACSUtilityCallback {
        void didFoundPort(DeviceInfo port);

        void didOpenPort(DeviceInfo port, String msg, Boolean openResult);	

        void didClosePort(DeviceInfo port);	

        void didFinishedEnumPorts();	

        void didPackageSended(boolean isSended);	

        void didPackageReceived(DeviceInfo port, byte[] data);	

        void utilReadyForUse();	

        void heartbeatDebug();
    }

    /**
     * Wraps one scanned device together with the fields parsed from its advertisement. It is an
     * inner class, so each instance holds a reference to its BleToolkit.
     */
    public class DeviceInfo implements Serializable {
        public BluetoothDevice _device;	
        public DeviceInfo(BluetoothDevice device) {
            _device = device;
        }
        public boolean isConnectioned;	

        /**
         * The full decoded advertisement string that the next four fields are split from.
         */
        public String serialno;	

        public String uuid;
        public String deviceNo;

        public String deviceParam;

        public String deviceVersion;

        public String deviceHasPower;
    }



}
