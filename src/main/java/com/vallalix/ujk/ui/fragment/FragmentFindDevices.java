/*
 * Lists nearby classic Bluetooth devices and tries to open an RFCOMM link to the one the user
 * picks. Discovery broadcasts feed handleBroadcast: each found device is added once, keyed by MAC
 * address, to dataList, which the list adapter shows, and the loading view is shown and hidden as
 * discovery starts and finishes. A click on a device whose name contains "muscstim" sends the
 * remote device to the background handler. That handler cancels discovery and tries each UUID in
 * BluetoothUUID, first with secure sockets and then with insecure ones, keeping the result in the
 * shared socket field. The reader thread started in onResume polls that field and logs any bytes
 * it receives.
 */
package com.vallalix.ujk.ui.fragment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.ui.widgets.LoadingView;
import com.vallalix.ujk.entity.ItemDeviceModule;
import com.vallalix.ujk.ui.adapter.AdapterFindDevices;
import com.ixbelor.framework.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import roboguice.inject.InjectView;

public class FragmentFindDevices extends BaseListFragment<ItemDeviceModule> {

    List<ItemDeviceModule> dataList = new ArrayList<>();
    BluetoothAdapter bluetoothAdapter;

    @Override
    public void setupActions(List<String> actions) {
        super.setupActions(actions);
        // Only found, discovery-started and discovery-finished are acted on in handleBroadcast;
        // bond, scan-mode and adapter-state changes reach only the superclass handler.
        actions.add(BluetoothDevice.ACTION_FOUND);
        actions.add(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        actions.add(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        actions.add(BluetoothAdapter.ACTION_STATE_CHANGED);
        actions.add(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        actions.add(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        String action = intent.getAction();

        switch (action) {
            case BluetoothDevice.ACTION_FOUND:
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                doFound(device);
                break;
            case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                doBegin();
                break;
            case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                doEnd();
                break;
        }
    }

    private void doFound(BluetoothDevice device) {
        // Entries are matched by MAC address, so a device reported several times is listed once.
        // dataList is not cleared here, so this also holds across resumes.
        for (ItemDeviceModule modu : dataList) {
            if (modu.getId().equals(device.getAddress())) {
                return;
            }
        }
        ItemDeviceModule modul = new ItemDeviceModule();
        // An unnamed device, with a null or empty name, is shown by its MAC address instead.
        modul.setName(device.getName() == null || device.getName().isEmpty()?device.getAddress():device.getName());
        modul.setId(device.getAddress());
        dataList.add(modul);
        // Before the adapter exists, reLoadData builds the list from loadDatas; after that a
        // change notification is enough, because the adapter shows this same dataList.
        if (mViewPageAdapter == null) {
            reLoadData();
        } else {
            mViewPageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int findLayoutId() {
        return R.layout.fragment_find_devices;
    }

    @InjectView(R.id.lv_loading)
    LoadingView lv_loading;

    private void doBegin() {
        // The visibility change is posted to mUiHandler, so it runs on that handler's thread
        // rather than in the broadcast callback.
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                lv_loading.setVisibility(View.VISIBLE);
            }
        });
    }

    private void doEnd() {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                lv_loading.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loading view stays hidden until a DISCOVERY_STARTED broadcast arrives.
        lv_loading.setVisibility(View.GONE);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            if (!bluetoothAdapter.isEnabled()) {
                Intent enable = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                enable.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
                startActivity(enable);
            }
            // startActivity does not wait for the user's answer to the enable request, so
            // discovery is started right after it is issued.
            bluetoothAdapter.startDiscovery();
        } else {
            showToast("设备不支持蓝牙功能");
        }

        // Each resume starts a reader thread, which polls the shared socket field every 500 ms
        // until onPause interrupts it.
        tConn = new BluetoothThread();
        tConn.start();
        reLoadData();
    }

    /**
     * Holds the thread from the latest onResume; onPause interrupts that instance.
     */
    BluetoothThread tConn;

    @Override
    public void onPause() {
        super.onPause();
        tConn.interrupt();
    }

    /**
     * connectNotBLE tries these in array order, index 0 first, in each of its two passes.
     */
    private static final String[] BluetoothUUID = new String[]{
            "0000FFB0-0000-1000-8000-00805f9b34fb",
            "0000FFB1-0000-1000-8000-00805f9b34fb",
            "0000FFB2-0000-1000-8000-00805f9b34fb",
            "00002902-0000-1000-8000-00805f9b34fb"
    };

    private class BluetoothThread extends Thread {

        @Override
        public void run() {
            super.run();
            // Once the socket is connected, the inner loop reads whatever bytes are available and
            // logs them until an IOException or the interrupt ends it.
            while (!isInterrupted()) {
                // Until a connected socket is present, each pass of the outer loop only sleeps 500
                // ms.
                if (socket != null && socket.isConnected()) {
                    try {
                        InputStream mmInStream = socket.getInputStream();
                        try {
                            while (!isInterrupted()) {
                                // When no bytes are waiting, available() gives a zero-length
                                // buffer and read returns 0 at once, so the inner loop repeats
                                // without blocking.
                                byte[] buffer = new byte[mmInStream.available()];
                                mmInStream.read(buffer);
                                LogUtil.d(new String(buffer));
                            }
                        } catch (IOException e) {
                            Log.e("TAG", e.toString());
                        }
                    } catch (IOException e) {
                        Log.e("TAG", e.toString());
                    }
                }
                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                    // An interrupt during sleep throws and clears the interrupted flag; calling
                    // interrupt() again sets it, so the while condition ends the thread.
                    interrupt();
                }
            }
        }
    }


    BluetoothSocket socket;

    /**
     * Closes and drops any earlier socket before replacing the shared field. The new socket is
     * created but not connected; the caller connects it.
     */
    private void bt_by_uuid(BluetoothDevice device, int i) throws Exception {
        if (socket != null) {
            socket.close();
            socket = null;
        }
        socket = device.createRfcommSocketToServiceRecord(UUID.fromString(BluetoothUUID[i]));
    }

    /**
     * Same as bt_by_uuid, but the socket is made with the insecure variant, which does not require
     * an authenticated link.
     */
    private void bt_by_uuid2(BluetoothDevice device, int i) throws Exception {
        if (socket != null) {
            socket.close();
            socket = null;
        }
        socket = device.createInsecureRfcommSocketToServiceRecord(UUID.fromString(BluetoothUUID[i]));
    }

    /**
     * Calls createRfcommSocket(int) on the device by reflection, stores the socket for the given
     * channel number and connects it at once.
     */
    private void bt_by_port(BluetoothDevice device, int num) throws Exception {
        if (socket != null) {
            socket.close();
            socket = null;
        }
        Method m = device.getClass().getMethod("createRfcommSocket", new Class[]{int.class});
        socket = (BluetoothSocket) m.invoke(device, Integer.valueOf(num));
        socket.connect();
    }

    /**
     * Creates an SCO socket by reflection and connects it through the local btSocket; the shared
     * socket field stays null after the close above.
     */
    private void bt_by_create(BluetoothDevice device) throws Exception {
        if (socket != null) {
            socket.close();
            socket = null;
        }
        Method m = device.getClass().getMethod("createScoSocket");
        BluetoothSocket btSocket = (BluetoothSocket) m.invoke(device);
        btSocket.connect();
    }

    @Override
    protected void onListItemClick(ItemDeviceModule item) {
        super.onListItemClick(item);
        // The name is matched case-insensitively, so both "MuscStim" and "MUSCSTIM" pass; any
        // other device only gets a toast.
        if (!item.getName().toLowerCase().contains("muscstim")) {
            showToast("无法识别的设备");
            return;
        }
        // The connection is made on the background handler, because socket connect() blocks.
        Message msg = obtainBackgroundMessage();
        msg.what = R.id.bluetooth_begin_connect;
        // The stored id is the MAC address, so the device object is rebuilt from it.
        msg.obj = bluetoothAdapter.getRemoteDevice(item.getId());
        sendBackgroundMessage(msg);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (bluetoothAdapter != null) {
            bluetoothAdapter.cancelDiscovery();
        }
    }

    @Override
    protected BaseListAdapter<ItemDeviceModule> createAdapter() {
        return new AdapterFindDevices(mContext);
    }

    @Override
    protected View getFooterView() {
        return null;
    }

    @Override
    protected List<ItemDeviceModule> loadDatas() {
        return dataList;
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        try {
            // Any exception from either case, such as a failed connect, is logged and then
            // dropped.
            switch (msg.what) {
                case R.id.bluetooth_begin_connect:
                    connectNotBLE((BluetoothDevice) msg.obj);
                    break;
                case R.id.bluetooth_connect_ing:
                    socket.connect();
                    break;
            }
        } catch (Exception ex) {
            LogUtil.d(ex.getMessage());
        }
    }

    private void connectNotBLE(BluetoothDevice device) throws Exception {
        // Discovery is cancelled first because an active discovery slows down connection attempts.
        bluetoothAdapter.cancelDiscovery();
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                lv_loading.setVisibility(View.GONE);
            }
        });
        // For each UUID: create a socket, wait 500 ms, then connect, stopping at the first
        // success. For example, if index 0 fails and index 1 connects, socket holds the index 1
        // connection and indices 2 and 3 are not tried.
        if (socket == null || !socket.isConnected()) {
            for (int i = 0; i < BluetoothUUID.length; i++) {
                try {
                    bt_by_uuid(device, i);
                    Thread.sleep(500);
                    socket.connect();
                    break;
                } catch (Exception ex) {
                    LogUtil.d(ex.getMessage());
                }
            }
        }
        // fall back to insecure sockets if the secure ones did not connect
        if (socket == null || !socket.isConnected()) {
            for (int i = 0; i < BluetoothUUID.length; i++) {
                try {
                    bt_by_uuid2(device, i);
                    Thread.sleep(500);
                    socket.connect();
                    break;
                } catch (Exception ex) {
                    LogUtil.d(ex.getMessage());
                }
            }
        }
    }
}
