// Stand-in for the Yuntongxun IM SDK (com.yuntongxun.ecsdk): not served; logs in at once and delivers messages on this device.
package com.yuntongxun.ecsdk.im;

public class ECMessageNotify {
}
