/*
 * Loads a studio's patients through `BaseTask`'s GET path. Both the URL and the parsing are chosen
 * by the static `actionType`, which every instance shares. `getPatientByStudio` does not set it,
 * so callers must call `setActionType(IFT_GET_PATIENT_LIST)` first. Switching on a null
 * `actionType` throws `NullPointerException`.
 */
package com.ixbelor.shanshanpendi.r4.studio.protocol;

import android.os.Bundle;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.r4.studio.entity.PatientInfo;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PatientHelper extends BaseTask {

	/**
	 * Static, so setting it on behalf of one caller changes the behaviour of every `PatientHelper`
	 * instance.
	 */
	private static ACTION_TYPE actionType;

	public enum ACTION_TYPE {
		IFT_GET_PATIENT_LIST
	}

	public static ACTION_TYPE getActionType() {
		return actionType;
	}

	public static void setActionType(ACTION_TYPE actionType) {
		PatientHelper.actionType = actionType;
	}
	
	public PatientHelper(){
		
	}
	
	/**
	 * A null bundle returns null without sending anything.
	 */
	public BaseHttpResponse getPatientByStudio(Bundle bundle){
		if(bundle == null)
			return null;
		BaseHttpResponse response = new BaseHttpResponse();
		HashMap<String, Object> m = new HashMap<String, Object>();
		m.put("studioId", bundle.getString("studioId"));
		m.put("selectType", bundle.getString("selectType"));
		// Page and size are read as strings; a key absent from the bundle puts a null value into
		// the map.
		m.put("page", bundle.getString("page"));
		m.put("size", bundle.getString("size"));
		doHttpGetRequery(response, m);
		return response;
	}

	@Override
	protected String doGetUrl() {
		// Stays empty if `actionType` matches no case.
		String url = "";
		switch (actionType) {
		case IFT_GET_PATIENT_LIST:
			url = UrlManager.STUDIO_GET_PATIENT_LIST;
			break;
		}
		return url;
	}

	@Override
	protected void doHandleResponse(HttpResponse response, JSONObject reponseJSON, String code, String error) {
		if (reponseJSON == null)
			return;
		BaseHttpResponse baseHttpResponse = (BaseHttpResponse) response;
		switch (actionType) {
		case IFT_GET_PATIENT_LIST: {

			JSONArray jsonArray = reponseJSON.optJSONArray("data");
			if (jsonArray != null) {
				ArrayList<PatientInfo> patientInfos = new ArrayList<PatientInfo>();
				int length = jsonArray.length();
				for (int index = 0; index < length; index++) {
					JSONObject patientObj = jsonArray.optJSONObject(index);
					PatientInfo patientInfo = new PatientInfo();
					// `JsonUtil` fills the `PatientInfo` fields from the element's JSON.
					JsonUtil.doObjToEntity(patientInfo, patientObj);
					patientInfos.add(patientInfo);
				}
				baseHttpResponse.setList(patientInfos);
				// Success is flagged only when a "data" array is present; an empty array still
				// sets an empty list and `isOk` true.
				response.setIsOk(true);
			}

		}
		}
	}

}
