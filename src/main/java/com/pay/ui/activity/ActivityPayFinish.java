/*
 * Shows the receipt after a payment. onCreate reads an order, a payment result and an integer type
 * from the launching Intent, then fills the fields from whichever of the two objects is present.
 * The type decides two things: whether the order-remark row is hidden, and what the done button
 * does (close the screen, open the order list first, or nothing).
 */
package com.pay.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.ui.activity.r3.ActivityMyOrders;
import com.pay.module.OrderModule;
import com.pay.module.PayResultModule;

import roboguice.inject.InjectView;

/**
 * 支付完成页面
 */
public class ActivityPayFinish extends BaseTitleFragmentActivity implements View.OnClickListener{
	@InjectView(R.id.txt_total) TextView txt_total;
	@InjectView(R.id.txt_pay_no) TextView txt_pay_no;
	@InjectView(R.id.txt_name) TextView txt_name;
	@InjectView(R.id.txt_time) TextView txt_time;
	@InjectView(R.id.txt_pay_type) TextView txt_pay_type;
	@InjectView(R.id.txt_done) TextView txt_done;
	@InjectView(R.id.div_order_remark) LinearLayout div_order_remark;
	OrderModule orderModule;
	PayResultModule payResultModule;
	int type;
	int studioId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_finish);
		// All three extras are read before initData runs, because both initData and onClick depend
		// on them.
		orderModule=(OrderModule) getIntent().getSerializableExtra("orderModule");
		payResultModule=(PayResultModule) getIntent().getSerializableExtra("payresult");
		// type arrives as a serialized Integer. Types 3 and 5 hide the remark row, and onClick
		// acts only on types 1, 3 and 5.
		type=(Integer) getIntent().getSerializableExtra("type");
		initView();
		initEvent();
		initData();
	}
	
	private void initEvent() {
		txt_done.setOnClickListener(this);
	}

	private void initData() {
		setCommonTitle("支付完成");
		// Each block is skipped when its extra was absent, which leaves those views unchanged.
		if(orderModule!=null){
			txt_total.setText("￥"+orderModule.getDocumentamt());
			txt_pay_no.setText(orderModule.getOrderno());
		}
		if(payResultModule!=null){
			txt_name.setText(payResultModule.getOrderremark());
			txt_time.setText(payResultModule.getPaytime());
			txt_pay_type.setText(payResultModule.getPaymethod());
		}
		//类型3和5不显示订单备注
		if(type==3 || type==5)
			div_order_remark.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_done:
			// Any other type, including 2 and 4, leaves the screen open when done is tapped.
			if(type==1){//返回上一级页面
				finish();
			}else if(type==2){//不做处理
			}else if(type == 3){//回到订单列表页
				startActivity(new Intent(this, ActivityMyOrders.class));
				finish();
			}
			else if (type==5) {
				finish();
			}
			break;
		default:
			break;
		}
		
	}

	private void initView() {
		
	}

}
