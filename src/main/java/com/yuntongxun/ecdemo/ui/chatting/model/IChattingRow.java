package com.yuntongxun.ecdemo.ui.chatting.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.yuntongxun.ecdemo.ui.chatting.holder.BaseHolder;
import com.yuntongxun.ecsdk.ECMessage;

/**
 * One kind of row of a chat list: builds its view (with a holder as the view's tag) and binds a
 * message to it.
 */
public interface IChattingRow {
    View buildChatView(LayoutInflater inflater, View convertView);

    void buildChattingBaseData(Context context, BaseHolder baseHolder, ECMessage detail, int position);

    /** The row's view type (a ChattingRowType ordinal). */
    int getChatViewType();
}
