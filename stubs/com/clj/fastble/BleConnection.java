// Stand-in for the FastBle library (not served): one device's connection, over Android's BluetoothGatt.
package com.clj.fastble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleRssiCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Connects, discovers the services, then reports success; a failed attempt is retried as the
 * manager's reconnect count allows. Gatt callbacks arrive on a binder thread and are passed to
 * the caller's callbacks on the main thread.
 */
class BleConnection extends BluetoothGattCallback {

    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final BleManager manager;
    private final BleDevice bleDevice;
    private final BleGattCallback gattCallback;
    private BluetoothGatt gatt;
    private boolean connected;
    private boolean activeDisconnect;
    private boolean closed;
    private int retries;

    private final Map<UUID, BleNotifyCallback> notifyCallbacks = new HashMap<>();
    private final Map<UUID, BleNotifyCallback> pendingNotify = new HashMap<>();
    private BleRssiCallback rssiCallback;
    private BleMtuChangedCallback mtuCallback;

    private final Runnable connectTimeout = new Runnable() {
        @Override
        public void run() {
            if (!connected) {
                fail(new BleException(BleException.ERROR_CODE_TIMEOUT, "connect timeout"));
            }
        }
    };

    BleConnection(BleManager manager, BleDevice bleDevice, BleGattCallback gattCallback) {
        this.manager = manager;
        this.bleDevice = bleDevice;
        this.gattCallback = gattCallback;
    }

    BleDevice getBleDevice() {
        return bleDevice;
    }

    BluetoothGatt connect() {
        gattCallback.onStartConnect();
        gatt = bleDevice.getDevice().connectGatt(manager.getContext(), manager.getScanRuleConfig().isAutoConnect(), this);
        if (gatt == null) {
            fail(new BleException(BleException.ERROR_CODE_OTHER, "connectGatt gave no gatt"));
            return null;
        }
        manager.getHandler().postDelayed(connectTimeout, manager.getConnectOverTime());
        return gatt;
    }

    private void fail(BleException exception) {
        manager.getHandler().removeCallbacks(connectTimeout);
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
        if (retries < manager.getReConnectCount()) {
            retries++;
            manager.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!closed) {
                        connect();
                    }
                }
            }, manager.getReConnectInterval());
            return;
        }
        manager.removeConnection(this);
        gattCallback.onConnectFail(bleDevice, exception);
    }

    void disconnect() {
        activeDisconnect = true;
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    void close() {
        closed = true;
        manager.getHandler().removeCallbacks(connectTimeout);
        if (gatt != null) {
            gatt.close();
        }
    }

    private BluetoothGattCharacteristic find(String serviceUuid, String characteristicUuid) {
        if (gatt == null || !connected) {
            return null;
        }
        BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
        return service == null ? null : service.getCharacteristic(UUID.fromString(characteristicUuid));
    }

    void enableNotify(String serviceUuid, String characteristicUuid, final BleNotifyCallback callback) {
        BluetoothGattCharacteristic characteristic = find(serviceUuid, characteristicUuid);
        if (characteristic == null || !gatt.setCharacteristicNotification(characteristic, true)) {
            callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "this characteristic cannot notify"));
            return;
        }
        final UUID uuid = characteristic.getUuid();
        notifyCallbacks.put(uuid, callback);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        // A characteristic with no client configuration descriptor is reported as a notify success
        // in this stub, with only the local notification switch set. FastBle instead reports
        // onNotifyFailure with a descriptor-missing error.
        if (descriptor == null) {
            callback.onNotifySuccess();
            return;
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        pendingNotify.put(uuid, callback);
        if (!gatt.writeDescriptor(descriptor)) {
            pendingNotify.remove(uuid);
            notifyCallbacks.remove(uuid);
            callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_GATT, "gatt writeDescriptor fail"));
            return;
        }
        manager.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pendingNotify.remove(uuid) == callback) {
                    notifyCallbacks.remove(uuid);
                    callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_TIMEOUT, "notify timeout"));
                }
            }
        }, manager.getOperateTimeout());
    }

    boolean disableNotify(String serviceUuid, String characteristicUuid) {
        BluetoothGattCharacteristic characteristic = find(serviceUuid, characteristicUuid);
        if (characteristic == null) {
            return false;
        }
        notifyCallbacks.remove(characteristic.getUuid());
        pendingNotify.remove(characteristic.getUuid());
        boolean ok = gatt.setCharacteristicNotification(characteristic, false);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        if (ok && descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            ok = gatt.writeDescriptor(descriptor);
        }
        return ok;
    }

    void readRssi(final BleRssiCallback callback) {
        rssiCallback = callback;
        if (gatt == null || !connected || !gatt.readRemoteRssi()) {
            rssiCallback = null;
            callback.onRssiFailure(new BleException(BleException.ERROR_CODE_GATT, "gatt readRemoteRssi fail"));
            return;
        }
        manager.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rssiCallback == callback) {
                    rssiCallback = null;
                    callback.onRssiFailure(new BleException(BleException.ERROR_CODE_TIMEOUT, "rssi timeout"));
                }
            }
        }, manager.getOperateTimeout());
    }

    void setMtu(int mtu, final BleMtuChangedCallback callback) {
        mtuCallback = callback;
        if (gatt == null || !connected || !gatt.requestMtu(mtu)) {
            mtuCallback = null;
            callback.onSetMTUFailure(new BleException(BleException.ERROR_CODE_GATT, "gatt requestMtu fail"));
            return;
        }
        manager.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mtuCallback == callback) {
                    mtuCallback = null;
                    callback.onSetMTUFailure(new BleException(BleException.ERROR_CODE_TIMEOUT, "mtu timeout"));
                }
            }
        }, manager.getOperateTimeout());
    }

    private void onMain(Runnable runnable) {
        manager.getHandler().post(runnable);
    }

    @Override
    public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (closed) {
                    return;
                }
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    BleConnection.this.gatt = gatt;
                    if (!gatt.discoverServices()) {
                        fail(new BleException(BleException.ERROR_CODE_GATT, "discoverServices fail"));
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    if (connected) {
                        connected = false;
                        manager.removeConnection(BleConnection.this);
                        gattCallback.onDisConnected(activeDisconnect, bleDevice, gatt, status);
                    } else {
                        fail(new BleException(BleException.ERROR_CODE_GATT, "connect fail, gatt status " + status));
                    }
                }
            }
        });
    }

    @Override
    public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (closed || connected) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    manager.getHandler().removeCallbacks(connectTimeout);
                    connected = true;
                    BleConnection.this.gatt = gatt;
                    gattCallback.onConnectSuccess(bleDevice, gatt, status);
                } else {
                    fail(new BleException(BleException.ERROR_CODE_GATT, "discover services fail, gatt status " + status));
                }
            }
        });
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        final UUID uuid = characteristic.getUuid();
        final byte[] value = characteristic.getValue() == null ? null : characteristic.getValue().clone();
        onMain(new Runnable() {
            @Override
            public void run() {
                BleNotifyCallback callback = notifyCallbacks.get(uuid);
                if (callback != null) {
                    callback.onCharacteristicChanged(value);
                }
            }
        });
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, final int status) {
        final UUID uuid = descriptor.getCharacteristic().getUuid();
        onMain(new Runnable() {
            @Override
            public void run() {
                BleNotifyCallback callback = pendingNotify.remove(uuid);
                if (callback == null) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    callback.onNotifySuccess();
                } else {
                    notifyCallbacks.remove(uuid);
                    callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_GATT, "gatt status " + status));
                }
            }
        });
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, final int rssi, final int status) {
        onMain(new Runnable() {
            @Override
            public void run() {
                BleRssiCallback callback = rssiCallback;
                rssiCallback = null;
                if (callback == null) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    callback.onRssiSuccess(rssi);
                } else {
                    callback.onRssiFailure(new BleException(BleException.ERROR_CODE_GATT, "gatt status " + status));
                }
            }
        });
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, final int mtu, final int status) {
        onMain(new Runnable() {
            @Override
            public void run() {
                BleMtuChangedCallback callback = mtuCallback;
                mtuCallback = null;
                if (callback == null) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    callback.onMtuChanged(mtu);
                } else {
                    callback.onSetMTUFailure(new BleException(BleException.ERROR_CODE_GATT, "gatt status " + status));
                }
            }
        });
    }
}
