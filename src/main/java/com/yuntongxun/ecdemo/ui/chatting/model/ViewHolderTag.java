package com.yuntongxun.ecdemo.ui.chatting.model;

import com.yuntongxun.ecsdk.ECMessage;

/**
 * Set as the tag of a row's clickable part: which message, what kind of tap and where in the list.
 */
public class ViewHolderTag {
    public ECMessage detail;
    public int type;
    public int position;

    public static ViewHolderTag createTag(ECMessage detail, int type, int position) {
        ViewHolderTag tag = new ViewHolderTag();
        tag.detail = detail;
        tag.type = type;
        tag.position = position;
        return tag;
    }
}
