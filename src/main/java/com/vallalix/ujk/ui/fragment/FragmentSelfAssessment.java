/*
 * Loads a device's survey questions, checks the user's answers, submits them and moves on. The
 * device identifiers come from the host activity's intent. After a successful submit they are
 * passed on to ActivityNewDevice, unless the "dnowload" extra is "1", in which case a survey flag
 * is stored and a download broadcast sent. The next button posts a background message whose
 * handler checks each answer in order. An unanswered question gives a toast; a wrong answer opens
 * an image dialog whose cancellation closes the BLE port. Only a fully correct set is submitted.
 */
package com.vallalix.ujk.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.preference.GlobalInfoHelper;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.r4.ui.ViewDownload;
import com.solrovo.DeviceBLE.DeviceService;
import com.vallalix.ujk.entity.DeviceSurvryModule;
import com.vallalix.ujk.protocol.TaskSelfAssessment;
import com.vallalix.ujk.protocol.TaskSubmitSelfAssessment;
import com.vallalix.ujk.ui.activity.ActivityNewDevice;
import com.vallalix.ujk.ui.adapter.AdapterSelfAssessment;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import roboguice.inject.InjectView;

public class FragmentSelfAssessment extends BaseListFragment<DeviceSurvryModule> implements View.OnClickListener,DialogInterface.OnCancelListener {

	
	@InjectView(R.id.txt_next)
	TextView txt_next;
	
	/**
	 * Copied from the host intent in onViewCreated; deviceNo also picks the survey list, and all
	 * four are forwarded to ActivityNewDevice.
	 */
	String deviceUUid;
	String deviceSerialno;
	String deviceNo;
	String deviceMac;
	
	
	Dialog dialog;
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		txt_next.setOnClickListener(this);
		// Created once here and reused each time showBigImage fills and shows it.
		dialog=new Dialog(this.getActivity(), R.style.TranspantDialogStyle);
		deviceUUid=getActivity().getIntent().getStringExtra("deviceUUid");
		deviceSerialno=getActivity().getIntent().getStringExtra("deviceSerialno");
		deviceNo=getActivity().getIntent().getStringExtra("deviceNo");
		deviceMac=getActivity().getIntent().getStringExtra("deviceMac");
		reLoadData();
	}
	@Override
	protected int findLayoutId() {
		return R.layout.fragment_self_asscssment;
	}

	@Override
	protected View getFooterView() {
		return null;
	}

	@Override
	protected BaseListAdapter<DeviceSurvryModule> createAdapter() {
		return new AdapterSelfAssessment(getActivity());
	}

	@Override
	protected List<DeviceSurvryModule> loadDatas() {
		try {
			// An empty or null deviceNo falls back to "0001". A page size of "1000" brings the
			// questions in one request.
			BaseHttpResponse response=new TaskSelfAssessment().getDevicesurveyList(TextUtils.isEmpty(deviceNo)?"0001":deviceNo, String.valueOf(this.getPageIndex()), "1000");

			// When the adapter has no rows and the reply is empty too, the next button is disabled
			// with a message meaning "list not read, cannot continue". A null reply throws, is
			// caught, and yields null.
			if(mAdapter!=null&&mAdapter.getDatas().size()==0&&response.getList().size()==0){
				mUiHandler.post(new Runnable() {
					
					@Override
					public void run() {
						txt_next.setText("未读取到列表，无法继续");
						txt_next.setEnabled(false);
						txt_next.setTextColor(getResources().getColor(R.color.common_gray_lighter));
						((LinearLayout)txt_next.getParent()).setBackgroundColor(getResources().getColor(R.color.common_hint_color));
					}
				});
				
			}
			
			return response.getList();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the wrong-answer dialog closes the BLE port, stores result "1" in the
		// application values and redraws the list.
		DeviceService.getInstand().bleUtil.closePort();
		dialog.dismiss();
		VallaLixApplication.putValue("result", "1");
		mAdapter.notifyDataSetChanged();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_next:
			sendEmptyBackgroundMessage(R.id.FragmentSelfAssessment_next);
			break;
		case R.id.iv_img:
			// Tapping the dialog image cancels it, which runs onCancel.
			dialog.cancel();
			break;

		default:
			break;
		}
	}
	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		if(msg.what==R.id.FragmentSelfAssessment_next){
			List<DeviceSurvryModule> list=mAdapter.getDatas();
			try {
				JSONArray jsonArray=new JSONArray();
				JSONObject jsonObject=null;
				// Stops at the first unanswered or wrong question, so the submit below runs only
				// when every answer is present and correct.
				for (int i = 0; i < list.size(); i++) {
					DeviceSurvryModule module=list.get(i);
					if(module.getResult()==null||module.getResult().isEmpty())
					{
						showToast(String.format("第%s题未评估，请完成评估", module.getSeqno()));
						return;
					}
					
					jsonObject=new JSONObject();
					jsonObject.put("surveyid", module.getSurveyid());
					// an even result value means "N", an odd one "Y"
					jsonObject.put("answer", Integer.parseInt(module.getResult())%2==0?"N":"Y");
					jsonArray.put(jsonObject);
					
					// Compared case-insensitively. For example, result "3" gives "Y", which
					// matches a correct result of "y", while "4" gives "N" and opens the dialog.
					if(!jsonObject.getString("answer").toLowerCase().equals(module.getCorrectresult().toLowerCase())){
						showBigImage();
						return;
					}
				}
				// The submit runs synchronously. Only success posts the UI message; a failed
				// submit just closes the dialog and stays on this screen.
				showProcessDialog();
				if(new TaskSubmitSelfAssessment().doSubmit(jsonArray).isOk())
							sendEmptyUiMessage(msg.what);
				dismissProcessDialog();
			} catch (Exception e) {
			}
		}
	}
	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		if(msg.what==R.id.FragmentSelfAssessment_next){
			// Only the exact string "1" in the "dnowload" extra takes the download branch; any
			// other value or a missing extra opens ActivityNewDevice.
			if("1".equals( getActivity().getIntent().getStringExtra("dnowload"))){
				GlobalInfoHelper.getInstance().putValue("survey", "1");
				ViewDownload.sendBroadcast(getActivity());
				getActivity().finish();
			}else{
				Intent intent=new Intent(getActivity(),ActivityNewDevice.class);
				intent.putExtra("deviceUUid", deviceUUid);
				intent.putExtra("deviceSerialno", deviceSerialno);
				intent.putExtra("deviceNo", deviceNo);
				intent.putExtra("deviceMac", deviceMac);
				startActivity(intent);
				getActivity().finish();
			}
		}
	}
	@SuppressWarnings("deprecation")
	private void showBigImage(){
		mUiHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// The content view and listeners are set on the UI thread before every show, since
				// the check runs on the background handler.
				dialog.setContentView(R.layout.view_dailog_self_assessment);
				((ImageView)dialog.findViewById(R.id.iv_img)).setOnClickListener(FragmentSelfAssessment.this);
				dialog.setOnCancelListener(FragmentSelfAssessment.this);
				dialog.show();
			}
		});
		
	}
}
