package com.galsadex.bluetooth.ibridge;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds devices by LE scan or classic discovery, connects over GATT (the ff00 serial service,
 * written through BluetoothIBridgeGattFlowControl) or over an SPP socket, and hands received bytes
 * and connection events to the registered receivers on the main thread. A classic pairing request
 * is answered with the pincode when auto-write is on.
 */
@SuppressLint("MissingPermission")
public class BluetoothIBridgeAdapter {

    public interface DataReceiver {
        void onDataReceived(BluetoothIBridgeDevice device, byte[] data, int length);
    }

    public interface EventReceiver {
        void onDeviceFound(BluetoothIBridgeDevice device);

        void onDiscoveryFinished();

        void onDeviceConnected(BluetoothIBridgeDevice device);

        void onDeviceDisconnected(BluetoothIBridgeDevice device, String reason);

        void onDeviceConnectFailed(BluetoothIBridgeDevice device, String reason);

        void onWriteFailed(BluetoothIBridgeDevice device, String reason);
    }

    private static final String TAG = "BluetoothIBridge";
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");

    private final Context context;
    private final BluetoothAdapter adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<DataReceiver> dataReceivers = new ArrayList<>();
    private final List<EventReceiver> eventReceivers = new ArrayList<>();
    private final Map<String, BluetoothGatt> gatts = new HashMap<>();
    private final Map<String, BluetoothIBridgeGattFlowControl> flowControls = new HashMap<>();
    private final Map<String, BluetoothSocket> sockets = new ConcurrentHashMap<>();
    private String pincode;
    private boolean autoWritePincode;
    private boolean leScanning;

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public BluetoothIBridgeAdapter(Context context) {
        this.context = context.getApplicationContext();
        this.adapter = BluetoothAdapter.getDefaultAdapter();
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        this.context.registerReceiver(classicReceiver, filter);
    }

    public boolean isEnabled() {
        return adapter != null && adapter.isEnabled();
    }

    public void setEnabled(boolean enabled) {
        if (adapter != null) {
            if (enabled) {
                adapter.enable();
            } else {
                adapter.disable();
            }
        }
    }

    public void registerDataReceiver(DataReceiver receiver) {
        if (!dataReceivers.contains(receiver)) dataReceivers.add(receiver);
    }

    public void unregisterDataReceiver(DataReceiver receiver) {
        dataReceivers.remove(receiver);
    }

    public void registerEventReceiver(EventReceiver receiver) {
        if (!eventReceivers.contains(receiver)) eventReceivers.add(receiver);
    }

    public void unregisterEventReceiver(EventReceiver receiver) {
        eventReceivers.remove(receiver);
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public void setAutoWritePincode(boolean autoWritePincode) {
        this.autoWritePincode = autoWritePincode;
    }

    public void startLeScan() {
        if (adapter != null && !leScanning) {
            leScanning = adapter.startLeScan(leScanCallback);
        }
    }

    public void stopLeScan() {
        if (adapter != null && leScanning) {
            leScanning = false;
            adapter.stopLeScan(leScanCallback);
            post(new Event() {
                void to(EventReceiver r) {
                    r.onDiscoveryFinished();
                }
            });
        }
    }

    public void startDisoveryClassic() {
        if (adapter != null) {
            adapter.startDiscovery();
        }
    }

    public void stopDiscovery() {
        if (adapter != null) {
            adapter.cancelDiscovery();
        }
    }

    public void connectLeDevice(final BluetoothIBridgeDevice device) {
        BluetoothGatt gatt = device.device.connectGatt(context, false, new GattCallback(device));
        if (gatt == null) {
            connectFailed(device, "connectGatt gave no gatt");
            return;
        }
        gatts.put(device.getDeviceAddress(), gatt);
        flowControls.put(device.getDeviceAddress(), new BluetoothIBridgeGattFlowControl(gatt));
    }

    public void disconnectLeDevice(BluetoothIBridgeDevice device) {
        BluetoothGatt gatt = gatts.get(device.getDeviceAddress());
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    public void sendLe(BluetoothIBridgeDevice device, byte[] data, int length) {
        BluetoothIBridgeGattFlowControl flowControl = flowControls.get(device.getDeviceAddress());
        if (flowControl == null || !device.isConnected()) {
            writeFailed(device, "not connected");
            return;
        }
        flowControl.write(data, length);
    }

    /** Connects over SPP on a thread of its own, giving up after timeoutSeconds. */
    public void connectDevice(final BluetoothIBridgeDevice device, final int timeoutSeconds) {
        new Thread("ibridge-" + device.getDeviceAddress()) {
            @Override
            public void run() {
                final BluetoothSocket socket;
                try {
                    socket = device.device.createRfcommSocketToServiceRecord(SPP_UUID);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!device.isConnected()) {
                                closeQuietly(socket);
                            }
                        }
                    }, timeoutSeconds * 1000L);
                    socket.connect();
                } catch (IOException e) {
                    connectFailed(device, e.getMessage());
                    return;
                }
                sockets.put(device.getDeviceAddress(), socket);
                connected(device);
                byte[] buffer = new byte[1024];
                try {
                    InputStream in = socket.getInputStream();
                    int length;
                    while ((length = in.read(buffer)) > 0) {
                        received(device, Arrays.copyOf(buffer, length));
                    }
                } catch (IOException e) {
                    log("spp read ended: " + e.getMessage());
                }
                sockets.remove(device.getDeviceAddress());
                closeQuietly(socket);
                disconnected(device, "connection closed");
            }
        }.start();
    }

    public void disconnectDevice(BluetoothIBridgeDevice device) {
        BluetoothSocket socket = sockets.remove(device.getDeviceAddress());
        if (socket != null) {
            closeQuietly(socket);
        }
    }

    public void send(BluetoothIBridgeDevice device, byte[] data, int length) {
        BluetoothSocket socket = sockets.get(device.getDeviceAddress());
        try {
            if (socket == null) {
                throw new IOException("not connected");
            }
            socket.getOutputStream().write(data, 0, length);
        } catch (IOException e) {
            writeFailed(device, e.getMessage());
        }
    }

    private static void closeQuietly(BluetoothSocket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    private abstract class Event {
        abstract void to(EventReceiver receiver);
    }

    private void post(final Event event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventReceiver receiver : new ArrayList<>(eventReceivers)) {
                    event.to(receiver);
                }
            }
        });
    }

    private void connected(final BluetoothIBridgeDevice device) {
        device.connected = true;
        post(new Event() {
            void to(EventReceiver r) {
                r.onDeviceConnected(device);
            }
        });
    }

    private void disconnected(final BluetoothIBridgeDevice device, final String reason) {
        device.connected = false;
        post(new Event() {
            void to(EventReceiver r) {
                r.onDeviceDisconnected(device, reason);
            }
        });
    }

    private void connectFailed(final BluetoothIBridgeDevice device, final String reason) {
        post(new Event() {
            void to(EventReceiver r) {
                r.onDeviceConnectFailed(device, reason);
            }
        });
    }

    private void writeFailed(final BluetoothIBridgeDevice device, final String reason) {
        post(new Event() {
            void to(EventReceiver r) {
                r.onWriteFailed(device, reason);
            }
        });
    }

    private void found(final BluetoothIBridgeDevice device) {
        post(new Event() {
            void to(EventReceiver r) {
                r.onDeviceFound(device);
            }
        });
    }

    private void received(final BluetoothIBridgeDevice device, final byte[] data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (DataReceiver receiver : new ArrayList<>(dataReceivers)) {
                    receiver.onDataReceived(device, data, data.length);
                }
            }
        });
    }

    private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            found(new BluetoothIBridgeDevice(device, true));
        }
    };

    private final BroadcastReceiver classicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (BluetoothDevice.ACTION_FOUND.equals(action) && device != null) {
                found(new BluetoothIBridgeDevice(device, false));
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                post(new Event() {
                    void to(EventReceiver r) {
                        r.onDiscoveryFinished();
                    }
                });
            } else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action) && device != null
                    && autoWritePincode && pincode != null) {
                device.setPin(pincode.getBytes());
            }
        }
    };

    private class GattCallback extends BluetoothGattCallback {

        private final BluetoothIBridgeDevice device;

        GattCallback(BluetoothIBridgeDevice device) {
            this.device = device;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                BluetoothIBridgeGattFlowControl flowControl = flowControls.remove(device.getDeviceAddress());
                if (flowControl != null) {
                    flowControl.clean();
                }
                gatts.remove(device.getDeviceAddress());
                gatt.close();
                if (device.isConnected()) {
                    disconnected(device, "gatt status " + status);
                } else {
                    connectFailed(device, "gatt status " + status);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothIBridgeGattFlowControl flowControl = flowControls.get(device.getDeviceAddress());
            BluetoothGattService service = gatt.getService(UUID.fromString(BluetoothIBridgeGattFlowControl.GATT_SERVICE));
            if (status != BluetoothGatt.GATT_SUCCESS || service == null || flowControl == null) {
                gatt.disconnect();
                return;
            }
            BluetoothGattCharacteristic notify = null;
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                flowControl.onCharacteristicFound(characteristic);
                String uuid = characteristic.getUuid().toString();
                if (uuid.equals(BluetoothIBridgeGattFlowControl.GATT_READ_CHARACTERISTIC) || uuid.equals("0000ff61-0000-1000-8000-00805f9b34fb")) {
                    notify = characteristic;
                }
            }
            if (notify != null) {
                flowControl.setCharacteristicNotification(notify, true);
            }
            connected(device);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            BluetoothIBridgeGattFlowControl flowControl = flowControls.get(device.getDeviceAddress());
            if (flowControl != null && BluetoothIBridgeGattFlowControl.GATT_MTU_CHARACTERISTIC.equals(characteristic.getUuid().toString())) {
                flowControl.onMtuDataChanged(characteristic);
                return;
            }
            byte[] value = characteristic.getValue();
            if (value != null) {
                received(device, value.clone());
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            BluetoothIBridgeGattFlowControl flowControl = flowControls.get(device.getDeviceAddress());
            if (flowControl != null) {
                flowControl.onDescriptorWrite(gatt, descriptor, status);
            }
        }
    }
}
