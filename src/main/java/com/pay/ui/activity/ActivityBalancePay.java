/*
 * Collects a six-digit payment password on a keypad and, once six digits are in, submits it
 * together with the order passed in the intent. The type extra picks the request: 10 confirms
 * receipt, 101 calls the shop-order refund with REFUNDED, and any other value saves a ledger
 * payment from the balance. onCreate reads the order, pay and type extras. initEvent maps the keys
 * and dots, and initData shows the name and amount. The sixth digit locks the pad and posts a
 * background message, whose result comes back as a UI message that either closes the screen or
 * resets the pad.
 */
package com.pay.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseWorkerFragmentActivity;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.r3.TaskOrderList;
import com.ixbelor.shanshanpendi.protocol.r3.TaskShopOrder;
import com.pay.general.GeneralVerifilySMS;
import com.pay.module.OrderModule;
import com.pay.module.PayModule;
import com.pay.module.PayResultModule;
import com.pay.protocol.TaskLegerCommodity;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

import java.util.LinkedHashMap;

import roboguice.inject.InjectView;

public class ActivityBalancePay extends BaseWorkerFragmentActivity implements View.OnClickListener {

    @InjectView(R.id.div_number)
    LinearLayout div_number;
    @InjectView(R.id.img_close)
    ImageView img_close;
    @InjectView(R.id.txt_del)
    TextView txt_del;
    @InjectView(R.id.txt_forgot_pwd)
    TextView txt_forgot_pwd;
    @InjectView(R.id.txt_name)
    TextView txt_name;
    @InjectView(R.id.txt_total)
    TextView txt_total;
    @InjectView(R.id.div_pwd)
    LinearLayout div_pwd;


    /**
     * Typed digits. Six of them trigger submission, and the buffer is emptied after each failed
     * attempt.
     */
    StringBuffer sb_pwd = new StringBuffer();
    /**
     * True from submission until a result message clears it. While true, finish() shows a toast
     * and the back key is consumed.
     */
    boolean is_paying = false;


    /**
     * Password dot images keyed by tag. Each tag is parsed as an integer slot position.
     */
    LinkedHashMap<String, ImageView> listMap = new LinkedHashMap<String, ImageView>();
    LinkedHashMap<String, TextView> mapNumberView = new LinkedHashMap<String, TextView>();

    /**
     * Selects the request in handleBackgroundMessage. It stays 0 when the extra is absent, which
     * takes the balance-payment branch.
     */
    int type;
    /**
     * Not assigned in this class. Its 0 is only the fallback when the intent has no studioId
     * extra.
     */
    int studioId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_pay);
        orderModule = (OrderModule) getIntent().getSerializableExtra("orderModule");
        payModule = (PayModule) getIntent().getSerializableExtra("payModule");
        // The extra is read as a Serializable and cast to Integer, so callers must put an int. The
        // null check keeps type at 0 when it is absent.
        if (getIntent().getSerializableExtra("type") != null)
            type = ((Integer) getIntent().getSerializableExtra("type"));
        initView();
        initEvent();
        initData();

    }


    private void initEvent() {
        initNumberTextClick(div_number);
        getAllPwdView(div_pwd, listMap);

        txt_del.setOnClickListener(this);
        img_close.setOnClickListener(this);
        txt_forgot_pwd.setOnClickListener(this);

    }

    /**
     * 递归获取所有支付密码数字点击事件
     */
    private void initNumberTextClick(Object obj) {


        try {
            if (obj instanceof TextView) {

                TextView textView = (TextView) obj;
                String content = textView.getText().toString();


                // Only one-character labels pass this single-word-character pattern, so only the
                // digit keys are registered.
                if (content.matches("\\w")) {


                    textView.setOnClickListener(this);

                    mapNumberView.put(textView.getText()
                            .toString(), textView);
                }

            } else if (obj instanceof LinearLayout) {
                LinearLayout ll_content = (LinearLayout) obj;
                for (int i = 0; i < ll_content.getChildCount(); i++) {
                    initNumberTextClick(ll_content.getChildAt(i));

                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Walks LinearLayouts recursively and treats each FrameLayout as a slot whose first child
     * image is stored under its tag. The hiding loop runs at each LinearLayout level and finally
     * at the top, so all dots start hidden.
     */
    protected void getAllPwdView(Object obj, LinkedHashMap<String, ImageView> mapImageViews) {


        try {
            if (obj instanceof FrameLayout) {
                FrameLayout fl_layout = (FrameLayout) obj;
                ImageView vImageView = (ImageView) fl_layout.getChildAt(0);
                if (vImageView.getTag() != null) {
                    mapImageViews.put(vImageView.getTag().toString(), vImageView);
                }
                return;

            } else if (obj instanceof LinearLayout) {

                LinearLayout ll_content = (LinearLayout) obj;

                for (int i = 0; i < ll_content.getChildCount(); i++) {
                    getAllPwdView(ll_content.getChildAt(i), mapImageViews);

                }

            }
        } catch (Exception e) {
        }

        for (String key : mapImageViews.keySet()) {
            mapImageViews.get(key).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Adds one digit while fewer than six are typed, then shows every dot whose tag is at most the
     * new length. For example, at length 2 the dots "1" and "2" show.
     */
    private void setPassword(View v) {
        if (sb_pwd.length() < 6) {
            for (String key : listMap.keySet()) {
                listMap.get(key).setVisibility(View.INVISIBLE);
            }
            sb_pwd.append(((TextView) v).getText().toString());

            for (String key : listMap.keySet()) {
                if (sb_pwd.length() >= Integer.parseInt(key)) {
                    listMap.get(key).setVisibility(View.VISIBLE);

                }
            }


        }
        // The sixth digit disables all keys and delete so the buffer stays fixed while the request
        // runs.
        if (sb_pwd.length() >= 6) {
            for (String key : mapNumberView.keySet()) {
                mapNumberView.get(key).setEnabled(false);

            }
            txt_del.setEnabled(false);
            is_paying = true;
            // handleBackgroundMessage switches on this id.
            sendEmptyBackgroundMessage(R.id.ActivityBalancePay_do_save_leger);

        }
    }

    /**
     * Removes the last digit and hides the dots beyond the new length. Going from 5 digits to 4,
     * for example, hides dot 5.
     */
    private void delPassword() {
        if (sb_pwd.length() > 0) {
            sb_pwd = new StringBuffer(sb_pwd.substring(0, sb_pwd.length() - 1));

            for (String key : listMap.keySet()) {
                if (Integer.parseInt(key) > sb_pwd.length()) {
                    listMap.get(key).setVisibility(View.INVISIBLE);
                }
            }

        }
    }

    /**
     * Needs both extras: payModule gives the shown name and orderModule the amount. The amount is
     * shown with a ￥ prefix.
     */
    private void initData() {

        txt_name.setText(payModule.getName());
        txt_total.setText("￥" + orderModule.getDocumentamt());

    }

    private void initView() {

    }

    /**
     * orderModule and payModule come from the intent. payResultModule is set only by a successful
     * balance payment and is read when opening the finish screen.
     */
    OrderModule orderModule;
    PayModule payModule;
    PayResultModule payResultModule;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_0:
            case R.id.txt_1:
            case R.id.txt_2:
            case R.id.txt_3:
            case R.id.txt_4:
            case R.id.txt_5:
            case R.id.txt_6:
            case R.id.txt_7:
            case R.id.txt_8:
            case R.id.txt_9:
                setPassword(v);
                break;
            case R.id.txt_del:
                delPassword();
                break;
            case R.id.img_close:
                finish();
                break;
            case R.id.txt_forgot_pwd:
                if (generalVerifilySMS == null) {
                    // Built once and reused on later taps. Its success callback opens
                    // ActivitySetPayPwd with the SMS code.
                    generalVerifilySMS = new GeneralVerifilySMS(this, 0) {
                        @Override
                        public void success(String code) {
                            Intent intent = new Intent(ActivityBalancePay.this,
                                    ActivitySetPayPwd.class);
                            intent.putExtra("code", code);
                            ActivityBalancePay.this.startActivity(intent);
                        }

                        @Override
                        public void showProcessDialog() {
                            ActivityBalancePay.this.showProcessDialog();

                        }

                        @Override
                        public void dismissProcessDialog() {
                            ActivityBalancePay.this.dismissProcessDialog();

                        }
                    };

                }
                generalVerifilySMS.showWin();

                break;
            default:
                break;
        }
    }

    /**
     * Every close path here reaches this guard, including img_close and the success branch.
     */
    @Override
    public void finish() {
        if (!is_paying)
            super.finish();
        else
            showToast("交易正在处理");
    }

    public GeneralVerifilySMS generalVerifilySMS;


    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);

        if (msg.what == R.id.ActivityBalancePay_do_save_leger) {
            showProcessDialog();
            TaskLegerCommodity mTaskPay;
            BaseHttpResponse response;
            // Each branch sends the typed password with the order id and posts the request id on
            // success.
            switch (type) {
                case 10:// 确认收货
                    TaskOrderList taskgoods = new TaskOrderList();
                    if (taskgoods.sureRecevice(sb_pwd.toString(), orderModule.getOrderid()).isOk()) {
                        sendEmptyUiMessage(msg.what);
                    } else
                        sendEmptyUiMessage(R.id.MSG_UI_SAVE_FAIL);
                    break;
                case 101:
                    TaskShopOrder taskShopOrder = new TaskShopOrder();
                    if (taskShopOrder.doDispostRefund(orderModule.getOrderid(),
                            TaskShopOrder.Dispost.REFUNDED, sb_pwd.toString())) {
                        sendEmptyUiMessage(msg.what);
                    } else
                        sendEmptyUiMessage(R.id.MSG_UI_SAVE_FAIL);
                    break;
                default:
                    mTaskPay = new TaskLegerCommodity();
                    response = mTaskPay
                            .doSaveLeger(orderModule.getOrderid(), "balance", sb_pwd.toString());
                    if (response.isOk()) {
                        // Kept for the UI handler, which passes it to ActivityPayFinish.
                        payResultModule = (PayResultModule) response.getObject();
                        sendEmptyUiMessage(msg.what);
                    } else
                        sendEmptyUiMessage(msg.what + 1);
                    break;
            }
            // Runs after whichever branch completed.
            dismissProcessDialog();

        }

    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {

            // Resets the pad for another attempt: keys and delete are re-enabled, is_paying is
            // cleared, the dots are hidden and the buffer is emptied.
            case R.id.ActivityBankAdd_add_card:
                for (String key : mapNumberView.keySet()) {
                    mapNumberView.get(key).setEnabled(true);
                }
                txt_del.setEnabled(true);

                is_paying = false;
                for (String key : listMap.keySet()) {
                    listMap.get(key).setVisibility(View.INVISIBLE);
                }

                sb_pwd = new StringBuffer();
                break;
            case R.id.ActivityBalancePay_do_save_leger:// 保存数据成功
                // Receipt and refund show a toast and return RESULT_OK to the caller. Any other
                // type opens the payment finish screen instead.
                if (type == 10 || type == 101) {
                    is_paying = false;
                    ToastUtil.showMessage(type == 10 ? "收货成功!" : "支付成功");
                    setResult(RESULT_OK);
                } else {
                    is_paying = false;
                    Intent intent = new Intent(this, ActivityPayFinish.class);

                    // A null or empty remark from the server falls back to the payee name shown on
                    // screen.
                    if (payResultModule.getOrderremark() == null
                            || payResultModule.getOrderremark().isEmpty())
                        payResultModule.setOrderremark(txt_name.getText().toString());
                    intent.putExtra("orderModule", orderModule);
                    intent.putExtra("payresult", payResultModule);
                    intent.putExtra("type", type);
                    // Forwards the caller's studioId extra. When it is missing, the unassigned
                    // field supplies 0.
                    intent.putExtra("studioId",
                            getIntent().getIntExtra("studioId", studioId));
                    // After opening the finish screen, the pay-method screen registered in the
                    // application's activity map under ActivityCommonPay's simple class name is
                    // also finished.
                    startActivity(intent);

                    // 结束ActivityCommonPay
                    VallaLixApplication.getInstance().mapActivity.get(
                            ActivityCommonPay.class.getSimpleName()).finish();
                }
                // is_paying was cleared above, so this finish() goes through the guard.
                finish();

                break;
            // Clears is_paying and resets the keys, dots and buffer so the password can be typed
            // again.
            case R.id.MSG_UI_SAVE_FAIL:
                is_paying = false;
                for (String key : mapNumberView.keySet()) {
                    mapNumberView.get(key).setEnabled(true);

                }
                txt_del.setEnabled(true);

                is_paying = false;
                for (String key : listMap.keySet()) {
                    listMap.get(key).setVisibility(View.INVISIBLE);
                }

                sb_pwd = new StringBuffer();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key while a request is pending.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN && is_paying
                ) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reports a cancelled result to the caller when the user leaves with back.
        setResult(RESULT_CANCELED);
        finish();
    }
}
