package com.yuntongxun.ecdemo.ui.chatting.model;

/**
 * The kinds of chat rows; the ordinal is the list's view type.
 */
public enum ChattingRowType {
    DESCRIPTION_ROW_RECEIVED
}
