/*
 * Lets the user change their password. The complete button checks the old, new and confirmation
 * fields in order, then hands both passwords in a Bundle to handleBackgroundMessage, which runs
 * ChangePwdTask and posts a success or failure code to handleUiMessage. The button stays disabled
 * between those two steps, and a successful change logs the user out. Tapping a row focuses its
 * field, and the underlined link opens ForgotPasswordActivity.
 */
package com.ixbelor.shanshanpendi.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.protocol.ChangePwdTask;

import java.util.regex.Pattern;

public class ChangePwdActivity extends BaseTitleFragmentActivity implements View.OnClickListener {
    /**
     * The two UI codes go to handleUiMessage and the background code goes to
     * handleBackgroundMessage, so each value must stay distinct within its own switch.
     */
    private static final int MSG_UI_CHANGE_SUCCESS = 1;
    private static final int MSG_UI_CHANGE_FAILED = 2;
    private static final int MSG_BACK_CHANGE_PWD = 17;
    /**
     * These rows wrap the edit texts, and a tap anywhere on a row focuses its field, which makes
     * the touch target larger.
     */
    private LinearLayout llCurrentPwd, llNewPassword, llConfirmPassword;

    private EditText mPasswordEditText;
    private EditText mNewPasswordEditText;
    private EditText mPasswordConfirmEditText;

    private Button mCompleteButton;
    private TextView tvForgotLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        initEvent();
    }

    private void initView() {
        setContentView(R.layout.activity_change_pwd);
        setCommonTitle("修改密码");

        llCurrentPwd = (LinearLayout) findViewById(R.id.ll_currentpwd);
        llNewPassword = (LinearLayout) findViewById(R.id.ll_newpwd);
        llConfirmPassword = (LinearLayout) findViewById(R.id.ll_confirmpwd);

        mPasswordEditText = (EditText) findViewById(R.id.et_password);
        mNewPasswordEditText = (EditText) findViewById(R.id.et_new_password);
        mPasswordConfirmEditText = (EditText) findViewById(R.id.et_password_confirm);

        mCompleteButton = (Button) findViewById(R.id.btn_complete);

        tvForgotLink = (TextView) findViewById(R.id.tv_remarkmiddle);
        // setFlags replaces every paint flag with the underline flag alone, which clears
        // anti-aliasing, so the next line turns it back on.
        tvForgotLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tvForgotLink.getPaint().setAntiAlias(true);
    }

    private void initEvent() {
        mCompleteButton.setOnClickListener(this);
        llCurrentPwd.setOnClickListener(this);
        llNewPassword.setOnClickListener(this);
        llConfirmPassword.setOnClickListener(this);
        tvForgotLink.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_complete:
                // The checks stop at the first failure with a toast and send nothing. Because the
                // mismatch check runs before the format check, a new "abc" with confirmation "abd"
                // reports a mismatch rather than a bad format.
                String oldPassword = mPasswordEditText.getText().toString();
                if (TextUtils.isEmpty(oldPassword)) {
                    showToast("原密码不能为空");
                    return;
                }

                String newPassword = mNewPasswordEditText.getText().toString();
                if (TextUtils.isEmpty(newPassword)) {
                    showToast("新密码不能为空");
                    return;
                }

                String passwordConfirm = mPasswordConfirmEditText.getText().toString();
                if (!newPassword.equals(passwordConfirm)) {
                    showToast("新密码和确认密码不一致");
                    return;
                }

                // The new password must be 6 to 20 ASCII letters or digits. For example, "abc123"
                // passes, while "abc12" (5 characters) and "abc_123" (underscore) fail. The
                // confirmation equals it by this point, so it is covered too.
                if (!Pattern.matches("^[0-9a-zA-Z]{6,20}$", newPassword)) {
                    showToast(getString(R.string.alt_pwd_formulaerror));
                    return;
                }

                // This Bundle is passed unchanged to ChangePwdTask.request in
                // handleBackgroundMessage, so "opassword" and "npassword" are the task's input
                // keys.
                Bundle bundle = new Bundle();
                bundle.putString("opassword", oldPassword);
                bundle.putString("npassword", newPassword);
                Message msg = obtainBackgroundMessage();
                msg.what = MSG_BACK_CHANGE_PWD;
                msg.obj = bundle;
                sendBackgroundMessage(msg);

                // Disabling the button blocks a second submission until handleUiMessage re-enables
                // it, which happens for both the success and the failure code.
                mCompleteButton.setText("提交中");
                mCompleteButton.setEnabled(false);

                break;
            case R.id.ll_currentpwd:
                mPasswordEditText.setFocusable(true);
                mPasswordEditText.requestFocus();
                break;
            case R.id.ll_newpwd:
                mNewPasswordEditText.setFocusable(true);
                mNewPasswordEditText.requestFocus();
                break;
            case R.id.ll_confirmpwd:
                mPasswordConfirmEditText.setFocusable(true);
                mPasswordConfirmEditText.requestFocus();
                break;
            case R.id.tv_remarkmiddle:
                Intent intent = new Intent(ChangePwdActivity.this, ForgotPasswordActivity.class);
                startActivity(intent);
                // Finishing here removes this screen from the back stack, so leaving the
                // forgot-password screen does not return to it.
                finish();
                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        switch (msg.what) {
            case MSG_UI_CHANGE_SUCCESS:
                showToast("修改成功");
                mCompleteButton.setText("完成");
                mCompleteButton.setEnabled(true);
                // The button is restored before logout so it is usable again whatever logout then
                // does.
                UserManager.logout();

                break;
            case MSG_UI_CHANGE_FAILED:
                // On failure the button is only restored, and this handler shows no toast.
                mCompleteButton.setText("完成");
                mCompleteButton.setEnabled(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        // msg.obj must be the Bundle built in onClick. A null response is treated as a failure,
        // the same as a response whose isOk() is false.
        if (msg.what == MSG_BACK_CHANGE_PWD) {
            ChangePwdTask task = new ChangePwdTask();
            ChangePwdTask.ChangePwdTaskResponse res = task.request((Bundle) msg.obj);
            if (res != null && res.isOk()) {
                sendEmptyUiMessage(MSG_UI_CHANGE_SUCCESS);
            } else {
                sendEmptyUiMessage(MSG_UI_CHANGE_FAILED);
            }
        }
    }
}
