/*
 * Fetches and updates a studio shop's base information through the routing URL, choosing the
 * operation by the interfacename parameter. There is no request-kind field, so doHandleResponse
 * runs the same parsing for both calls. On success it maps the data object into a StudioShopModule
 * on the response.
 */
package gallanex.dataSource;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;

import org.json.JSONObject;

import com.ixbelor.shanshanpendi.entity.StudioShopModule;

/**
 * 店铺管理

 */

public class TaskShopDetail extends BaseTask {

	/**
	 * 工作室店铺详情
	 */
	public BaseHttpResponse getShopDetail(String shopid){
		BaseHttpResponse response=new BaseHttpResponse();
		
		HashMap<String, Object> param=new HashMap<String, Object>();
		param.put("shopid", shopid);
		param.put("interfacename", "shop.base.detail");
		doHttpPostRequery(response, param);
		return response;
		
	}
	
	/**
	 * 修改工作室店铺信息
	 */
	public boolean doupdate(String shopname,String resume,String logo,String starttime,String endtime){
		BaseHttpResponse response=new BaseHttpResponse();
		
		HashMap<String, Object> param=new HashMap<String, Object>();
		param.put("interfacename", "shop.base.update");
		param.put("shopname", shopname);
		param.put("resume", resume);
		param.put("logo", logo);
		param.put("starttime", starttime);
		param.put("endtime", endtime);
		
		doHttpPostRequery(response, param);
		// Only the success flag is returned; a parsed shop, if any, is discarded with the
		// response.
		return response.isOk();
	}
	

	@Override
	protected String doGetUrl() {
		return UrlManager.API_HOME_BUSAPI_ROUTING;
	}

	@Override
	protected void doHandleResponse(HttpResponse rsp, JSONObject obj, String command,
			String route) {
		if (rsp.isOk()) {
			BaseHttpResponse response=(BaseHttpResponse)rsp;
			try {
				StudioShopModule shopModule=new StudioShopModule();
				// When data is missing, getJSONObject throws, and the empty catch leaves the
				// response without an object and logs nothing.
				JSONObject jsonObject=obj.getJSONObject("data");
				JsonUtil.doObjToEntity(shopModule, jsonObject);
				
				response.setObject(shopModule);
			} catch (Exception e) {
			}
		}
	}

}
