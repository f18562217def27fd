/*
 * Groups the shop product calls (insert, update, detail, delete, listing or delisting) and three
 * v4.0 queries, all posted to one routing URL with the operation named by interfacename. Each
 * public method first writes a code into the shared type field and then posts; doHandleResponse
 * reads that field to choose how to parse the reply, so overlapping calls on one instance would
 * read each other's code. Codes 0 and 1 put a ProductEntity on the response object, 3, 4 and 5
 * fill its list, and 2 parses nothing.
 */
package com.ixbelor.shanshanpendi.protocol.r3;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.ProductEntity;
import com.ixbelor.shanshanpendi.entity.ServerOrdersModule;
import com.ixbelor.shanshanpendi.entity.VisitModule;
import com.ixbelor.shanshanpendi.entity.r4.HealthHelpModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.google.gson.Gson;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskProduct extends BaseTask {
	/**
	 * Parse mode read by doHandleResponse: 0 insert or update, 1 detail, 2 delete or up/down, 3
	 * visit orders, 4 health help list, 5 visiting check.
	 */
	int type = 0;
	/**
	 * Values meant for the module argument of doUpOrDown; nothing in this class enforces them.
	 */
	public final String MODULE_UP = "up";
	public final String MODULE_DOWN = "down";

	public BaseHttpResponse doUpdate(ProductEntity entity) {
		type = 0;
		BaseHttpResponse ret = new BaseHttpResponse();
		Map<String, Object> objMap = new HashMap<String, Object>();
		objMap.put("interfacename", "shop.product.update");
		// The whole entity is serialized with Gson into one JSON string field rather than sent as
		// separate keys.
		objMap.put("product", new Gson().toJson(entity));

		doHttpPostRequery(ret, objMap);
		return ret;
	}

	public BaseHttpResponse getDetail(String productId) {
		type = 1;
		BaseHttpResponse ret = new BaseHttpResponse();
		Map<String, Object> objMap = new HashMap<String, Object>();
		objMap.put("interfacename", "shop.product.detail");
		objMap.put("productid", productId);

		doHttpPostRequery(ret, objMap);
		return ret;
	}

	public BaseHttpResponse doPublish(ProductEntity entity) {
		type = 0;
		BaseHttpResponse ret = new BaseHttpResponse();
		Map<String, Object> objMap = new HashMap<String, Object>();
		objMap.put("interfacename", "shop.product.insert");
		objMap.put("product", new Gson().toJson(entity));

		doHttpPostRequery(ret, objMap);
		return ret;
	}

	public boolean doDelete(List<String> entitys) {
		type = 2;
		BaseHttpResponse ret = new BaseHttpResponse();
		Map<String, Object> objMap = new HashMap<String, Object>();
		objMap.put("interfacename", "shop.product.delete");
		// The id list travels as a JSON array string, so ids a and b become ["a","b"].
		objMap.put("productids", new Gson().toJson(entitys));

		doHttpPostRequery(ret, objMap);
		// Returns only the status, since type 2 has no parse branch.
		return ret.isOk();
	}

	public boolean doUpOrDown(List<String> entitys, String module) {
		type = 2;
		BaseHttpResponse ret = new BaseHttpResponse();
		Map<String, Object> objMap = new HashMap<String, Object>();
		objMap.put("interfacename", "shop.product.upordown");
		objMap.put("productids", new Gson().toJson(entitys));
		objMap.put("module", module);

		doHttpPostRequery(ret, objMap);
		return ret.isOk();
	}
	public BaseHttpResponse getVisitServerOrders(String selectFlag,String selectType,String studioId){
		type = 3;
		BaseHttpResponse ret = new BaseHttpResponse();
		Map<String, Object> objMap = new HashMap<String, Object>();
		objMap.put("interfacename", "v4.0.orderService.getVisitServerOrders");
		// Page 0 with size 1000 asks for up to 1000 orders in a single page.
		objMap.put("page", "0");
		objMap.put("size", "1000");
		objMap.put("selectflag", selectFlag);
		objMap.put("selecttype", selectType);
		objMap.put("studioid", studioId);

		doHttpPostRequery(ret, objMap);
		return ret;
	}
	
	/**
	 * 药品说明  产药医馆
	 * @param productId		产品id
	 * @param searchKey		搜索关键字
	 * @param studioId		医馆id
	 * @param page			页
	 * @param size			每页多少条
	 */
	public BaseHttpResponse getHealthHelpList(String productId,String searchKey,String studioId, int page, int size){
		type = 4;
		BaseHttpResponse ret = new BaseHttpResponse();
		Map<String, Object> objMap = new HashMap<String, Object>();
		objMap.put("interfacename", "v4.0.comprehensiveSelectService.getHealthHelpList");
		// Integer page and size are sent as strings, so 2 becomes "2".
		objMap.put("page", page+"");
		objMap.put("size", size+"");
		objMap.put("productid", productId);
		objMap.put("searchkey", searchKey);
		objMap.put("studioid", studioId);

		doHttpPostRequery(ret, objMap);
		return ret;
	}
	
	/**
	 * 查看是否有对接记录
	 * 
	 * @param refRecordId
	 */
	public BaseHttpResponse checkHasVisiting(String refRecordId){
		type = 5;
		BaseHttpResponse ret = new BaseHttpResponse();
		Map<String, Object> objMap = new HashMap<String, Object>();
		objMap.put("interfacename", "v4.0.visitService.checkHasVisiting");
		objMap.put("refrecordid", refRecordId);

		// Unlike the other calls, this one passes an extra true flag to the post helper.
		doHttpPostRequery(ret, objMap,true);
		return ret;
	}
	
	
	@Override
	protected String doGetUrl() {
		return UrlManager.API_HOME_BUSAPI_ROUTING;
	}

	@Override
	protected void doHandleResponse(HttpResponse response, JSONObject jsonObj,
			String action, String params) {
		if (response.isOk()) {
			BaseHttpResponse ret = (BaseHttpResponse) response;

			// Branches on the type set by the method that started the request.
			if (type == 1) {
				try {
					JSONObject object = jsonObj.getJSONObject("data");
					ProductEntity entity = new ProductEntity();
					JsonUtil.doObjToEntity(entity, object);
					ret.setObject(entity);
				} catch (Exception e) {
				}
			} else if (type == 0) {
				try {
					// Each element overwrites the response object in turn, so after a two-element
					// datalist the object holds the second entity; an empty list leaves it unset.
					JSONArray jArray = jsonObj.getJSONArray("datalist");
					for (int i = 0; i < jArray.length(); i++) {
						ProductEntity entity = new ProductEntity();
						JsonUtil.doObjToEntity(entity, jArray.getJSONObject(i));
						ret.setObject(entity);
					}
				} catch (Exception e) {
				}

			}else if(type==3){
				// Types 3, 4 and 5 share one shape: each datalist element becomes a new entity of
				// that type's class appended to the response list, and a parse error stops the
				// loop, keeping the entries added so far.
				try {
					JSONArray jArray = jsonObj.getJSONArray("datalist");
					for (int i = 0; i < jArray.length(); i++) {
						ServerOrdersModule entity = new ServerOrdersModule();
						JsonUtil.doObjToEntity(entity, jArray.getJSONObject(i));
						ret.getList().add(entity);
					}
				} catch (Exception e) {
				}
			}
			else if(type==4){
				try {
					JSONArray jArray = jsonObj.getJSONArray("datalist");
					for (int i = 0; i < jArray.length(); i++) {
						HealthHelpModule entity = new HealthHelpModule();
						JsonUtil.doObjToEntity(entity, jArray.getJSONObject(i));
						ret.getList().add(entity);
					}
				} catch (Exception e) {
				}
			}
			else if(type==5){
				try {
					JSONArray jArray = jsonObj.getJSONArray("datalist");
					for (int i = 0; i < jArray.length(); i++) {
						VisitModule entity = new VisitModule();
						JsonUtil.doObjToEntity(entity, jArray.getJSONObject(i));
						ret.getList().add(entity);
					}
				} catch (Exception e) {
				}
			}
		}
	}
}
