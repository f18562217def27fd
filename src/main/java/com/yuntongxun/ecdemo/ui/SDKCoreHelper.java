package com.yuntongxun.ecdemo.ui;

import android.content.Context;
import android.content.Intent;

import com.ixbelor.shanshanpendi.core.UserManager;
import com.yuntongxun.ecdemo.common.utils.LogUtil;
import com.yuntongxun.ecdemo.core.ClientUser;
import com.yuntongxun.ecdemo.ui.chatting.IMChattingHelper;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECInitParams;

/**
 * Starts the IM SDK and logs the app's user in (as the IM account of the same id); keeps the
 * connection state and tells the app of each change by the broadcast ACTION_SDK_CONNECT.
 */
public class SDKCoreHelper implements ECDevice.InitListener, ECDevice.OnECDeviceConnectListener {
    public static final String TAG = LogUtil.getLogUtilsTag(SDKCoreHelper.class);
    public static final String ACTION_SDK_CONNECT = "com.yuntongxun.Intent_Action_SDK_CONNECT";

    private static final SDKCoreHelper sInstance = new SDKCoreHelper();

    private Context mContext;
    private ECInitParams.LoginMode mMode;
    private ECDevice.ECConnectState mConnect;
    private String mLoginUserId;
    private ClientUser mClientUser;

    private SDKCoreHelper() {
    }

    public static void init(Context context, ECInitParams.LoginMode mode) {
        sInstance.mContext = context.getApplicationContext();
        sInstance.mMode = mode;
        sInstance.mConnect = ECDevice.ECConnectState.CONNECTING;
        if (!ECDevice.isInitialized()) {
            ECDevice.initial(context, sInstance);
        } else {
            sInstance.onInitialized();
        }
    }

    @Override
    public void onInitialized() {
        ECInitParams params = ECInitParams.createParams();
        // the signed-in user's id, as UserManager keeps it
        mLoginUserId = UserManager.getUserId();
        params.setUserid(mLoginUserId);
        params.setMode(mMode);
        params.setAuthType(ECInitParams.LoginAuthType.NORMAL_AUTH);
        params.setOnDeviceConnectListener(this);
        params.setOnChatReceiveListener(IMChattingHelper.getInstance());
        ECDevice.login(params);
    }

    @Override
    public void onError(Exception exception) {
        LogUtil.e(TAG, "init failed: " + exception);
        onConnectState(ECDevice.ECConnectState.CONNECT_FAILED, new ECError(-1, String.valueOf(exception)));
    }

    @Override
    public void onConnect() {
    }

    @Override
    public void onDisconnect(ECError error) {
    }

    @Override
    public void onConnectState(ECDevice.ECConnectState state, ECError error) {
        LogUtil.d(TAG, "connect state " + state + " " + error.errorCode + " " + error.errorMsg);
        mConnect = state;
        mClientUser = state == ECDevice.ECConnectState.CONNECT_SUCCESS ? new ClientUser(mLoginUserId) : null;
        Intent intent = new Intent(ACTION_SDK_CONNECT);
        intent.putExtra("error", error.errorCode);
        mContext.sendBroadcast(intent);
    }

    /** Null until init is called. */
    public static ECDevice.ECConnectState getConnectState() {
        return sInstance.mConnect;
    }

    /** No other device logs in with this account here, so it is never pushed off. */
    public static boolean isKickOff() {
        return false;
    }

    /** The account logged in, or null. */
    public static ClientUser getClientUser() {
        return sInstance.mClientUser;
    }

    public static ECChatManager getECChatManager() {
        return ECDevice.getECChatManager();
    }
}
