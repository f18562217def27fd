/*
 * Progress dialog whose only addition is taking its message in the constructor; show() must still
 * be called.
 */
package com.yuntongxun.ecdemo.common.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinning wait with a message.
 */
public class ECProgressDialog extends ProgressDialog {

    public ECProgressDialog(Context context, String message) {
        super(context);
        setMessage(message);
    }
}
