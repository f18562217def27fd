package com.yuntongxun.ecdemo.core;

/**
 * The account logged in to IM.
 */
public class ClientUser {
    private final String userId;

    public ClientUser(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
