/*
 * Lists device types from UrlManager.API_UPLUS_DEVICETYPE_LIST page by page, and checks a device
 * code against the DeviceTypeModule rows in the local database. getDeviceList posts the name
 * filter and paging values, and doHandleResponse adds each entry of data.devicetypelist to the
 * response list. checkCurrDevice works only from stored rows and makes no request.
 */
package com.vallalix.ujk.protocol;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.db.base.DatabaseHelper;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.vallalix.ujk.core.UrlManager;
import com.vallalix.ujk.entity.DeviceTypeModule;
import com.vallalix.ujk.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;
import com.ixbelor.framework.utils.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskDeviceTypeList extends BaseTask<DeviceTypeModule> {

	public BaseHttpResponse getDeviceList(String devicetypename, String page,
			String size) {
		BaseHttpResponse response = new BaseHttpResponse();
		Map<String, Object> parames = new HashMap<String, Object>();
		parames.put("devicetypename", devicetypename);
		parames.put("page", page);
		parames.put("size", size);
		this.doHttpPostRequery(response, parames);
		return response;
	}

	/**
	 * 检查是否 有 当前登录设备
	 */
	public boolean checkCurrDevice(String deviceno) {

		List<DeviceTypeModule> lists = (List<DeviceTypeModule>) DatabaseHelper
				.getInstand().getObjectList(DeviceTypeModule.class, null);
		// With no stored rows, only the codes "0001" and "0002" pass, so "0003" gives false. Once
		// any row exists, the code must exactly equal a stored devicecode, so "0001" is then
		// refused unless it is stored.
		if (lists == null || lists.size() == 0) {
			if ("0001".equalsIgnoreCase(deviceno)
					|| "0002".equalsIgnoreCase(deviceno)) {
				return true;
			} else {
				LogUtil.d(this.getClass().getSimpleName(),
						"本地没有 设备类型数据表 为空");
				return false;
			}
		} else {
			for (int i = 0; i < lists.size(); i++) {
				DeviceTypeModule module = lists.get(i);
				LogUtil.d(module.getDevicecode());
				if (deviceno.equals(module.getDevicecode())) {
					return true;
				}
			}
			return false;
		}
	}

	@Override
	protected void doHandleResponse(HttpResponse response, JSONObject json,
			String key, String subKey) {
		if (response.isOk()) {
			try {
				BaseHttpResponse baseHttpResponse = (BaseHttpResponse) response;

				JSONObject jdata = json.getJSONObject("data");
				JSONArray list = jdata.getJSONArray("devicetypelist");
				// A failure on any entry ends the loop, and the items already added stay on the
				// list.
				for (int i = 0; i < list.length(); i++) {
					DeviceTypeModule item = new DeviceTypeModule();
					JsonUtil.doObjToEntity(item, list.getJSONObject(i));
					baseHttpResponse.getList().add(item);
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected String doGetUrl() {
		return UrlManager.API_UPLUS_DEVICETYPE_LIST;
	}
}
