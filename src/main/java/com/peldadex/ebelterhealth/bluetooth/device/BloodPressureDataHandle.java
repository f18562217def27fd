/*
 * Parses space-separated decimal tokens from a blood pressure meter into one reused
 * BloodPressureBean and reports it through notifyDataToUser. On connect it reports the bean and
 * sends the device a clock frame. After that, handlerData routes each packet by the type token at
 * index 4: live cuff pressure, a final reading that also sends the shutdown frame, or an error
 * code shown as a toast.
 */
package com.peldadex.ebelterhealth.bluetooth.device;

import com.peldadex.ebelterhealth.bean.BloodPressureBean;
import com.peldadex.ebelterhealth.bluetooth.IBlueToothMessageCallBack;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

import java.util.Calendar;

/**
 * 血压数据处理
 */
public class BloodPressureDataHandle extends AbstractDeviceDataHandle {

    private byte[] shutdownDatas = {(byte) 0xff, (byte) 0xfd, (byte) 0x02, (byte) 0x03};

    /**
     * The same instance is updated and passed on for every notification.
     */
    private BloodPressureBean bloodPressureBean;

    /**
     * Holds the last error text shown; each real-time pressure packet clears it so a later error
     * can be toasted again.
     */
    private String bluetoothErrMsg;

    public BloodPressureDataHandle(IBlueToothMessageCallBack bluetoothMessageCallBack) {
        super(bluetoothMessageCallBack);
        deviceType = 1;
        TAG = "BloodPressureDataHandle";
        bloodPressureBean = new BloodPressureBean();
    }

    @Override
    public void handlerData(String bleData) {
        String[] bleDatas = bleData.split(" ");
        // Packets of seven or fewer tokens are ignored; tokens parse as decimal, so a type token
        // "32" matches 0x20.
        if (bleDatas.length > 6) {
            int dataType = Integer.parseInt(bleDatas[4]);
            int dataOne = Integer.parseInt(bleDatas[5]);
            int dataTwo = Integer.parseInt(bleDatas[6]);
            if (dataType == 0x20) {//实时压力
                bluetoothErrMsg = "";
                // While the cuff inflates only the current pressure exists, so it goes in the
                // systolic field and the other two are zeroed.
                bloodPressureBean.setSbpData(Integer.parseInt(bleDatas[5]));
                bloodPressureBean.setDbpData(0);
                bloodPressureBean.setPulseData(0);
                notifyDataToUser(bloodPressureBean);
            } else if (dataType == 0x0c || dataType == 0x1c) {// 最终数据
                // The pulse sits at index 12, so final packets with fewer than 13 tokens are
                // dropped.
                if (bleDatas.length > 12) {
                    bloodPressureBean.setSbpData(Integer.parseInt(bleDatas[6]));
                    bloodPressureBean.setDbpData(Integer.parseInt(bleDatas[8]));
                    bloodPressureBean.setPulseData(Integer.parseInt(bleDatas[12]));
                    bloodPressureBean.setTestingData(false);
                    sendDataToDevice(shutdownDatas);
                    notifyDataToUser(bloodPressureBean);
                }
            } else if (dataType == 0xff) {// 错误
                // Only error packets followed by 254 and 255 carry a code at index 7; codes
                // outside 1 to 6 get a generic retry message.
                if (dataOne == 0xfe && dataTwo == 0xff) {
                    int realData;
                    String errMsg = "";
                    realData = Integer.parseInt(bleDatas[7]);
                    switch (realData) {
                        case 1:
                            errMsg = "传感器震荡异常!";
                            break;
                        case 2:
                            errMsg = "检测不到足够的心跳或算不出血压，请重新测量!";
                            break;
                        case 3:
                            errMsg = "测量结果异常!";
                            break;
                        case 4:
                            errMsg = "测量结果异常或压力超过上限，请重新测量!";
                            break;
                        case 5:
                            errMsg = "袖带过松或漏气，请检查臂带并重新绑好!";
                            break;
                        case 6:
                            errMsg = "电池电量过低，请及时更换电池!";
                            break;
                        default:
                            errMsg = "测量出现错误,请重试!";
                    }
                    // A device repeating the same error code yields one toast, not one per packet.
                    if (errMsg != bluetoothErrMsg) {
                        ToastUtil.showMessage(errMsg);
                        bluetoothErrMsg = errMsg;
                    }
                }
            }
        }
    }

    @Override
    public void onDeviceConnected() {
        notifyDataToUser(bloodPressureBean);
        Calendar c = Calendar.getInstance();
        // The year is sent as two digits and the month plus one because Calendar months start at
        // zero.
        sendDataToDevice(new byte[]{(byte) 0xff, (byte) 0xfd, (byte) 0x01, (byte) ((c.get(Calendar.YEAR) % 100)), (byte) (c.get(Calendar.MONTH) + 1), (byte) c.get(Calendar.DAY_OF_MONTH), (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND)});
    }
}
