/*
 * Shows one text field configured from intent extras, and returns what the user typed to the
 * caller under RESULT. When ISCHECKCODE is true it also shows a code row. Tapping the get-code
 * button validates the text and routes a background message to requestCode, which opens
 * VerificationCodeDialog. The UI messages then start or reset a 60-second countdown on that
 * button. When the code row is visible, confirming first posts a mobile-binding request and
 * returns the text only after it succeeds; otherwise it returns the text at once.
 */
package com.ixbelor.shanshanpendi.ui.activity.r2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.base.ResponseParam;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.r4.verificationCode.VerificationCodeDialog;
import com.ixbelor.shanshanpendi.utils.HttpUtils;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 通用编写。将所有只有一个编辑框的界面都放到这里来编写
 * 参数：isCheckCode。为true时会显示验证码验证。否则就只有一个文本编辑框。。
 * hit_value 提示文字
 * line 行数
 * background 背景style。。先实现两个。。1。只带下划线。2。框。
 * RESULT 返回的数据
 */
public class ActivityCommonInput extends BaseTitleFragmentActivity implements View.OnClickListener{
    //参数传递
    public static final String ISCHECKCODE = "isCheckCode";//如果为true就显示检测code。false就仅仅只有一个文本编辑框
    /**
     * Used as the field hint, and also applied when the code row is shown.
     */
    public static final String HIT_VALUE = "hit_value";//提示文字
    /**
     * Read as a String extra and parsed with Integer.parseInt, so it must hold decimal digits; "3"
     * gives three lines and "abc" throws.
     */
    public static final String LINE = "line";//行数
    /**
     * Must equal a background_enum constant name exactly, "border_bottom" or "borders", because
     * valueOf throws for any other non-empty name.
     */
    public static final String BACKGROUND = "background";//背景样式
    public static final String RESULT = "RESULT";//返回值
    public static final String TITLE = "title";//标题
    public static final String VALUE = "value";//放在输入框里面的默认值
    @InjectView(R.id.layout_chkcode)
    View layout_chkcode;
    @InjectView(R.id.btn_getcheckcode)
    Button btn_getcheckcode;
    @InjectView(R.id.et_text)
    EditText et_text;
    @InjectView(R.id.txt_ok)
    TextView txt_ok;
    @InjectView(R.id.et_checkcode)
    EditText et_checkcode;
    Context context;

    /**
     * Sent as the imagecode query parameter by requestSendSMSCode.
     */
    public String verification_Code="";//验证码

    /**
     * 背景enum。。
     */
    public enum  background_enum {
        /**
         * Each constant pairs the name used in the BACKGROUND extra with the drawable applied to
         * et_text.
         */
        border_bottom("border_bottom",R.drawable.border_bottom_system),
        borders("borders",R.drawable.selector_input);
        int code;
        String name;
        background_enum(String name,int code){
            this.name=name;
            this.code=code;
        }
        public int getCode() {
            return code;
        }
        public void setCode(int code) {
            this.code = code;
        }
        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Holds the last dialog opened by requestCode; the success and code-change messages act on it
     * only when it is non-null.
     */
    VerificationCodeDialog dialog;//获取验证码dialog
    /**
     * Only one countdown runs at a time: a new one cancels the previous one first, and onDestroy
     * cancels it so its ticks stop writing to the button after the screen is gone.
     */
    private CountDownTimer codeTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        initView();
    }

    @Override
    protected void onDestroy() {
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        super.onDestroy();
    }

    private void initView() {
        setContentView(R.layout.activity_common_input);
        setCommonTitle("编辑资料");
        if(getIntent()!=null){
            //isCheckCode
            if (getIntent().getBooleanExtra(ISCHECKCODE,false)){
                layout_chkcode.setVisibility(View.VISIBLE);
                et_text.setHint(getIntent().getStringExtra(HIT_VALUE));
            }
            //提示文字
            if (getIntent().getStringExtra(HIT_VALUE)!=null&&!getIntent().getStringExtra(HIT_VALUE).isEmpty()){
                et_text.setHint(getIntent().getStringExtra(HIT_VALUE));
            }
            //行数
            if (getIntent().getStringExtra(LINE)!=null&&!getIntent().getStringExtra(LINE).isEmpty()){
                et_text.setLines(Integer.parseInt(getIntent().getStringExtra(LINE)));
            }
            //背景
            if (getIntent().getStringExtra(BACKGROUND)!=null&&!getIntent().getStringExtra(BACKGROUND).isEmpty()){
                // Maps the extra's name to its drawable through the enum, e.g. "borders" applies
                // selector_input.
                et_text.setBackgroundResource(background_enum.valueOf(getIntent().getStringExtra(BACKGROUND)).getCode());
            }
            //标题
            if (getIntent().getStringExtra(TITLE)!=null&&!getIntent().getStringExtra(TITLE).isEmpty()){
                setCommonTitle(getIntent().getStringExtra(TITLE));
            }
            //默认值
            if (getIntent().getStringExtra(VALUE)!=null&&!getIntent().getStringExtra(VALUE).isEmpty()){
                et_text.setText(getIntent().getStringExtra(VALUE));
            }
        }
        txt_ok.setOnClickListener(this);
        // The listener is attached only after the ISCHECKCODE check above has had the chance to
        // make the row visible, so the button reacts only in code mode.
        if(layout_chkcode.getVisibility()==View.VISIBLE)
            btn_getcheckcode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_ok: {
                // In code mode the code must be non-empty before the binding request is sent; the
                // result is returned only from the success callback, and the return below stops
                // the plain path from finishing early.
                if (layout_chkcode.getVisibility() == View.VISIBLE) {
                    if (TextUtils.isEmpty(et_checkcode.getText().toString())) {
                        ToastUtil.showMessage("请填写验证码！");
                        return;
                    }
                    //如果是绑定手机号
                    Map<String,Object> map=new HashMap<>();
                    map.put("interfacename", "general.user.bandingmobile");
                    map.put("mobile", et_text.getText().toString());
                    map.put("verifycode", et_checkcode.getText().toString());
                    HttpUtils.PostJson(UrlManager.API_HOME_BUSAPI_ROUTING, map, new HttpUtils.CommonCallBack<Object>(this, true) {
                        @Override
                        public void onSuccess(Object object, ResponseParam<Object> responseParam) {
                            Intent intent=new Intent();
                            intent.putExtra(RESULT,et_text.getText().toString());
                            setResult(RESULT_OK,intent);
                            finish();
                        }
                    });
                    return;
                }
                //返回
                Intent intent=new Intent();
                intent.putExtra(RESULT,et_text.getText().toString());
                setResult(RESULT_OK,intent);
                finish();
            }
            break;
            case R.id.btn_getcheckcode:
            {
                // Accepts an 11-digit number starting with 1 then 3, 5, 7 or 8 (13812345678
                // passes, 12812345678 fails), or an address matched by the second pattern;
                // anything else shows a hint and sends nothing.
                if(!(et_text.getText().toString().matches("^[1][3578][0-9]{9}$") || et_text.getText().toString().matches("^([a-zA-Z0-9]*[-_]?[a-zA-Z0-9]+)*@([a-zA-Z0-9]*[-_]?[a-zA-Z0-9]+)+[\\\\.][A-Za-z]{2,3}([\\\\.][A-Za-z]{2})?$"))){
                    ToastUtil.showMessage(getString(R.string.alt_entry_mobile));
                    break;
                }
                // Carries the typed text as msg.obj, but requestCode reads it again from et_text.
                Message msg = obtainBackgroundMessage();
                msg.what = MSG_BACK_GET_VERIFICAION_CODE;
                msg.obj = et_text.getText().toString();
                sendBackgroundMessage(msg);
            }
            break;
        }

    }

    /**
     * 验证码的时候
     */
    private static final int MSG_UI_GET_VERIFICAION_CODE_SUCCEED = 1;
    private static final int MSG_UI_GET_VERIFICAION_CODE_FAILED = 2;
    private static final int MSG_UI_CODE_CHANGE = 5;
    private static final int MSG_BACK_GET_VERIFICAION_CODE = 17;
    @Override
    public void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            case MSG_BACK_GET_VERIFICAION_CODE:
                requestCode();
                break;
        }
    }

    /**
     * 验证码dialog
     */
    void requestCode(){
        // Dialogs must be created and shown on the main thread, so the work is posted there via
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog=new VerificationCodeDialog(context);
                dialog.mobile= et_text.getText().toString();
                dialog.show();
            }
        });
    }
    @Override
    public void handleUiMessage(Message msg) {
        switch (msg.what) {
            case MSG_UI_GET_VERIFICAION_CODE_SUCCEED:
                showToast(R.string.alt_sent_verifycode);
                if(dialog!=null){
                    dialog.dismiss();
                }
                btn_getcheckcode.setEnabled(false);
                if (codeTimer != null) {
                    codeTimer.cancel();
                }
                // Counts 60 s in 1 s steps and shows whole seconds, e.g. 42 500 ms left shows
                // "42S"; onFinish restores the label and re-enables the button.
                codeTimer = new CountDownTimer(60000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        btn_getcheckcode.setText(millisUntilFinished / 1000 + "S");
                    }

                    @Override
                    public void onFinish() {
                        btn_getcheckcode.setText(R.string.btn_get_verifycode);
                        btn_getcheckcode.setEnabled(true);
                    }
                }.start();
                break;
            // Restores the button so the user can request again after a failed send.
            case MSG_UI_GET_VERIFICAION_CODE_FAILED:
                btn_getcheckcode.setText(R.string.btn_get_verifycode);
                btn_getcheckcode.setEnabled(true);
                break;
            case MSG_UI_CODE_CHANGE:
                changeCode();
                break;
            default:
                break;
        }
    }



    /**
     * 获取验证码
     */
    public void requestSendSMSCode() {
        // Passes the typed text as mobile and verification_Code as imagecode in the query string;
        // the success callback only posts the UI success message.
        HttpUtils.get(UrlManager.BASE_URL+"vericode?mobile="+et_text.getText().toString()+"&imagecode="+verification_Code,null, new HttpUtils.CommonCallBack<JSONObject>(this, false,"请稍后...") {

            @Override
            public void onSuccess(org.json.JSONObject jsonObject, ResponseParam responseParam) {
                sendEmptyUiMessage(MSG_UI_GET_VERIFICAION_CODE_SUCCEED);
            }

            @Override
            public ResponseParam<JSONObject> onParseType(String json) {
                try {
                    JSONObject jsonObject=new JSONObject(json);
                    ResponseParam<JSONObject> responseParam = new ResponseParam<JSONObject>();
                    responseParam.setStatuscode(jsonObject.getString("statuscode"));
                    // Any statuscode other than "0000" (case ignored) counts as failure: the
                    // server's statusmsg is shown if present, else a default text. The dialog's
                    // image code is then refreshed and the button reset.
                    if (!jsonObject.getString("statuscode").equalsIgnoreCase("0000")) {
                        if(!jsonObject.isNull("statusmsg")&&jsonObject.getString("statusmsg").length()>0)
                            ToastUtil.showMessage(jsonObject.getString("statusmsg"));
                        else{
                            showToast(R.string.alt_failed_verifycode);
                        }
                        sendEmptyUiMessage(MSG_UI_CODE_CHANGE);
                        sendEmptyUiMessage(MSG_UI_GET_VERIFICAION_CODE_FAILED);
                    }
                    // The parsed param is returned on both success and non-success codes; only a
                    // parse exception leads to the null return below.
                    responseParam.setStatusmsg(jsonObject.getString("statusmsg"));
                    return responseParam;
                } catch (Exception e) {
                    // 服务端数据异常
                    showToast(R.string.alt_failed_verifycode);
                    // A malformed reply gets the same refresh-and-reset handling as a failure
                    // code.
                    sendEmptyUiMessage(MSG_UI_CODE_CHANGE);
                    sendEmptyUiMessage(MSG_UI_GET_VERIFICAION_CODE_FAILED);
                    e.printStackTrace();
                }

                return null;
            }
        });
    }


    /**
     * 看验证码切换
     */
    void changeCode(){
        // Refreshes the image code shown in the open dialog, if there is one.
        if(dialog!=null){
            dialog.changeCode();
        }
    }

    private CountDownTimer countTimer=new CountDownTimer(1000*60,1000) {
        public boolean isStart=false;
        @Override
        public void onTick(long l) {
            btn_getcheckcode.setText(l/1000 + "S");
            isStart=true;
        }

        @Override
        public void onFinish() {
            isStart=false;
            btn_getcheckcode.setText(R.string.btn_get_verifycode);
            btn_getcheckcode.setEnabled(true);
        }
    };

}
