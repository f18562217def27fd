package com.vallalix.ujk.core;

/**
 * Broadcast actions of the trainer module, sent by their enum name
 */
public class Actions {

    public static enum ActionEnum {
        FRAGMENT_MAIN_RELOAD,
        GETBACK_FIRST
    }
}
