/*
 * Keeps one helper object that places, ends, mutes and switches to speaker through the SDK's call
 * manager, and remembers the id of the last call it placed. makeCall registers the helper as the
 * manager's listener, so the call's state changes come to onCallEvents, which passes each one to
 * the single listener set by setOnCallEventNotifyListener. Each static method fetches the manager
 * again and does nothing, or returns null, when there is none.
 */
package com.yuntongxun.ecdemo.ui.voip;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.VideoRatio;

/**
 * Places and ends the voice call and passes its events on to the screen that listens.
 */
public class VoIPCallHelper implements ECVoIPCallManager.OnVoIPListener {

    public interface OnCallEventNotifyListener {
        void onMakeCallback(ECError error, String callId, String caller);

        void onCallAlerting(String callId);

        void onCallProceeding(String callId);

        void onCallAnswered(String callId);

        void onCallReleased(String callId);

        void onVideoRatioChanged(VideoRatio videoratio);

        void onMakeCallFailed(String callId, int reason);
    }

    private static final VoIPCallHelper sInstance = new VoIPCallHelper();
    private OnCallEventNotifyListener mListener;
    private String mCallId;

    public static void setOnCallEventNotifyListener(OnCallEventNotifyListener listener) {
        sInstance.mListener = listener;
    }

    /** The call's id, or null when the SDK is not started. */
    public static String makeCall(ECVoIPCallManager.CallType type, String called) {
        ECVoIPCallManager manager = ECDevice.getECVoIPCallManager();
        if (manager == null) {
            return null;
        }
        // Registered before the call is placed, so the call's first events already reach
        // onCallEvents.
        manager.setOnVoIPCallListener(sInstance);
        // Overwrites any earlier id, so releaseCall() without an argument ends only the latest
        // placed call.
        sInstance.mCallId = manager.makeCall(type, called);
        return sInstance.mCallId;
    }

    /** Ends the call in progress, if any (the app ends it before it places another). */
    public static void releaseCall() {
        if (sInstance.mCallId != null) {
            releaseCall(sInstance.mCallId);
        }
    }

    public static void releaseCall(String callId) {
        ECVoIPCallManager manager = ECDevice.getECVoIPCallManager();
        if (manager != null) {
            manager.releaseCall(callId);
        }
        // The stored id is cleared only when the ended call is the placed one; ending another id,
        // or null, leaves it as it is.
        if (callId != null && callId.equals(sInstance.mCallId)) {
            sInstance.mCallId = null;
        }
    }

    public static void setMute(boolean mute) {
        ECVoIPCallManager manager = ECDevice.getECVoIPCallManager();
        if (manager != null) {
            manager.setMute(mute);
        }
    }

    public static void setHandFree() {
        ECVoIPCallManager manager = ECDevice.getECVoIPCallManager();
        if (manager != null) {
            manager.setHandFree(true);
        }
    }

    @Override
    public void onCallEvents(ECVoIPCallManager.VoIPCall call) {
        // Read once, so the check and the calls below use the same listener even if it is replaced
        // meanwhile.
        OnCallEventNotifyListener listener = mListener;
        if (listener == null) {
            return;
        }
        // States not listed here are dropped, and this switch calls neither onMakeCallback nor
        // onVideoRatioChanged.
        switch (call.callState) {
            case ECCALL_PROCEEDING:
                listener.onCallProceeding(call.callId);
                break;
            case ECCALL_ALERTING:
                listener.onCallAlerting(call.callId);
                break;
            case ECCALL_ANSWERED:
                listener.onCallAnswered(call.callId);
                break;
            case ECCALL_FAILED:
                listener.onMakeCallFailed(call.callId, call.reason);
                break;
            case ECCALL_RELEASED:
                listener.onCallReleased(call.callId);
                break;
        }
    }
}
