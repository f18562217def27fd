/*
 * Lets the user top up by WeChat Pay, Alipay or, in deposit mode, the account balance, and closes
 * with RESULT_OK once a payment is confirmed. onCreate reads entity, mode, preset amount and
 * account from the intent, and initEvent restores the last used method, falling back to Alipay.
 * The pay button validates the amount, then routes by the selected row: Alipay and WeChat create a
 * ledger entry and a signed order in background messages, while the balance route opens
 * ActivityDepositBalancePay and refetches the account when it returns. The selection lives in the
 * row view tags, which resetStatus writes and the pay handler reads.
 */
package com.pay.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.Actions;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.preference.GlobalInfoHelper;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.GeneralUtil;
import com.ixbelor.shanshanpendi.wxapi.Constants;
import com.pay.general.GeneralVerifilySMS;
import com.pay.module.AccountModule;
import com.pay.module.AlipayResultModule;
import com.pay.module.LegerModule;
import com.pay.module.PayModule;
import com.pay.protocol.TaskAccount;
import com.pay.protocol.TaskAlipayCallBack;
import com.pay.protocol.TaskAlipaySign;
import com.pay.protocol.TaskLeger;
import com.pay.protocol.TaskWxPayResult;
import com.pay.protocol.TaskWxpaySign;
import com.ixbelor.framework.utils.LogUtil;
import com.ixbelor.framework.utils.StringUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class ActivityPayCenter extends BaseTitleFragmentActivity implements
        View.OnClickListener {

    /**
     * Passed through the intent by name and forwarded with the ledger request; DEPOSITIN also
     * shows the balance row and changes the title.
     */
    public enum EnumSubmitModule {
        TOPUP, DEPOSITIN
    }

    @InjectView(R.id.txt_balance)
    TextView txt_balance;
    @InjectView(R.id.div_wx)
    LinearLayout div_wx;
    @InjectView(R.id.div_zfb)
    LinearLayout div_zfb;
    @InjectView(R.id.div_balance)
    LinearLayout div_balance;

    @InjectView(R.id.img_wx_box)
    ImageView img_wx_box;
    @InjectView(R.id.img_zfb_box)
    ImageView img_zfb_box;
    @InjectView(R.id.img_balance_box)
    ImageView img_balance_box;

    @InjectView(R.id.txt_pay)
    TextView txt_pay;
    String entityId;
    String submitModule;
    String money;
    /**
     * Method chosen by the last row click; still null after the restore step in initEvent means
     * nothing was restored.
     */
    GlobalEnum globalEnum;
    /**
     * Account used for the balance row and the balance check; replaced by a fresh fetch after a
     * balance payment succeeds.
     */
    AccountModule accountModule;
    IWXAPI api;
    public GeneralVerifilySMS generalVerifilySMS;

    @InjectView(R.id.input_money)
    EditText input_money;

    /**
     * True only when the application value ismanager is "Y"; only managers may use the balance
     * route.
     */
    Boolean isManger = false;

    /**
     * Shared by the set-password screen and the balance pay screen, so RESULT_OK from either
     * triggers an account refresh.
     */
    private final int REQUEST_BALANCE_PAY = 9001;

    public static Intent bulideIntent(Activity activity, String entityId,
                                      EnumSubmitModule submitModule, String money,
                                      AccountModule accountModule) {
        Intent intent = new Intent(activity, ActivityPayCenter.class);
        intent.putExtra("entityId", entityId);
        intent.putExtra("submitModule", submitModule.name());
        intent.putExtra("money", money);
        intent.putExtra("accountModule", accountModule);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        entityId = getIntent().getStringExtra("entityId");
        submitModule = getIntent().getStringExtra("submitModule");
        money = getIntent().getStringExtra("money");
        accountModule = (AccountModule) getIntent().getSerializableExtra(
                "accountModule");

        isManger = "Y".equals(VallaLixApplication.getValue("ismanager"));

        initView();
        initEvent();
    }

    @Override
    public void setupActions(ArrayList<String> intentFilterList) {
        super.setupActions(intentFilterList);
        intentFilterList.add(Actions.ActionEnum.ActivityPayCenter_wx_pay_finish
                .name());
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        if (intent.getAction().equals(
                Actions.ActionEnum.ActivityPayCenter_wx_pay_finish.name())) {
            Message msg = obtainBackgroundMessage();
            msg.what = R.id.ActivityPayCenter_wx_pay_result;
            msg.obj = intent.getStringExtra("app_data");
            msg.arg1 = intent.getIntExtra("code", -2);
            if (msg.arg1 == -2) {
                dismissProcessDialog();
            } else if (msg.arg1 == -1) {
                dismissProcessDialog();
                showToast("操作异常");
            } else if (msg.arg1 == 0) {
                sendBackgroundMessage(msg);
            }
        }
    }

    private void initView() {
        setContentView(R.layout.activity_pay_center);
        setCommonTitle(R.string.title_yecz);
        if (!StringUtil.isBlank(money)) {
            input_money.setText(money);
        }
        // Deposit mode shows the balance row with the balance at two decimals, or "￥0" when the
        // balance is null.
        if (!StringUtil.isBlank(submitModule)
                && submitModule.equalsIgnoreCase(EnumSubmitModule.DEPOSITIN
                .name())) {
            div_balance.setVisibility(View.VISIBLE);
            setCommonTitle("保证金充值");
            if (accountModule != null) {
                if (accountModule.getBalanceamt() == null) {
                    txt_balance.setText("￥0");
                } else {
                    txt_balance.setText(String.format("￥%.2f",
                            accountModule.getBalanceamt()));
                }
            }
        }
    }

    private void initEvent() {
        div_wx.setOnClickListener(this);
        div_zfb.setOnClickListener(this);
        txt_pay.setOnClickListener(this);
        div_balance.setOnClickListener(this);

        // Restores the method saved when the pay button last passed amount validation; balance is
        // restored only when its row is visible, that is in DEPOSITIN mode.
        String last_pay_type = GlobalInfoHelper.getInstance().getValue(
                "last_pay_type");
        if (GlobalEnum.PAY_TYPE_ALIPAY.getName().equals(last_pay_type)) {
            div_zfb.callOnClick();
        } else if (GlobalEnum.PAY_TYPE_WX.getName().equals(last_pay_type)) {
            div_wx.callOnClick();
        } else if (GlobalEnum.PAY_TYPE_BALANCE.getName()
                .equals(last_pay_type)
                && div_balance.getVisibility() == View.VISIBLE) {
            div_balance.callOnClick();
        }
        // No restored method leaves globalEnum null, so Alipay is selected by default.
        if (globalEnum == null) {
            div_zfb.callOnClick();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.div_wx: {
                resetStatus(v, img_wx_box);
                globalEnum = GlobalEnum.PAY_TYPE_WX;
            }
            break;
            case R.id.div_zfb: {
                resetStatus(v, img_zfb_box);
                globalEnum = GlobalEnum.PAY_TYPE_ALIPAY;
            }
            break;
            case R.id.div_balance: {
                resetStatus(v, img_balance_box);
                globalEnum = GlobalEnum.PAY_TYPE_BALANCE;
            }
            break;
            case R.id.txt_pay: {
                // Amount normalisation: ".5" becomes "0.5" and "3.456" becomes "3.46" through
                // %.2f, while "12.3", with one decimal, is kept as typed.
                String money = input_money.getText().toString();
                if (money.isEmpty()) {
                    showToast("请输入金额");
                    return;
                }
                if (money.indexOf(".") == 0) {
                    input_money.setText(String.format("0%s", money));
                    money = input_money.getText().toString();
                }
                if (money.indexOf(".") != -1
                        && money.substring(money.indexOf(".") + 1, money.length()).length() >= 2) {
                    input_money.setText(String.format("%.2f",
                            Double.parseDouble(money)));
                    money = input_money.getText().toString();
                }
                // Rejects all-zero amounts such as "0", "000" and "0.00", and also "." once it has
                // become "0.".
                if (money.matches("[0]*[.][0]*") || money.matches("[0]+")) {
                    showToast("请输入正确的金额");
                    return;
                }
                GlobalInfoHelper.getInstance().putValue("last_pay_type",
                        globalEnum.getName());
                // The route is chosen from the row tags, where "1" marks the selected row, not
                // from globalEnum.
                String wx_tag = div_wx.getTag().toString();
                String zfb_tag = div_zfb.getTag().toString();// 支付宝
                String balance_tag = div_balance.getTag().toString();
                if (wx_tag.equals("1")) {
                    showProcessDialog();
                    sendEmptyBackgroundMessage(R.id.ActivityPayCenter_wx_pay);
                } else if (zfb_tag.equals("1")) {
                    showProcessDialog();
                    sendEmptyBackgroundMessage(R.id.ActivityPayCenter_ali_pay);
                } else if (balance_tag.equals("1")) {
                    // A null balance counts as 0, so any positive amount is refused; accountModule
                    // must be non-null on this route.
                    double balanceamt = Double.parseDouble(money);
                    if (balanceamt > (accountModule.getBalanceamt() != null ? accountModule
                            .getBalanceamt().doubleValue() : 0)) {
                        showToast("余额不足");
                    } else {
                        if (isManger) {
                            // Without a pay password the user verifies by SMS and sets one first;
                            // the result comes back under REQUEST_BALANCE_PAY.
                            if (accountModule.getPaypassword() == null
                                    || accountModule.getPaypassword().isEmpty()) {
                                if (generalVerifilySMS == null) {
                                    generalVerifilySMS = new GeneralVerifilySMS(
                                            this, 1) {
                                        @Override
                                        public void success(String code) {
                                            Intent intent = new Intent(
                                                    ActivityPayCenter.this,
                                                    ActivitySetPayPwd.class);
                                            intent.putExtra("code", code);
                                            startActivityForResult(intent,
                                                    REQUEST_BALANCE_PAY);
                                        }

                                        @Override
                                        public void showProcessDialog() {
                                            ActivityPayCenter.this
                                                    .showProcessDialog();
                                        }

                                        @Override
                                        public void dismissProcessDialog() {
                                            ActivityPayCenter.this
                                                    .dismissProcessDialog();
                                        }
                                    };
                                }
                                generalVerifilySMS.showWin();
                            } else {
                                // With a password set, the amount goes to
                                // ActivityDepositBalancePay as a PayModule with no screens to
                                // close.
                                PayModule pay = new PayModule();
                                pay.setName("保证金缴纳");
                                pay.setAccountid(accountModule.getAccountid());
                                pay.setDocumentamt(money);
                                startActivityForResult(ActivityDepositBalancePay.bulideIntent(this, pay, null), REQUEST_BALANCE_PAY);
                            }
                        } else {
                            showToast("非室主或管理员无权限使用“账户余额”充值");
                        }
                    }
                }
            }
            break;
        }
    }

    /**
     * Single-choice toggle: tapping the selected row (tag 1) changes nothing; otherwise every row
     * is cleared and the tapped row is marked. A tag other than 0 or 1 clears all rows without
     * marking any, and a non-numeric tag throws.
     */
    private void resetStatus(View v, ImageView box) {
        int tag = Integer.parseInt(v.getTag().toString());
        if (tag == 1) {
            return;
        }
        div_wx.setTag("0");
        div_zfb.setTag("0");
        div_balance.setTag("0");
        img_wx_box.setImageResource(R.drawable.ic_uncheck);
        img_zfb_box.setImageResource(R.drawable.ic_uncheck);
        img_balance_box.setImageResource(R.drawable.ic_uncheck);
        if (tag == 0) {
            v.setTag("1");
            box.setImageResource(R.drawable.ic_checked);
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            // Refetches the account for the studio; the UI handler redraws the balance and
            // dismisses the dialog.
            case R.id.ActivityDeposit_get_account: {
                showProcessDialog();
                TaskAccount taskAccount = new TaskAccount();
                accountModule = (AccountModule) taskAccount.getAccountInfo(
                        UserManager.getStudioId()).getObject();
                sendEmptyUiMessage(msg.what);
            }
            break;
            case R.id.ActivityPayCenter_ali_pay: {
                // Creates the recharge ledger entry, then asks the server to sign an order built
                // from the amount and the ledger number.
                try {
                    String totalPrice = input_money.getText().toString();
                    TaskLeger taskLeger = new TaskLeger();
                    BaseHttpResponse response = taskLeger
                            .doCreateBalanceRechargeLeger(totalPrice, "alipay",
                                    entityId, submitModule);
                    if (response != null && response.isOk()) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("totalPrice", totalPrice);
                        jsonObject.put("out_trade_no",
                                ((LegerModule) response.getObject())
                                        .getLegerno());
                        String signString = new TaskAlipaySign()
                                .getAlipayPrivateSign(jsonObject.toString());
                        // PayTask.pay blocks until the Alipay flow ends, so this runs as a
                        // background message. Only a resultStatus of "9000" reports the result to
                        // the server and closes the screen; any other status leaves it open.
                        PayTask alipay = new PayTask(this);
                        AlipayResultModule result = new AlipayResultModule(
                                alipay.pay(signString, true));
                        if (result.getResultStatus().equals("9000")) {
                            TaskAlipayCallBack taskAlipayCallBack = new TaskAlipayCallBack();
                            taskAlipayCallBack.doAppPayCallback(result
                                    .getResult());
                            sendEmptyUiMessage(R.id.ActivityPayCenter_pay_done);
                        }
                    }
                } catch (Exception e) {
                    showToast("操作异常");
                    LogUtil.e("alipay", e.getMessage());
                }
            }
            break;
            case R.id.ActivityPayCenter_wx_pay: {
                String totalPrice = input_money.getText().toString();
                try {
                    TaskLeger taskLeger = new TaskLeger();
                    BaseHttpResponse response = taskLeger
                            .doCreateBalanceRechargeLeger(totalPrice, "weixin",
                                    entityId, submitModule);
                    if (response != null && response.isOk()) {
                        // Nothing here waits for the payment: the request is handed to WeChat, and
                        // the screen closes only after the broadcast path reaches
                        // ActivityPayCenter_wx_pay_result.
                        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
                        TaskWxpaySign taskWxpaySign = new TaskWxpaySign();
                        BaseHttpResponse bhr = taskWxpaySign
                                .getOrder(totalPrice, GeneralUtil.getNetIp(),
                                        VallaLixApplication.getWx_app_id(),
                                        ((LegerModule) response.getObject())
                                                .getLegerno());
                        if (bhr.isOk()) {
                            api.registerApp(VallaLixApplication.getWx_app_id());
                            api.sendReq((BaseReq) bhr.getObject());
                        }
                    }
                } catch (Exception e) {
                    showToast("操作异常");
                    LogUtil.e("wxpay", e.getMessage());
                }
            }
            break;
            case R.id.ActivityPayCenter_wx_pay_result: {
                showProcessDialog();
                try {
                    // msg.obj is the app_data string from the broadcast; its out_trade_no and the
                    // current amount are reported to the server before the screen closes.
                    JSONObject appData = new JSONObject(msg.obj.toString());
                    String leger_no = appData.getString("out_trade_no");
                    TaskWxPayResult taskWxPayResult = new TaskWxPayResult();
                    String totalPrice = input_money.getText().toString();
                    taskWxPayResult.doAppPayCallback(leger_no, totalPrice);
                    sendEmptyUiMessage(R.id.ActivityPayCenter_pay_done);
                } catch (Exception e) {
                    showToast("操作异常");
                    LogUtil.e("wxpay", e.getMessage());
                }
            }
            break;
        }
        // Runs after every background message, including failures and ids not handled above.
        dismissProcessDialog();
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case R.id.ActivityDeposit_get_account: {
                dismissProcessDialog();
                if (accountModule != null) {
                    if (accountModule.getBalanceamt() == null) {
                        txt_balance.setText("￥0");
                    } else {
                        txt_balance.setText(String.format("￥%.2f",
                                accountModule.getBalanceamt()));
                    }
                }
            }
            break;
            case R.id.ActivityPayCenter_pay_done:
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from either screen started with REQUEST_BALANCE_PAY refetches the account so
        // the balance row shows the new amount.
        if (resultCode == Activity.RESULT_OK && requestCode
                == REQUEST_BALANCE_PAY) {
            sendEmptyBackgroundMessage(R.id.ActivityDeposit_get_account);
        }
        // A cancelled child screen closes any progress dialog left open.
        if (resultCode == Activity.RESULT_CANCELED) {
            dismissProcessDialog();
        }
    }

}
