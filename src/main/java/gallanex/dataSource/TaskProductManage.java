/*
 * Posts paged product list queries to the routing URL and collects each datalist entry as a
 * ProductInfoEntity in the response list. doSelfList and doProcSelfList differ only in request
 * parameters: interfacename, operatetype, and key versus searchkey. Each sets the type field
 * before the post. doHandleResponse checks type, but both of its branches parse in the same way.
 */
package gallanex.dataSource;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import gallanex.model.ProductInfoEntity;

/**
 * 商品管理

 */

public class TaskProductManage extends BaseTask<ProductInfoEntity> {
	
	/**
	 * Starts at 1; doHandleResponse treats every value other than 1 the same way as 2.
	 */
	int type=1;
	
	/**
	 * 自营商品列表
	 * @param shopid 店铺id
	 * @param status 商品状态（传入空为查询全部）
	 * @param cfcode 分类code
	 * @param key 搜索key值
	 * @param page 页码
	 * @param size 每页条数
	 * @return
	 */
	public BaseHttpResponse doSelfList(String shopid,String status,String cfcode,String key,String page,String size){
		BaseHttpResponse response=new BaseHttpResponse();
		
		HashMap<String, Object> param=new HashMap<String, Object>();
		param.put("shopid", shopid);
		// The status is forwarded as given. Per the doc, an empty value asks for all statuses.
		param.put("status", status);
		type=1;
		param.put("cfcode", cfcode);
		param.put("key", key);
		param.put("page", page);
		param.put("operatetype", "service");
		param.put("size", size);
		param.put("interfacename", "shop.product.self.list");
		// page and size are strings passed unchanged, so page 2 with size 20 goes out as "2" and
		// "20".
		doHttpPostRequery(response, param);
		return response;
	}
	
	
	/**
	 * 处理自营商品列表
	 * @param shopid 店铺id
	 * @param status 商品状态（传入空为查询全部）
	 * @param cfcode 分类code
	 * @param searchkey 搜索key值
	 * @param page 页码
	 * @param size 每页条数
	 * @return
	 */
	public BaseHttpResponse doProcSelfList(String shopid,String status,String cfcode,String searchkey,String page,String size){
		BaseHttpResponse response=new BaseHttpResponse();
		
		HashMap<String, Object> param=new HashMap<String, Object>();
		param.put("shopid", shopid);
		param.put("status", status);
		type=2;
		param.put("cfcode", cfcode);
		param.put("searchkey", searchkey);
		param.put("page", page);
		param.put("operatetype", "product");
		param.put("size", size);
		param.put("interfacename", "v4.0.spuService.getProductList");
		doHttpPostRequery(response, param);
		return response;
	}

	@Override
	protected String doGetUrl() {
		return UrlManager.API_HOME_BUSAPI_ROUTING;
	}

	@Override
	protected void doHandleResponse(HttpResponse rsp, JSONObject obj, String command,
			String route) {
		if (rsp.isOk()) {
			if (type==1) {
				try {
					BaseHttpResponse<ProductInfoEntity> response=(BaseHttpResponse)rsp;
					// A missing datalist throws before the loop, so no entries are added; the
					// exception is printed.
					JSONArray jarray=obj.getJSONArray("datalist");
					for (int i = 0; i < jarray.length(); i++) {
						ProductInfoEntity model=new ProductInfoEntity();
						// If element i is not an object, getJSONObject throws and elements 0 to
						// i-1 stay in the list. A failure can therefore leave a partial page.
						JsonUtil.doObjToEntity(model, jarray.getJSONObject(i));
						response.getList().add(model);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else {
				try {
					BaseHttpResponse<ProductInfoEntity> response=(BaseHttpResponse)rsp;
					JSONArray jarray=obj.getJSONArray("datalist");
					for (int i = 0; i < jarray.length(); i++) {
						ProductInfoEntity model=new ProductInfoEntity();
						JsonUtil.doObjToEntity(model, jarray.getJSONObject(i));
						response.getList().add(model);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
