/*
 * Implements credit-based flow control for sending data over a GATT link, splitting each outgoing
 * payload into 20-byte characteristic writes. The owner reports discovered characteristics through
 * onCharacteristicFound. It forwards value changes to onMtuDataChanged and descriptor-write
 * completions to onDescriptorWrite. Once the ff03 characteristic is known, write spends one credit
 * per chunk, and the peer grants credits through ff03 notifications. Credit is the only state
 * shared between the writing thread and the callbacks, so it is guarded by this object's lock.
 */
package com.galsadex.bluetooth.ibridge;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.UUID;

public class BluetoothIBridgeGattFlowControl {

    /**
     * Client characteristic configuration descriptor; writing the enable value to it turns on
     * notifications from the peer.
     */
    final static String CLIENT_CHARACTERISTIC_CONFIG     = "00002902-0000-1000-8000-00805f9b34fb";

    final static String GATT_SERVICE                     = "0000ff00-0000-1000-8000-00805f9b34fb";

    final static String GATT_READ_CHARACTERISTIC         = "0000ff01-0000-1000-8000-00805f9b34fb";
    final static String GATT_WRITE_CHARACTERISTIC        = "0000ff02-0000-1000-8000-00805f9b34fb";
    final static String GATT_MTU_CHARACTERISTIC          = "0000ff03-0000-1000-8000-00805f9b34fb";

    /**
     * Chunk size used by both write paths; for example, a 45-byte payload goes out as chunks of
     * 20, 20 and 5 data bytes.
     */
    final static int MTU = 20;
    /**
     * Counts the chunks the peer currently allows; grants add to it in onMtuDataChanged and
     * takeCredit subtracts from it. It is reset to zero by the constructor, by discovery of ff03
     * and by clean.
     */
    volatile int credit = 0;

    /**
     * Selects the ff61 write path in write; clean does not reset it.
     */
    private boolean mIsTiCustomized = false;
    private BluetoothGattCharacteristic mWriteCharacteristic;
    private BluetoothGattCharacteristic mReadCharacteristic;
    private BluetoothGattCharacteristic mNotifyCharacteristic;
    private BluetoothGattCharacteristic mMTUCharacteristic;

    private BluetoothGatt mBluetoothGatt = null;

    public BluetoothIBridgeGattFlowControl(BluetoothGatt gatt) {
        mBluetoothGatt = gatt;
        credit = 0;
    }

    @SuppressLint("NewApi")
    public void onCharacteristicFound(BluetoothGattCharacteristic characteristic) {
        String receivedCharacteristic = characteristic.getUuid().toString();

        if (receivedCharacteristic.equals("0000ff61-0000-1000-8000-00805f9b34fb")) {
            // TI customized - bidirection
            mIsTiCustomized = true;
            mWriteCharacteristic = characteristic;
            mNotifyCharacteristic = characteristic;
        }

        if (receivedCharacteristic.equals(GATT_WRITE_CHARACTERISTIC)) {
            mWriteCharacteristic = characteristic;
        }
        if (receivedCharacteristic.equals(GATT_READ_CHARACTERISTIC)) {
            mNotifyCharacteristic = characteristic;
        }
        if (receivedCharacteristic.equals(GATT_MTU_CHARACTERISTIC)) {
            mMTUCharacteristic = characteristic;
            // Credit mode starts with no credit, so the first chunk waits until the peer sends a
            // grant.
            credit = 0;
        }
    }

    @SuppressLint("NewApi")
    public void write(byte[] value, int length) {
        if( mWriteCharacteristic != null ) {
            if(mIsTiCustomized) {
                BluetoothIBridgeAdapter.log("write Gatt data in " + "Connections : length = " + length);
                int index = 0;

                while (length > 0 && mWriteCharacteristic != null) {
                    byte[] buffer;
                    // On this path the final chunk is sized to the remaining bytes, so 45 bytes
                    // yields arrays of 20, 20 and 5.
                    if(length >= MTU) {
                        buffer = new byte[MTU];
                        System.arraycopy(value, index, buffer, 0, MTU);
                    } else {
                        buffer = new byte[length];
                        System.arraycopy(value, index, buffer, 0, length);
                    }

                    if (mMTUCharacteristic != null) {
                        BluetoothIBridgeAdapter.log("write Gatt data in " + "Connections (MTUCharacteristic): credit = " + credit);
                        if (takeCredit()) {
                            mWriteCharacteristic.setValue(buffer);
                            writeCharacteristic(mWriteCharacteristic);
                        } else {
                            // No credit yet: takeCredit has waited for the peer; retry this chunk.
                            continue;
                        }
                    } else if (mWriteCharacteristic != null) {
                        mWriteCharacteristic.setValue(1, BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                        mWriteCharacteristic.setValue(buffer);
                        writeCharacteristic(mWriteCharacteristic);
                    }
                    // After a short final chunk, length goes negative (5 - 20 = -15), which ends
                    // the loop.
                    index += MTU;
                    length -= MTU;
                    try {
                        // Paces the chunks; the result of each write is only logged, never
                        // awaited.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                BluetoothIBridgeAdapter.log("write Gatt data in " + "Connections : length = " + length);
                int index = 0;

                while (length > 0 && mWriteCharacteristic != null) {
                    byte buffer[];
                    // Every chunk on this path is a full 20-byte array, so a short final chunk is
                    // zero-padded: 5 data bytes followed by 15 zeros.
                    buffer = new byte[MTU];
                    if (length >= MTU) {
                        System.arraycopy(value, index, buffer, 0, MTU);
                    } else {
                        System.arraycopy(value, index, buffer, 0, length);
                    }

                    if (mMTUCharacteristic != null) {
                        BluetoothIBridgeAdapter.log("write Gatt data in " + "Connections (MTUCharacteristic): credit = " + credit);
                        if (takeCredit()) {
                            mWriteCharacteristic.setValue(buffer);
                            // Default write type requests a write response from the peer.
                            mWriteCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                            writeCharacteristic(mWriteCharacteristic);
                        } else {
                            // No credit yet: takeCredit has waited for the peer; retry this chunk.
                            continue;
                        }
                    } else {
                        mWriteCharacteristic.setValue(buffer);
                        writeCharacteristic(mWriteCharacteristic);
                    }
                    index += MTU;
                    length -= MTU;
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @SuppressLint("NewApi")
    void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        boolean status = false;
        if( mBluetoothGatt != null ) {
            status = mBluetoothGatt.writeCharacteristic(characteristic);
        }
        BluetoothIBridgeAdapter.log("write gatt characteristic : " + characteristic.getValue().toString() + "  " + status);
    }

    /** Takes one credit; with none yet, waits 100 ms for the peer to grant more and returns false. */
    private boolean takeCredit() {
        synchronized (this) {
            if (credit > 0) {
                credit--;
                return true;
            }
        }
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }

    @SuppressLint("NewApi")
    public void onMtuDataChanged(BluetoothGattCharacteristic characteristic) {
        if (GATT_MTU_CHARACTERISTIC.equals(characteristic.getUuid().toString())) {
            byte[] data = characteristic.getValue();
            if (data == null || data.length < 2) {
                return;
            }
            byte type = data[0];
            if (type == 1) {
                synchronized (this) {
                    credit += data[1] & 0xFF;
                }
                BluetoothIBridgeAdapter.log("onDataChangeed credit : " + credit + "   data[1] : " + data[1]);
            } else if (type == 2 && data.length >= 3) {
                int rxMTU = data[1];
                int txMTU = data[2];
            }
        }
    }
    @SuppressLint("NewApi")
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        if (GATT_READ_CHARACTERISTIC.equals(descriptor.getCharacteristic().getUuid().toString())) {
            if (mMTUCharacteristic != null) {
                setCharacteristicNotification(mMTUCharacteristic, true);
            }
        }
        if ("0000ff61-0000-1000-8000-00805f9b34fb".equals(descriptor.getCharacteristic().getUuid().toString())) {
            if (mMTUCharacteristic != null) {
                setCharacteristicNotification(mMTUCharacteristic, true);
            }
        }
    }

    /**
     * Drops the discovered characteristics and any remaining credit; the GATT handle and the ff61
     * flag are kept.
     */
    public void clean() {
        credit = 0;
        mWriteCharacteristic = null;
        mReadCharacteristic = null;
        mNotifyCharacteristic = null;
        mMTUCharacteristic = null;
    }

    @SuppressLint("NewApi")
    void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
            if (GATT_READ_CHARACTERISTIC.equals(characteristic.getUuid().toString())
                    || GATT_MTU_CHARACTERISTIC.equals(characteristic.getUuid().toString())) {
                characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);

                BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(UUID.fromString(CLIENT_CHARACTERISTIC_CONFIG));
                if (clientConfig != null) {
                    clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    mBluetoothGatt.writeDescriptor(clientConfig);
                }
            }
        }
    }
}
