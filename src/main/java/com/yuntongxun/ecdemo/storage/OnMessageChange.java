package com.yuntongxun.ecdemo.storage;

/**
 * Told when the messages of a conversation changed (a message came, was sent or was read).
 */
public interface OnMessageChange {
    void onChanged(String sessionId);
}
