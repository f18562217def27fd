/*
 * Input screen for paying a deposit. The background handler stores the account in accountModule,
 * and the UI handler shows its deposit amount and keeps its entity id as the tag of
 * txt_depositamt. On submit, a blank amount or a missing tag is refused. Otherwise
 * ActivityPayCenter opens with that id, the typed amount and the account, and this screen closes
 * when payment returns RESULT_OK. A text watcher limits the amount to two decimal places.
 */
package com.ixbelor.shanshanpendi.ui.activity.r4;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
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
import com.pay.ui.activity.ActivityPayCenter;
import com.ixbelor.framework.utils.StringUtil;

/**
 * 申请缴纳保证金 输入界面
 */
public class ActivityPostDeposit extends BaseTitleFragmentActivity implements View.OnClickListener {
    
  EditText  et_depositamt;
  TextView txt_depositamt;
  AccountModule accountModule;
  TextView txt_desc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_deposit);
		setCommonTitle("缴纳保证金");
		txt_depositamt =  (TextView) findViewById(R.id.txt_depositamt);
	     et_depositamt = (EditText)findViewById(R.id.et_depositamt);
	     et_depositamt.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start,
					int before, int count) {

			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			// Changing s here calls the watcher again, so each pass removes one extra digit until
			// two remain. Example: "12.345" gives posdot 2 and 6-2-1=3 > 2, so delete(5,6) leaves
			// "12.34".
			public void afterTextChanged(Editable s) {
				// 获取字符串
				String temp = s.toString();
				// 获取输入字符串中包含.的位置
				int posdot = temp.indexOf(".");
				// 没有小数点或小数点在第一位
				if (posdot <= 0) {
					// A leading dot (posdot 0) also returns, so ".123" is left as typed.
					return;
				}

				if (temp.length() - posdot - 1 > 2) { // 判断是否超过2位
					s.delete(posdot + 3, posdot + 4); // 删除多余的
				}
			} 
	       });
	  	
		 txt_desc = (TextView) findViewById(R.id.txt_desc);
		findViewById(R.id.txt_submit).setOnClickListener(this);
		sendEmptyBackgroundMessage(R.id.activity_get_systemparams);
	}

	

	@Override
	protected void onResume() {
		sendEmptyBackgroundMessage(R.id.ActivityDeposit_get_account);
		super.onResume();
	}



	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		if(msg.what == R.id.ActivityDeposit_get_account){
			showProcessDialog();
			BaseHttpResponse account = new TaskAccount().getAccountInfo(UserManager.getStudioId());
			// Kept in a field because both the UI handler and onClick read it later.
			accountModule = (AccountModule) account.getObject();
			sendEmptyUiMessage(msg.what);
		} else if (msg.what == R.id.activity_get_systemparams) {
			Message obtainBackgroundMessage = obtainBackgroundMessage();
			obtainBackgroundMessage.what = msg.what;
			// Same concatenation as the deposit overview screen, but for the depositamt_desc1
			// text. With no result, obj stays null.
			BaseHttpResponse<SystemParamModule> temp = new TaskSystemCode().getParams(new String[]{EnumSystemCode.SystemCode.depositamt_desc1.name()});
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
			if(accountModule!=null && accountModule.getDepositamt()!=null){
				txt_depositamt.setText(String.format("￥%.2f", accountModule.getDepositamt()));
			}
			if(accountModule!=null){
				// The entity id is kept as the tag so onClick can tell whether the account loaded.
				// A null tag blocks submission.
				txt_depositamt.setTag(accountModule.getEntityid());
			} else {
				txt_depositamt.setTag(null);
			}
			dismissProcessDialog();
		} else if (msg.what == R.id.activity_get_systemparams) {
			if(msg.obj!= null){
				txt_desc.setText(msg.obj.toString());
			}
		}
	}



	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.txt_submit){
				if(StringUtil.isBlank(et_depositamt.getText().toString())){
					showToast("请输入金额");
					return;
				}
				if(txt_depositamt.getTag() == null){
					showToast("获取资金账户失败");
					return;
				}
				Intent intent = ActivityPayCenter.bulideIntent(this, txt_depositamt.getTag().toString(), ActivityPayCenter.EnumSubmitModule.DEPOSITIN, et_depositamt.getText().toString(),accountModule);
				// PAY_DONE is the request code that onActivityResult matches.
				startActivityForResult(intent, PAY_DONE);
			}
	
	}
	
	private int PAY_DONE = 1;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK && requestCode == PAY_DONE){
			  // Finishing returns to ActivityDeposit, whose onResume reloads the amount.
			  finish();
		}
	}
}
