// Stand-in for the Yuntongxun IM SDK (com.yuntongxun.ecsdk): not served; logs in at once and delivers messages on this device.
package com.yuntongxun.ecsdk;

import android.text.TextUtils;

import java.util.UUID;

/**
 * Sends messages. With no IM server the message goes back to this device's chat listener: a
 * message to a person arrives as that person's message (to this account), a message to a group
 * arrives as this account's message in the group, as a group member receives it.
 */
public class ECChatManager {
    public interface OnSendMessageListener {
        void onSendMessageComplete(ECError error, ECMessage message);

        void onProgress(String msgId, int totalByte, int progressByte);
    }

    public interface OnSetPersonInfoListener {
        void onSetPersonInfoComplete(ECError error, int version);
    }

    ECChatManager() {
    }

    public String sendMessage(final ECMessage message, final OnSendMessageListener listener) {
        final String user = ECDevice.loginUser();
        message.setMsgId(UUID.randomUUID().toString());
        message.setForm(user);
        message.setNickName(ECDevice.nickName());
        message.setDirection(ECMessage.Direction.SEND);
        if (message.getMsgTime() == 0) {
            message.setMsgTime(System.currentTimeMillis());
        }
        if (user == null || TextUtils.isEmpty(message.getTo())) {
            message.setMsgStatus(ECMessage.MessageStatus.FAILED);
            final ECError error = user == null ? new ECError(ECDevice.ERR_NOT_LOGGED_IN, "not logged in")
                    : new ECError(ECDevice.ERR_INVALID_PARAMS, "no receiver");
            ECDevice.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onSendMessageComplete(error, message);
                    }
                }
            });
            return message.getMsgId();
        }
        message.setMsgStatus(ECMessage.MessageStatus.SENDING);
        final String to = message.getTo();
        final ECMessage received = ECMessage.isGroup(to)
                ? message.receivedCopy(UUID.randomUUID().toString(), user, to, message.getNickName())
                : message.receivedCopy(UUID.randomUUID().toString(), to, user, null);
        ECDevice.post(new Runnable() {
            @Override
            public void run() {
                message.setMsgStatus(ECMessage.MessageStatus.SUCCESS);
                if (listener != null) {
                    listener.onSendMessageComplete(new ECError(ECError.OK, "ok"), message);
                }
                ECDevice.deliver(received);
            }
        });
        return message.getMsgId();
    }

    public void setPersonInfo(PersonInfo info, final OnSetPersonInfoListener listener) {
        ECDevice.setPersonInfo(info, new ECDevice.OnSetPersonInfoListener() {
            @Override
            public void onSetPersonInfoComplete(ECError error, int version) {
                if (listener != null) {
                    listener.onSetPersonInfoComplete(error, version);
                }
            }
        });
    }
}
