package com.ixbelor.shanshanpendi.core;

/**
 * Broadcast actions; getCode() is the action string.
 */
public enum BroadMessage {
    MainFirstAreaChange;

    public String getCode() {
        return getClass().getName() + "." + name();
    }
}
