package cn.net.zalvotia.pabulumlibrary.bleprofile;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

/**
 * One device's connection, reporting to callbacks of type E.
 */
public interface BleManager<E> {

    void setGattCallbacks(E callbacks);

    void connect(Context context, BluetoothDevice device);

    void disconnect();

    void closeBluetoothGatt();
}
