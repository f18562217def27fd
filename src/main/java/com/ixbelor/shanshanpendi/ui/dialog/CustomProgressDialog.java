/*
 * A loading dialog that shows a spinner and a message and is not cancelable. A caller-supplied
 * callback hears about key-up events that the base dialog reports as handled.
 */
package com.ixbelor.shanshanpendi.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseDialog;
import com.ixbelor.shanshanpendi.ui.widgets.LoadingView;

/**
 * 通用的进度提示框
 */
public class CustomProgressDialog extends BaseDialog {
    private LoadingView progressBar;
    private TextView tvLoadingTips;
    private CancelCallback callback; 
    private String messageText;

    public CustomProgressDialog(Activity activity, String messageText) {
        super(activity, R.style.VallaLix_Widget_Dialog);
        setCancelable(false);
        this.messageText = messageText;
        initView();
    }

    public interface CancelCallback {
        public void cancel();
    }

    public void setCalcanCallback(CancelCallback callback) {
        this.callback = callback;
    }

    private void initView() {
        setContentView(R.layout.dialog_custom_progress);

        progressBar = findViewById(R.id.progress_loading_bar);
        tvLoadingTips = findViewById(R.id.tv_loading_tips);
        // Concatenating with an empty string shows a null message as the text "null".
        tvLoadingTips.setText("" + messageText);
    }

    public void setMessageText(String messageText){
        this.messageText = messageText;
        // Safe to call any time after construction, because initView in the constructor has
        // already found the text view.
        tvLoadingTips.setText("" + messageText);
    }

    @Override
    public void show() {
        super.show();
        // Made visible after super.show, so the loading view is visible whenever the dialog is
        // shown.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The callback fires only when the base dialog reports the key as consumed. With no
        // callback set, nothing more happens.
        boolean processed = super.onKeyUp(keyCode, event);
        if (processed) {
            if (callback != null)
                callback.cancel();
        }
        return processed;
    }
}
