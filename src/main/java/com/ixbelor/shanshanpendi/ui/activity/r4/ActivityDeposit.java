/*
 * Shows the current deposit amount and a description, and opens ActivityPostDeposit to pay more.
 * The description is fetched once when the screen is created. The account is fetched on every
 * onResume, so the amount is refreshed after returning from the payment screen. Background results
 * reach the views through the UI handler.
 */
package com.ixbelor.shanshanpendi.ui.activity.r4;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.EnumSystemCode;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.r4.SystemParamModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.r4.TaskSystemCode;
import com.pay.module.AccountModule;
import com.pay.protocol.TaskAccount;

/**
 * 保证金展示
 */
public class ActivityDeposit extends BaseTitleFragmentActivity implements View.OnClickListener {



	TextView txt_depositamt,txt_desc;
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deposit);
		setCommonTitle("保证金");

		init();
	}

	private void init() {
		txt_depositamt = (TextView) findViewById(R.id.txt_depositamt);
        
		txt_desc = (TextView) findViewById(R.id.txt_desc);
		
		 sendEmptyBackgroundMessage(R.id.activity_get_systemparams);
		
		 findViewById(R.id.txt_submit_depositamt).setOnClickListener(this);
		
	}
	
	

	@Override
	protected void onResume() {
		// Sent on every resume so the amount reloads when the user comes back from paying.
		sendEmptyBackgroundMessage(R.id.ActivityDeposit_get_account);
		super.onResume();
	}



	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		if(msg.what == R.id.ActivityDeposit_get_account){
			// The dialog opens here and closes when the matching UI message reaches
			// handleUiMessage.
			showProcessDialog();
			final BaseHttpResponse account = new TaskAccount().getAccountInfo(UserManager.getStudioId());
			mUiHandler.post(new Runnable() {
				
				@Override
				public void run() {
					// Posted to mUiHandler because views must be changed on the UI thread. The
					// amount is only written when both the account object and its deposit amount
					// are present, so it is formatted as, say, 1234.5 → ￥1234.50.
					if(account.getObject()!=null && ((AccountModule)account.getObject()).getDepositamt()!=null){
						txt_depositamt.setText(String.format("￥%.2f", ((AccountModule)account.getObject()).getDepositamt()));
					}
				}
			});
			sendEmptyUiMessage(msg.what);
		} else if (msg.what == R.id.activity_get_systemparams) {
			Message obtainBackgroundMessage = obtainBackgroundMessage();
			obtainBackgroundMessage.what = msg.what;
			// Concatenates the fullvalue of every returned depositamt_desc0 row. The message is
			// sent even on failure, but then obj stays null and the layout's text is kept.
			BaseHttpResponse<SystemParamModule> temp = new TaskSystemCode().getParams(new String[]{EnumSystemCode.SystemCode.depositamt_desc0.name()});
			if (temp.isOk() && temp.getList() != null) {
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < temp.getList().size(); i++) {
					sb.append(temp.getList().get(i).getFullvalue());
				}
				if (sb.length() > 0) {
					obtainBackgroundMessage.obj = sb.toString();
				}
				
			}
			sendUiMessage(obtainBackgroundMessage);

		}
	}



	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		if(msg.what == R.id.ActivityDeposit_get_account){
			dismissProcessDialog();
		}else if(msg.what == R.id.activity_get_systemparams) {
			if(msg.obj!= null){
				txt_desc.setText(msg.obj.toString());
			}
		}
	}



	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.txt_submit_depositamt){
			startActivity(new Intent(this,ActivityPostDeposit.class));
		}
	}
	
}
