/*
 * Fetches a workout's detail from UrlManager.API_UPLUS_WORKOUT_DETAIL. When asked to download, it
 * also stores the reply in the local OfflineProgram table and pre-fetches its images. The type
 * field chooses how doHandleResponse treats the reply: 0 only parses data into a
 * DeviceDetailModule set on the response, and 1 also writes the offline row. getOfflineDetail and
 * getOfflineData read those rows back, by program id or by type and current user.
 */
package com.vallalix.ujk.protocol;

import android.text.format.DateFormat;

import com.bumptech.glide.Glide;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.db.base.Database;
import com.ixbelor.shanshanpendi.db.base.DatabaseHelper;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.r4.studio.protocol.ProgramTemplateHelper;
import com.vallalix.ujk.core.UrlManager;
import com.vallalix.ujk.db.table.OfflineProgram;
import com.vallalix.ujk.entity.DeviceDetailModule;
import com.vallalix.ujk.entity.WorkOutModule;
import com.vallalix.ujk.entity.WorkoutDetailItemModule;
import com.vallalix.ujk.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskDeviceDetail extends BaseTask<DeviceDetailModule> {
	/**
	 * Nothing here sets it back to 0, so once downLoadDetail has run, every later reply on this
	 * instance takes the storing path.
	 */
	int type = 0;

	public BaseHttpResponse getDetail(String workoutid) {
		BaseHttpResponse response = new BaseHttpResponse();
		Map<String, Object> parames = new HashMap<String, Object>();
		parames.put("workoutid", workoutid);
		this.doHttpPostRequery(response, parames);
		return response;
	}

	/**
	 * Returns null when no type-0 row matches the id. If the first row's stored JSON fails to
	 * parse, an empty DeviceDetailModule is returned instead.
	 */
	public DeviceDetailModule getOfflineDetail(String fanganid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", "0");
		map.put("fananid", fanganid);
		List<OfflineProgram> programs = (List<OfflineProgram>) DatabaseHelper
				.getInstand().getObjectList(OfflineProgram.class, map);
		DeviceDetailModule entity = null;
		if (programs != null && programs.size() > 0) {
			entity = new DeviceDetailModule();
			try {
				JsonUtil.doObjToEntity(entity,
						new JSONObject(programs.get(0).getProgramJson()));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return entity;
	}

	public BaseHttpResponse downLoadDetail(String workoutid) {
		type = 1;
		BaseHttpResponse response = new BaseHttpResponse();
		Map<String, Object> parames = new HashMap<String, Object>();
		parames.put("workoutid", workoutid);
		this.doHttpPostRequery(response, parames);
		return response;
	}

	@Override
	protected void doHandleResponse(HttpResponse response, JSONObject json,
			String key, String subKey) {
		if (type == 0) {
			if (response.isOk()) {
				BaseHttpResponse baseHttpResponse = (BaseHttpResponse) response;
				try {
					JSONObject jsonObject = json.getJSONObject("data");
					DeviceDetailModule item = new DeviceDetailModule();
					JsonUtil.doObjToEntity(item, jsonObject);
					baseHttpResponse.setObject(item);
				} catch (Exception e) {
				}
			}
		} else if (type == 1) {
			if (response.isOk()) {
				BaseHttpResponse baseHttpResponse = (BaseHttpResponse) response;
				try {
					JSONObject jsonObject = json.getJSONObject("data");
					DeviceDetailModule item = new DeviceDetailModule();
					JsonUtil.doObjToEntity(item, jsonObject);
					baseHttpResponse.setObject(item);
					// Runs the create-table statement for OfflineProgram before the lookup and
					// insert that use that table.
					DatabaseHelper.getInstand().execSql(
							Database.createTableSql(OfflineProgram.class));
					ProgramTemplateHelper helper = new ProgramTemplateHelper();
					// findfangan returns a positive row id when a row for this workout already
					// exists. Deleting that row first keeps one stored copy per workout, so
					// downloading workout 42 twice leaves a single row.
					int haveFangan = helper.findfangan(item.getWorkoutid() + "",
							0);
					if (haveFangan > 0) {
						DatabaseHelper.getInstand().deleteById(
								OfflineProgram.class, "" + haveFangan);
					}
					OfflineProgram offlinePrograms = new OfflineProgram();
					offlinePrograms.setFananid(item.getWorkoutid() + "");
					// Type 0 is the value getOfflineDetail filters on, so rows written here are
					// the ones it finds.
					offlinePrograms.setType(0);
					offlinePrograms.setUserid(UserManager.getUserId());
					offlinePrograms.setProgramJson(json.getJSONObject("data")
							.toString());
					// A yyyy-MM-dd string sorts the same way as the date it stands for, which lets
					// the order by createdate in getOfflineData put rows in date order. Rows from
					// the same day get no order from this value.
					offlinePrograms.setCreatedate(DateFormat.format(
							"yyyy-MM-dd", new Date()).toString());
					DatabaseHelper.getInstand().inertEntity(offlinePrograms);
					// Pre-cache each item's main image so it is available offline
					for (int i = 0; i < item.getWorkoutitemlist().size(); i++) {
						WorkoutDetailItemModule m = item.getWorkoutitemlist()
								.get(i);

						// downloadOnly(...).get() blocks until each image is fetched. An exception
						// from any image lands in the catch below and skips the remaining images,
						// but the row already inserted stays.
						Glide.with(VallaLixApplication.getInstance())
								.load(m.getMainfigure())
								.downloadOnly(960, 720).get();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * 从本地获取
	 */
	public List<WorkOutModule> getOfflineData(int type) {
		// The int parameter hides the type field here, and rows are limited to the current user.
		// Rows whose JSON does not parse are skipped, and having no rows gives an empty list.
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", type + "");
		map.put("userid", UserManager.getUserId());
		List<OfflineProgram> programs = (List<OfflineProgram>) DatabaseHelper
				.getInstand().getObjectList(OfflineProgram.class, map,
						" order by createdate ");
		if (programs.size() > 0) {
			List<WorkOutModule> data = new ArrayList<WorkOutModule>();
			for (int i = 0; i < programs.size(); i++) {
				String json = programs.get(i).getProgramJson();
				try {
					WorkOutModule module = new WorkOutModule();
					JsonUtil.doObjToEntity(module, new JSONObject(json));
					data.add(module);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return data;
		}
		return new ArrayList<WorkOutModule>();
	}

	@Override
	protected String doGetUrl() {
		return UrlManager.API_UPLUS_WORKOUT_DETAIL;
	}
}
