/*
 * Parses space-separated decimal tokens from a blood glucose meter into a reused FpgBean. On
 * connect it zeroes the reading, reports it and sends a time frame with a checksum. handlerData
 * then skips repeated packets; on a result packet it computes the value, sends the shutdown frame
 * and reports it.
 */
package com.peldadex.ebelterhealth.bluetooth.device;

import com.peldadex.ebelterhealth.bean.FpgBean;
import com.peldadex.ebelterhealth.bluetooth.IBlueToothMessageCallBack;

import java.util.Calendar;

public class FpgDataHandle extends AbstractDeviceDataHandle {

    private FpgBean fpgBean;

    private byte[] shutdownDatas = {(byte) 83, (byte) 78, (byte) 6, (byte) 0, (byte) 4, (byte) 11, (byte) 2, (byte) 0, (byte) 23};

    public FpgDataHandle(IBlueToothMessageCallBack bluetoothMessageCallBack) {
        super(bluetoothMessageCallBack);
        deviceType = 3;
        TAG = "FpgDataHandle";
        fpgBean = new FpgBean();
    }

    @Override
    public void handlerData(String bleData) {
        // A packet the base class reports as a repeat is dropped, so one result is not handled
        // twice.
        if (isTheSameData(bleData)) {
            return;
        }
        String[] bleDatas = bleData.split(" ");

        // Only packets whose sixth token is "4" carry a result.
        if (bleDatas[5].equals("4")) {//血糖结果
            String year = 20+bleDatas[6];
            String month = bleDatas[7];
            String day = bleDatas[8];
            String hour = bleDatas[9];
            String minute = bleDatas[10];
            // low byte is padded to two hex digits
            String resullt = Integer.toHexString(Integer.parseInt(bleDatas[11]))+(Integer.parseInt(bleDatas[12])<16?"0"+Integer.toHexString(Integer.parseInt(bleDatas[12])):Integer.toHexString(Integer.parseInt(bleDatas[12])));
            // The value is in tenths, so 264 becomes 26.4.
            float fpgData = Integer.parseInt(resullt,16)/10f;
            fpgBean.setFpgData(fpgData);
            fpgBean.setTestingData(false);

            sendDataToDevice(shutdownDatas);

            notifyDataToUser(fpgBean);
        }
    }

    @Override
    public void onDeviceConnected() {
        fpgBean.setFpgData(0);
        notifyDataToUser(fpgBean);
        Calendar c = Calendar.getInstance();
        byte year = (byte) ((c.get(Calendar.YEAR) % 100));
        byte month = (byte) (c.get(Calendar.MONTH) + 1);
        byte day = (byte) c.get(Calendar.DAY_OF_MONTH);
        byte hour = (byte) c.get(Calendar.HOUR_OF_DAY);
        byte minute = (byte) c.get(Calendar.MINUTE);
        byte second = (byte) c.get(Calendar.SECOND);
        // checksum over the bytes from the length byte onward
        byte sum = (byte) (19 + year + month + day + hour + minute);
        sendDataToDevice(new byte[]{(byte) 83, (byte) 78, (byte) 9, (byte) 0, (byte) 4, (byte) 6, year, month, day, hour, minute,sum});
    }
}
