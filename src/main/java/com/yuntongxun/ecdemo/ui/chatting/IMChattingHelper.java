package com.yuntongxun.ecdemo.ui.chatting;

import android.content.Intent;

import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.yuntongxun.ecdemo.common.utils.ECNotificationManager;
import com.yuntongxun.ecdemo.core.ClientUser;
import com.yuntongxun.ecdemo.storage.IMessageSqlManager;
import com.yuntongxun.ecdemo.ui.SDKCoreHelper;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.OnChatReceiveListener;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import java.util.List;

/**
 * Receives the IM messages: a screen may take them first (setMessageIntercept, e.g. the lecture
 * room's commands); the others are stored in their conversation and notified.
 */
public class IMChattingHelper implements OnChatReceiveListener {
    public static final String ACTION_SYNC_MESSAGE = "com.yuntongxun.ecdemo_sync_message";

    public interface MessageHandler {
        /** True when the message was handled and is not to be stored. */
        boolean handleMessage(ECMessage msg);
    }

    private static IMChattingHelper sInstance;
    private static boolean sSyncOffline;
    private MessageHandler mMessageHandler;

    public static synchronized IMChattingHelper getInstance() {
        if (sInstance == null) {
            sInstance = new IMChattingHelper();
        }
        return sInstance;
    }

    /** True while messages received offline are being fetched. */
    public static boolean isSyncOffline() {
        return sSyncOffline;
    }

    public void setMessageIntercept(MessageHandler handler) {
        mMessageHandler = handler;
    }

    @Override
    public void OnReceivedMessage(ECMessage msg) {
        ClientUser user = SDKCoreHelper.getClientUser();
        if (msg == null || (user != null && user.getUserId().equals(msg.getForm()))) {
            // this account's own message, back from its group: stored when it was sent
            return;
        }
        if (mMessageHandler != null && mMessageHandler.handleMessage(msg)) {
            return;
        }
        IMessageSqlManager.insertIMessage(msg);
        ECNotificationManager.getInstance().showNewMessageNotification(msg);
    }

    @Override
    public void onOfflineMessageCount(int count) {
        sSyncOffline = count > 0;
    }

    @Override
    public int onGetOfflineMessage() {
        return -1; // all of them
    }

    @Override
    public void onReceiveOfflineMessage(List messages) {
        for (Object msg : messages) {
            OnReceivedMessage((ECMessage) msg);
        }
    }

    @Override
    public void onReceiveOfflineMessageCompletion() {
        sSyncOffline = false;
        VallaLixApplication.getContext().sendBroadcast(new Intent(ACTION_SYNC_MESSAGE));
    }

    @Override
    public void onReceiveMessageNotify(ECMessageNotify notify) {
    }

    @Override
    public void OnReceiveGroupNoticeMessage(ECGroupNoticeMessage message) {
    }

    @Override
    public void onServicePersonVersion(int version) {
    }

    @Override
    public void onReceiveDeskMessage(ECMessage message) {
    }

    @Override
    public void onSoftVersion(String version, int mode) {
    }
}
