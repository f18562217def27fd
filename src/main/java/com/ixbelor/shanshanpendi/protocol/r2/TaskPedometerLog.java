/*
 * Syncs pedometer records with the server. doAward claims the award for one run date, copies the
 * amounts the server returns onto the local record, and saves it. doUploadLog sends this user's
 * stored records that are not yet uploaded, skipping incomplete ones and today's, and marks the
 * ones the server echoes back. One response handler serves both calls, parsing datalist into the
 * list and data into the object, each independently.
 */
package com.ixbelor.shanshanpendi.protocol.r2;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.db.base.DatabaseHelper;
import com.ixbelor.shanshanpendi.db.table.Pedometer;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.google.gson.Gson;
import com.ixbelor.framework.http.HttpResponse;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskPedometerLog extends BaseTask {

	@Override
	protected String doGetUrl() {
		return UrlManager.API_HOME_BUSAPI_ROUTING;
	};

	@Override
	protected void doHandleResponse(HttpResponse response, JSONObject root,
			String msg, String code) {
		if (response.isOk()) {
			BaseHttpResponse datat = (BaseHttpResponse) response;
			try {
				// datalist feeds the list that doUploadLog matches against; data feeds the object
				// that doAward reads. Either key may be absent without affecting the other.
				JSONArray jsonArray = root.getJSONArray("datalist");
				for(int i=0;i<jsonArray.length();i++){
					Pedometer item = new Pedometer();
					JsonUtil.doObjToEntity(item, jsonArray.getJSONObject(i));
					datat.getList().add(item);
				}
			} catch (Exception e) {
				
			}
			try {
				Pedometer fatUser = new Pedometer();
				JSONObject jsonArray = root.getJSONObject("data");
				JsonUtil.doObjToEntity(fatUser, jsonArray);
				datat.setObject(fatUser);
			} catch (Exception e2) {
			}

		}
	}

	public BaseHttpResponse doAward(Pedometer pedometer) {
		BaseHttpResponse response = new BaseHttpResponse();
	
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("rundate",pedometer.getRundate());

		params.put("interfacename", "general.pedometer.award");
		doHttpPostRequery(response, params);
		// On success, award amount, fat and calorie are taken from the server's Pedometer and
		// isaward is set to Y. The caller's record then replaces the response object and is
		// written back by primary key.
		if (response.isOk()) {
			pedometer.setAwardamt(((Pedometer)response.getObject()).getAwardamt());
			pedometer.setIsaward("Y");
			pedometer.setFat(((Pedometer)response.getObject()).getFat());
			pedometer.setCalorie(((Pedometer)response.getObject()).getCalorie());
			response.setObject(pedometer);
			DatabaseHelper.getInstand().updateByPrimaryKey(pedometer);
		}

		return response;
	}

	/**
	 * 上传本地未上传的计步记录，成功后更新本地记录
	 */
	public void doUploadLog() {
		Map<String, String> m = new HashMap<String, String>();
		m.put("userid", UserManager.getUserId());
		m.put("isUpload", "N");
		// Loads this user's local records still flagged isUpload N.
		List<Pedometer> list =DatabaseHelper.getInstand().getObjectList(Pedometer.class,m);
		if(list!=null&&list.size()>0){
			for (int i = 0; i < list.size(); i++) {
				// Drops records without distance or step count and those dated today, where %tF
				// formats the current date as yyyy-MM-dd.
				if (list.get(i).getDistance() == null
						|| list.get(i).getDistance().isEmpty()
						|| list.get(i).getStepcount() == null
						|| list.get(i).getStepcount().isEmpty()
						|| list.get(i).getRundate().equals(
								String.format("%tF", new Date()))) {
					// 跳过数据不全或当天的记录
					list.remove(i);
					// Stepping back keeps the element that shifted into slot i. Removing at i=0
					// from [a,b] moves b to 0, i becomes -1, and the loop increment returns to 0.
					i--;
				}
			}
			if(list.size()==0){
				return ;
			}
			
			HashMap<String, Object> params  = new HashMap<String, Object>();
			params.put("interfacename", "general.pedometer.save");
			// The whole filtered list is sent as a single Gson JSON string.
			params.put("pedometers", new Gson().toJson(list));

			BaseHttpResponse response = new BaseHttpResponse<>();
			doHttpPostRequery(response, params);
			//然后更新Upload
			if (response.isOk()) {
				List<Pedometer> serverList =response.getList();
				if (serverList != null && serverList.size() > 0) {
					// Server items are matched to local ones by userid and rundate; the first
					// match takes fat and calorie, is flagged Y and saved, and unmatched records
					// stay N so the next call selects them again.
					for (Pedometer p : serverList) {
						for(Pedometer pe:list){
							if (pe.getUserid().equals(p.getUserid()) && pe.getRundate().equals(p.getRundate())) {
								pe.setFat(p.getFat());
								pe.setCalorie(p.getCalorie());
								pe.setIsUpload("Y");
								DatabaseHelper.getInstand().updateByPrimaryKey(pe);
								break;
							}
						}
					}
				}
			}
		}
	}
}
