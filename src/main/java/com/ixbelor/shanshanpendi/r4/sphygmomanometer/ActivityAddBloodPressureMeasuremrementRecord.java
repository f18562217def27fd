/*
 * Collects one manual reading (two pressures and a heart rate) plus a date and time, checks it,
 * and posts it to the server. initView binds the widgets and sets the date and time labels to now.
 * onClick either validates and sends the request, or opens a picker that writes into one of the
 * labels. When the server returns status "0000", the callback marks the application for a list
 * refresh, hands the request map back to the caller and closes the screen.
 */
package com.ixbelor.shanshanpendi.r4.sphygmomanometer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.base.ResponseParam;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.utils.HttpUtils;
import com.vallalix.ujk.utils.ToastUtil;
import com.ixbelor.framework.utils.StringUtil;
import com.widget.DatePick;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class ActivityAddBloodPressureMeasuremrementRecord extends BaseTitleFragmentActivity implements View.OnClickListener {

	private EditText tv_systolic_pressure,tv_diastolic_pressure,tv_heart_rate;
	private Button button_save;
	/**
	 * These labels are sent unchanged as the date (yyyy-MM-dd) and time (HH:mm) parameters; the
	 * pickers overwrite them.
	 */
	private TextView tv_datetime,tv_datetime2;
	private LinearLayout ll_datetime,ll_datetime2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_blood_pressure_measuremrement_record);
		setCommonTitle("手动记录");
		// initView has to run after setContentView, because findViewById searches the layout that
		// call inflated.
		initView();
		initData();
	}

	void initView() {
		tv_systolic_pressure = (EditText) findViewById(R.id.tv_systolic_pressure);
		tv_diastolic_pressure = (EditText) findViewById(R.id.tv_diastolic_pressure); 
		tv_heart_rate = (EditText) findViewById(R.id.tv_heart_rate);
		tv_datetime = (TextView) findViewById(R.id.tv_datetime);
		tv_datetime2 = (TextView) findViewById(R.id.tv_datetime2);
		button_save = (Button) findViewById(R.id.button_save);
		button_save.setOnClickListener(this);
		ll_datetime = (LinearLayout) findViewById(R.id.ll_datatime);
		ll_datetime.setOnClickListener(this);
		ll_datetime2 = (LinearLayout) findViewById(R.id.ll_datatime2);
		ll_datetime2.setOnClickListener(this);
		
		// HH is the 24-hour field, so a screen opened at 8:05 pm shows "20:05".
		SimpleDateFormat dfm = new SimpleDateFormat("yyyy-MM-dd");
		String date = dfm.format(new Date());
		SimpleDateFormat dfm2 = new SimpleDateFormat("HH:mm");
		String date2 = dfm2.format(new Date());
		tv_datetime.setText(date);
		tv_datetime2.setText(date2);
	}

	void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_save:
			// The checks run in order and return at the first failure, so only one toast appears.
			// Blank is tested before parsing, so parseInt never gets an empty string.
			if(StringUtil.isBlank(tv_systolic_pressure.getText().toString())){
				ToastUtil.showMessage("请填写收缩压");
				return;
			}
			// The limit is on the value: "999" passes and "1000" is rejected.
			if(Integer.parseInt(tv_systolic_pressure.getText().toString())>999){
				ToastUtil.showMessage("收缩压最多只能输入3位数");
				return;
			}
			if(StringUtil.isBlank(tv_diastolic_pressure.getText().toString())){
				ToastUtil.showMessage("请填写舒张压");
				return;
			}
			if(Integer.parseInt(tv_diastolic_pressure.getText().toString())>999){
				ToastUtil.showMessage("舒张压最多只能输入3位数");
				return;
			}
			if(StringUtil.isBlank(tv_heart_rate.getText().toString())){
				ToastUtil.showMessage("请填写心率");
				return;
			}
			if(Integer.parseInt(tv_heart_rate.getText().toString())>999){
				ToastUtil.showMessage("心率最多只能输入3位数");
				return;
			}

			// The anonymous callback reads this map after the request completes, to put it into
			// the result Intent.
			final HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("interfacename", "ih.bloodpressure.save");
			params.put("access_token", UserManager.getToken());
			params.put("lowPressure", tv_systolic_pressure.getText().toString());
			params.put("highPressure", tv_diastolic_pressure.getText().toString());
			params.put("bloodSugar", tv_heart_rate.getText().toString());
			params.put("date", tv_datetime.getText().toString());
			params.put("time", tv_datetime2.getText().toString());

			HttpUtils.PostJson(UrlManager.API_HOME_BUSAPI_ROUTING, params, new HttpUtils.CommonCallBack<JSONObject>(this,false,"请稍后...") {

				@Override
				public void onSuccess(JSONObject resultObj, ResponseParam param) {
					// Any other status code leaves the screen open, and this method shows nothing.
					if (param.getStatuscode().equalsIgnoreCase("0000")) {
						ToastUtil.showMessage("提交成功");
						// This shared flag tells other screens that their last-record display is
						// out of date.
						VallaLixApplication.getInstance().health_device_list_last_record_need_refresh = true;
						Intent intent = new Intent();
						// HashMap is Serializable, so putExtra can carry the whole request map
						// back to the calling activity.
						intent.putExtra("params", params);
						ActivityAddBloodPressureMeasuremrementRecord.this.setResult(Activity.RESULT_OK,intent);
						ActivityAddBloodPressureMeasuremrementRecord.this.finish();
					}
				}
				@Override
				public ResponseParam<JSONObject> onParseType(String strVal) throws Exception {
					JSONObject js = new JSONObject(strVal);
					ResponseParam<JSONObject> _responseParam = new ResponseParam<JSONObject>();
					_responseParam.setStatuscode(js.getString("statuscode"));
					_responseParam.setStatusmsg(js.getString("statusmsg"));
					return _responseParam;
				}
			});
			break;

		case R.id.ll_datatime:
			DatePick datePick = new DatePick(ActivityAddBloodPressureMeasuremrementRecord.this);
			// The Runnable passed here is empty, so choosing a date only changes the text of
			// tv_datetime.
			datePick.showPopwindow(tv_datetime, new Runnable()
			{
				@Override
				public void run()
				{
				}
			});
			
			break;
			
		case R.id.ll_datatime2:
			DatePick datePick2 = new DatePick(ActivityAddBloodPressureMeasuremrementRecord.this);
			// The time picker works the same way: the new value goes only into tv_datetime2.
			datePick2.showPopTimewindow(tv_datetime2, new java.lang.Runnable() {

				@Override
				public void run()
				{
				}
			});
			
			break;
		
		default:
			break;
		}
		
	}

	@Override
	public void handleBackgroundMessage(Message msg)
	{
		// The base class handles the message first; this switch has no cases of its own.
		super.handleBackgroundMessage(msg);
		switch (msg.what)
		{	

			default:
				break;
		}
	}

	@Override
	public void handleUiMessage(Message msg){
		super.handleUiMessage(msg);

		switch (msg.what){			
			// Receiving this message id closes the screen without setting a result.
			case R.id.ActivityAddAddress_finish:
				finish();
				break;
			default:
				break;
		}
	}

}
