/*
 * Shows the user's delivery addresses and lets each one be edited, deleted or made the default.
 * Every network call runs on the background handler under a message id, and on success it posts a
 * UI message with the same id. A load rebuilds the rows. An update or delete only re-runs initView
 * and initEvent, which queue a fresh load. Row clicks carry their AddressModule in the view tag,
 * and onClick copies it into the shared fields address and isdefault before sending the background
 * message that reads them. When started with type 2, tapping a row returns that address as the
 * result and finishes.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.entity.AddressModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.r3.TaskShopProduct;

import java.util.List;

import roboguice.inject.InjectView;

/** 我的地址 */
public class ActivityMyAddress extends BaseTitleFragmentActivity
		implements View.OnClickListener{
	
	/** 无操作状态   */
	int type = 1;
	
	/**
	 * Container that handleUiMessage empties and refills on each load.
	 */
	@InjectView(R.id.div_address_list)
	LinearLayout div_address_list;
	/**
	 * Reassigned for each inflated row in handleUiMessage, so after a load it holds the last row's
	 * view; clicks rely on the clicked view's tag instead.
	 */
	LinearLayout div_acquiesce;//默认按钮 可点击
	RadioButton rb_address_acquiesce;//默认按钮 单选框
	@InjectView(R.id.tv_add_address)
	TextView tv_add_address;
	/**
	 * The address the last row click acted on; the update and delete handlers read it (and
	 * isdefault), so it must be set before those messages are sent.
	 */
	AddressModule address;
	/** 地址是否默认   */
	String isdefault;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onResume also calls initView and initEvent, so a fresh start queues the list load from
		// both places.
		initView();
		initEvent();
		initData();
	}

	/**
	 * Also called from onResume and after a successful update or delete; each call queues a fresh
	 * list load, which is how the screen refreshes.
	 */
	void initView() {
		setContentView(R.layout.activity_my_address);
		setCommonTitle("我的地址");
		sendEmptyBackgroundMessage(R.id.ActivityMyAddress_load_data);
		// Keeps the current value when the extra is absent; a value of 2 turns on pick mode in
		// handleUiMessage.
		type = getIntent().getIntExtra("type", type);
	}
	
	void initEvent() {
		tv_add_address.setOnClickListener(this);
	}

	void initData() {

	}

	@Override
	public void onClick(View v) {
		// One listener serves the add button and the per-row controls that handleUiMessage wires
		// up.
		switch (v.getId()) {
		// Only non-default rows get this listener, so tapping the area always requests "Y".
		case R.id.div_acquiesce:
			address = (AddressModule) v.getTag();
			isdefault = "Y";
			sendEmptyBackgroundMessage(R.id.ActivityMyAddress_update_address);
			break;
		// Opens the editor with the row's address; the list reloads through onResume when the user
		// comes back.
		case R.id.lv_edit:
			address = (AddressModule) v.getTag();
			Intent intent = new Intent(this, ActivityAddAddress.class);
			intent.putExtra("address", address);
			startActivity(intent);
			break;
		// Sends the delete request straight away for the tagged address.
		case R.id.ll_del_address:
			address = (AddressModule) v.getTag();
			sendEmptyBackgroundMessage(R.id.ActivityMyAddress_del_address);
			break;
		case R.id.tv_add_address:
			Intent inte = new Intent(this, ActivityAddAddress.class);
			startActivity(inte);
			break;
		// Reads the button's state after the tap has applied, and sends "Y" when checked and "N"
		// otherwise.
		case R.id.rb_address_acquiesce:
			address = (AddressModule) v.getTag();
			if (((RadioButton) v).isChecked()) {//默认地址
				isdefault="Y";
			} else {//非默认地址
				isdefault="N";
			}
			sendEmptyBackgroundMessage(R.id.ActivityMyAddress_update_address);
			break;

		default:
			break;
		}
	}
	
	@Override	
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		// Runs off the UI thread; each case posts a UI message only when the response is OK, so a
		// failed call leaves the screen unchanged.
		switch (msg.what) {
		case R.id.ActivityMyAddress_del_address:
			Bundle delBundle = new Bundle();
			// The id is stored as a string and parsed here; a non-numeric id throws
			// NumberFormatException on the background thread.
			delBundle.putInt("addressid", Integer.parseInt(address.getAddressid()));
			BaseHttpResponse bhpi = new TaskShopProduct().GetAddressDel(delBundle);
			if (bhpi.isOk()) {
			    Message message =obtainUiMessage();
			    message.obj= bhpi.getList();
			    message.what=R.id.ActivityMyAddress_del_address;
			    sendUiMessage(message);
			}
			break;
		case R.id.ActivityMyAddress_update_address:
			Bundle updateBundle = new Bundle();
			// Sends the whole stored record with only isdefault changed, so the other fields are
			// sent back unchanged.
			updateBundle.putInt("addressid", Integer.parseInt(address.getAddressid()));
			updateBundle.putString("receiver", address.getReceiver());
			updateBundle.putString("phonenumber", address.getPhonenumber());
			updateBundle.putString("address", address.getAddress());
			updateBundle.putString("provinceid", address.getProvinceid());
			updateBundle.putString("cityid", address.getCityid());
			updateBundle.putString("isdefault", isdefault);
			BaseHttpResponse bhplist = new TaskShopProduct().GetAddressUpdate(updateBundle);
			if (bhplist.isOk()) {
			    Message message =obtainUiMessage();
			    message.obj= bhplist.getList();
			    message.what=R.id.ActivityMyAddress_update_address;
			    sendUiMessage(message);
			}
			break;
		case R.id.ActivityMyAddress_load_data:
			// On success the list goes to the UI handler as msg.obj.
			BaseHttpResponse bhplista = new TaskShopProduct().GetAddressList();
			if (bhplista.isOk()) {
			    Message message =obtainUiMessage();
			    message.obj= bhplista.getList();
			    message.what=R.id.ActivityMyAddress_load_data;
			    sendUiMessage(message);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case R.id.ActivityMyAddress_load_data:
			// Clears the old rows first so that repeated loads do not duplicate them.
			div_address_list.removeAllViews();
			// Assumes getList returned AddressModule items; an empty list leaves the container
			// empty.
			final List<AddressModule> arrayList = (List<AddressModule>) msg.obj;
			if(arrayList.size()>0){
				for (int i = 0; i < arrayList.size(); i++) {
					
					 final AddressModule addressModule = arrayList.get(i);
					LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
	                // Inflated without a parent; the layout params are applied at addView.
	                View view = LayoutInflater.from(this).inflate(R.layout.item_my_address, null);
	                TextView tv_acquiesce_name = (TextView) view.findViewById(R.id.tv_acquiesce_name);
	                TextView tv_acquiesce_phone = (TextView) view.findViewById(R.id.tv_acquiesce_phone);
	                TextView tv_my_address = (TextView) view.findViewById(R.id.tv_my_address);
	                 div_acquiesce = (LinearLayout) view.findViewById(R.id.div_acquiesce);
	                 rb_address_acquiesce = (RadioButton) view.findViewById(R.id.rb_address_acquiesce);
	                TextView tv_acquiesce_address = (TextView) view.findViewById(R.id.tv_acquiesce_address);
	                LinearLayout ll_edit = (LinearLayout) view.findViewById(R.id.lv_edit);
	                LinearLayout ll_del_address = (LinearLayout) view.findViewById(R.id.ll_del_address);
	                tv_acquiesce_name.setText(addressModule.getReceiver());
	                tv_acquiesce_phone.setText(addressModule.getPhonenumber());
	                // Joined without separators, province name, then city name, then street
	                // address.
	                tv_my_address.setText(addressModule.getProvincename()+addressModule.getCityname()+addressModule.getAddress());
	                // Case-insensitive, so "Y" and "y" both mark the default; a null isdefault
	                // throws here.
	                if (addressModule.getIsdefault().toLowerCase().equals("y")) {
	                	rb_address_acquiesce.setChecked(true);
	                	tv_acquiesce_address.setText("默认地址");
	                	// The default row's controls are locked and get no listener or tag.
	                	rb_address_acquiesce.setClickable(false);
	                	div_acquiesce.setClickable(false);
					}else {
						rb_address_acquiesce.setChecked(false);
	                	tv_acquiesce_address.setText("设为默认地址");
	                	rb_address_acquiesce.setClickable(true);
	                	rb_address_acquiesce.setOnClickListener(this);
	                	rb_address_acquiesce.setTag(addressModule);
	                	div_acquiesce.setClickable(true);
	                	div_acquiesce.setOnClickListener(this);
	                	div_acquiesce.setTag(addressModule);
					}
	                // Edit and delete are wired on every row, including the default.
	                ll_edit.setOnClickListener(this);
	                ll_edit.setTag(addressModule);
	                ll_del_address.setOnClickListener(this);
	                ll_del_address.setTag(addressModule);
	                // Pick mode: tapping the whole row returns the address instead of opening
	                // anything.
	                if (type==2) {
	                	view.setOnClickListener(new View.OnClickListener() {
	                		
	                		@Override
	                		public void onClick(View v) {
	                			Intent intent = new Intent();
	                			// putExtra with an AddressModule compiles only because the class
	                			// is Serializable or Parcelable.
	                			intent.putExtra("addressModule", addressModule);
	                			ActivityMyAddress.this.setResult(Activity.RESULT_OK, intent);
	                			finish();
	                		}
	                	});
					}
	                div_address_list.addView(view,layParams);
				}
			}
			break;
		case R.id.ActivityMyAddress_update_address:
			// A successful update reloads the list through the load message queued by initView.
			initView();
			initEvent();
			break;
		case R.id.ActivityMyAddress_del_address:
			initView();
			initEvent();
			break;
		default:
			break;
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	    // Runs every time the screen comes to the front, for example after ActivityAddAddress
	    // closes, and reloads the list.
	    initView();
		initEvent();
	}

}
