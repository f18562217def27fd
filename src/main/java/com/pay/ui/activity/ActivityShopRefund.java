/*
 * Collects a refund or return-and-refund request for one order and submits it. onCreate takes the
 * order from the "info" extra, an optional order id, and an optional "exitPrice" that overrides
 * the order's refundable amount. initData shows that amount both as the default entry and as the
 * cap. submit validates the fields, then handleBackgroundMessage sends the request through
 * TaskOrderList and reports success or failure to handleUiMessage, which closes the screen only on
 * success.
 */
package com.pay.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.entity.OrderInfoModule;
import com.ixbelor.shanshanpendi.protocol.r3.TaskOrderList;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

/**
 * 退款申请
 */

public class ActivityShopRefund extends BaseTitleFragmentActivity implements
		View.OnClickListener {
	private OrderInfoModule orderInfoModule;
	private RadioGroup radioGroup;//退款  退货
	private EditText ed_reason_price;// 退款金额
	private EditText ed_reason; //退款原因
	private EditText ed_mark; // 备注
	private Button btn_submit;// 提交申请按钮
	private TextView tv_max_price;// 最大退款金额
	/**
	 * Stays null until the radio group reports a change. submit refuses to send while no button is
	 * checked.
	 */
	private String returnType;// 退款类型 "orderrefund" 仅退款,"orderreturn"退货退款,
	private String orderId;	// 订单id


	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_shop_refund);
		orderInfoModule = (OrderInfoModule) getIntent().getSerializableExtra(
				"info");
		// -1 marks "not supplied". Any other value, e.g. 25.5, is stored as the text "25.5" in the
		// order's refundable amount and becomes the new cap.
		float exitPriceFloat = getIntent().getFloatExtra("exitPrice", -1f);
		orderId=getIntent().getStringExtra("orderId");
		// Falls back to the order's own id when the extra is missing or empty.
		if(TextUtils.isEmpty(orderId))
			orderId=""+orderInfoModule.getOrderid();
		if (exitPriceFloat != -1f) {
			orderInfoModule.setMentprice(""+exitPriceFloat);
		}
		initView();
		initData();
		setCommonTitle("退款申请");
		hideSoftInput(this);
	}

	private void initData() {
		ed_reason_price.setText(""+orderInfoModule.getMentprice());
		// The cap is parsed and shown to two decimals, so a stored "25.5" reads as 25.50.
		tv_max_price.setText("（最多可退"
				+ String.format("%.2f",
						Double.parseDouble(orderInfoModule.getMentprice()))
				+ " 元）");
	}

	/**
	 * 初始化视图及事件
	 */
	private void initView() {
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		ed_reason_price = (EditText) findViewById(R.id.ed_reason_price);
		ed_reason = (EditText) findViewById(R.id.ed_reason);
		ed_mark = (EditText) findViewById(R.id.ed_mark);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		tv_max_price = (TextView) findViewById(R.id.tv_max_price);
		btn_submit.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than radioButton is treated as a return with refund.
				if (checkedId == R.id.radioButton)
					returnType = "orderrefund";
				else
					returnType = "orderreturn";
			}
		});
		ed_reason_price.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			submit();
			break;
		}
	}

	private void submit() {
		String refundPrice = ed_reason_price.getText().toString().trim();
		if(TextUtils.isEmpty(refundPrice)){
			Toast.makeText(this, "退款金额不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(ed_reason.getText().toString().trim())) {
			Toast.makeText(this, "退款原因不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// Compared as floats: 30 against a cap of 25.5 is rejected, while an amount equal to the
		// cap passes.
		if (Float.parseFloat(refundPrice) > Float.parseFloat(orderInfoModule
				.getMentprice())) {
			Toast.makeText(this, "退款金额不能超出最多可退金额",
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (radioGroup.getCheckedRadioButtonId() == -1) {
			Toast.makeText(this, "请选择 退款/退货 !", Toast.LENGTH_SHORT).show();
			return;
		}

		// 调用服务器接口
		sendEmptyBackgroundMessage(0);
		showProcessDialog();
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		TaskOrderList task = new TaskOrderList();
		// Reads the input fields again here and sends the amount as a double, together with the
		// order detail id and the order's uamount.
		if (task.sureRefund(orderId, orderInfoModule
				.getOrderdetailid()
				+ "", returnType, ed_reason.getText().toString(),
				Double.parseDouble(ed_reason_price.getText().toString()),
				ed_mark.getText().toString(), orderInfoModule.getUamount()).isOk()) {
			sendEmptyUiMessage(R.id.MSG_UI_SAVE_SUCCESS);
		} else {
			sendEmptyUiMessage(R.id.MSG_UI_SAVE_FAIL);
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		// The dialog is dismissed for every UI message before the outcome is checked.
		dismissProcessDialog();
		switch (msg.what) {
		case R.id.MSG_UI_SAVE_SUCCESS:
			ToastUtil.showMessage("申请成功,等待卖家同意!");
			finish();
			break;
		case R.id.MSG_UI_SAVE_FAIL:
			ToastUtil.showMessage("申请退货失败!!");
			break;
		default:
			break;
		}
	}

	/**
	 * Empty body: this screen applies no tint change of its own.
	 */
	@Override
	protected void changeTintColor(SystemBarTintManager tintManager) {
	}
}
