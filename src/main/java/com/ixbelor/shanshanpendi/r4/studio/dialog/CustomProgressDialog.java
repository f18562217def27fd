/*
 * Non-cancelable loading dialog that shows a LoadingView spinner and a line of text. The content
 * view is built in the constructor, so the message can be changed right after creation.
 */
package com.ixbelor.shanshanpendi.r4.studio.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseDialog;
import com.ixbelor.shanshanpendi.ui.widgets.LoadingView;

/**
 * 加载中对话框
 *
 */
public class CustomProgressDialog extends BaseDialog {

    private LoadingView progressBar;
    private TextView tvLoadingTips;
    private String messageText;

    public CustomProgressDialog(Activity context,String message) {
        super(context, R.style.VallaLix_Widget_Dialog);
        setCancelable(false);
        this.messageText = message;
        initView();

    }

    private void initView() {
        setContentView(R.layout.dialog_custom_progress);
        progressBar = (LoadingView) findViewById(R.id.progress_loading_bar);
        tvLoadingTips = (TextView) findViewById(R.id.tv_loading_tips);
        // Concatenating with an empty string turns a null message into the text null instead of
        // throwing.
        tvLoadingTips.setText(""+messageText);
    }

    public void setMessageText(String msg){
        this.messageText = msg;
        // Updates the visible tip at once, also while the dialog is showing.
        tvLoadingTips.setText(""+messageText);
    }

    @Override
    public void show() {
      super.show();
        // Makes the spinner visible each time the dialog appears.
        progressBar.setVisibility(View.VISIBLE);
    }
}
