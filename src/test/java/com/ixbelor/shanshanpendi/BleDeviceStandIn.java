package com.ixbelor.shanshanpendi;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A Bluetooth LE device for tests, on Robolectric's Bluetooth shadows: it advertises to the
 * running LE scans, offers one service whose characteristics notify and take writes, accepts the
 * connection and plays back the frames a test gives it.
 */
public class BleDeviceStandIn {

    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final BluetoothDevice device;
    private final BluetoothGattService service;

    public BleDeviceStandIn(String address, String name, UUID serviceUuid, UUID... characteristics) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        service = new BluetoothGattService(serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID uuid : characteristics) {
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE
                            | BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            characteristic.addDescriptor(new BluetoothGattDescriptor(CCC,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(characteristic);
        }
    }

    /** Shows the device to every LE scan running now. */
    public void advertise(int rssi, byte[] scanRecord) {
        // a copy: a scan that finds the device may stop itself
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            callback.onLeScan(device, rssi, scanRecord);
        }
        ShadowLooper.idleMainLooper();
    }

    private List<BluetoothGatt> gatts() {
        return shadowOf(device).getBluetoothGatts();
    }

    /** Accepts the app's connectGatt: offers the service and reports the link as up. */
    public void acceptConnection() {
        for (BluetoothGatt gatt : gatts()) {
            offer(gatt);
        }
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        ShadowLooper.idleMainLooper();
    }

    /** Offers the service, its characteristics notifying, to one of the app's connections. */
    public void offer(BluetoothGatt gatt) {
        shadowOf(gatt).addDiscoverableService(service);
        for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
            shadowOf(gatt).allowCharacteristicNotification(characteristic);
        }
    }

    /** Sends one frame from the device on the given characteristic. */
    public void play(UUID characteristicUuid, byte[] frame) {
        for (BluetoothGatt gatt : gatts()) {
            // a closed connection, or one that hasn't discovered the service yet, gets nothing
            if (shadowOf(gatt).isClosed() || gatt.getService(service.getUuid()) == null) {
                continue;
            }
            BluetoothGattCharacteristic characteristic = gatt.getService(service.getUuid()).getCharacteristic(characteristicUuid);
            characteristic.setValue(frame);
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The last bytes the app wrote to the device. */
    public byte[] lastWritten() {
        return shadowOf(gatts().get(gatts().size() - 1)).getLatestWrittenBytes();
    }

    public boolean isConnected() {
        List<BluetoothGatt> gatts = gatts();
        return !gatts.isEmpty() && shadowOf(gatts.get(gatts.size() - 1)).isConnected();
    }

    /** A frame of the ECG monitor: address 0x40, type ECG, address bytes, length, payload, XOR of all before. */
    public static byte[] ecgFrame(int length, int... payload) {
        int[] head = {0x40, 0x02, 0x00, 0x01, length, 0x00, 0x02};
        byte[] out = new byte[head.length + payload.length + 1];
        int xor = 0, i = 0;
        for (int b : head) { out[i++] = (byte) b; xor ^= b; }
        for (int b : payload) { out[i++] = (byte) b; xor ^= b; }
        out[i] = (byte) xor;
        return out;
    }
}
