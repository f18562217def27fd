// Stand-in for the Yuntongxun IM SDK (com.yuntongxun.ecsdk): not served; logs in at once and delivers messages on this device.
package com.yuntongxun.ecsdk;

import android.text.TextUtils;

import java.util.UUID;

/**
 * Voice calls (the lecture room joins its voice conference by number). There is no media server: a
 * call to a number is answered at once, with mute and speaker kept as states.
 */
public class ECVoIPCallManager {
    public enum CallType {
        VOICE
    }

    public enum ECCallState {
        ECCALL_PROCEEDING, ECCALL_ALERTING, ECCALL_ANSWERED, ECCALL_FAILED, ECCALL_RELEASED
    }

    /** Reason of a call that can't be placed: no number or no login. */
    public static final int REASON_NOT_REACHABLE = 175404;

    public static class VoIPCall {
        public String callId;
        public CallType callType;
        public ECCallState callState;
        public String caller;
        public int reason;
    }

    public interface OnVoIPListener {
        void onCallEvents(VoIPCall voipCall);
    }

    private OnVoIPListener listener;
    private String currentCallId;
    private boolean mute;
    private boolean handFree;

    ECVoIPCallManager() {
    }

    public void setOnVoIPCallListener(OnVoIPListener listener) {
        this.listener = listener;
    }

    public String makeCall(CallType type, String called) {
        String callId = UUID.randomUUID().toString();
        if (TextUtils.isEmpty(called) || ECDevice.loginUser() == null) {
            event(callId, type, ECCallState.ECCALL_FAILED, REASON_NOT_REACHABLE);
            return callId;
        }
        currentCallId = callId;
        event(callId, type, ECCallState.ECCALL_PROCEEDING, 0);
        event(callId, type, ECCallState.ECCALL_ALERTING, 0);
        event(callId, type, ECCallState.ECCALL_ANSWERED, 0);
        return callId;
    }

    public void releaseCall(String callId) {
        if (callId != null && callId.equals(currentCallId)) {
            currentCallId = null;
            event(callId, CallType.VOICE, ECCallState.ECCALL_RELEASED, 0);
        }
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setHandFree(boolean handFree) {
        this.handFree = handFree;
    }

    private void event(String callId, CallType type, ECCallState state, int reason) {
        final VoIPCall call = new VoIPCall();
        call.callId = callId;
        call.callType = type;
        call.callState = state;
        call.caller = ECDevice.loginUser();
        call.reason = reason;
        ECDevice.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCallEvents(call);
                }
            }
        });
    }
}
