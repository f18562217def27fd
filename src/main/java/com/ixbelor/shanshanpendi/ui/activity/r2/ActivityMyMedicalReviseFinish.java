/*
 * Builds the save payload for an edited pre-consultation medical record and submits it when the
 * user confirms. initView reads the edited TemplateModule held in VallaLixApplication under
 * "sections" and flattens its section groups and fields into the sections JSONObject. A tap on the
 * confirm button sends a background message whose handler calls
 * TaskMedicalRecordList.getRecordSave. Only an ok response is forwarded to the UI handler, which
 * clears the shared "sections" value and opens MainActivity. A failed save sends no UI message, so
 * the screen stays as it is.
 */
package com.ixbelor.shanshanpendi.ui.activity.r2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.entity.SectionModule;
import com.ixbelor.shanshanpendi.entity.SectionsModule;
import com.ixbelor.shanshanpendi.entity.TemplateModule;
import com.ixbelor.shanshanpendi.protocol.r2.TaskMedicalRecordList;
import com.ixbelor.shanshanpendi.ui.activity.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

//完成修改
public class ActivityMyMedicalReviseFinish extends BaseTitleFragmentActivity implements
		View.OnClickListener {
	@InjectView(R.id.txt_ok)
	TextView txt_ok;
	String studioId, userpatientid;
	/**
	 * Holds one JSON object per section group, in template order; it is filled once in initView
	 * and then wrapped into sections.
	 */
	JSONArray jsonArray = new JSONArray();
	/**
	 * Request body for the save: the "sections" array plus "medicalrecordid", built in onCreate
	 * before any tap can send it.
	 */
	JSONObject sections = new JSONObject();
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.txt_ok:
			sendEmptyBackgroundMessage(R.id.activity_medical_finish);
			break;
		default:
			break;
		}
		
	}
	@Override
	protected void onCreate(Bundle mSaveBundle) {
		super.onCreate(mSaveBundle);
		initView();
		initData();
	}

	private void initView() {
		setContentView(R.layout.activity_mymedicalrevise_finish);
		setCommonTitle("完成修改");
		txt_ok.setOnClickListener(this);
		// These intent values are replaced at the end of initView by the template's own studio and
		// patient ids, so the save always uses the template's ids.
		studioId = getIntent().getStringExtra("studioId");
		userpatientid = getIntent().getStringExtra("userpatientid");
		// Expects a TemplateModule stored under the "sections" key by an earlier screen.
		TemplateModule templates = (TemplateModule) VallaLixApplication.getValue("sections");
		int sectionSize = templates.getSections().size();
		for (int sectionsNo = 0; sectionsNo < sectionSize; sectionsNo++) {
			SectionsModule sectionsModule = templates.getSections().get(sectionsNo);
			String[] ary;
			JSONObject sectionObject = new JSONObject();
			JSONArray sectionArray = new JSONArray();
			int sectionS = templates.getSections().get(sectionsNo).getSection().size();
			for (int secNo = 0; secNo < sectionS; secNo++) {
				JSONObject sectionsObject = new JSONObject();
				SectionModule sectionModule = templates.getSections().get(sectionsNo).getSection().get(secNo);
				try {
					sectionsObject.put("fieldid", sectionModule.getFieldid());
					sectionsObject.put("fieldname", sectionModule.getFieldname());
					sectionsObject.put("fieldcode", sectionModule.getFieldcode());
					sectionsObject.put("fielddese", sectionModule.getFielddese());
					sectionsObject.put("metatype", sectionModule.getMetatype());
					sectionsObject.put("metatextassemble", sectionModule.getMetatextassemble());
					sectionsObject.put("metavalueassemble", sectionModule.getMetavalueassemble());
					sectionsObject.put("seqno", sectionModule.getSeqno());
					sectionsObject.put("uom", sectionModule.getUom());
					  if (sectionModule !=null) {
						   // 单选项：值须与选项序号（从 1 开始）一致才写入
						   if (sectionModule.getMetatype().equals("radio")
								   && sectionModule.getMetatextassemble() !=null) {
								   // Options are "|"-separated, and option i is accepted when the
								   // value equals i+1 as text: with options "A|B", the value "2"
								   // writes "2", while "3" or a null value writes no "value" key
								   // at all.
								   ary = sectionModule.getMetatextassemble().split("\\|");
									 for(int i=0;i<ary.length;i++){
									     if (sectionModule.getValue() !=null) {
									    	 if (sectionModule.getValue().equals(i+1+"")) {
									    		 sectionsObject.put("value", (i+1)+"");
											}
										}
									   }  
						} else {
							// Non-radio fields, and radio fields without option text, copy their
							// value unchanged.
							sectionsObject.put("value", sectionModule.getValue());
						}
					  }
					 // A field whose put throws skips this line, so it is logged and left out of
					 // its group.
					 sectionArray.put(sectionsObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			try {
				sectionObject.put("section", sectionArray);
				sectionObject.put("sectionid", sectionsModule.getSectionid());
				sectionObject.put("sectionname", sectionsModule.getSectionname());
				sectionObject.put("responsible", sectionsModule.getResponsible());
				sectionObject.put("seqno", sectionsModule.getSeqno());
				jsonArray.put(sectionObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		 try {
			 studioId = templates.getStudioid();
			 userpatientid = templates.getUserpatientid();
			sections.put("sections", jsonArray);
			sections.put("medicalrecordid", templates.getMedicalrecordid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initData() {

	}
	
	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case R.id.activity_medical_finish:
			TaskMedicalRecordList taskInfo = new TaskMedicalRecordList();
			// Runs on the background thread; only an ok response is passed on to the UI handler.
			if (taskInfo.getRecordSave(studioId, userpatientid, sections).isOk()){
				Message message = obtainBackgroundMessage();
				message.what = msg.what;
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
		case R.id.activity_medical_finish:
			// Overwrites the shared template with an empty string once the record is saved.
			VallaLixApplication.putValue("sections", "");
			showToast("诊前病历修改成功");
			startActivity(new Intent(this, MainActivity.class));
			break;
		default:
			break;
		}
	}
	
}
