/*
 * Collects feedback text and a contact field, and submits them off the click path via a background
 * message. Submit requires the feedback text to be non-blank; the contact is not checked. The
 * background handler calls TaskFeedBack.doSubmit with content first, then contact. On an ok result
 * it toasts and finishes; the loading indicator is hidden in either case.
 */
package com.ixbelor.shanshanpendi.ui.activity.r2;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.vallalix.ujk.protocol.TaskFeedBack;

import roboguice.inject.InjectView;

/**
 * 意见反馈界面
 */
public class ActivityFeedBack extends BaseTitleFragmentActivity implements View.OnClickListener{
    @InjectView(R.id.et_concat)
    EditText et_concat;
    @InjectView(R.id.et_context)
    EditText et_context;
    @InjectView(R.id.txt_submit)
    TextView txt_submit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setContentView(R.layout.activity_feed_back);
        txt_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_submit:
            {
                // Trimming makes whitespace-only input count as empty.
                if(TextUtils.isEmpty(et_context.getText().toString().trim())){
                    showToast("请输入您需要反馈的意见");
                    break;
                }
                sendEmptyBackgroundMessage(R.id.ActivityFeedBack_do_submit);
            }
            break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        // The loading indicator is shown before the submit call and hidden after it, so it also
        // clears when the result is not ok and the screen stays open.
        if(msg.what==R.id.ActivityFeedBack_do_submit){
            showLoading();
            TaskFeedBack taskFeedBack=new TaskFeedBack();
            if(taskFeedBack.doSubmit(et_context.getText().toString(),et_concat.getText().toString()).isOk()){
                showToast("提交成功，感谢您的意见");
                finish();
            }
            hiddenLoading();
        }
    }
}
