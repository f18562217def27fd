/*
 * Lets the user enter a new delivery address, or edit one passed in as the "address" extra, and
 * saves it through TaskShopProduct. onCreate wires the title-bar finish button and the row clicks,
 * then initData fills the fields and sets type to 2 when an address arrived. The area row opens
 * ActivityArea for a result, and onActivityResult stores the chosen province and city codes.
 * Finish posts a background message, which builds the request Bundle and, on success, sends a UI
 * message that closes the screen.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.entity.AddressModule;
import com.ixbelor.shanshanpendi.protocol.r3.TaskShopProduct;
import com.ixbelor.shanshanpendi.ui.activity.ActivityArea;

import roboguice.inject.InjectView;

public class ActivityAddAddress extends BaseTitleFragmentActivity implements View.OnClickListener{

	@InjectView(R.id.tv_receiver_name)
	EditText tv_receiver_name;
	@InjectView(R.id.tv_receiver_phone)
	EditText tv_receiver_phone;
	@InjectView(R.id.et_address_city)
	TextView et_address_city;
	@InjectView(R.id.tv_address_detail)
	EditText tv_address_detail;
	@InjectView(R.id.et_address_road)
	TextView et_address_road;
	@InjectView(R.id.div_address_city)
	RelativeLayout div_address_city;
	@InjectView(R.id.div_address_road)
	RelativeLayout div_address_road;
	@InjectView(R.id.div_acquiesce_check)
	LinearLayout div_acquiesce_check;
	@InjectView(R.id.rb_address_check)
	RadioButton rb_address_check;
	

	AddressModule address;
	
	/**
	 * Request code for ActivityArea; onActivityResult checks it before reading the area extras.
	 */
	private final int result_record_area = 1;
	
	/**
	 * Holds "Y" or "N". It starts at "N", so a new address is not the default unless the check row
	 * is tapped, and it is sent as is in the request.
	 */
	String isdefault = "N";
	
	/**
	 * Set either from the edited address or from ActivityArea's result; only the province and city
	 * codes go into the request, and the names are used only for display.
	 */
	String codeProvince;
	String codeProvinceName;
	String codeCity;
	String codeCityName;
	String codeCountry;
	String codeCountryName;
	
	/**
	 * 地址是否存在
	 * 1.不存在
	 * 2.存在
	 */
	int type = 1;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		initView();
		initEvent();
		initData();
	}
	
	void initView(){
		setCommonTitle("增加新地址");
		// The right-hand title layout's textViewfinish acts as the save button and is routed to
		// onClick.
		View rightView=setRightLayout(R.layout.activity_address_right);
		TextView top_dingdan=(TextView) rightView.findViewById(R.id.textViewfinish);
		top_dingdan.setOnClickListener(this);
	}
	
	void initEvent(){
		div_address_city.setOnClickListener(this);
		div_address_road.setOnClickListener(this);
		div_acquiesce_check.setOnClickListener(this);
	}
	
	void initData(){
		address = (AddressModule) getIntent().getSerializableExtra("address");
		// Without the extra, the fields stay empty and type stays 1, so finish takes the insert
		// path.
		if(address != null){
			type = 2;
			tv_receiver_name.setText(address.getReceiver());
			tv_receiver_phone.setText(address.getPhonenumber());
			tv_address_detail.setText(address.getAddress());
			codeProvince = address.getProvinceid();
			codeCity = address.getCityid();
			isdefault = address.getIsdefault();
			
			codeProvinceName = address.getProvincename();
			codeCityName = address.getCityname();
			
			// Uses the same "province city" format with one space as onActivityResult.
			et_address_city.setText(codeProvinceName+" "+codeCityName);
			
			
			// Restores the checkbox from the stored default flag.
			if(isdefault.equals("Y")){
				rb_address_check.setChecked(true);
			}
			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.div_acquiesce_check:
			// The row click toggles the radio button by hand and keeps isdefault matching its
			// checked state.
			if(rb_address_check.isChecked()){
				rb_address_check.setChecked(false);
				isdefault = "N";
			}else{
				rb_address_check.setChecked(true);
				isdefault = "Y";
			}
			break;
		case R.id.div_address_city:
			Intent intent = new Intent(this, ActivityArea.class);
			startActivityForResult(intent, result_record_area);
			break;
		case R.id.textViewfinish:
			// Only new addresses are checked, in the order name, phone, detail, area; the first
			// empty one shows a toast and nothing is sent. Edits go straight to the update.
			if(type == 1){
				if(tv_receiver_name.getText().toString().equals("")){
					showToast("请填写收货人");
				}else if(tv_receiver_phone.getText().toString().equals("")){
					showToast("请填写联系电话");
				}else if(tv_address_detail.getText().toString().equals("")){
					showToast("请填写详细地址");
				}else if(et_address_city.getText().toString().equals("")){
					showToast("请填写所在省份");
				}else{
					sendEmptyBackgroundMessage(R.id.ActivityAddAddress_finish);
				}
			}else if(type == 2){
				sendEmptyBackgroundMessage(R.id.ActivityAddAddress_update);
			}
			break;
		default:
			break;
		}
	}
	

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case R.id.ActivityAddAddress_finish:
			TaskShopProduct mFinishTask = new TaskShopProduct();
			Bundle bundle = new Bundle();
			bundle.putString("receiver", tv_receiver_name.getText().toString());
			bundle.putString("phonenumber", tv_receiver_phone.getText().toString());
			bundle.putString("address", tv_address_detail.getText().toString());
			// The server gets the province and city codes, not the displayed names.
			bundle.putString("provinceid", codeProvince);
			bundle.putString("cityid", codeCity);
			bundle.putString("isdefault", isdefault);
			// A UI message is sent only when the insert succeeds; otherwise the screen stays open
			// with its input.
			if(mFinishTask.GetAddressInsert(bundle).isOk()){
				Message msg1 = obtainUiMessage();
				msg1.what = R.id.ActivityAddAddress_finish;
				sendUiMessage(msg1);
			}
			break;
			
		case R.id.ActivityAddAddress_update:
			TaskShopProduct mUpdateTask = new TaskShopProduct();
			Bundle bundle1 = new Bundle();
			// The address id is stored as a string on the model and parsed to int for the request;
			// this case is reached only when type is 2, so address is non-null here.
			bundle1.putInt("addressid", Integer.parseInt(address.getAddressid()));
			bundle1.putString("receiver", tv_receiver_name.getText().toString());
			bundle1.putString("phonenumber", tv_receiver_phone.getText().toString());
			bundle1.putString("address", tv_address_detail.getText().toString());
			bundle1.putString("provinceid", codeProvince);
			bundle1.putString("cityid", codeCity);
			bundle1.putString("isdefault", isdefault);
			if(mUpdateTask.GetAddressUpdate(bundle1).isOk()){
				Message updateMsg = obtainUiMessage();
				// A successful update reuses the finish id, so handleUiMessage closes the screen
				// for both insert and update.
				updateMsg.what = R.id.ActivityAddAddress_finish;
				sendUiMessage(updateMsg);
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
		case R.id.ActivityAddAddress_finish:
			// Finishes without setResult, so the caller receives no result data.
			this.finish();
			break;

		default:
			break;
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick keeps the earlier codes and area text.
		if(resultCode != RESULT_OK) return ;
		if(requestCode == result_record_area){
			codeProvince = data.getStringExtra("codeProvince");
			codeProvinceName = data.getStringExtra("codeProvinceName");
			codeCity = data.getStringExtra("codeCity");
			codeCityName = data.getStringExtra("codeCityName");
			codeCountry = data.getStringExtra("codeCountry");
			codeCountryName = data.getStringExtra("codeCountryName");
			
			et_address_city.setText(codeProvinceName+" "+codeCityName);
		}
	}

}
