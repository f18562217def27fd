/*
 * Implements the forgot-password screen: it validates the form, then hands the real work to the
 * base class's background handler, whose results come back as UI messages. Tapping "get code"
 * checks the phone number and opens a VerificationCodeDialog on the main thread.
 * requestSendSMSCode sends a GET with the phone number and verification_Code; on success the
 * button is locked behind a 60-second countdown, and on failure the dialog's code is refreshed and
 * the button re-enabled. Completing the form runs ForgetPwdTask in the background; on success the
 * user is logged out and the screen closes.
 */
package com.ixbelor.shanshanpendi.ui.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.base.ResponseParam;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.protocol.ForgetPwdTask;
import com.ixbelor.shanshanpendi.r4.verificationCode.VerificationCodeDialog;
import com.ixbelor.shanshanpendi.utils.HttpUtils;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 忘记密码/重置密码
 */
public class ForgotPasswordActivity extends BaseTitleFragmentActivity implements View.OnClickListener {

    private LinearLayout llMobileNumber, llVerifyCode, llNewPassword, llConfirmPassword;

    private EditText mUsernameEditText, mPhoneEditText, mVerificationCodeEditText, mPasswordEditText, mPasswordConfirmEditText;

    private Button mGetCodeButton, mCompleteButton;

    /**
     * Codes sent with sendEmptyUiMessage and dispatched in handleUiMessage.
     */
    private static final int MSG_UI_GET_VERIFICAION_CODE_SUCCEED = 1;
    private static final int MSG_UI_GET_VERIFICAION_CODE_FAILED = 2;
    private static final int MSG_UI_RESET_SUCCEED = 3;
    private static final int MSG_UI_RESET_FAILED = 4;
    private static final int MSG_UI_CODE_CHANGE = 5;

    /**
     * Codes sent with sendBackgroundMessage and dispatched in handleBackgroundMessage.
     */
    private static final int MSG_BACK_GET_VERIFICAION_CODE = 17;
    private static final int MSG_BACK_COMPLETE = 18;
    public String verification_Code = "";
    /**
     * Created only when a code was sent successfully, so it stays null until then; onDestroy
     * cancels it if set.
     */
    private CountDownTimer mCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate runs, so the base class already sees false during its own
        // creation.
        verifyServer = false;
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
        // Kept for requestCode, which needs a Context inside an anonymous Runnable, where "this"
        // would be the Runnable.
        context = this;
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick/onFinish calls from touching the button after the
        // activity is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void initView() {
        setContentView(R.layout.activity_forgot_password);
        setCommonTitle("忘记密码");
        llMobileNumber = (LinearLayout) findViewById(R.id.ll_mobile);
        llVerifyCode = (LinearLayout) findViewById(R.id.ll_verify_code);
        llNewPassword = (LinearLayout) findViewById(R.id.ll_newpwd);
        llConfirmPassword = (LinearLayout) findViewById(R.id.ll_confirmpwd);

        mUsernameEditText = (EditText) findViewById(R.id.et_username);
        mPhoneEditText = (EditText) findViewById(R.id.et_phone);
        mVerificationCodeEditText = (EditText) findViewById(R.id.et_verification_code);
        mGetCodeButton = (Button) findViewById(R.id.btn_get_code);
        mPasswordEditText = (EditText) findViewById(R.id.et_password);
        mPasswordConfirmEditText = (EditText) findViewById(R.id.et_password_confirm);
        mCompleteButton = (Button) findViewById(R.id.btn_complete);
    }

    /**
     * Row containers get the same listener as the buttons, so tapping anywhere in a row focuses
     * that row's field (see onClick).
     */
    private void initEvent() {
        llMobileNumber.setOnClickListener(this);
        llVerifyCode.setOnClickListener(this);
        llNewPassword.setOnClickListener(this);
        llConfirmPassword.setOnClickListener(this);

        mGetCodeButton.setOnClickListener(this);
        mCompleteButton.setOnClickListener(this);
    }

    private void complete() {
        String username = mUsernameEditText.getText().toString();
        String phone = mPhoneEditText.getText().toString();
        String vericode = mVerificationCodeEditText.getText().toString();
        String password = mPasswordEditText.getText().toString();
        String passwordConfirm = mPasswordConfirmEditText.getText().toString();

        // Checks run in order and only the first failure is shown, e.g. empty phone and empty code
        // only reports the phone.
        if (TextUtils.isEmpty(phone)) {
            showToast("手机号不能为空");
        } else if (TextUtils.isEmpty(vericode)) {
            showToast("验证码不能为空");
        } else if (TextUtils.isEmpty(password)) {
            showToast("密码不能为空");
        } else if (!password.equals(passwordConfirm)) {
            showToast("两次输入密码不一致");
        } else if (!Pattern.matches("^[0-9a-zA-Z]{6,20}$", password)) {
            showToast(getString(R.string.alt_pwd_formulaerror));
        } else {
            // complete
            Bundle bundle = new Bundle();
            bundle.putString("password", password);
            bundle.putString("mobile", phone);
            bundle.putString("vericode", vericode);
            Message msg = obtainBackgroundMessage();
            msg.what = MSG_BACK_COMPLETE;
            msg.obj = bundle;
            sendBackgroundMessage(msg);
        }
    }

    @Override
    public void onClick(View v) {
        Message msg;
        switch (v.getId()) {
            case R.id.btn_get_code:
                String phone = mPhoneEditText.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    showToast("手机号不能为空");
                }else if (UserManager.isLogin() && !UserManager.sUserInfo.getPhoneNum().equals(phone)) {
                    //手机号不一致
                    showToast(R.string.alt_mobile_wrong);
                }else {
                    msg = obtainBackgroundMessage();
                    msg.what = MSG_BACK_GET_VERIFICAION_CODE;
                    msg.obj = phone;
                    sendBackgroundMessage(msg);
                }
                break;
            case R.id.btn_complete:
                complete();
                break;
            case R.id.ll_mobile:
                // Making the field focusable before requestFocus lets the tap on the row move
                // input there.
                mPhoneEditText.setFocusable(true);
                mPhoneEditText.requestFocus();
                break;
            case R.id.ll_verify_code:
                mVerificationCodeEditText.setFocusable(true);
                mVerificationCodeEditText.requestFocus();
                break;
            case R.id.ll_newpwd:
                mPasswordEditText.setFocusable(true);
                mPasswordEditText.requestFocus();
                break;
            case R.id.ll_confirmpwd:
                mPasswordConfirmEditText.setFocusable(true);
                mPasswordConfirmEditText.requestFocus();
                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        switch (msg.what) {
            case MSG_UI_RESET_SUCCEED:
                showToast("重置密码成功");
                // Clears the current session before the screen closes.
                UserManager.logout();
                finish();
                break;
            case MSG_UI_RESET_FAILED:
                showToast("重置密码失败");
                break;
            case MSG_UI_GET_VERIFICAION_CODE_SUCCEED:
                showToast(R.string.alt_sent_verifycode);
                // Closes the image-code dialog once the SMS code has been sent.
                if(dialog!=null) dialog.dismiss();
                mGetCodeButton.setEnabled(false);
                // Counts down 60 s in 1 s steps; onTick shows whole seconds left by integer
                // division, e.g. 45500 ms shows "45S".
                mCountDownTimer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        mGetCodeButton.setText((millisUntilFinished / 1000) + "S");
                    }
                    @Override
                    public void onFinish() {
                        mGetCodeButton.setText(R.string.btn_get_verifycode);
                        mGetCodeButton.setEnabled(true);
                    }
                }.start();
                break;
            case MSG_UI_GET_VERIFICAION_CODE_FAILED:
                // Restores the label and lets the user ask again, whether or not a countdown was
                // shown.
                mGetCodeButton.setText(R.string.btn_get_verifycode);
                mGetCodeButton.setEnabled(true);
                break;
            case MSG_UI_CODE_CHANGE:
                changeCode();
                break;

        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            case MSG_BACK_GET_VERIFICAION_CODE:
                // requestCode only opens the dialog; it does not send the SMS request itself.
                requestCode();
                break;
            case MSG_BACK_COMPLETE:
                // complete
                ForgetPwdTask task = new ForgetPwdTask();
                ForgetPwdTask.ForgetPwdTaskResponse response = task.request((Bundle) msg.obj);
                // A null response is treated the same as a failed one.
                if(response != null && response.isOk()) {
                    sendEmptyUiMessage(MSG_UI_RESET_SUCCEED);
                }else {
                    sendEmptyUiMessage(MSG_UI_RESET_FAILED);
                }
                break;
        }
    }

    Context context;
    VerificationCodeDialog dialog;
    void requestCode() {
        // View and dialog work is posted to the main thread, because this method is reached from
        // the background handler.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Dismissing the previous dialog keeps at most one open when the button is pressed
                // again.
                if (dialog != null) dialog.dismiss();
                dialog = new VerificationCodeDialog(context);
                dialog.mobile = mPhoneEditText.getText().toString();
                dialog.show();
            }
        });
    }
    public void requestSendSMSCode() {
        // The phone number and verification_Code go into the query string URL-encoded.
        // verification_Code is empty unless something assigns it first.
        String url = UrlManager.BASE_URL + "vericode?mobile=" + Uri.encode(mPhoneEditText.getText().toString()) + "&imagecode=" + Uri.encode(verification_Code);
        // Response parsing is done in onParseType; onSuccess here only posts the success message.
        HttpUtils.get(url, null, new HttpUtils.CommonCallBack<JSONObject>(this, false, "请稍后...") {
            @Override
            public void onSuccess(JSONObject data, ResponseParam rp) {
                sendEmptyUiMessage(MSG_UI_GET_VERIFICAION_CODE_SUCCEED);
            }

            @Override
            public ResponseParam<JSONObject> onParseType(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    ResponseParam<JSONObject> _rp = new ResponseParam<JSONObject>();
                    // A statuscode of "0000" (case-insensitive) means success; getString throws if
                    // the field is missing, which lands in the catch block.
                    _rp.setStatuscode(result.getString("statuscode"));
                    if (!result.getString("statuscode").equalsIgnoreCase("0000")) {
                        // The server's statusmsg is shown when present and non-empty, otherwise a
                        // generic failure text.
                        if (!result.isNull("statusmsg")&&result.getString("statusmsg").length()>0) {
                            ToastUtil.showMessage(result.getString("statusmsg"));
                        } else {
                            showToast(R.string.alt_failed_verifycode);
                        }
                        // On failure the dialog's code is refreshed first, then the button is
                        // reset; the same pair is sent from the catch block.
                        sendEmptyUiMessage(MSG_UI_CODE_CHANGE);
                        sendEmptyUiMessage(MSG_UI_GET_VERIFICAION_CODE_FAILED);
                    }
                    // The parsed result is returned even when the status is a failure.
                    _rp.setStatusmsg(result.optString("statusmsg"));
                    return _rp;
                } catch (Exception e) {
                    showToast(R.string.alt_failed_verifycode);
                    sendEmptyUiMessage(MSG_UI_CODE_CHANGE);
                    sendEmptyUiMessage(MSG_UI_GET_VERIFICAION_CODE_FAILED);
                    e.printStackTrace();
                }
                // Reached only after an exception; the caller receives null.
                return null;
            }
        });
    }
    void changeCode() {
        // dialog is null until requestCode has run at least once.
        if (dialog != null){
            dialog.changeCode();
        }
    }
}
