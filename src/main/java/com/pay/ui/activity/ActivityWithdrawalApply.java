/*
 * Runs a withdrawal request for one account, from loading its data to submitting the request.
 * onCreate starts three loads: the default bank card, the account record and the withdrawal system
 * parameters. handleBackgroundMessage fetches each one and passes the same message id to
 * handleUiMessage, which fills in the views. The shared thread_port counter keeps the progress
 * dialog up until all three loads report. doSubmit checks the card, the balance and the minimum
 * amount, then asks for SMS verification. A successful verification posts the submit message, and
 * a successful submit opens ActivityWithdrawalSuccess with the account and bank details.
 */
package com.pay.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.Actions;
import com.ixbelor.shanshanpendi.core.EnumSystemCode;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.r4.SystemParamModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.r4.TaskSystemCode;
import com.pay.general.GeneralVerifilySMS;
import com.pay.module.AccountModule;
import com.pay.module.BankModule;
import com.pay.protocol.TaskAccount;
import com.pay.protocol.TaskBank;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Des:用户提现申请界面
 */
public class ActivityWithdrawalApply extends BaseTitleFragmentActivity implements View.OnClickListener {

    /**
     * --------------------------------- 逻辑控制参数 --------------------------------
     */
    // 提现中参数显示
    Map<String, SystemParamModule> params = new LinkedHashMap<String, SystemParamModule>();
    // 账户信息数据
    AccountModule accountModule;
    // 当前账户的默认银行卡
    BankModule bankModule;
    // 账户ID
    String accountid;
    // 尚未完成的加载任务数
    int thread_port = 3;
    // 短信验证弹窗
    public GeneralVerifilySMS smsWin;

    /**
     * --------------------------------- 页面组件 --------------------------------
     */
    // 提现标题
    TextView txt_object;
    // 银行卡信息
    TextView txt_bank;
    // 账户余额
    TextView txt_balance;
    // 提现金额
    EditText et_total;
    // 提现申请描述
    LinearLayout div_mark;
    // 提现规则协议-内部描述
    TextView txt_desc;
    // 提现按钮
    TextView txt_ok;
    // 提现规则协议-外部描述
    TextView txt_warn;

    /**
     * --------------------------------- 常量 --------------------------------
     */
    // 提现选择银行卡启动页面
    int REQUEST_BANK = 0x00;

    @Override
    public void setupActions(
            ArrayList<String> filters) {
        // The parent registers its actions first. Adding FragmentBank_Remove_bank lets
        // handleBroadcast hear when a bank card is removed on another screen.
        super.setupActions(filters);
        // 注册广播
        filters.add(Actions.ActionEnum.FragmentBank_Remove_bank.name());
    }

    @Override
    public void handleBroadcast(Context context,
                                Intent intent) {
        super.handleBroadcast(context, intent);
        // Only a removal whose "id" extra equals the selected card's bid clears the selection.
        // After that, doSubmit refuses to go on until another card is picked.
        if (bankModule != null && bankModule.getBid() != null && intent.getAction().equals(Actions.ActionEnum.FragmentBank_Remove_bank.name()) && intent.getStringExtra("id").equals(bankModule.getBid().toString())) {
            txt_bank.setText(null);
            bankModule = null;
        }
    }

    /**
     * The "accountid" extra is read back in onCreate. A missing or empty value makes initData show
     * a toast and close the screen.
     */
    public static Intent getInstend(Context context,
                                    String accountid) {
        Intent intent = new Intent(context, ActivityWithdrawalApply.class);
        intent.putExtra("accountid", accountid);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化外部参数
        accountid = getIntent().getStringExtra("accountid");
        // 初始化页面
        setContentView(R.layout.activity_withdrawal_apply);
        setCommonTitle(R.string.tle_withdrawal_apply);
        hideSoftInput(this);
        // 初始化页面数据
        initView();
        initEvent();
        initData();
        // Sends the ActivityAccountPayPwdVerify_finish action once this screen is set up, so any
        // receiver registered for that action can react.
        sendBroadcast(new Intent(Actions.ActionEnum.ActivityAccountPayPwdVerify_finish.name()));
    }

    private void initView() {
        txt_object = (TextView) findViewById(R.id.txt_object);
        txt_bank = (TextView) findViewById(R.id.txt_bank);
        txt_balance = (TextView) findViewById(R.id.txt_balance);
        et_total = (EditText) findViewById(R.id.et_total);
        div_mark = (LinearLayout) findViewById(R.id.div_mark);
        txt_desc = (TextView) findViewById(R.id.txt_desc);
        txt_ok = (TextView) findViewById(R.id.txt_ok);
        txt_warn = (TextView) findViewById(R.id.txt_warn);
    }

    private void initEvent() {
        findViewById(R.id.div_bank).setOnClickListener(this);
        txt_ok.setOnClickListener(this);
        findViewById(R.id.txt_get_all).setOnClickListener(this);
    }

    private void initData() {
        if (TextUtils.isEmpty(accountid)) {
            showToast("未知异常，请联系管理员");
            finish();
            return;
        }
        // The counter is reset to 3 because exactly three loads follow. Each matching
        // handleUiMessage case decrements it, and the dialog closes at zero whatever order the
        // replies arrive in.
        thread_port = 3;
        showProcessDialog();
        sendEmptyBackgroundMessage(R.id.ActivityWithdrawalApply_get_default_bank);
        sendEmptyBackgroundMessage(R.id.ActivityAccountCenter_get_account);
        sendEmptyBackgroundMessage(R.id.ActivityWithdrawalApply_get_system_params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.div_bank:
                startActivityForResult(ActivityBank.getInstend(this, accountid, 1), REQUEST_BANK);
                break;
            case R.id.txt_get_all:
                // Fills in the whole balance with two decimals, e.g. 1234.5 becomes "1234.50". It
                // does nothing until the account has loaded.
                if (accountModule != null) et_total.setText(String.format("%.2f", accountModule.getBalanceamt()));
                break;
            case R.id.txt_ok:
                doSubmit();
                break;
        }
    }

    private void doSubmit() {
        if (bankModule == null) {
            showToast("请选择银行卡信息");
            // Opens the bank picker through the same click path as tapping the card row.
            findViewById(R.id.div_bank).callOnClick();
            return;
        }
        if (accountModule == null) {
            showToast("未知异常，请联系客服");
            return;
        }
        if (TextUtils.isEmpty(et_total.getText())) {
            showToast("请输入提现金额");
            return;
        }
        Double total;
        try {
            total = Double.parseDouble(et_total.getText().toString());
        } catch (NumberFormatException e) {
            showToast("请输入提现金额");
            return;
        }
        // The parsed amount is compared with the loaded balance. For example, a balance of 50.00
        // with an input of 60 stops here.
        if (total > accountModule.getBalanceamt()) {
            showToast("超出可提金额");
            return;
        }
        // The field is rewritten with two decimals before verification, and this text is what the
        // submit request later sends, e.g. "12.5" is sent as "12.50".
        et_total.setText(String.format("%.2f", total));
        // A minimum amount is checked only for "user" accounts, using withdraw_min_self_account
        // when it was loaded. Other account types go straight to SMS verification.
        if (accountModule.getAccounttype().equals("user")) {
            SystemParamModule paramModule = params.get(EnumSystemCode.SystemCode.withdraw_min_self_account.name());
            // The parameter's value is parsed as a number. For example, a minimum of "10" with an
            // amount of 8 stops here.
            if (paramModule != null && total < Double.parseDouble(paramModule.getParamvalue())) {
                showToast(String.format("提现金额不能小于￥%s元", paramModule.getParamvalue()));
                return;
            }
        }

        // The SMS window is built once and reused on later taps. A successful verification posts
        // the submit message, and its progress dialog is shown and hidden by this activity.
        if (smsWin == null) {
            smsWin = new GeneralVerifilySMS(this, 0, "提现短信身份验证") {

                @Override
                public void success(String telno) {
                    ActivityWithdrawalApply.this.sendEmptyBackgroundMessage(R.id.ActivityWithdrawalApply_submit);
                }

                @Override
                public void showProcessDialog() {
                    ActivityWithdrawalApply.this.showProcessDialog();
                }

                @Override
                public void dismissProcessDialog() {
                    ActivityWithdrawalApply.this.dismissProcessDialog();
                }
            };
        }
        smsWin.showWin();
    }

    @Override
    public void handleUiMessage(
            Message msg) {
        switch (msg.what) {
            // 获取默认的银行卡信息
            case R.id.ActivityWithdrawalApply_get_default_bank:
                if (bankModule != null) {
                    // Shows the bank name and the last four characters of the account number, so
                    // the number must have at least four characters.
                    txt_bank.setText(String.format("%s（%s）", bankModule.getBankname(), bankModule.getBankaccount().substring(bankModule.getBankaccount().length() - 4, bankModule.getBankaccount().length())));
                }
                // This case also runs after a card is picked in onActivityResult. The counter then
                // drops below zero, is reset to 0, and the dialog is dismissed again.
                thread_port--;
                if (thread_port <= 0) {
                    thread_port = 0;
                    dismissProcessDialog();
                }
                break;
            // 获取系统参数
            case R.id.ActivityWithdrawalApply_get_system_params:
                if (params != null && params.size() > 0) {
                    // 使用描述
                    SystemParamModule systemParamModule = params.get(EnumSystemCode.SystemCode.withdraw_desc.name());
                    if (systemParamModule != null && !TextUtils.isEmpty(systemParamModule.getFullvalue())) {
                        txt_desc.setText(Html.fromHtml(systemParamModule.getFullvalue()));
                    }
                    // 可提日期
                    systemParamModule = params.get(EnumSystemCode.SystemCode.withdraw_days.name());
                    if (systemParamModule != null && !TextUtils.isEmpty(systemParamModule.getParamvalue())) {
                        boolean flag = false;
                        // %tF gives yyyy-MM-dd, so index 2 is the two-digit day. withdraw_days
                        // must list days in that form: "05,20" allows withdrawals on the 5th,
                        // while "5" never matches.
                        String nowDate = String.format("%tF", new Date());
                        nowDate = nowDate.split("-")[2];
                        String dates[] = systemParamModule.getParamvalue().split(",");
                        for (int i = 0; i < dates.length; i++) {
                            if (dates[i].equals(nowDate)) {
                                flag = true;
                                break;
                            }
                        }
                        // If today's day is not listed, the button is disabled and the warning is
                        // shown. Nothing in this class turns the button back on.
                        if (!flag) {
                            txt_ok.setClickable(false);
                            txt_ok.setBackgroundResource(R.drawable.selector_system_bg_disable);
                            txt_warn.setVisibility(View.VISIBLE);
                        }
                    }
                }

                thread_port--;
                if (thread_port <= 0) {
                    thread_port = 0;
                    dismissProcessDialog();
                }
                break;
            // 获取账户信息
            case R.id.ActivityAccountCenter_get_account:
                // If the account failed to load, the screen closes without decrementing the
                // counter, and the dialog is dismissed directly.
                if (accountModule == null || accountModule.getBalanceamt() == null) {
                    showToast("未知异常，请联系管理员");
                    finish();
                    dismissProcessDialog();
                    break;
                }
                txt_balance.setText(String.format("￥%.2f", accountModule.getBalanceamt()));
                // The "user" type shows the real name, and any other type shows the studio name.
                // This label is later passed to the success screen as "accooutName".
                if (accountModule.getAccounttype().equals("user")) {
                    txt_object.setText(UserManager.getRealName());
                } else {
                    txt_object.setText(UserManager.getStudioName());
                }
                thread_port--;
                if (thread_port <= 0) {
                    thread_port = 0;
                    dismissProcessDialog();
                }
                break;
            // 提交提现申请
            case R.id.ActivityWithdrawalApply_submit:
                // The background step sets arg1 to 1 only when the response is ok. On failure the
                // dialog is dismissed and the user stays on this screen.
                if (msg.arg1 == 1) {
                    Intent intent = new Intent(this, ActivityWithdrawalSuccess.class);
                    intent.putExtra("accountId", accountid);
                    intent.putExtra("accooutName", txt_object.getText().toString());
                    intent.putExtra("accountType", accountModule.getAccounttype());
                    intent.putExtra("accountTypeDesc", accountModule.getAccounttypedesc());
                    intent.putExtra("entityId", accountModule.getEntityid());
                    intent.putExtra("bankName", bankModule.getBankname());
                    intent.putExtra("bankFullName", bankModule.getBankaddress());
                    intent.putExtra("bankAccountNo", bankModule.getBankaccount());
                    intent.putExtra("bankAccountName", bankModule.getOpenusername());
                    intent.putExtra("withdrawAmt", et_total.getText().toString());
                    if (accountModule.getAccounttype().equals("user")) {
                        // This second accountTypeDesc extra replaces the one taken from the
                        // account, so the success screen receives "个人" or "工作室".
                        intent.putExtra("accountTypeDesc", "个人");
                    } else {
                        intent.putExtra("accountTypeDesc", "工作室");
                    }
                    startActivity(intent);
                    finish();
                }
                dismissProcessDialog();
                break;
        }
    }

    @Override
    public void handleBackgroundMessage(
            Message msg) {
        switch (msg.what) {
            // 获取默认的银行卡信息
            case R.id.ActivityWithdrawalApply_get_default_bank:
                // The first card in the list is used unless a card has isdefault "Y", in which
                // case the first such card wins. An empty or failed response leaves bankModule
                // unchanged.
                BaseHttpResponse res = new TaskBank().getBankList(accountid, null, 0);
                if (res.isOk() && res.getList() != null && res.getList().size() > 0) {
                    bankModule = (BankModule) res.getList().get(0);
                    for (BankModule item : (List<BankModule>) res.getList()) {
                        if (item.getIsdefault().equals("Y")) {
                            bankModule = item;
                            break;
                        }
                    }
                }
                sendEmptyUiMessage(msg.what);
                break;
            // 获取系统参数
            case R.id.ActivityWithdrawalApply_get_system_params:
                // Each returned parameter is stored under its parametercode, so later lookups by
                // enum name find it. A failed response leaves the map empty.
                res = new TaskSystemCode().getParams(new String[]{EnumSystemCode.SystemCode.withdraw_days.name(), EnumSystemCode.SystemCode.withdraw_min_self_account.name(), EnumSystemCode.SystemCode.withdraw_min_person.name(), EnumSystemCode.SystemCode.withdraw_desc.name(), EnumSystemCode.SystemCode.withdraw_min_orgian.name()});
                if (res.isOk() && res.getList() != null) {
                    for (int i = 0; i < res.getList().size(); i++) {
                        params.put(((SystemParamModule) res.getList().get(i)).getParametercode(), (SystemParamModule) res.getList().get(i));
                    }
                }
                sendEmptyUiMessage(msg.what);
                break;
            // 获取帐户信息
            case R.id.ActivityAccountCenter_get_account:
                TaskAccount task = new TaskAccount();
                // The action type is set on TaskAccount as a whole before the request, so this
                // call must come before getAccountById.
                TaskAccount.setActionType(TaskAccount.ACTION_TYPE.IFT_GET_ACCOUNT_INFO);
                res = task.getAccountById(accountid);
                if (res.getObject() != null && res.getObject() != null) {
                    accountModule = (AccountModule) res.getObject();
                }
                sendEmptyUiMessage(msg.what);
                break;
            // 提交提现申请
            case R.id.ActivityWithdrawalApply_submit:
                showProcessDialog();
                TaskAccount taskSms = new TaskAccount();
                TaskAccount.setActionType(TaskAccount.ACTION_TYPE.IFT_SUBMIT_WITHDRAW);
                // Sends the amount exactly as it stands in the field and the card's bid as text.
                // arg1 on the reply message marks success for handleUiMessage.
                res = taskSms.withdrawSubmit(accountid, et_total.getText().toString(), bankModule.getBid() + "");
                Message message = obtainBackgroundMessage();
                message.what = msg.what;
                if (res.isOk()) {
                    message.arg1 = 1;
                }
                sendUiMessage(message);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 0x00, the value of REQUEST_BANK, updates the card. The chosen
        // card arrives as the "bankModule" extra and is displayed through the get_default_bank UI
        // case.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0x00:
                    bankModule = (BankModule) data.getSerializableExtra("bankModule");
                    sendEmptyUiMessage(R.id.ActivityWithdrawalApply_get_default_bank);
                    break;
            }
        }
    }
}
