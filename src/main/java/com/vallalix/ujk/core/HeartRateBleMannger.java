/*
 * Wraps a BLEController scan and connection and turns its callbacks into Android Messages for one
 * registered Handler. The constructor stores the instance in the static self, and the static
 * Exchange callbacks reach all state and the handler through it, so only the most recently
 * constructed manager receives data. Wave samples and heart rates build up through
 * onEcgWaveChanged, and state 15 packs them into one message. Call registered before startConn, or
 * messages sent meanwhile are dropped.
 */
package com.vallalix.ujk.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ft.analysis.obj.BloodfatData;
import com.ft.analysis.obj.BodyData;
import com.ft.analysis.obj.EcgData;
import com.ft.analysis.obj.GluData;
import com.ft.analysis.obj.NibpData;
import com.ft.analysis.obj.Spo2Data;
import com.ft.analysis.obj.TempData;
import com.ft.analysis.obj.UrineData;
import com.ft.analysis.obj.UserInfo;
import com.ft.analysis.scan.BLEController;
import com.ft.analysis.scan.ExchangeInterface;
import com.galsadex.bluetooth.ibridge.BluetoothIBridgeDevice;
import com.ixbelor.framework.utils.LogUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class HeartRateBleMannger {

    private BLEController mBleController;
    private BluetoothIBridgeDevice device;
    private static final int LIANXU_MODE = 2;
    private int mode;
    /**
     * Written in the constructor and read by every Exchange callback. A second instance redirects
     * all callbacks to itself.
     */
    private static HeartRateBleMannger self;
    /**
     * Raw wave samples appended by onEcgWaveChanged and emptied only by startConn. When sent, they
     * are inverted as 128 minus each value.
     */
    private List<Integer> datas = new LinkedList<>();
    /**
     * Holds one heart rate per wave callback, averaged when state 15 arrives.
     */
    private List<Integer>  hrList = new ArrayList<>();
    private Handler mHandle;
    private List<Handler> handlerList = new ArrayList<>();
    private boolean isBoolean = true;

    public HeartRateBleMannger(){
        self = this;
        // The anonymous subclass records the connected device, so later bundles can carry it under
        // "device". It stays null until a connection is reported.
        mBleController = new BLEController(VallaLixApplication.getInstance(), new Exchange(), LIANXU_MODE) {
            @Override
            public void onDeviceConnected(BluetoothIBridgeDevice device) {
                super.onDeviceConnected(device);
               self.device = device;

            }
        };

    }

    /**
     * Only one handler is kept, and a later call replaces the earlier one.
     */
    public void registered(Handler handle){
        this.mHandle = handle;
    }

    public void unRegistered(Handler handle){
    }

    private void sendMsg(Message msg){
        // With no handler registered, the message is silently discarded.
        if (mHandle != null ){
         mHandle.sendMessage(msg);
        }
    }

    public void startConn(){
        // Clearing before start keeps samples from an earlier session out of the next state-15
        // payload.
        hrList.clear();
        datas.clear();
        mBleController.start();
    }

    public void stopConn(){
        mBleController.stop();
    }

    public static class   Exchange implements ExchangeInterface {
        @Override
        public void onStateResponed(int state) {
            // Each recognized state is copied into what. Any other state still sends a message,
            // with what left at its default of 0.
            Message msg = new Message();
            if (6 == state){
                msg.what = 6;
                LogUtil.i(getClass().getSimpleName(), "BLUETOOTH_SCANING");
            }else if (3 == state){
                msg.what = 3;
                LogUtil.i(getClass().getSimpleName(), "BLUETOOTH_CONNECTINT_START");
            }
            else if (7 == state){
                msg.what = 7;
                LogUtil.i(getClass().getSimpleName(), "BLUETOOTH_FIND_DEVICE");
            }
            else if (5 == state){
                msg.what = 5;
                LogUtil.i(getClass().getSimpleName(), "BLUETOOTH_DISCONNECT");
            }  else if (4 == state){
                msg.what = 4;
                LogUtil.i(getClass().getSimpleName(), "BLUETOOTH_CONNECTED");
            }else if (9 == state){
                msg.what = 9;
                LogUtil.i(getClass().getSimpleName(), "DEVICE_NOTFOUND");
            }else if (2 == state){
                msg.what = 2;
                LogUtil.i(getClass().getSimpleName(), "BLUETOOTH_CONNECT_FAILED");
            }else if (15 == state){
                msg.what = 15;
                // The branch depends on the status last stored by onEcgWaveChanged. Only when it
                // equals LIANXU_MODE is what changed to 28 with a data bundle; otherwise what
                // stays 15 with no bundle.
                if(self.mode == LIANXU_MODE){
                    msg.what = 28;
                    String data = new String();
                    for (int i = 0 ; i < self.datas.size(); i++){
                        // Example: datas [100, 130] gives "28,-2,", which keeps a trailing comma.
                        data = data + (128 - self.datas.get(i)) + ",";
                    }
                    int hr = 0 ;
                    for (int i = 0; i < self.hrList.size() ; i++){
                        hr = hr + self.hrList.get(i);
                    }
                    // 尚未收到心率数据时平均值为 0
                    hr = self.hrList.isEmpty() ? 0 : hr / self.hrList.size() ;
                    LogUtil.i(getClass().getSimpleName(),"  采集到的数据: " + data);
                    Bundle bundle = new Bundle();
                    bundle.putInt("hr",hr);
                    bundle.putLong("systemTime", System.currentTimeMillis());
                    bundle.putInt("deviceId",0);
                    bundle.putParcelable("device",self.device);
                    bundle.putString("data",data);
                    msg.setData(bundle);
                    // arg2 is 2 here and 1 in onEcgChanged, so a receiver of what 28 can tell the
                    // accumulated payload from a single EcgData.
                    msg.arg2 = 2;
                }
                LogUtil.i(getClass().getSimpleName(), "DATA_INVALID_DATA");
            }
            self.sendMsg(msg);
        }

        @Override
        public void onEcgChanged(EcgData ecgData) {
            Message msg = Message.obtain();
            msg.what = 28;
            String data = new String();
            // Applies the same 128-minus inversion and comma format as the state-15 payload, but
            // reads from the EcgData list.
            for (int i = 0 ; i < ecgData.getEcgList().size(); i++){
                data = data + (128 - ecgData.getEcgList().get(i))+ ",";
            }
            LogUtil.i(getClass().getSimpleName(),"  采集到的数据: " + data);

            Bundle bundle = new Bundle();
            bundle.putInt("hr",ecgData.getHr());
            bundle.putLong("systemTime",ecgData.getSystemTime());
            bundle.putInt("deviceId",ecgData.getDeviceId());
            bundle.putParcelable("device",self.device);
            bundle.putString("data",data);
            msg.setData(bundle);
            msg.arg2 = 1;
            self.sendMsg(msg);
        }

        @Override
        public void onGluChanged(GluData gluData) {
            LogUtil.i("onGluChanged ");
        }

        @Override
        public void onSpo2Changed(Spo2Data spo2Data) {
            LogUtil.i("onSpo2Changed ");
        }

        @Override
        public void onNibpChanged(NibpData nibpData) {
            LogUtil.i("onNibpChanged ");
        }

        @Override
        public void onUrineChanged(UrineData urineData) {
            LogUtil.i("onUrineChanged ");
        }

        @Override
        public void onBodyChanged(BodyData bodyData) {
            LogUtil.i("onBodyChanged ");
        }

        @Override
        public void onBFChanged(BloodfatData bloodfatData) {
            LogUtil.i("onBFChanged ");
        }

        @Override
        public void onTempChanged(TempData tempData) {
            LogUtil.i("onTempChanged ");
        }

        @Override
        public void onEcgWaveChanged(ArrayList<Integer> waveDataList, int status, int heartRate, int ecgId) {
           LogUtil.i("onEcgWaveChanged " +ecgId);
            // Overwritten on every wave callback, so the latest status decides the state-15
            // branch.
            self.mode = status;
            // Appends without limit until the next startConn.
            self.datas.addAll(waveDataList);
            self.hrList.add(heartRate);
        }

        @Override
        public UserInfo getUserInfo() {
            return null;
        }
    }
}
