/*
 * A full-screen confirmation dialog with a checkbox and one confirm button. Pressing the button
 * dismisses the dialog, then, if a listener was given, puts the checkbox's checked state on the
 * clicked view as a Boolean tag and forwards the click, so the caller reads the choice with
 * view.getTag().
 */
package com.yuntongxun.ecdemo.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.ixbelor.shanshanpendi.R;

import java.util.List;

public class ECTipsDialog extends Dialog implements View.OnClickListener {
    public static final String TAG = "ECDemo.ECAlertDialog";

    public static final int BUTTON_NEGATIVE = 0;
    public static final int BUTTON_NEUTRAL = 1;
    public static final int BUTTON_POSITIVE = 2;
    private List<Button> mButtons;

    private ViewGroup mLayoutContent;
    private View mLayoutTitle;
    private View mLayoutButton;
    private boolean mDismiss = true;
    private boolean mCancelable = true;
    private boolean mCanceledOnTouchOutside = false;
    private View.OnClickListener clickListener;
    private CheckBox chooseCheck;

    public ECTipsDialog(Context context, View.OnClickListener listener) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        clickListener = listener;
        initView();
    }

    private Button btnDialogSure;

    /**
     * Runs from the constructor. Back-key and outside-touch cancelling close the dialog without
     * calling the listener.
     */
    private void initView() {
        setContentView(R.layout.item_dialog_deal_sure);
        chooseCheck = (CheckBox) findViewById(R.id.dialog_chk2);

        btnDialogSure = (Button) findViewById(R.id.btn_dialog_sure);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        btnDialogSure.setOnClickListener(this);
    }




    @Override
    public void onClick(View view) {
        dismiss();
        if (clickListener != null) {
            // The tag is set only when a listener exists. With a null listener the click just
            // closes the dialog.
            view.setTag(chooseCheck.isChecked());
            clickListener.onClick(view);
        }
    }
}
