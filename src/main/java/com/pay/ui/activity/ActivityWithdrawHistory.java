/*
 * Shows a withdrawal history screen with its running total. Through setupActions it registers for
 * the FragmentWithdrawHistory_loaddata_done broadcast and reads each one's "data" extra. A
 * non-empty total is shown to two decimals; otherwise the total row is hidden.
 */
package com.pay.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.Actions;
import com.pay.module.WithdrawHistoryData;

import java.util.ArrayList;

/**
 * 提现记录
 */
public class ActivityWithdrawHistory extends BaseTitleFragmentActivity{	
	TextView txt_total;//累计提现金额
	LinearLayout div_total;//累计提现金额父Layout
	/**
	 * Builds the launch Intent, carrying the account id under the key "accountid".
	 */
	public static Intent getInstend(Activity context,String accountid){
		Intent instend=new Intent(context, ActivityWithdrawHistory.class);
		instend.putExtra("accountid", accountid);
		return instend;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_history);
		setCommonTitle("提现申请记录");
		initView();
	}

	@Override
	public void setupActions(ArrayList<String> d) {
		super.setupActions(d);
		// Adds this action to the list the base class registers for, so handleBroadcast receives
		// it.
		d.add(Actions.ActionEnum.FragmentWithdrawHistory_loaddata_done.name());
	}
	
	@Override
	public void handleBroadcast(Context context, Intent intent) {
		super.handleBroadcast(context, intent);
		if (intent.getAction().equals(
				Actions.ActionEnum.FragmentWithdrawHistory_loaddata_done.name())) {
			WithdrawHistoryData data=(WithdrawHistoryData) intent.getSerializableExtra("data");
			// Example: a total of "120.5" shows as ￥120.50元. A null payload or an empty total
			// hides the row instead.
			if(data!=null&&!TextUtils.isEmpty(data.getTotalcreditamt())){
				div_total.setVisibility(View.VISIBLE);
				txt_total.setText(String.format("￥%.2f元", Double.parseDouble(data.getTotalcreditamt())));
			}else
				div_total.setVisibility(View.GONE);
		}
	}
	
	private void initView() {
		// Binds the two views that handleBroadcast updates.
		txt_total=(TextView) findViewById(R.id.txt_total);
		div_total=(LinearLayout) findViewById(R.id.div_total);
	}
}
