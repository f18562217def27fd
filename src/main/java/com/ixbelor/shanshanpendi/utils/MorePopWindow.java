package com.ixbelor.shanshanpendi.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ixbelor.shanshanpendi.R;

/**
 * The "more" menu dropping down from a title bar button: create or join a studio, the message
 * centre, and scanning a code. Each entry is a row whose second child is its label.
 */
public class MorePopWindow extends PopupWindow {
    public View conentView;

    public MorePopWindow(Activity activity, View.OnClickListener listener) {
        conentView = LayoutInflater.from(activity).inflate(R.layout.pop_more_window, null);
        setContentView(conentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        conentView.findViewById(R.id.div_add_work).setOnClickListener(listener);
        conentView.findViewById(R.id.div_find).setOnClickListener(listener);
        conentView.findViewById(R.id.div_message_center).setOnClickListener(listener);
        conentView.findViewById(R.id.div_qrcode).setOnClickListener(listener);
    }

    /** Drops the menu below the view, or closes it when it is open. */
    public void showPopupWindow(View parent) {
        if (isShowing()) {
            dismiss();
        } else {
            showAsDropDown(parent);
        }
    }
}
