/*
 * Shows and edits a shop's settings (logo, name, introduction, opening and closing times) held in
 * a module stored on the application singleton. Tapping a row opens a photo menu, a text editing
 * screen (request code 901) or a time picker. Each edit changes the shared module in place and
 * posts a background update message. The update handler sends the module's fields through
 * TaskShopDetail, then chains a detail fetch. The fetch stores the result on the application and
 * posts a UI message that redraws the screen through initData.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.entity.StudioShopModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.r3.TaskShopDetail;
import com.widget.DatePick;

import java.lang.reflect.Field;

import roboguice.inject.InjectView;

/**
 * 优店设置
 */
public class ActivityShopDetail extends BaseTitleFragmentActivity implements  View.OnClickListener{

	@InjectView(R.id.img_logo)
	ImageView img_logo;

	@InjectView(R.id.txt_name)
	TextView txt_name;

	@InjectView(R.id.txt_resume)
	TextView txt_resume;

	@InjectView(R.id.txt_endtime)
	TextView txt_endtime;

	@InjectView(R.id.tx_starttime)
	TextView txt_starttime;


	/**
	 * Local reference to the application's shared shop module; edits change it in place, and it is
	 * reassigned after each refetch.
	 */
	StudioShopModule studioShopModule;//工作室
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_shop_detail);
		// initData and the click handlers dereference this module, so the application must already
		// hold one when this screen opens.
		studioShopModule = VallaLixApplication.getInstance().getStudioShopModule();
		
		initView();
		initEvent();
		initData();
		
	}

	void initView() {
		setCommonTitle("优店设置");
	}


	void initEvent() {
		findViewById(R.id.div_logo).setOnClickListener(this);
		findViewById(R.id.div_name).setOnClickListener(this);
		findViewById(R.id.div_resume).setOnClickListener(this);
		findViewById(R.id.div_starttime).setOnClickListener(this);
		findViewById(R.id.div_endtime).setOnClickListener(this);
	}


	
	/**
	 * Times default to 08:00 and 22:00 and are replaced only when the stored value is non-null and
	 * non-empty.
	 */
	void initData() {
		BaseGlide.image(this, img_logo, studioShopModule.getLogo());
		
		txt_name.setText(studioShopModule.getShopname());
		txt_resume.setText(studioShopModule.getResume());
		txt_endtime.setText("22:00");
		txt_starttime.setText("08:00");
		if(studioShopModule.getStarttime()!=null&&!studioShopModule.getStarttime().isEmpty()){
			txt_starttime.setText(studioShopModule.getStarttime());
		}
				if(studioShopModule.getEndtime()!=null&&!studioShopModule.getEndtime().isEmpty()){
			txt_endtime.setText(studioShopModule.getEndtime());
		}
		
		
	}
	

	
	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		// Posted by the background fetch once the refreshed module is stored, so the redraw runs
		// on the UI thread.
		if (msg.what == R.id.ActivityApplyShop_get_shop_detail) {
			initData();
		}
	}


	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		if (msg.what == R.id.ActivityApplyShop_get_shop_detail) {
			
			showProcessDialog();
			// The shared module is cleared before the fetch, so it reads as null until the
			// response object, or the previous module if none came back, is stored.
			VallaLixApplication.getInstance().setStudioShopModule(null);
			
			BaseHttpResponse res = new TaskShopDetail().getShopDetail(null);
			
			// If the fetch returns no object, the earlier local module is stored again, so later
			// reads stay non-null.
			StudioShopModule fetched = (StudioShopModule)res.getObject();
			VallaLixApplication.getInstance().setStudioShopModule(fetched != null ? fetched : studioShopModule);
			 
			// Re-reading picks up the fetched object, so later edits apply to it.
			studioShopModule = VallaLixApplication.getInstance().getStudioShopModule();
			sendEmptyUiMessage(msg.what);
			dismissProcessDialog();
		}else if (msg.what == R.id.ActivityShopDetail_do_update) {
			showProcessDialog();
			new TaskShopDetail().doupdate(studioShopModule.getShopname(), studioShopModule.getResume(), studioShopModule.getLogo(), 
					studioShopModule.getStarttime(), studioShopModule.getEndtime());
			dismissProcessDialog();
			// Chains a refetch so the screen shows the saved state; the update call's return value
			// is not inspected here.
			sendEmptyBackgroundMessage(R.id.ActivityApplyShop_get_shop_detail);
		}
		
		
		
	}

	@Override
	public void onClick(View v) {
		
		// One intent serves both text rows; the "sign" extra comes back in the result and selects
		// which model field to set.
		Intent intent = new Intent(ActivityShopDetail.this, ActivityGeneralModify.class);;
		switch (v.getId()) {
		case R.id.div_logo:{
			showPhotoMenu();
			}
			break;
			case R.id.div_name:{
				intent.putExtra("value", studioShopModule.getShopname());
				intent.putExtra("hint", "请输入优店名称");
				intent.putExtra("sign", "shopname");
				// Request code 901 is matched in onActivityResult.
				startActivityForResult(intent, 901);
			}
			break;
			case R.id.div_resume:{
				intent.putExtra("value", studioShopModule.getResume());
				intent.putExtra("hint", "请输入介绍");
				intent.putExtra("lines", 6); 
				intent.putExtra("sign", "resume");
				startActivityForResult(intent, 901);
			}
			
			break;
			case R.id.div_endtime:{
				

				// The picker receives the label; the callback reads the chosen time back from that
				// label into the model, then posts an update.
				new DatePick(ActivityShopDetail.this).showPopTimewindow(txt_endtime, new Runnable() {
					@Override
					public void run() {
						studioShopModule.setEndtime(txt_endtime.getText().toString());
						sendEmptyBackgroundMessage(R.id.ActivityShopDetail_do_update);
					}
				});

			}
			
			break;
			case R.id.div_starttime:{

				new DatePick(ActivityShopDetail.this).showPopTimewindow(txt_starttime, new Runnable() {
					@Override
					public void run() {
						studioShopModule.setStarttime(txt_starttime.getText().toString());
						sendEmptyBackgroundMessage(R.id.ActivityShopDetail_do_update);
					}
				});
			}
			
			break;
		
		default:
			break;
		}
		
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Blank or whitespace-only results are ignored, leaving the model unchanged.
		if (resultCode == RESULT_OK && requestCode == 901) {
			String result = data.getStringExtra("result");
			String sign =  data.getStringExtra("sign") ;
			if (result != null && !result.trim().isEmpty()) {
				try {
					// "sign" names the field of the shop model to overwrite
					Field field = studioShopModule.getClass().getDeclaredField(sign);
			    	// setAccessible lets the reflective write reach a non-public field; for
			    	// example, sign "resume" with result "Open daily" assigns the resume field,
			    	// and any exception skips the update message.
			    	field.setAccessible(true);
			    	field.set(studioShopModule,result);
			    	
					sendEmptyBackgroundMessage(R.id.ActivityShopDetail_do_update);
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	protected void doneUiPhotoSelectSuccess(String image_path) {
		super.doneUiPhotoSelectSuccess(image_path);
		
		// The logo is stored as the local path and shown at once, before the update sends it.
		studioShopModule.setLogo(image_path);
		BaseGlide.image(this, img_logo, studioShopModule.getLogo());
		sendEmptyBackgroundMessage(R.id.ActivityShopDetail_do_update);

	}
}
