/*
 * Shows a finished withdrawal from the extras set by the apply screen: the bank name, full bank
 * name, account number, holder name and amount. The done button opens ActivityAccountDetail with
 * the account type, description and entity id, then closes this screen.
 */
package com.pay.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;

import roboguice.inject.InjectView;

/**
 * 提现成功页面
 */
public class ActivityWithdrawalSuccess extends BaseTitleFragmentActivity implements View.OnClickListener {

    @InjectView(R.id.tv_bankaccountname)
    TextView tvBankAccountName;
    @InjectView(R.id.tv_bankaccountno)
    TextView tvBankAccountNo;
    @InjectView(R.id.tv_bankfullname)
    TextView tvBankFullName;
    @InjectView(R.id.tv_bankname)
    TextView tvBankName;
    @InjectView(R.id.tv_withdrawamt)
    TextView tvWithdrawalAmount;
    @InjectView(R.id.btn_done)
    TextView btnDone;

    /**
     * 外部参数
     */
    private String accountId = "";
    private String accountName = "";
    private String accountType;
    private String accountTypeDesc;
    private String entityId;
    private String bankName = "";
    private String bankFullName = "";
    private String bankAccountNo = "";
    private String bankAccountName = "";
    private Double withdrawAmt = 0d;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化外部参数
        accountId = getIntent().getStringExtra("accountId");
        // The key "accooutName" must keep the same spelling the apply screen uses when it puts the
        // extra.
        accountName = getIntent().getStringExtra("accooutName");
        accountType = getIntent().getStringExtra("accountType");
        accountTypeDesc = getIntent().getStringExtra("accountTypeDesc");
        entityId = getIntent().getStringExtra("entityId");
        bankName = getIntent().getStringExtra("bankName");
        bankFullName = getIntent().getStringExtra("bankFullName");
        bankAccountNo = getIntent().getStringExtra("bankAccountNo");
        bankAccountName = getIntent().getStringExtra("bankAccountName");
        // The amount arrives as the two-decimal text from the apply screen. It is shown again with
        // two decimals, e.g. "12.50" stays "12.50".
        withdrawAmt = Double.parseDouble(getIntent().getStringExtra("withdrawAmt"));

        initView();
        initEvent();
        initData();
    }

    /**
     * The layout is set here, so the injected views exist only after this runs. initEvent and
     * initData must therefore run after it.
     */
    private void initView() {
        setContentView(R.layout.activity_withdrawal_success);
        setCommonTitle(R.string.tle_withdrawal);
        hideSoftInput(this); // 隐藏输入法
    }

    private void initEvent() {
        btnDone.setOnClickListener(this);
    }

    private void initData() {
        tvBankName.setText(bankName);
        tvBankFullName.setText(bankFullName);
        tvBankAccountNo.setText(bankAccountNo);
        tvBankAccountName.setText(bankAccountName);
        tvWithdrawalAmount.setText(String.format("%.2f", withdrawAmt));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_done:
                // Passes the account type, description, entity id and the balance title's resource
                // id to the detail screen. finish() keeps back navigation from returning here.
                Intent intent = new Intent(this, ActivityAccountDetail.class);
                intent.putExtra("accountType", accountType);
                intent.putExtra("accountTypeDesc", accountTypeDesc);
                intent.putExtra("entityId", entityId);
                intent.putExtra("title", R.string.title_account_balance_rmb);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }
}
