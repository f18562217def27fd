/*
 * Runs a checkout screen that pays one order with WeChat Pay, Alipay or the account balance, using
 * the order, product and account objects passed in through the launching Intent. onClick stores
 * the chosen method in the row tags and payType. The pay button then either posts a background
 * message for the two SDK paths or opens a separate balance-pay screen. The background handlers
 * create a server ledger entry, fetch a signed order, run the SDK and verify the result with the
 * server, then post UI messages that refresh the balance, set or clear is_paying, or open the
 * finish screen. WeChat results arrive as a broadcast that is forwarded as a background message,
 * and while is_paying is set the back key, finish() and new pay attempts are refused.
 */
package com.pay.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.Actions;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.ProductKeepingModule;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.preference.GlobalInfoHelper;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.GeneralUtil;
import com.ixbelor.shanshanpendi.wxapi.Constants;
import com.pay.general.GeneralVerifilySMS;
import com.pay.module.AccountModule;
import com.pay.module.AlipayResultModule;
import com.pay.module.OrderModule;
import com.pay.module.PayModule;
import com.pay.module.PayResultModule;
import com.pay.protocol.TaskAccount;
import com.pay.protocol.TaskAlipayCallBack;
import com.pay.protocol.TaskAlipaySign;
import com.pay.protocol.TaskLegerCommodity;
import com.pay.protocol.TaskWxPayResult;
import com.pay.protocol.TaskWxpaySign;
import com.vallalix.ujk.utils.ToastUtil;
import com.ixbelor.framework.utils.LogUtil;
import com.ixbelor.framework.utils.StringUtil;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class ActivityCommonPay extends BaseTitleFragmentActivity implements View.OnClickListener {

    @InjectView(R.id.txt_title)
    TextView txt_title;
    @InjectView(R.id.txt_pay_money)
    TextView txt_pay_money;
    @InjectView(R.id.txt_balance)
    TextView txt_balance;

    /**
     * The three method rows use their view tag as a selected flag, "0" or "1". Both resetStatus
     * and the pay button call Integer.parseInt on these tags, so every row needs an integer tag
     * from the layout before the first click.
     */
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
    @InjectView(R.id.div_show_message)
    LinearLayout div_show_message;

    /**
     * These are small message codes for the UI handler. They share its switch with the resource-id
     * codes.
     */
    private final int MSG_LOCK_UI = 3;
    private final int MSG_UNLOCK_UI = 4;
    /**
     * This is the request code for the set-pay-password screen. onActivityResult matches on it,
     * together with RESULT_OK, to reload the account.
     */
    private final int REQUEST_SET_PWD = 0x0bb9;


    // 支付中标识
    boolean is_paying;

    /**
     * Nothing here assigns this field, so it keeps 0. It serves only as the fallback when the
     * launching Intent has no "studioId" extra.
     */
    int studioId;
    /**
     * Read from the Intent and passed on unchanged to the balance-pay and finish screens.
     */
    int type;

    /**
     * payModule supplies the title text. orderModule supplies the order id and the amount string,
     * which is shown as is and parsed with Double.parseDouble for the zero and balance checks.
     */
    PayModule payModule;// 商品
    OrderModule orderModule; // 订单
    /**
     * Set by the background payment handlers and read on the UI side when pay_done opens the
     * finish screen.
     */
    PayResultModule payResultModule; // 支付结果

    /**
     * Recreated for each WeChat payment in the background handler.
     */
    IWXAPI api;

    /**
     * Stays null until a method row is clicked. The pay branch calls equals on it, so it relies on
     * a row having been clicked first.
     */
    String payType;

    /**
     * Created once on the first balance payment without a pay password, then reused on later
     * attempts.
     */
    public GeneralVerifilySMS generalVerifilySMS;
    /**
     * Read from an application-wide store. Only the first entry is checked, to decide whether the
     * studio-bound message and the studio account apply.
     */
    List<ProductKeepingModule> keepingModules;
    /**
     * May arrive through the Intent or be loaded by the get_account background task. Null means it
     * is still loading, and the pay button refuses to proceed.
     */
    AccountModule accountModule;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_pay);
        setCommonTitle("收银台");

        payModule = (PayModule) getIntent().getSerializableExtra("payModule");
        accountModule = (AccountModule) getIntent().getSerializableExtra("accountModule");
        orderModule = (OrderModule) getIntent().getSerializableExtra("orderModule");
        // The value is unboxed into an int, so the launching Intent must carry a "type" extra or
        // this line throws.
        type = (int) getIntent().getSerializableExtra("type");
		keepingModules = (List<ProductKeepingModule>) VallaLixApplication.getValue("keepingModules");
        // initEvent must run before initData, because initData restores the last method with
        // callOnClick, and that does nothing until the listeners are set.
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the account on every resume, which also picks up a pay password that was just
        // set.
        sendEmptyBackgroundMessage(R.id.ActivityCommonPay_get_account);
        if(keepingModules != null && keepingModules.size() !=0 ){
            // A missing studio id becomes "1" and a missing cart item id becomes "", so a pair of
            // nulls never counts as equal. For example, studio "5" with cart "5" shows the
            // message, and studio null with cart "1" also shows it, because "1" equals "1".
            String dayBindId  = (keepingModules.get(0).getStudioid() == null)?"1":keepingModules.get(0).getStudioid();
            String cartItemId = (keepingModules.get(0).getCartitemid() == null)?"":keepingModules.get(0).getCartitemid();
            if(!dayBindId.equals(cartItemId)){
                // 消息隐藏
                div_show_message.setVisibility(View.GONE);
            }else {
                // 消息展示
                div_show_message.setVisibility(View.VISIBLE);
            }
        }else {
            // 消息隐藏
            div_show_message.setVisibility(View.GONE);
        }
    }

    private void initView() {

    }

    private void initData(){
        txt_title.setText(payModule.getName());
        txt_pay_money.setText("￥" + orderModule.getDocumentamt());
        if(accountModule != null){
            // Uses the same two-decimal format as the get_account UI handler. For example, 12.5 is
            // shown as ￥12.50.
            txt_balance.setText(String.format("￥%.2f", accountModule.getBalanceamt()));
        }else {
            txt_balance.setText("正在载入");
        }
        // The saved method is restored by simulating a row click, so the tag, check icon and
        // payType all change together. A missing or unknown value leaves nothing selected.
        String lastPayType = GlobalInfoHelper.getInstance().getValue("last_pay_type");
        if (GlobalEnum.PAY_TYPE_ALIPAY.getName().equals(lastPayType)) {
            div_zfb.callOnClick();// 支付宝支付
        } else if (GlobalEnum.PAY_TYPE_WX.getName().equals(lastPayType)) {
            div_wx.callOnClick();// 微信支付
        } else if (GlobalEnum.PAY_TYPE_BALANCE.getName().equals(lastPayType)) {
            div_balance.callOnClick();// 余额支付
        }
    }


    private void initEvent() {
        div_wx.setOnClickListener(this);
        div_zfb.setOnClickListener(this);
        div_balance.setOnClickListener(this);

        txt_pay.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 用户选择支付方式
            case R.id.div_wx:
                // resetStatus toggles the row. payType is still set when the row is toggled off,
                // but the tag sum is then 0, so the pay button asks for a method.
                resetStatus(view, img_wx_box);
                payType = GlobalEnum.PAY_TYPE_WX.getName();
                break;
            case R.id.div_zfb:
                resetStatus(view, img_zfb_box);
                payType = GlobalEnum.PAY_TYPE_ALIPAY.getName();
                break;
            case R.id.div_balance:
                resetStatus(view, img_balance_box);
                payType = GlobalEnum.PAY_TYPE_BALANCE.getName();
                break;

            case R.id.txt_pay:
                // 收银台统一支付
                if(accountModule == null){
                    showToast("账户信息正在载入，请稍候");
                    return;
                }
                if (is_paying) {
                    showToast("交易处理中");
                    showProcessDialog();
                    return;
                }
                // The tags are added up, and because resetStatus clears all three before setting
                // one, the sum is 0 or 1. Any method counts, and it is saved before the
                // method-specific checks run.
                if (Integer.parseInt(div_balance.getTag().toString()) + Integer.parseInt(div_wx.getTag().toString())
                        + Integer.parseInt(div_zfb.getTag().toString()) > 0) {
                    // 只要选择了任意一个支付方式，就保存到本地以便下次选择
                    GlobalInfoHelper.getInstance().putValue("last_pay_type", payType);

                    // 支付宝支付
                    if (payType.equals(GlobalEnum.PAY_TYPE_ALIPAY.getName())) {
                        // A zero amount cannot go through Alipay. The dialog's action selects the
                        // balance row, which is unselected here, and presses pay again, so the
                        // balance branch runs.
                        if(Double.parseDouble(orderModule.getDocumentamt()) == 0){
                            showDialog(null, "当前支付金额为0，请使用余额支付", null, new Runnable() {
                                @Override
                                public void run() {
                                    div_balance.callOnClick();
                                    txt_pay.callOnClick();
                                }
                            });
                            return;
                        }
                        // Locking the UI first means a second tap during the ledger and SDK calls
                        // hits the is_paying check instead of starting another payment.
                        sendEmptyUiMessage(MSG_LOCK_UI);
                        sendEmptyBackgroundMessage(R.id.ActivityPayCenter_ali_pay);
                    }
                    // 微信支付
                    else if (payType.equals(GlobalEnum.PAY_TYPE_WX.getName())) {
                        if (Double.parseDouble(orderModule.getDocumentamt()) == 0) {
                            showDialog(null, "当前支付金额为0，请使用余额支付", null, new Runnable() {
                                @Override
                                public void run() {
                                    div_balance.callOnClick();
                                    txt_pay.callOnClick();
                                }
                            });
                            return;
                        }
                        IWXAPI wxApi = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
                        // WeChat pay needs the app installed and an API level at least
                        // Build.PAY_SUPPORTED_SDK_INT. Otherwise a toast is shown and nothing is
                        // locked.
                        boolean isPaySupported = wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;

                        if (!isPaySupported) {
                            ToastUtil.showMessage("请先安装微信客户端!");
                            return;
                        }
                        sendEmptyUiMessage(MSG_LOCK_UI);
                        sendEmptyBackgroundMessage(R.id.ActivityPayCenter_wx_pay);
                    }
                    // 余额支付
                    else if (payType.equals(GlobalEnum.PAY_TYPE_BALANCE.getName())) {
                        // A null balance is treated as insufficient. For example, a balance of
                        // 10.0 against an amount of "12.50" is refused.
                        if(accountModule.getBalanceamt() == null || accountModule.getBalanceamt()< Double.parseDouble(orderModule.getDocumentamt())){
                            showToast("余额不足");
                            return;
                        }
                        // With no pay password, the user first verifies by SMS and then sets one
                        // in ActivitySetPayPwd. When that returns RESULT_OK, onActivityResult
                        // reloads the account, and the next pay tap passes this check.
                        if(accountModule.getPaypassword() == null || accountModule.getPaypassword().isEmpty()){
                            if(generalVerifilySMS == null){
                                // The overrides show the helper's progress dialog through this
                                // activity, and on success forward the SMS code to the password
                                // screen.
                                generalVerifilySMS = new GeneralVerifilySMS(this, 0) {
                                    @Override
                                    public void success(String code) {
                                        Intent intent = new Intent(ActivityCommonPay.this,ActivitySetPayPwd.class);
                                        intent.putExtra("code", code);
                                        startActivityForResult(intent, REQUEST_SET_PWD);
                                    }

                                    @Override
                                    public void showProcessDialog() {
                                        ActivityCommonPay.this.showProcessDialog();
                                    }

                                    @Override
                                    public void dismissProcessDialog() {
                                        ActivityCommonPay.this.dismissProcessDialog();
                                    }


                                };
                            }
                            generalVerifilySMS.showWin();
                            return;
                        }
                        // The balance payment is finished by ActivityBalancePay. This screen is
                        // not locked and stays open underneath it.
                        Intent intent = new Intent(this, ActivityBalancePay.class);
                        intent.putExtra("orderModule", orderModule);
                        intent.putExtra("payModule", payModule);
                        intent.putExtra("type", type);
						intent.putExtra("studioId", getIntent().getIntExtra("studioId",studioId));
                        startActivity(intent);
                    }
                } else {
                    showToast("请选择支付方式");
                }
                break;
        }
    }

    /**
     * 重置所有支付方式状态
     */
    private void resetStatus(View curView, ImageView btnBox) {
        // The flag is read before the tags are cleared. Clicking the selected row leaves no method
        // selected, and clicking any other row selects only that row.
        int flag = Integer.parseInt(curView.getTag().toString());
        div_wx.setTag("0");
        div_zfb.setTag("0");
        div_balance.setTag("0");
        img_wx_box.setImageResource(R.drawable.ic_uncheck);
        img_zfb_box.setImageResource(R.drawable.ic_uncheck);
        img_balance_box.setImageResource(R.drawable.ic_uncheck);
        if (flag == 0) {
            curView.setTag("1");
            btnBox.setImageResource(R.drawable.ic_checked);
        }
    }

    /**
     * 账户信息
     * 支付宝支付
     * 微信支付
     * 设置支付结果
     */
    @Override
    public void handleBackgroundMessage(Message msg) {
        // Each case makes blocking network or SDK calls and reports back only through UI messages.
        // The one exception is showToast, which is called directly in the Alipay failure paths.
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
           case R.id.ActivityCommonPay_get_account:
               // The account is fetched for the user id, or for the studio id when the first kept
               // product meets the same studio and cart match used in onResume.
               String username = UserManager.getUserId();
               if(keepingModules != null && keepingModules.size() !=0){
                   String dayBindId  = (keepingModules.get(0).getStudioid() == null)?"1":keepingModules.get(0).getStudioid();
                   String cartItemId = (keepingModules.get(0).getCartitemid() == null)?"":keepingModules.get(0).getCartitemid();
                   if(dayBindId.equals(cartItemId)){
                       username = UserManager.getStudioId();
                   }
               }

               TaskAccount taskAccount = new TaskAccount();
               // The action type is set through a static setter before the instance call that uses
               // it.
               TaskAccount.setActionType(TaskAccount.ACTION_TYPE.IFT_GET_ACCOUNT);
               BaseHttpResponse accountResponse = taskAccount.getAccountInfo(username);
               // An empty response keeps any account that is already loaded.
               if (accountResponse.getObject() != null) {
                   accountModule = (AccountModule) accountResponse.getObject();
               }
               // The UI message is sent even when loading fails; the UI handler then skips its
               // update, keeping whatever the balance text already shows.
               sendEmptyUiMessage(msg.what);
               break;
            // 支付宝支付
            case R.id.ActivityPayCenter_ali_pay:
                // Cleared so that a result from an earlier attempt is never shown for this one.
                payResultModule = null;
                TaskLegerCommodity taskLegerCommodity = new TaskLegerCommodity();
                BaseHttpResponse baseHttpResponse = taskLegerCommodity
                        .doSaveLeger(orderModule.getOrderid(), "alipay", null);
                if (baseHttpResponse.isOk()) {
                    try {
                        payResultModule = (PayResultModule) baseHttpResponse.getObject();
                        // 构造订单数据
                        JSONObject orderData = new JSONObject();
                        orderData.put("totalPrice", orderModule.getDocumentamt());
                        orderData.put("out_trade_no", payResultModule.getLegerno());
                        // 获取服务端的订单签名
                        String orderInfo = new TaskAlipaySign().getAlipayPrivateSign(orderData.toString());

                        // 构造 PayTask 对象
                        PayTask aliPay = new PayTask(this);

                        // 调用支付接口，获取支付结果
                        AlipayResultModule result = new AlipayResultModule(aliPay.pay(orderInfo,true));

                        // Any status other than the success code falls through with no message,
                        // and the UI is simply unlocked.
                        String resultStatus = result.getResultStatus();

                        // 判断resultStatus 为“9000”则代表支付成功
                        if (resultStatus.equals("9000")) {
                            // 同步验证支付回调
                            TaskAlipayCallBack taskAlipayCallBack = new TaskAlipayCallBack();
                            BaseHttpResponse baseHttpResponse2 = taskAlipayCallBack.doAppPayCallback(result.getResult());
                            // The ledger result from doSaveLeger is replaced by the server's
                            // verified callback result, which is then shown on the finish screen.
                            // Without one the payment is not confirmed and the screen stays.
                            payResultModule = (PayResultModule) baseHttpResponse2.getObject();
                            if (payResultModule != null) {
                                sendEmptyUiMessage(R.id.ActivityPayCenter_pay_done);
                            } else {
                                showToast("操作异常");
                            }
                        }
                    } catch (Exception e) {
                        // Network, cast and null-result errors all land here, and the unlock below
                        // still runs.
                        showToast("操作异常");
                        LogUtil.e("alipay", e.getMessage());
                    }

                }
                // Queued on every path, including failure or a failed ledger call, so the pay
                // button becomes usable again.
                sendEmptyUiMessage(MSG_UNLOCK_UI);
                break;

            // 微信支付
            case R.id.ActivityPayCenter_wx_pay:
                // The same ledger step as Alipay, but with the "weixin" channel. The ledger number
                // is passed to the server as the trade number.
                showProcessDialog();
                payResultModule = null;
                TaskLegerCommodity taskLegerCommodity0 = new TaskLegerCommodity();
                BaseHttpResponse baseHttpResponse0 = taskLegerCommodity0
                        .doSaveLeger(orderModule.getOrderid(), "weixin", null);
                if (baseHttpResponse0.isOk()) {
                    try {
                        payResultModule = (PayResultModule) baseHttpResponse0.getObject();
                        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
                        // 获取服务端的订单签名
                        BaseHttpResponse orderResp = new TaskWxpaySign().getOrder(orderModule.getDocumentamt(),
                                GeneralUtil.getNetIp(),
                                VallaLixApplication.getWx_app_id(),
                                payResultModule.getLegerno());
                        if (orderResp.isOk()) {
                            api.registerApp(VallaLixApplication.getWx_app_id());
                            api.sendReq((BaseReq) orderResp.getObject());
                        }
                    } catch (Exception e) {
                        LogUtil.e("wxpay", e.getMessage());
                    }
                }
                // The UI is unlocked right after the request is sent, so is_paying is false while
                // the user is in the WeChat app.
                dismissProcessDialog();
                sendEmptyUiMessage(MSG_UNLOCK_UI);
                break;
            // 微信支付结果
            case R.id.ActivityPayCenter_wx_pay_result:
                showProcessDialog();
                try {
                    // 同步验证支付回调
                    TaskWxPayResult taskWxPayResult = new TaskWxPayResult();
                    // msg.obj is the "app_data" string from the broadcast. It is parsed as JSON,
                    // and its out_trade_no is sent with the amount for server-side verification.
                    BaseHttpResponse baseHttpResponse3 = taskWxPayResult
                            .doAppPayCallback(new JSONObject(msg.obj.toString())
                                    .getString("out_trade_no"), orderModule.getDocumentamt());
                    PayResultModule obj = (PayResultModule) baseHttpResponse3.getObject();
                    // The ledger result from wx_pay is kept. If there is none, the server's result
                    // is used as a whole, and any blank fields are then filled from the server's
                    // result.
                    if (payResultModule == null) {
                        payResultModule = obj;
                    }
                    if (StringUtil.isBlank(payResultModule.getLegerno())) {
                        payResultModule.setLegerno(obj.getLegerno());
                    }
                    if (StringUtil.isBlank(payResultModule.getOrderid())) {
                        payResultModule.setOrderid(obj.getOrderid());
                    }
                    if (StringUtil.isBlank(payResultModule.getOrderremark())) {
                        payResultModule.setOrderremark(obj.getOrderremark());
                    }
                    if (StringUtil.isBlank(payResultModule.getPaymethod())) {
                        payResultModule.setPaymethod(obj.getPaymethod());
                    }
                    if (StringUtil.isBlank(payResultModule.getPaytime())) {
                        payResultModule.setPaytime(obj.getPaytime());
                    }
                    // If neither source gave a method or a time, defaults are used: a WeChat
                    // label, and the current time formatted with %tF %tT as year-month-day
                    // hour:minute:second.
                    if (StringUtil.isBlank(payResultModule.getPaymethod())) {
                        payResultModule.setPaymethod("微信支付");
                    }
                    if (StringUtil.isBlank(payResultModule.getPaytime())) {
                        payResultModule.setPaytime(String.format("%tF %tT", new Date(), new Date()));
                    }
                    sendEmptyUiMessage(R.id.ActivityPayCenter_pay_done);
                } catch (Exception e) {
                    // A missing JSON key, a null verification result or a network error all close
                    // the dialog here without opening the finish screen.
                    dismissProcessDialog();
                    showToast("操作异常");
                    LogUtil.e("wxpay", e.getMessage());
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case R.id.ActivityCommonPay_get_account:
                // Without an account the balance keeps its loading text.
                if(accountModule == null){
                    break;
                }
                // A loaded account with a null balance is shown as ￥0.
                if(accountModule.getBalanceamt() != null){
                    txt_balance.setText(String.format("￥%.2f", accountModule.getBalanceamt()));
                }else {
                    txt_balance.setText("￥0");
                }
                break;
            case MSG_LOCK_UI:
                // 锁定UI
                lockUi();
                break;
            case MSG_UNLOCK_UI:
                // 解锁UI
                unLockUi();
                break;
            case R.id.ActivityPayCenter_pay_done:
                // is_paying is cleared first, because finish() refuses to close the screen while
                // it is set.
                is_paying = false;
                Intent intent = new Intent(this, ActivityPayFinish.class);
                // A blank remark is replaced with the product title shown on this screen.
                if(payResultModule.getOrderremark() == null || payResultModule.getOrderremark().isEmpty()){
                    payResultModule.setOrderremark(txt_title.getText().toString());
                }
                intent.putExtra("orderModule", orderModule);
                intent.putExtra("payresult", payResultModule);
                intent.putExtra("type", type);
                intent.putExtra("studioId", getIntent().getIntExtra("studioId",studioId));
                startActivity(intent);
                dismissProcessDialog();
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Calls onResume again to re-fetch the account, so the newly set pay password is seen on
        // the next pay tap.
        if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_SET_PWD){
            onResume();
        }
    }

    @Override
    public void setupActions(ArrayList<String> actions) {
        super.setupActions(actions);
        // Registers the WeChat finish action so that handleBroadcast receives payment results.
        actions.add(Actions.ActionEnum.ActivityPayCenter_wx_pay_finish.name());
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        if (intent.getAction().equals(Actions.ActionEnum.ActivityPayCenter_wx_pay_finish.name())) {
            // Only code 0 forwards the result for verification. Code -2, which is also the default
            // when the extra is missing, just closes the dialog. Code -1 also shows an error, and
            // any other code is ignored.
            Message msg = obtainBackgroundMessage();
            msg.what = R.id.ActivityPayCenter_wx_pay_result;
            msg.obj = intent.getStringExtra("app_data");
            msg.arg1 = intent.getIntExtra("code", -2);
            if(msg.arg1 == -2){
                dismissProcessDialog();
            }else if(msg.arg1 == -1){
                dismissProcessDialog();
                showToast("操作异常");
            }else if (msg.arg1 == 0) {
                // The UI is unlocked before verification starts. The background message carries
                // the "app_data" string in obj.
                sendEmptyUiMessage(MSG_UNLOCK_UI);
                sendBackgroundMessage(msg);
            }

        }
    }

    /**
     * 锁定支付中UI
     */
    private void lockUi() {
        is_paying = true;
    }

    /**
     * 解锁UI
     */
    private void unLockUi() {
        is_paying = false;
    }

    /**
     * 重载返回键监听，支付中禁用返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a payment is in progress, the back press is consumed so the screen cannot be left.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && is_paying) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Every finish request, including the system back path, is refused with a toast while
        // is_paying is set.
        if (!is_paying) {
            super.finish();
        } else {
            showToast("交易正在处理");
        }

    }
}
