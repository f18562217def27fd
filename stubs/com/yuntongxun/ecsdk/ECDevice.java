// Stand-in for the Yuntongxun IM SDK (com.yuntongxun.ecsdk): not served; logs in at once and delivers messages on this device.
package com.yuntongxun.ecsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The device's IM connection. There is no IM server: a login with an account succeeds at once, and
 * what this device sends is delivered back to its own chat listener (see ECChatManager). Results
 * arrive on the main thread, as the SDK's callbacks do.
 */
public final class ECDevice {
    public enum ECConnectState {
        CONNECTING, CONNECT_SUCCESS, CONNECT_FAILED
    }

    public interface InitListener {
        void onInitialized();

        void onError(Exception exception);
    }

    public interface OnECDeviceConnectListener {
        void onConnect();

        void onDisconnect(ECError error);

        void onConnectState(ECConnectState state, ECError error);
    }

    public interface OnSetPersonInfoListener {
        void onSetPersonInfoComplete(ECError error, int version);
    }

    /** Error codes of this stand-in. */
    public static final int ERR_NOT_INITIALIZED = 170001;
    public static final int ERR_INVALID_PARAMS = 170002;
    public static final int ERR_NOT_LOGGED_IN = 170003;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static Context context;
    private static ECInitParams loginParams;
    private static ECChatManager chatManager;
    private static ECVoIPCallManager voIPCallManager;
    private static ECMeetingManager meetingManager;
    private static PersonInfo personInfo;
    private static int personVersion;

    private ECDevice() {
    }

    public static void initial(Context ctx, final InitListener listener) {
        if (ctx == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new IllegalArgumentException("context is null"));
                }
            });
            return;
        }
        context = ctx.getApplicationContext();
        if (chatManager == null) {
            chatManager = new ECChatManager();
            voIPCallManager = new ECVoIPCallManager();
            meetingManager = new ECMeetingManager();
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onInitialized();
            }
        });
    }

    public static boolean isInitialized() {
        return context != null;
    }

    public static void unInitial() {
        context = null;
        loginParams = null;
        chatManager = null;
        voIPCallManager = null;
        meetingManager = null;
        personInfo = null;
    }

    /**
     * Any non-empty account logs in here, whatever token, app key, auth type or mode the params
     * carry, unlike the SDK, which authenticates the login with its server.
     */
    public static void login(final ECInitParams params) {
        final OnECDeviceConnectListener listener = params.getOnDeviceConnectListener();
        if (!isInitialized() || !params.validate()) {
            final ECError error = isInitialized() ? new ECError(ERR_INVALID_PARAMS, "invalid login params")
                    : new ECError(ERR_NOT_INITIALIZED, "sdk not initialized");
            if (listener != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConnectState(ECConnectState.CONNECT_FAILED, error);
                    }
                });
            }
            return;
        }
        loginParams = params;
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (loginParams == params) {
                        listener.onConnectState(ECConnectState.CONNECT_SUCCESS, new ECError(ECError.OK, "ok"));
                        listener.onConnect();
                    }
                }
            });
        }
    }

    public static void setPersonInfo(final PersonInfo info, final OnSetPersonInfoListener listener) {
        final ECError error;
        if (isInitialized()) {
            personInfo = info;
            // The version is a local counter raised on each call, where the SDK reports the
            // version its server keeps for the person's info.
            personVersion++;
            error = new ECError(ECError.OK, "ok");
        } else {
            error = new ECError(ERR_NOT_INITIALIZED, "sdk not initialized");
        }
        final int version = personVersion;
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onSetPersonInfoComplete(error, version);
                }
            });
        }
    }

    public static ECChatManager getECChatManager() {
        return chatManager;
    }

    public static ECVoIPCallManager getECVoIPCallManager() {
        return voIPCallManager;
    }

    public static ECMeetingManager getECMeetingManager() {
        return meetingManager;
    }

    /** The account logged in, or null. */
    static String loginUser() {
        return loginParams == null ? null : loginParams.getUserid();
    }

    static String nickName() {
        return personInfo == null ? null : personInfo.getNickName();
    }

    /** Hands a message to the chat listener of the account logged in on this device (as the IM server delivers one). */
    public static void deliver(ECMessage message) {
        if (loginParams != null && loginParams.getOnChatReceiveListener() != null) {
            loginParams.getOnChatReceiveListener().OnReceivedMessage(message);
        }
    }

    static void post(Runnable runnable) {
        MAIN.post(runnable);
    }
}
