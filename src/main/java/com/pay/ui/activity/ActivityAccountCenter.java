/*
 * Shows the balance of a personal or studio account and leads to recharge, withdrawal or the
 * account detail screen. Each onResume posts a background message that fetches the account with
 * TaskAccount off the UI thread. When an object comes back, it is handed to handleUiMessage, which
 * stores it in accountModule and shows the balance. The withdraw click depends on that stored
 * account: it checks balance, bound phone number and pay password in turn, then opens pay-password
 * verification. Verification success arrives as a broadcast that opens the withdrawal application.
 */
package com.pay.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.Actions;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityCommonInput;
import com.pay.general.GeneralVerifilySMS;
import com.pay.module.AccountModule;
import com.pay.protocol.TaskAccount;

import java.util.ArrayList;

import roboguice.inject.InjectView;

public class ActivityAccountCenter extends BaseTitleFragmentActivity implements View.OnClickListener {
    @InjectView(R.id.txt_rmb)
    TextView txt_rmb;//人民币余额文本

    public static final String ACCOUNT_TYPE_KEY="accountType";

    /**
     * Replaced in onCreate by the entityId extra, so the user id here lasts only until then; a
     * caller that omits the extra leaves it null.
     */
    String entityId  = UserManager.getUserId();

    String accountType="user";
    String accountTypeDesc= "个人";//用于显示类型

    AccountModule accountModule;
    /**
     * Built on the first withdraw click that finds no pay password and reused on later clicks.
     */
    public GeneralVerifilySMS winPwd;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        entityId = getIntent().getStringExtra("entityId");
        initView();
        initEvent();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume refreshes the balance after returning from the recharge or
        // withdrawal screens.
        sendEmptyBackgroundMessage(R.id.ActivityAccountCenter_get_account);
    }

    private void initEvent(){
        findViewById(R.id.div_withdraw).setOnClickListener(ActivityAccountCenter.this);
        findViewById(R.id.div_recharge).setOnClickListener(ActivityAccountCenter.this);
    }


    private void initView() {
        setContentView(R.layout.activity_account);
        setCommonTitle("财务管理");

        // Example: extra studio gives accountType studio and description 商铺; an unlisted value
        // such as shop is kept as accountType while the description stays 个人.
        if(getIntent().getStringExtra(ACCOUNT_TYPE_KEY)==null||getIntent().getStringExtra(ACCOUNT_TYPE_KEY).isEmpty()){

        }else{
            accountType = getIntent().getStringExtra(ACCOUNT_TYPE_KEY);
            switch(accountType){
                case "user":
                    accountTypeDesc = "个人";
                    break;
                case "studio":
                    accountTypeDesc = "商铺";
                    break;
            }

        }

        // Title-bar bill button; it gets no view id, so onClick reaches the default branch and
        // opens the detail screen.
        TextView txtAdd = new TextView(this);
        txtAdd.setPadding(10, 5, 10, 5);
        txtAdd.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        txtAdd.setText(" 账单 ");
        txtAdd.setTextColor(getResources().getColor(R.color.white));
        txtAdd.setGravity(Gravity.CENTER);
        txtAdd.setTextSize(17);
        txtAdd.setBackgroundResource(R.drawable.selector_item_00_bg);

        txtAdd.setOnClickListener(this);
        setRightLayout(txtAdd);
    }

    @Override
    public void handleBackgroundMessage(android.os.Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case R.id.ActivityAccountCenter_get_account:
                showProcessDialog();

                TaskAccount task = new TaskAccount();
                // The action type is a static setting on TaskAccount, shared by all instances, and
                // must be in place before getAccountInfo runs.
                TaskAccount.setActionType(TaskAccount.ACTION_TYPE.IFT_GET_ACCOUNT);
                BaseHttpResponse response = task.getAccountInfo(entityId);
                // With no object in the reply, no UI message is sent, so accountModule and the
                // balance text keep their previous values.
                if(response.getObject()!=null) {
                    Message message = obtainBackgroundMessage();
                    message.obj = response.getObject();
                    message.what = R.id.ActivityAccountCenter_get_account;
                    sendUiMessage(message);
                }

                dismissProcessDialog();

                break;

        }
    }

    @Override
    public void handleUiMessage(android.os.Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case R.id.ActivityAccountCenter_get_account:
                accountModule = (AccountModule)msg.obj;
                // Two decimals, so a balance of 12.5 shows as 12.50.
                this.txt_rmb.setText(String.format("%.2f",accountModule.getBalanceamt()));
                dismissProcessDialog();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Built on every click but started only by the default branch; the detail screen reads
        // these extras, plus the title added below.
        Intent intent = new Intent(this,ActivityAccountDetail.class);
        intent.putExtra("accountModule",accountModule);
        intent.putExtra("accountTypeDesc",this.accountTypeDesc);
        intent.putExtra("accountType",this.accountType);
        intent.putExtra("entityId",entityId);
        switch (v.getId()) {
            case R.id.div_withdraw:
                // No account loaded yet, so the click does nothing.
                if(accountModule==null){
                    break;
                }
                // A null balance or one of 0 or less stops here; for example, 0.00 shows the
                // not-enough-balance toast.
                if(accountModule.getBalanceamt()==null||!(accountModule.getBalanceamt()>0) ){
                    showToast("没有足够的余额可以提现");
                    break;
                }

                accountModule.getAccounttype().equals("user");


                //检查手机号
                if(TextUtils.isEmpty(UserManager.getUserInfo().getPhoneNum())||!UserManager.getUserInfo().getPhoneNum().matches("\\d+")){
                    // Binding is offered for user accounts and for the account of the user's own
                    // studio; any other studio account is refused below.
                    if(accountModule.getAccounttype().equals("user")||accountModule.getEntityid().equals(UserManager.getStudioId())){
                        // A user account that belongs to someone else is refused before binding is
                        // offered.
                        if(accountModule.getAccounttype().equals("user")&&!accountModule.getEntityid().equals(UserManager.getUserId())){
                            showToast("非账户拥有者，禁止操作");
                            break;
                        }
                        this.showToast("请绑定手机号码");
                        Intent in = new Intent(this, ActivityCommonInput.class);
                        in.putExtra("value", "");
                        in.putExtra("title", "绑定手机号码");
                        in.putExtra("line", "1");
                        in.putExtra("hit_value", "请输入手机号码");
                        in.putExtra("isCheckCode",true);
                        startActivityForResult(in, 1);
                        return;
                    }
                    showToast("非室主，禁止操作");
                    break;

                }
                //检查支付密码
                if(TextUtils.isEmpty(accountModule.getPaypassword())){
                    this.showToast("未设置支付密码，请设置");


                    if(winPwd==null){
                        winPwd = new GeneralVerifilySMS(ActivityAccountCenter.this,0){
                            @Override
                            public void success(String paypwd) {
                                Intent in = new Intent(ActivityAccountCenter.this,ActivitySetPayPwd.class);
                                in.putExtra("code",paypwd);
                                ActivityAccountCenter.this.startActivity(in);
                            }
                            @Override
                            public void showProcessDialog() {
                                ActivityAccountCenter.this.showProcessDialog();
                            }

                            @Override
                            public void dismissProcessDialog() {
                                ActivityAccountCenter.this.dismissProcessDialog();
                            }
                        };
                    }
                    winPwd.showWin();

                    break;
                }
                //启动检验
                startActivity(ActivityAccountPayPwdVerify.getInstanted(ActivityAccountCenter.this,accountModule.getAccountid(),"提现身份验证","支付密码验证","请输入支付密码",1));
                break;
            case R.id.div_recharge:
                Intent inte = new Intent(this, ActivityPayCenter.class);
                inte.putExtra("entityId",this.entityId);
                startActivity(inte);
                break;
            default:
                // The title extra is a string resource id that ActivityAccountDetail reads with
                // getIntExtra and passes to getString.
                intent.putExtra("title",R.string.title_account_balance_rmb);
                startActivity(intent);
                break;
        }

    }

    @Override
    public void setupActions(ArrayList<String> actions) {
        super.setupActions(actions);
        // Subscribing here lets handleBroadcast receive the pay-password verification result.
        actions.add(Actions.ActionEnum.ActivityAccountPayPwdVerify_verifily_success.name());
    }
    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        // accountModule is set here, because verification is opened only after the withdraw checks
        // found it non-null.
        if (intent.getAction().equals(Actions.ActionEnum.ActivityAccountPayPwdVerify_verifily_success.name())) {
            //支付密码验证成功，进入提现申请
            this.startActivity(ActivityWithdrawalApply.getInstend(this,this.accountModule.getAccountid()));
        }
    }


}
