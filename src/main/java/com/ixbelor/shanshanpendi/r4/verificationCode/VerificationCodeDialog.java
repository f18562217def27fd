/*
 * Dialog that shows an image code fetched from the server for the number in mobile. When the user
 * enters that code, it hands the code to the hosting activity, or to a helper object the activity
 * holds, and asks it to send an SMS code. The context must be an Activity, because the click
 * handlers cast it. mobile must be set before the dialog is first shown, since onCreate loads the
 * image immediately. Tapping the image or the change button reloads it with a fresh URL.
 */
package com.ixbelor.shanshanpendi.r4.verificationCode;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.ui.activity.ForgotPasswordActivity;
import com.ixbelor.shanshanpendi.ui.activity.RegistActivity;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityCommonInput;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivitythirdBind;
import com.ixbelor.shanshanpendi.ui.activity.r3.ActivityMyOrders;
import com.ixbelor.shanshanpendi.ui.activity.r3.ActivityOrderDeailts;
import com.ixbelor.shanshanpendi.ui.activity.r3.ActivityShopOrderRefundDetail;
import com.ixbelor.shanshanpendi.ui.fragment.r3.FragmentMyOrders;
import com.pay.ui.activity.ActivityAccountCenter;
import com.pay.ui.activity.ActivityAccountPayPwdVerify;
import com.pay.ui.activity.ActivityBalancePay;
import com.pay.ui.activity.ActivityCommonPay;
import com.pay.ui.activity.ActivityDepositBalancePay;
import com.pay.ui.activity.ActivityPayCenter;
import com.pay.ui.activity.ActivityWithdrawalApply;
import com.vallalix.ujk.core.UrlManager;
import com.vallalix.ujk.utils.ToastUtil;
import com.ixbelor.framework.utils.LogUtil;
import com.ixbelor.framework.utils.StringUtil;


public class VerificationCodeDialog extends Dialog implements View.OnClickListener {
    /**
     * Kept for inflating the layout, for the Activity casts in the click handlers, and as the
     * Glide context.
     */
    Context context;
    ImageView iv_verification_code;
    EditText et_verification_code;
    /**
     * Read each time the image is loaded. An empty or null value is only logged and the request is
     * still made.
     */
    public String mobile;

    public VerificationCodeDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public VerificationCodeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected VerificationCodeDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent and then set as the dialog's content.
        View rootView = View.inflate(context, R.layout.verification_code_layout, null);
        setContentView(rootView);
        et_verification_code = (EditText) rootView.findViewById(R.id.et_verification_code);
        // This handler validates the input and dispatches it. It never dismisses the dialog, so
        // the dialog stays open after a submit.
        rootView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //确定按钮
                String verification_code = et_verification_code.getText().toString();
                // Blank input only shows a toast; nothing is stored and no send is requested.
                if (StringUtil.isBlank(verification_code)) {
                    ToastUtil.showMessage("请输入验证码");
                    return;
                }
                // The instanceof chain stops at the first match, and an activity not listed is
                // ignored silently. In each branch the code is stored in verification_Code before
                // requestSendSMSCode is called, so the code is already in place when the send
                // runs.
                Activity activity = (Activity) context;
                if (activity instanceof ActivityCommonInput) {
                    ((ActivityCommonInput) context).verification_Code = verification_code;
                    ((ActivityCommonInput) context).requestSendSMSCode();
                } else if (activity instanceof RegistActivity) {
                    ((RegistActivity) context).verification_Code = verification_code;
                    ((RegistActivity) context).requestSendSMSCode();
                } else if (activity instanceof ForgotPasswordActivity) {
                    ((ForgotPasswordActivity) context).verification_Code = verification_code;
                    ((ForgotPasswordActivity) context).requestSendSMSCode();
                } else if (activity instanceof ActivitythirdBind) {
                    ((ActivitythirdBind) context).verification_Code = verification_code;
                    ((ActivitythirdBind) context).requestSendSMSCode();
                } else if (activity instanceof ActivityAccountCenter) {
                    {
                        ((ActivityAccountCenter) context).winPwd.verification_Code = verification_code;
                        ((ActivityAccountCenter) context).winPwd.requestSendSMSCode();
                    }
                } else if (activity instanceof ActivityAccountPayPwdVerify) {
                    {
                        ((ActivityAccountPayPwdVerify) context).generalVerifilySMS.verification_Code = verification_code;
                        ((ActivityAccountPayPwdVerify) context).generalVerifilySMS.requestSendSMSCode();
                    }
                } else if (activity instanceof ActivityBalancePay) {
                    ((ActivityBalancePay) context).generalVerifilySMS.verification_Code = verification_code;
                    ((ActivityBalancePay) context).generalVerifilySMS.requestSendSMSCode();
                } else if (activity instanceof ActivityShopOrderRefundDetail) {
                    ((ActivityShopOrderRefundDetail) context).generalVerifilySMS.verification_Code = verification_code;
                    ((ActivityShopOrderRefundDetail) context).generalVerifilySMS.requestSendSMSCode();
                } else if (activity instanceof ActivityWithdrawalApply) {
                    ((ActivityWithdrawalApply) context).smsWin.verification_Code = verification_code;
                    ((ActivityWithdrawalApply) context).smsWin.requestSendSMSCode();
                } else if (activity instanceof ActivityDepositBalancePay) {
                    ((ActivityDepositBalancePay) context).generalVerifilySMS.verification_Code = verification_code;
                    ((ActivityDepositBalancePay) context).generalVerifilySMS.requestSendSMSCode();
                } else if (activity instanceof ActivityPayCenter) {
                    ((ActivityPayCenter) context).generalVerifilySMS.verification_Code = verification_code;
                    ((ActivityPayCenter) context).generalVerifilySMS.requestSendSMSCode();
                } else if (activity instanceof ActivityCommonPay) {
                    ((ActivityCommonPay) context).generalVerifilySMS.verification_Code = verification_code;
                    ((ActivityCommonPay) context).generalVerifilySMS.requestSendSMSCode();
                } else if (activity instanceof ActivityOrderDeailts) {
                    ((ActivityOrderDeailts) context).generalVerifilySMS.verification_Code = verification_code;
                    ((ActivityOrderDeailts) context).generalVerifilySMS.requestSendSMSCode();
                } else if (activity instanceof ActivityMyOrders) {
                    // 优先使用第三个页签的订单页，未初始化时退回第一个
                    FragmentMyOrders fragmentMyOrders = (FragmentMyOrders) ((ActivityMyOrders) context).list.get(2);
                    // Tab index 2 is tried first. If its generalVerifilySMS is null, the fragment
                    // at index 0 is used instead without any further check.
                    if (fragmentMyOrders != null && fragmentMyOrders instanceof FragmentMyOrders) {
                        if (fragmentMyOrders.generalVerifilySMS == null){
                            fragmentMyOrders = (FragmentMyOrders) ((ActivityMyOrders) context).list.get(0);
                        }
                        fragmentMyOrders.generalVerifilySMS.verification_Code = verification_code;
                        fragmentMyOrders.generalVerifilySMS.requestSendSMSCode();
                    }
                }
            }
        });
        // The change button and the image share this dialog's onClick, and both trigger a reload.
        rootView.findViewById(R.id.btn_change).setOnClickListener(this);
        iv_verification_code = (ImageView) rootView.findViewById(R.id.iv_verification_code);
        iv_verification_code.setOnClickListener(this);
        // The first image load happens here at creation, which is why mobile has to be set before
        // the dialog is shown.
        changeCode();
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id fall through and do nothing.
        switch (v.getId()) {
            case R.id.btn_change:
            case R.id.iv_verification_code:
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        changeCode();
                    }
                });
                break;
        }
    }

    public void changeCode() {
        if (mobile == null || mobile.length() == 0) {
            LogUtil.e("手机不能为空，获取到的验证码出错啦！！！");
        }
        // The millisecond timestamp makes each URL different, so every reload is a new request
        // instead of a hit in Glide's URL-keyed cache.
        String url = UrlManager.BASE_URL + "imagecode?mobile=" + mobile + "&random=" + System.currentTimeMillis();
        // If the load fails, the ic_img_load_bg image is shown in place of the code.
        Glide.with(context)
                .load(url)
                .error(R.mipmap.ic_img_load_bg)
                .into(iv_verification_code);
    }
}
