/*
 * Shows a personal or studio account's balance detail and links to withdrawal history. Each
 * onResume fetches the account on a background message and writes a successful result back into
 * this activity's own intent as the accountModule extra, flagging success in arg1. handleUiMessage
 * then calls initData, which reads the account and its id from that extra. That account id is what
 * the history link and the post-verification withdrawal screen use.
 */
package com.pay.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.Actions;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.pay.module.AccountModule;
import com.pay.protocol.TaskAccount;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 余额
 */
public class ActivityAccountDetail extends BaseTitleFragmentActivity implements
        View.OnClickListener {



    // 人民币余额标题
    public static final int LOAD_MODULE_RMB = R.string.title_account_balance_rmb;

    AccountModule accountModule;
    String accountTypeDesc = "个人";
    /**
     * Must be a valid string resource id passed as the title extra, since initView hands it to
     * getString.
     */
    int type = 0;//标题字符串资源id

    /**
     * accountId stays null until the first successful fetch reaches initData.
     */
    private String entityId, accountId;


    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        type = getIntent().getIntExtra("title",0);
        accountTypeDesc  = getIntent().getStringExtra("accountTypeDesc");
        entityId = getIntent().getStringExtra("entityId");
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        sendEmptyBackgroundMessage(R.id.ActivityAccountCenter_get_account);
    }

    public void initData() {
        // Reads the extra just written by handleBackgroundMessage, so it is called only when arg1
        // is 1.
        this.accountModule = (AccountModule) getIntent().getSerializableExtra("accountModule");
        accountId = accountModule.getAccountid();
    }

    private void initView() {
        setContentView(R.layout.activity_account_detail);
        setRightLayout(R.layout.fragment_bank_title_right);
        TextView mTxtOK = (TextView) findViewById(R.id.txt_edit);
        mTxtOK.setText("提现记录");
        mTxtOK.setOnClickListener(this);

        // With description 商铺, the joined title has 商铺 replaced by 工作室; a 个人 title passes
        // unchanged.
        this.setCommonTitle(String.format("%s%s",accountTypeDesc,getString(this.type)).replace("商铺","工作室"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.txt_edit://提现记录列表
                startActivity(ActivityWithdrawHistory.getInstend(this,this.accountId));
                break;

            default:
                break;
        }

    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case R.id.ActivityAccountCenter_get_account:
                showProcessDialog();

                Message message = obtainBackgroundMessage();
                // The message is sent whether or not the fetch returns an object, so the UI side
                // always dismisses the dialog.
                message.what = msg.what;

                TaskAccount task = new TaskAccount();
                TaskAccount.setActionType(TaskAccount.ACTION_TYPE.IFT_GET_ACCOUNT);
                BaseHttpResponse response = task.getAccountInfo(entityId);
                if(response.getObject()!=null) {

                    if(response.getObject()!=null) {
                        // Cast to Serializable so the putExtra overload stores it; initData casts
                        // it back to AccountModule.
                        getIntent().putExtra("accountModule", (Serializable) response.getObject());
                        message.arg1 = 1;
                    }
                }

                sendUiMessage(message);
                break;

        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case R.id.ActivityAccountCenter_get_account:
                // arg1 is 1 only after a successful fetch; any other value leaves the previous
                // account in place.
                if(msg.arg1==1){
                    initData();
                }
                dismissProcessDialog();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with a RESULT extra stores the newly bound phone number, which the
        // withdraw check in ActivityAccountCenter reads.
        if (resultCode == RESULT_OK && requestCode == 1) {
            UserManager.getUserInfo().setPhoneNum(data.getStringExtra("RESULT"));
        }
    }

    @Override
    public void setupActions(ArrayList<String> actions) {
        super.setupActions(actions);
        actions.add(Actions.ActionEnum.ActivityAccountPayPwdVerify_verifily_success.name());
    }
    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        // Uses the account id from the last fetch that reached initData.
        if (intent.getAction().equals(Actions.ActionEnum.ActivityAccountPayPwdVerify_verifily_success.name())) {
            //支付密码验证成功，进入提现申请
            this.startActivity(ActivityWithdrawalApply.getInstend(this,this.accountId));
        }
    }

}
