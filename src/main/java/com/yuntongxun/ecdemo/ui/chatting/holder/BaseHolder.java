/*
 * Holds the views every chat row shares: a subclass inflates its row, calls initBaseView on it,
 * and the getters then hand avatar, name, send-state icon and progress bar to the code that binds
 * a message. The type is fixed at construction.
 */
package com.yuntongxun.ecdemo.ui.chatting.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;

/**
 * The views every chat row has: sender avatar and name, and for sent messages the send state.
 */
public class BaseHolder {
    protected final int type;
    protected ImageView chattingAvatar;
    protected TextView chattingUser;
    protected ImageView uploadState;
    protected ProgressBar uploadProgressBar;

    public BaseHolder(int type) {
        this.type = type;
    }

    /**
     * Must run before any getter is useful, since the four fields stay null until then;
     * findViewById gives null for an id the row's layout lacks, so such a field stays null.
     */
    protected void initBaseView(View baseView) {
        chattingAvatar = (ImageView) baseView.findViewById(R.id.chatting_avatar_iv);
        chattingUser = (TextView) baseView.findViewById(R.id.chatting_user_tv);
        uploadState = (ImageView) baseView.findViewById(R.id.chatting_state_iv);
        uploadProgressBar = (ProgressBar) baseView.findViewById(R.id.uploading_pb);
    }

    public int getType() {
        return type;
    }

    public ImageView getChattingAvatar() {
        return chattingAvatar;
    }

    public TextView getChattingUser() {
        return chattingUser;
    }

    public ImageView getUploadState() {
        return uploadState;
    }

    public ProgressBar getUploadProgressBar() {
        return uploadProgressBar;
    }
}
