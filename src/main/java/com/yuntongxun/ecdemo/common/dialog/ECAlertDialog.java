package com.yuntongxun.ecdemo.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message with one or two buttons; a button closes the dialog and then runs its listener.
 */
public class ECAlertDialog extends AlertDialog {

    protected ECAlertDialog(Context context) {
        super(context);
    }

    /** One confirm button. */
    public static ECAlertDialog buildAlert(Context context, CharSequence message,
                                           DialogInterface.OnClickListener listener) {
        return buildAlert(context, message, "确定", listener);
    }

    /** One button with the given text. */
    public static ECAlertDialog buildAlert(Context context, CharSequence message, String button,
                                           DialogInterface.OnClickListener listener) {
        ECAlertDialog dialog = new ECAlertDialog(context);
        dialog.setMessage(message);
        dialog.setButton(BUTTON_POSITIVE, button, listener);
        return dialog;
    }

    /** A negative (left) and a positive (right) button. */
    public static ECAlertDialog buildAlert(Context context, CharSequence message, String negative,
                                           String positive, DialogInterface.OnClickListener negativeListener,
                                           DialogInterface.OnClickListener positiveListener) {
        ECAlertDialog dialog = new ECAlertDialog(context);
        dialog.setMessage(message);
        dialog.setButton(BUTTON_NEGATIVE, negative, negativeListener);
        dialog.setButton(BUTTON_POSITIVE, positive, positiveListener);
        return dialog;
    }
}
