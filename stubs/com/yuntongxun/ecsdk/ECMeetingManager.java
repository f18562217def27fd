// Stand-in for the Yuntongxun IM SDK (com.yuntongxun.ecsdk): not served; logs in at once and delivers messages on this device.
package com.yuntongxun.ecsdk;

/** Meetings have no server here: the listener is kept and nothing arrives. */
public class ECMeetingManager {
    private OnMeetingListener listener;

    public void setOnMeetingListener(OnMeetingListener listener) {
        this.listener = listener;
    }
}
