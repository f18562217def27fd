/*
 * Runs the account-binding screen shown after a third-party login, where the user picks one of two
 * registration types, enters a mobile number or email and a password, and for one type also a
 * verification code. The profile data arrives as a Bundle in the launching intent; onCreate copies
 * it into the shared params map, and onClick overwrites fields before posting the map to the
 * user/thirdbind endpoint. On success the session is stored in UserManager, and a background
 * message, then a UI message, lead to handleUiMessage, which opens the next screen. requestCode
 * opens the dialog, and requestSendSMSCode fetches the SMS code and drives the countdown timer.
 */
package com.ixbelor.shanshanpendi.ui.activity.r2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.base.ResponseParam;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.shanshanpendi.r4.verificationCode.VerificationCodeDialog;
import com.ixbelor.shanshanpendi.ui.activity.CompleteProfileActivity;
import com.ixbelor.shanshanpendi.ui.activity.LoginActivity;
import com.ixbelor.shanshanpendi.ui.activity.MainActivity;
import com.ixbelor.shanshanpendi.ui.activity.RegistProtocalActivity;
import com.ixbelor.shanshanpendi.utils.HttpUtils;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.google.gson.reflect.TypeToken;
import com.ixbelor.framework.utils.JSONUtil;
import com.ixbelor.framework.utils.LogUtil;
import com.umeng.socialize.UMShareAPI;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 三方登录后，做为一个普通的用户注册
 */
public class ActivitythirdBind extends BaseTitleFragmentActivity implements View.OnClickListener {

    @InjectView(R.id.ed_nickname)
    TextView ed_nickname;

    @InjectView(R.id.et_password)
    TextView et_password;

    @InjectView(R.id.et_sure_password)
    TextView et_sure_password;

    @InjectView(R.id.tv_protocol_license)
    TextView tv_protocol_license;

    @InjectView(R.id.rad_group)
    RadioGroup rad_group;

    @InjectView(R.id.txt_ok)
    TextView txt_ok;

    @InjectView(R.id.iv_user_img)
    ImageView iv_user_img;

    @InjectView(R.id.btn_getcheckcode)
    Button btn_getcheckcode;

    @InjectView(R.id.ll_layout_sure_password)
    LinearLayout ll_layout_sure_password;


    @InjectView(R.id.et_checkcode)
    EditText et_checkcode;

    @InjectView(R.id.et_text)
    EditText et_text;

    /**
     * Visibility of this layout decides the validation path in onClick: when visible, a check code
     * is required; when gone, only et_text must be non-empty.
     */
    @InjectView(R.id.layout_chkcode)
    View layout_chkcode;
    /**
     * 友盟第三方登录
     */
    private UMShareAPI mShareAPI;

    /**
     * Set in initView from the intent's "data" extra; onCreate and onClick read it, so the
     * launching intent must carry that bundle.
     */
    private Bundle bundle;
    /**
     * 保存回传数据
     */
    private Map<String, Object> params = null;
    /**
     * 注册的类别
     */
    private int regtype = 0;

    /**
     * 验证码
     */
    public String verification_Code = "";
    Context context;
    /**
     * Replaced each time requestCode runs, so changeCode and the success dismissal act only on the
     * most recently shown dialog.
     */
    VerificationCodeDialog dialog;

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_protocol_license:
                Intent intent = new Intent(this, RegistProtocalActivity.class);
                intent.putExtra(TITLE, tv_protocol_license.getText());
                intent.putExtra("type", "2");
                startActivity(intent);
                break;


            // Checks run in order and the first failure shows a toast and returns, so no request
            // is sent until all pass.
            case R.id.txt_ok:
                /**
                 * 判断普通注册还是快速手机注册
                 */
                if (layout_chkcode.getVisibility() == View.VISIBLE) {
                    if (TextUtils.isEmpty(et_checkcode.getText().toString())) {
                        ToastUtil.showMessage("请填写验证码！");
                        return;
                    }
                } else {
                    if (TextUtils.isEmpty(et_text.getText())) {
                        ToastUtil.showMessage("邮箱/手机号码不能为空！");
                        return;
                    }
                    // With the code field hidden, the literal "test" is written into it so the
                    // verifycode parameter below is never empty on this path.
                    et_checkcode.setText("test");
                }
                // The length is measured after trimming but the untrimmed text is sent, so "
                // abc12 " trims to 5 characters and is rejected.
                if (TextUtils.isEmpty(et_password.getText().toString()) || et_password.getText().toString().trim().length() < 6) {
                    ToastUtil.showMessage("密码不能少于6位！");
                    return;
                }
                if (regtype == 0) {
                    if (TextUtils.isEmpty(et_sure_password.getText().toString()) || et_sure_password.getText().toString().trim().length() < 6) {
                        ToastUtil.showMessage("确认密码不能少于6位！");
                        return;
                    }
                    if (!et_password.getText().toString().trim().equals(et_sure_password.getText().toString().trim())) {
                        ToastUtil.showMessage("密码/确认密码 不一致！");
                        return;
                    }
                }

                // Every bundle key was already copied in onCreate; these puts overwrite or add the
                // fields the endpoint reads. Both username and userid come from the bundle's
                // "userid", and headportrait keeps the value copied from the bundle.
                params.put("moblie", et_text.getText().toString());
                params.put("realname", bundle.getCharSequence("realname", ""));
                params.put("username", bundle.getCharSequence("userid", ""));
                params.put("headportrait", params.get("headportrait"));
                params.put("password", et_password.getText().toString());
                params.put("userid", bundle.getCharSequence("userid", ""));
                params.put("sex", bundle.getCharSequence("sex", ""));
                params.put("regtype", regtype + "");
                params.put("thirdparty", bundle.getCharSequence("thirdparty", ""));
                params.put("verifycode", et_checkcode.getText().toString());

                HttpUtils.PostJson(UrlManager.BASE_URL + "user/thirdbind", params, new HttpUtils.CommonCallBack<UserInfo>(this, true) {
                    @Override
                    public void onSuccess(UserInfo userinfo, ResponseParam<UserInfo> responseParam) {
                        LogUtil.i(JsonUtil.toJson(userinfo));
                        UserManager.setToken(responseParam.getAccess_token());
                        UserManager.setUserInfo(userinfo);
                        UserManager.setUserId(userinfo.getUserId());
                        UserManager.setRealName(userinfo.getRealname());
                        showToast("登录成功");
                        // Starts the handoff: handleBackgroundMessage forwards it as UI message 1,
                        // and handleUiMessage picks the next screen from the real name just
                        // stored.
                        sendEmptyBackgroundMessage(1);
                    }

                    @Override
                    public ResponseParam<UserInfo> onParseType(String result) throws Exception {
                        // Gson fills the envelope, including the access token, and then its data
                        // is replaced by a UserInfo filled field by field from the "data" object.
                        ResponseParam<UserInfo> param = JsonUtil.fromJson(result, new TypeToken<ResponseParam<UserInfo>>() {
                        });
                        UserInfo info = new UserInfo();
                        UserInfo.parseJsonToEntity(JSONUtil.getJSONObject(result, "data", null), info);
                        param.setData(info);
                        return param;
                    }
                });
                break;

            case R.id.btn_getcheckcode:
                // Accepts either an 11-digit number starting with 1 and then 3, 5, 7 or 8, or an
                // email-shaped string; anything else stops before the dialog opens.
                if (!et_text.getText().toString().matches("^[1][3578][0-9]{9}$") && !et_text.getText().toString().matches("^([a-zA-Z0-9]*[-_]?[a-zA-Z0-9]+)*@([a-zA-Z0-9]*[-_]?[a-zA-Z0-9]+)+[\\\\.][A-Za-z]{2,3}([\\\\.][A-Za-z]{2})?$")) {
                    ToastUtil.showMessage(getString(R.string.alt_entry_mobile) + "格式不正确");
                    return;
                }
                requestCode();
                break;
            default:
                break;
        }
    }

    /**
     * 获取验证码
     */
    void requestCode() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Built with the activity stored in context, which onCreate assigns after
                // initView.
                dialog = new VerificationCodeDialog(context);
                dialog.mobile = et_text.getText().toString();
                dialog.show();
            }
        });
    }

    /**
     * Disables the button first so it cannot be pressed again while the request is pending. The
     * timer then re-enables it on finish, and the failure paths re-enable it directly.
     */
    public void requestSendSMSCode() {

        ((ActivitythirdBind) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btn_getcheckcode.setEnabled(false);
            }
        });

        // The mobile text and the image code are concatenated into the query string as typed,
        // without encoding.
        HttpUtils.get(UrlManager.GET_VERIFICATION_CODE + "?mobile=" + et_text.getText().toString() + "&imagecode=" + verification_Code, null, new HttpUtils.CommonCallBack<Object>(this, true) {
            @Override
            public void onSuccess(Object data, ResponseParam<Object> objectResponseParam) {

                ToastUtil.showMessage(getString(R.string.alt_sent_verifycode));
                ((ActivitythirdBind) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The button stays disabled and shows the countdown for 60 seconds; the
                        // dialog is closed only after a successful send.
                        countTimer.start();
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                    }
                });
            }

            @Override
            public ResponseParam<Object> onParseType(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    ResponseParam<Object> data = new ResponseParam<>();
                    data.setStatuscode(obj.getString("statuscode"));
                    // Any status other than "0000", compared ignoring case, counts as failure: the
                    // server message is shown if present, otherwise a default text, and then the
                    // button and image code are reset on the UI thread.
                    if (!obj.getString("statuscode").equalsIgnoreCase("0000")) {
                        if (!obj.isNull("statusmsg") && obj.getString("statusmsg").length() > 0) {
                            ToastUtil.showMessage(obj.getString("statusmsg"));
                        } else {
                            showToast(R.string.alt_failed_verifycode);
                        }
                        ((ActivitythirdBind) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                countTimer.onFinish();
                                btn_getcheckcode.setEnabled(true);
                                //重新获取图片验证码
                                changeCode();
                            }
                        });
                    }
                    // Reached on failure as well, so the envelope with the server status is still
                    // returned. getString throws if statusmsg is absent, which sends control to
                    // the catch block.
                    data.setStatusmsg(obj.getString("statusmsg"));
                    return data;
                } catch (Exception e) {
                    showToast(R.string.alt_failed_verifycode);
                    ((ActivitythirdBind) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            countTimer.onFinish();
                            btn_getcheckcode.setEnabled(true);
                            //重新获取图片验证码
                            changeCode();
                        }
                    });
                    e.printStackTrace();
                }
                // Returned only after an exception, when parsing failed and the UI was already
                // reset.
                return null;
            }
        });

    }

    void changeCode() {
        // Does nothing if requestCode has not run yet.
        if (dialog != null) {
            dialog.changeCode();
        }
    }

    /**
     * Counts 60 seconds in 1-second ticks; the label shows whole seconds, so 59400 ms left is
     * shown as "59S". The failure paths call onFinish directly to restore the label and enable the
     * button without waiting.
     */
    private CountDownTimer countTimer = new CountDownTimer(60000, 1000) {
        public boolean isStart = false;

        @Override
        public void onTick(long millisUntilFinished) {
            btn_getcheckcode.setText(millisUntilFinished / 1000 + "S");
            isStart = true;
        }

        @Override
        public void onFinish() {
            isStart = false;
            btn_getcheckcode.setText(R.string.btn_get_verifycode);
            btn_getcheckcode.setEnabled(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so that the base class sees the value while it creates
        // itself.
        verifyServer = false;
        super.onCreate(savedInstanceState);
        mShareAPI = UMShareAPI.get(this);
        // Must run before the loop below, because it assigns bundle; the loop copies every key as
        // a CharSequence, and keys of other types are stored as null.
        initView();
        context = this;
        params = new HashMap<>();
        for (String key : bundle.keySet()) {
            params.put(key, bundle.getCharSequence(key));
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the ticks so they do not update the button after the activity is gone.
        countTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void handleBackgroundMessage(Message message) {
        super.handleBackgroundMessage(message);
        sendEmptyUiMessage(1);
    }

    @Override
    public void handleUiMessage(Message message) {
        super.handleUiMessage(message);
        String realname = UserManager.getRealName();
        // A missing or empty real name routes to profile completion, tagged as coming from the
        // login screen; otherwise it goes straight to the main screen. This activity finishes in
        // both cases.
        if (realname == null || realname.isEmpty()) {
            Intent intent = new Intent(getApplicationContext(), CompleteProfileActivity.class);
            intent.putExtra("come_from", LoginActivity.class.getSimpleName());
            startActivity(intent);
        } else {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
        }
        finish();
    }


    private void initView() {
        setContentView(R.layout.activity_band_input);
        setCommonTitle("绑定帐号");
        // The rest of this method and all later handlers read this bundle, so a missing "data"
        // extra fails here first.
        bundle = getIntent().getBundleExtra("data");
        // An absent realname is shown as empty text, and Glide is given an empty string if
        // headportrait is absent.
        ed_nickname.setText("尊敬的用户:" + bundle.getCharSequence("realname", ""));
        Glide.with(this).load(bundle.getCharSequence("headportrait", "")).into(iv_user_img);
        tv_protocol_license.getPaint().setAntiAlias(true);
        // Sets the underline flag after anti-aliasing, and setFlags replaces the previous flags,
        // so only the underline remains.
        tv_protocol_license.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_protocol_license.setOnClickListener(this);
        txt_ok.setOnClickListener(this);
        btn_getcheckcode.setOnClickListener(this);
        rad_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Choosing radioButton3 clears the code field, which removes any "test" written by
                // the other path, and shows the confirm and code rows. Any other choice hides
                // them, so onClick then skips those checks.
                if (i == R.id.radioButton3) {
                    regtype = 0;
                    et_checkcode.setText("");
                    ll_layout_sure_password.setVisibility(View.VISIBLE);
                    layout_chkcode.setVisibility(View.VISIBLE);
                } else {
                    regtype = 1;
                    ll_layout_sure_password.setVisibility(View.GONE);
                    layout_chkcode.setVisibility(View.GONE);
                }
            }
        });
    }

    public static final String VALUE = "value";
    public static final String HIT_VALUE = "hit_value";
    public static final String LINE = "line";
    /**
     * Extra key under which the protocol link's text is passed to RegistProtocalActivity as its
     * title.
     */
    public static final String TITLE = "title";
    public static final String BACKGROUND = "background";
    public static final String ISCHECKCODE = "isCheckCode";
    public static final String RESULT = "RESULT";
}
