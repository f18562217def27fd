/*
 * Builds studio and live-lecture requests from Bundles and turns their JSON replies into
 * StudioInfo objects stored on a BaseHttpResponse. A caller sets an ACTION_TYPE on an instance,
 * then calls the matching request method. That method copies Bundle values into a parameter map
 * and passes it, with a fresh response, to the inherited GET or POST helper. The overrides
 * doGetUrl and doHandleResponse both switch on the same actionType, so the type set before a call
 * picks both the endpoint and the parsing branch.
 */
package com.ixbelor.shanshanpendi.r4.studio.protocol;

import android.os.Bundle;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.ProductKeepingModule;
import com.ixbelor.shanshanpendi.entity.ShopProductModule;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.r4.studio.entity.StudioInfo;
import com.ixbelor.shanshanpendi.r4.studio.entity.StudioSummaryInfo;
import com.ixbelor.shanshanpendi.r4.studio.entity.StudioVerifyInfo;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudioHelper extends BaseTask {

	// 工作室和聊天室
	public static String STUDIO_TYPE_WORKROOM = "workroom";
	public static String STUDIO_TYPE_CHATROOM = "chatroom";

	// 聊天室相关的flag枚举
	public static int FLAG_ALL_STUDIO = 0;
	public static int FLAG_KEY_STUDIO = 1;
	public static int FLAG_MY_STUDIO = 3;

	/**
	 * Each value selects an endpoint in doGetUrl. Only the list, my-studio, summary, pending and
	 * detail values have a parsing branch in doHandleResponse; the create, update and lecture
	 * values get no parsing here.
	 */
	public static enum ACTION_TYPE {
		IFT_GET_SUTDIO_DETAIL, IFT_CREATE_STUDIO, IFT_GET_SUTDIO_LIST, IFT_GET_MY_STUDIO, IFT_GET_PENDING, IFT_UPDATE_STUDIO, 
		IFT_CREATE_LIVELECTURE, IFT_UPDATE_LIVELECTURE, IFT_DELETE_LIVELECTURE, IFT_GET_SUTDIO_SUMMARY
	}

    /**
     * Each StudioHelper keeps its own type. The last setInterfaceType call on this instance
     * decides the URL and the parsing for its requests.
     */
    private ACTION_TYPE actionType;

	public ACTION_TYPE getInterfaceType() {
		return actionType;
	}

	public void setInterfaceType(ACTION_TYPE type) {
		this.actionType = type;
	}

	/**
	 * Returns null and sends nothing when bundle is null. Every registration and licence key goes
	 * into the map as a string. A key missing from the Bundle is still sent, with a null value,
	 * because Bundle.getString returns null for absent keys.
	 */
	public BaseHttpResponse createStudio(Bundle bundle) {
		if (bundle == null)
			return null;
		BaseHttpResponse response = new BaseHttpResponse<>();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("studioid", bundle.getString("studioid"));
		params.put("studiotype", bundle.getString("studiotype"));
		params.put("name", bundle.getString("name"));
		params.put("studionature", bundle.getString("studionature"));
		params.put("logo", bundle.getString("logo"));
		params.put("sdesc", bundle.getString("sdesc"));
		params.put("countryid", bundle.getString("countryid"));
		params.put("provinceid", bundle.getString("provinceid"));
		params.put("cityid", bundle.getString("cityid"));
		params.put("hospitalid", bundle.getString("hospitalid"));
		params.put("organname", bundle.getString("organname"));
		params.put("licenseno", bundle.getString("licenseno"));
		params.put("chargename", bundle.getString("chargename"));
		params.put("identityno", bundle.getString("identityno"));
		params.put("registedate", bundle.getString("registedate"));
		params.put("expirydate", bundle.getString("expirydate"));
		params.put("regcountryid", bundle.getString("regcountryid"));
		params.put("regprovinceid", bundle.getString("regprovinceid"));
		params.put("regcityid", bundle.getString("regcityid"));
		params.put("regaddress", bundle.getString("regaddress"));
		params.put("licensephoto", bundle.getString("licensephoto"));
		params.put("identityfront", bundle.getString("identityfront"));
		params.put("identityback", bundle.getString("identityback"));
		params.put("studiobussiness", bundle.getString("studiobussiness"));
		params.put("businessscope", bundle.getString("businessscope"));
		this.doHttpPostRequery(response, params);
		return response;
	}

	/**
	 * Sends only the id and the start and end times. studiotype is always set to workroom,
	 * whatever the Bundle holds.
	 */
	public BaseHttpResponse updateStudio(Bundle bundle) {
		if (bundle == null)
			return null;
		BaseHttpResponse response = new BaseHttpResponse<>();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("studioid", bundle.getString("studioid"));
		params.put("starttime", bundle.getString("starttime"));
		params.put("endtime", bundle.getString("endtime"));
		params.put("studiotype", STUDIO_TYPE_WORKROOM);
		this.doHttpPostRequery(response, params);
		return response;
	}

	/**
	 * Sends one named field. For example, field "sdesc" and value "x" send {studioid: entityid,
	 * sdesc: "x", studiotype: workroom}. studiotype is put last, so a field named studiotype is
	 * overwritten with workroom, and a field named studioid replaces the id taken from entityid.
	 */
	public BaseHttpResponse saveSingleField(Bundle bundle) {
		if (bundle == null)
			return null;
		BaseHttpResponse response = new BaseHttpResponse<>();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("studioid", bundle.getString("entityid"));
		String key = bundle.getString("field");
		params.put(key, bundle.getString("value"));
		params.put("studiotype", STUDIO_TYPE_WORKROOM);
		this.doHttpPostRequery(response, params);
		return response;
	}

	/**
	 * The Bundle's "keyword" is sent under the name "key". page and size are read with getString,
	 * so values stored with putInt come back null.
	 */
	public BaseHttpResponse getStudioList(Bundle bundle) {
		if (bundle == null)
			return null;
		BaseHttpResponse response = new BaseHttpResponse<>();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("studiotype", bundle.getString("studiotype"));
		params.put("key", bundle.getString("keyword"));
		params.put("provinceid", bundle.getString("provinceid"));
		params.put("cityid", bundle.getString("cityid"));
		params.put("page", bundle.getString("page"));
		params.put("size", bundle.getString("size"));
		this.doHttpGetRequery(response, params);
		return response;
	}

	/**
	 * The detail request takes the id under "sid", not "studioid".
	 */
	public BaseHttpResponse getStudioDetail(Bundle bundle) {
		if (bundle == null)
			return null;
		BaseHttpResponse response = new BaseHttpResponse<>();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("sid", bundle.getString("sid"));
		this.doHttpPostRequery(response, params);
		return response;
	}

	/**
	 * Sent as a GET with only the studio id. The reply is parsed by the IFT_GET_SUTDIO_SUMMARY
	 * branch.
	 */
	public BaseHttpResponse getStudioSummary(Bundle bundle) {
		if (bundle == null)
			return null;
		BaseHttpResponse response = new BaseHttpResponse<>();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("studioid", bundle.getString("studioid"));

		this.doHttpGetRequery(response, params);
		return response;
	}

	/** Loads the signed-in user's own studios into UserManager. */
	public static void loadMyStudio() {
		// Uses a new helper, so setting the type here leaves every other instance's actionType
		// unchanged. UserManager is updated only when parsing set isOk; a reply without a data
		// array keeps the previously stored list.
		StudioHelper studios = new StudioHelper();
		studios.setInterfaceType(ACTION_TYPE.IFT_GET_MY_STUDIO);
		BaseHttpResponse mine = studios.getMyStudio();
		if (mine.isOk()) {
			UserManager.setMyStudio(mine.getList());
		}
	}

	/**
	 * Takes no parameters. The instance must be set to IFT_GET_MY_STUDIO, or doGetUrl returns a
	 * different URL.
	 */
	public BaseHttpResponse getMyStudio() {
		BaseHttpResponse response = new BaseHttpResponse<>();
		HashMap<String, Object> params = new HashMap<String, Object>();
		this.doHttpGetRequery(response, params);
		return response;
	}

	/**
	 * Posts an empty map. The reply is parsed into a single StudioInfo by the IFT_GET_PENDING
	 * branch.
	 */
	public BaseHttpResponse getPendingStudio() {
		BaseHttpResponse response = new BaseHttpResponse<>();
		HashMap<String, Object> params = new HashMap<String, Object>();
		this.doHttpPostRequery(response, params);
		return response;
	}

	/**
	 * getInt returns 0 for an absent limit or integral, so those are always sent as numbers.
	 * accesscontrol is added only when it is present and non-empty.
	 */
	public BaseHttpResponse createLiveLecture(Bundle bundle) {
		if (bundle == null)
			return null;
		BaseHttpResponse response = new BaseHttpResponse<>();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("lecturetitle", bundle.getString("lecturetitle"));
		params.put("lecturecontent", bundle.getString("lecturecontent"));
		params.put("lectureimage", bundle.getString("lectureimage"));
		params.put("lectureplanstarttime", bundle.getString("lectureplanstarttime"));
		params.put("lectureteacherid", bundle.getString("lectureteacherid"));
		params.put("lecturestudioid", bundle.getString("lecturestudioid"));
		params.put("lecturelimited", bundle.getInt("lecturelimited"));
		params.put("lectureintegral", bundle.getInt("lectureintegral"));
		params.put("lecturecourseware", bundle.getString("lecturecourseware"));
		params.put("unitprice", bundle.getString("unitprice"));
		params.put("ucharge", bundle.getString("ucharge"));

		if (bundle.getString("accesscontrol") != null && !bundle.getString("accesscontrol").isEmpty()) {
			params.put("accesscontrol", bundle.getString("accesscontrol"));
		}
		this.doHttpPostRequery(response, params);
		return response;
	}

	/**
	 * Sends the same fields as createLiveLecture plus lectureid, with the same accesscontrol rule.
	 */
	public BaseHttpResponse updateLiveLecture(Bundle bundle) {
		if (bundle == null)
			return null;
		BaseHttpResponse response = new BaseHttpResponse<>();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("lectureid", bundle.getString("lectureid"));
		params.put("lecturetitle", bundle.getString("lecturetitle"));
		params.put("lecturecontent", bundle.getString("lecturecontent"));
		params.put("lectureimage", bundle.getString("lectureimage"));
		params.put("lectureplanstarttime", bundle.getString("lectureplanstarttime"));
		params.put("lectureteacherid", bundle.getString("lectureteacherid"));
		params.put("lecturestudioid", bundle.getString("lecturestudioid"));
		params.put("lecturelimited", bundle.getInt("lecturelimited"));
		params.put("lectureintegral", bundle.getInt("lectureintegral"));
		params.put("lecturecourseware", bundle.getString("lecturecourseware"));
		params.put("unitprice", bundle.getString("unitprice"));
		params.put("ucharge", bundle.getString("ucharge"));

		if (bundle.getString("accesscontrol") != null && !bundle.getString("accesscontrol").isEmpty()) {
			params.put("accesscontrol", bundle.getString("accesscontrol"));
		}
		this.doHttpPostRequery(response, params);
		return response;
	}

	/**
	 * Sends only lectureid.
	 */
	public BaseHttpResponse deleteLiveLecture(Bundle bundle) {
		if (bundle == null)
			return null;
		BaseHttpResponse response = new BaseHttpResponse<>();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("lectureid", bundle.getString("lectureid"));

		this.doHttpPostRequery(response, params);
		return response;
	}

	@Override
	protected String doGetUrl() {
		String url = "";
		// setInterfaceType must be called first: switching on a null actionType throws
		// NullPointerException. Any type without a case returns an empty string.
		switch (actionType) {
		case IFT_CREATE_STUDIO:
			url = UrlManager.STUDIO_CREATE_URL;
			break;
		case IFT_GET_SUTDIO_LIST:
			url = UrlManager.STUDIO_SEARCH_URL;
			break;
		case IFT_GET_SUTDIO_SUMMARY:
			url = UrlManager.GET_STUDIO_SUMMARY;
			break;
		case IFT_GET_MY_STUDIO:
			url = UrlManager.MY_STUDIO_LIST_URL;
			break;
		case IFT_GET_PENDING:
			url = UrlManager.STUDIO_GET_PENDING_URL;
			break;
		case IFT_GET_SUTDIO_DETAIL:
			url = UrlManager.GET_STUDIO_DETAIL;
			break;
		case IFT_UPDATE_STUDIO:
			url = UrlManager.STUDIO_UPDATE_SIMPLE;
			break;
		case IFT_CREATE_LIVELECTURE:
			url = UrlManager.CREATE_LIVE_LECTURE;
			break;
		case IFT_UPDATE_LIVELECTURE:
			url = UrlManager.UPDATE_LIVE_LECTURE;
			break;
		case IFT_DELETE_LIVELECTURE:
			url = UrlManager.DELETE_LIVE_LECTURE;
			break;
		default:
			break;
		}
		return url;
	}

	@Override
	protected void doHandleResponse(HttpResponse baseResponse, JSONObject jsonObject, String url, String contentTag) {

		// With no JSON, isOk is left as the response was created.
		if (jsonObject == null)
			return;
		BaseHttpResponse httpResponse = ((BaseHttpResponse) baseResponse);
		// IFT_GET_SUTDIO_LIST falls through into IFT_GET_MY_STUDIO, so both parse a "data" array
		// the same way.
		switch (actionType) {
		case IFT_GET_SUTDIO_LIST:
			// 获取工作室列表
		case IFT_GET_MY_STUDIO:
			// 获取我的工作室列表
			// 逐条解析到List中
			JSONArray datas = jsonObject.optJSONArray("data");
			if (null != datas) {
				ArrayList<StudioInfo> infos = new ArrayList<StudioInfo>();
				int length = datas.length();
				for (int index = 0; index < length; index++) {
					// getString throws when studionature or studionaturedesc is missing, and a
					// non-object entry yields a null item. Either way the catch skips that entry.
					// For example, five entries with one lacking studionaturedesc give a list of
					// four.
					try {
						JSONObject item = datas.optJSONObject(index);
						StudioInfo info = new StudioInfo();
						info.parseJsonToEntity(item, info);
						info.setStudionature(item.getString("studionature"));
						info.setStudionaturedesc(item.getString("studionaturedesc"));
						infos.add(info);
					} catch (Exception e) {
					}
				}

				httpResponse.setList(infos);
				// Set even when the array is empty or every entry was skipped. It stays unset only
				// when "data" is not an array.
				httpResponse.setIsOk(true);
			}
			break;

		case IFT_GET_SUTDIO_SUMMARY:
			// The summary object is linked to studioInfo before it is filled, so the later
			// doObjToEntity call shows through studioInfo.
			StudioSummaryInfo summary = new StudioSummaryInfo();
			JSONObject data = jsonObject.optJSONObject("data");
			if (data != null && summary != null) {
				StudioInfo studioInfo = new StudioInfo();
				studioInfo.setStudioSummary(summary);
				try {
					// A missing willExpireServices array, or an entry without spuinfo.list, throws
					// JSONException. That abandons the whole summary, leaves isOk unset and
					// attaches no object.
					JSONArray willExpireServices = data.getJSONArray("willExpireServices");
					List<ProductKeepingModule> keepingModules = new ArrayList<ProductKeepingModule>();
					for (int j = 0; j < willExpireServices.length(); j++) {
						ProductKeepingModule module = new ProductKeepingModule();
						JsonUtil.doObjToEntity(module, willExpireServices.getJSONObject(j));
						JSONArray datalist = willExpireServices.getJSONObject(j).getJSONObject("spuinfo")
								.getJSONArray("list");
						List<ShopProductModule> shopProductModules = new ArrayList<ShopProductModule>();
						for (int i = 0; i < datalist.length(); i++) {
							ShopProductModule item = new ShopProductModule();
							JsonUtil.doObjToEntity(item, datalist.getJSONObject(i));
							shopProductModules.add(item);
						}
						module.setShopProductModules(shopProductModules);
						keepingModules.add(module);
					}

					studioInfo.setKeepingModules(keepingModules);

					// Top-level summary fields are copied only after every expiring service and
					// its product list parsed. The studio id is then taken from the summary's id.
					JsonUtil.doObjToEntity(summary, data);
					studioInfo.setStudioId(summary.getId());
					httpResponse.setObject(studioInfo);
					httpResponse.setIsOk(true);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			break;

		case IFT_GET_PENDING:
			// The generic copy runs first, then the named fields are set explicitly, so JSON names
			// such as logo, name, hospitalName and sdesc reach their differently named setters.
			StudioInfo studio = new StudioInfo();
			JSONObject dd = jsonObject.optJSONObject("data");
			if (dd != null) {
				JsonUtil.doObjToEntity(studio, dd);
				studio.setLogoUrl(dd.optString("logo"));
				studio.setStudioId(dd.optString("id"));
				studio.setStudioName(dd.optString("name"));
				studio.setHospitalid(dd.optInt("hospitalid"));
				studio.setHospitalname(dd.optString("hospitalName"));
				studio.setCountryid(dd.optInt("countryid"));
				studio.setProvinceid(dd.optInt("provinceid"));
				studio.setCityid(dd.optInt("cityid"));
				studio.setRegion(dd.optString("region"));
				studio.setDesc(dd.optString("sdesc"));
				studio.setResume(dd.optString("resume"));

				StudioVerifyInfo verifyInfo = new StudioVerifyInfo();
				try {
					// verifyinfo holds JSON as a string. When it is absent, optString returns ""
					// and the JSONObject constructor throws. The catch then sends the studio
					// without verify info, and isOk is still set.
					JSONObject vo = new JSONObject(dd.optString("verifyinfo"));
					if (vo != null) {
						JsonUtil.doObjToEntity(verifyInfo, vo);
					}
					studio.setStudioVerifyInfo(verifyInfo);
				} catch (Exception e) {
				}

				httpResponse.setObject(studio);
				httpResponse.setIsOk(true);
			}

			break;

		// The nested "user" object is optional. Without it, the detail is returned with no
		// UserInfo attached.
		case IFT_GET_SUTDIO_DETAIL:
			StudioInfo studioDetail = new StudioInfo();
			JSONObject studiojson = jsonObject.optJSONObject("data");
			if (studiojson != null) {
				studioDetail.parseJsonToEntity(studiojson, studioDetail);
				studioDetail.setHospitalname(studiojson.optString("hospitalName"));
				UserInfo userInfo = new UserInfo();
				JSONObject infojson = studiojson.optJSONObject("user");
				if (infojson != null) {
					UserInfo.parseJsonToEntity(infojson, userInfo);
					studioDetail.setUserInfo(userInfo);
				}

				httpResponse.setObject(studioDetail);
				httpResponse.setIsOk(true);
			}

			break;

		default:
			break;
		}
	}
}
