/*
 * Collects a patient's appointment details and hands them to the treatment booking screen. Fields
 * are prefilled from the stored user info and from the studioid and studioName extras. Tapping the
 * area or studio row starts a picker for a result, and its reply updates the area, region codes
 * and chosen studio. Submit checks studio, name, age and phone in that order. When all are filled,
 * it passes the values as extras to AppointmentTreatActivity. Each editable field uses a filter
 * against a leading space.
 */
package com.ixbelor.shanshanpendi.ui.activity.r2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.ui.activity.ActivityArea;
import com.ixbelor.shanshanpendi.utils.DateUtil;

import roboguice.inject.InjectView;

/**
 * 
 * @包路径：com.ixbelor.shanshanpendi.ui.activity.r2
 * @类介绍：预约编辑页面
 */
public class AppointmentEditActivity extends BaseTitleFragmentActivity implements OnClickListener {
	private Button btn_submit;
	private TextView et_area, et_studio;
	private EditText et_realname;
	private EditText et_age;
	private EditText et_photo;
	private EditText et_cardid;
	private EditText et_blockid;
	
	/**
	 * Request codes matched in onActivityResult to tell the area picker's reply from the studio
	 * picker's.
	 */
	private final int result_schedule_area = 1;
	private final int result_schedule_studio = 2;
	/**
	 * Injected row views; initEvent sets their listeners, so they must be bound by then.
	 */
	@InjectView(R.id.div_schedule_area)
	RelativeLayout div_schedule_area;
	@InjectView(R.id.div_schedule_studio)
	RelativeLayout div_schedule_studio;
	SharedPreferences sp;
	String area;
	String codeProvince;
	String codeProvinceName;
	String codeCity;
	String codeCityName;
	String codeCountry;
	String codeCountryName;
	String studioId;
	String studioName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initEvent, since the listeners go on views that exist only
		// after the layout is set.
		initData();
		initView();
		initEvent();
	}
	private void initView() {
		setContentView(R.layout.activity_appointment_edit);
		setCommonTitle("填写预约内容");
		et_area = (TextView) findViewById(R.id.et_area);
		et_studio = (TextView) findViewById(R.id.et_studio);
		et_realname = (EditText)findViewById(R.id.et_realname);
		et_age = (EditText)findViewById(R.id.et_age);
		et_photo = (EditText)findViewById(R.id.et_photo);
		et_cardid = (EditText)findViewById(R.id.et_cardid);
		et_blockid = (EditText)findViewById(R.id.et_blockid);
		btn_submit = ((Button)findViewById(R.id.btn_submit));
		et_realname.setFilters(new InputFilter[] { filter });
		et_age.setFilters(new InputFilter[] { filter });
		et_photo.setFilters(new InputFilter[] { filter });
		et_cardid.setFilters(new InputFilter[] { filter });
		et_blockid.setFilters(new InputFilter[] { filter });
		et_realname.setText(UserManager.getUserInfo().getRealname());
		et_photo.setText(UserManager.getUserInfo().getPhoneNum());
		// Age is computed from the stored birthday parsed with the yyyy-MM-dd pattern and shown as
		// text.
		et_age.setText(DateUtil.getAge(DateUtil.parseStringToDate(UserManager.getUserInfo().getBirthday(), "yyyy-MM-dd"))+"");
		// A stored region prefills the area text and the city and province codes later sent to the
		// studio picker; the province name and county values stay unset here.
		if(UserManager.getUserInfo().getRegion()!=null){
			et_area.setText(UserManager.getUserInfo().getRegion());
			codeCity=UserManager.getUserInfo().getCityid();
			codeCityName = UserManager.getUserInfo().getCityname();
			codeProvince=UserManager.getUserInfo().getProvinceid();
		}
		
		// A studio passed in by the caller is kept as the default choice until the studio picker
		// replies.
		if(this.getIntent().getStringExtra("studioid")!=null)
			studioId = this.getIntent().getStringExtra("studioid");
		
		if(this.getIntent().getStringExtra("studioName")!=null){
			studioName = this.getIntent().getStringExtra("studioName");
			et_studio.setText(studioName);
		}
	}
	private void initData() {
	}
	private void initEvent() {
		div_schedule_area.setOnClickListener(this);
		div_schedule_studio.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.div_schedule_area:
			intent = new Intent(this,ActivityArea.class);
			startActivityForResult(intent, result_schedule_area);
			break;
		case R.id.div_schedule_studio:
			intent = new Intent(this,SelectStudioActivity.class);
			// The studio picker gets the current province and city, which stay null if neither the
			// profile nor the area picker supplied them.
			intent.putExtra("codeProvince", codeProvince);
			intent.putExtra("codeCity", codeCity);
			intent.putExtra("codeCityName", codeCityName);
			
			startActivityForResult(intent, result_schedule_studio);
			break;
		case R.id.btn_submit:
			// Checks stop at the first empty field; the id card and block fields are optional and
			// sent as typed.
			if(et_studio.getText().length()==0)
				showToast("请选择就诊工作室");
			else if(et_realname.getText().length()==0)
				showToast("请填写姓名");
			else if(et_age.getText().length()==0)
				showToast("请填写年龄");
			else if(et_photo.getText().length()==0)
				showToast("请填写电话号码");
			else{
				Intent intent2 = new Intent(this,AppointmentTreatActivity.class);
				intent2.putExtra("studioid",studioId);
				intent2.putExtra("studioName",studioName);
				intent2.putExtra("age",et_age.getText().toString());
				intent2.putExtra("customername",et_realname.getText().toString());
				intent2.putExtra("et_cardid",et_cardid.getText().toString());
				intent2.putExtra("et_blockid",et_blockid.getText().toString());
				intent2.putExtra("et_photo",et_photo.getText().toString());
				startActivity(intent2);
			}
			
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
		super.onActivityResult(paramInt1, paramInt2, paramIntent);
		// -1 is Activity.RESULT_OK; a cancelled picker leaves every field unchanged.
		if (paramInt2 != -1) {
			return ;
		}
		switch (paramInt1) {
		case result_schedule_area:
			codeProvince = paramIntent.getStringExtra("codeProvince");
			codeProvinceName = paramIntent.getStringExtra("codeProvinceName");
			codeCity = paramIntent.getStringExtra("codeCity");
			codeCityName = paramIntent.getStringExtra("codeCityName");
			codeCountry = paramIntent.getStringExtra("codeCountry");
			codeCountryName = paramIntent.getStringExtra("codeCountryName");
			// Area text joins province and city names with a space, e.g. province A and city B
			// show as A B; county values are kept but not shown.
			et_area.setText(codeProvinceName + " " + codeCityName);
			break;
		case result_schedule_studio:
			this.studioName = paramIntent.getStringExtra("studioName");
			studioId = paramIntent.getStringExtra("studioId");
			this.area = paramIntent.getStringExtra("area");
			
			et_studio.setText(studioName);
			
			// An area of a single space from the studio picker does not replace the current area
			// text.
			if(area!=null && !area.equals(" "))
				et_area.setText(area);
			break;
		default:
			break;
		}
	}
	private InputFilter filter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// Empty text drops a space inserted at the start of the field; returning null accepts
			// any other input unchanged.
			if (source.equals(" ") && dstart == 0) {	//空格出现在首位则屏蔽掉
				return "";
			}
			return null;
		}
	};
	
}
