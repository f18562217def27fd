/*
 * Builds product and service requests for a studio shop. Each request is posted to one routing URL
 * with an interfacename parameter naming the server operation, and successful replies are turned
 * into product entities. Every public method sets the shared type field before doHttpPostRequery,
 * and doHandleResponse branches on it. Types 1 and 10 both parse a detail reply but build the
 * entity differently, type 0 reads a datalist, and types 2 and 3 attach nothing. Delete and
 * up/down return only the success flag; the other calls return the response object.
 */
package gallanex.dataSource;

import android.text.TextUtils;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.google.gson.Gson;
import com.ixbelor.framework.http.HttpResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import gallanex.model.ProductEntity;
import gallanex.model.ProductInfoEntity;
import gallanex.model.ShopServiceModule;
import gallanex.model.SkuModule;
import com.ixbelor.shanshanpendi.entity.SpuContentModule;
import com.ixbelor.shanshanpendi.entity.SpuModule;

/**
 * 商品相关
 */

public class TaskProduct extends BaseTask {

	/**
	 * Request kind read by doHandleResponse: 0 is update or publish, 1 is detail, 2 is delete or
	 * up/down, 3 is service publish and 10 is service detail.
	 */
	int type=0;
	
	/**
	 * Pass as the module argument of doUpOrDown: MODULE_UP lists products and MODULE_DOWN delists
	 * them. These are instance fields, not static ones.
	 */
	public final String MODULE_UP="up";//上架
	public final String MODULE_DOWN="down";//下架
	
	
	/**
	 * 修改商品基本信息
	 * @param productEntity 
	 * @return
	 */
	public BaseHttpResponse doUpdate(ProductEntity productEntity){
		type=0;
		BaseHttpResponse response=new BaseHttpResponse();
		
		HashMap<String, Object> param=new HashMap<String, Object>();
		param.put("interfacename" , "shop.product.update");
		// The entity is sent whole as one Gson JSON string, unlike doPublish, which builds the
		// product map field by field.
		param.put("product", new Gson().toJson(productEntity));
		doHttpPostRequery(response, param);
		return response;
	}
	
	/**
	 * 商品详情
	 * @param productid 
	 * @return
	 */
	public BaseHttpResponse getDetail(String productid){
		type=1;
		BaseHttpResponse response=new BaseHttpResponse();
		
		HashMap<String, Object> param=new HashMap<String, Object>();
		param.put("interfacename" , "shop.product.detail");
		param.put("productid", productid);
		doHttpPostRequery(response, param);
		return response;
	}
	
	/**
	 * Sends the same shop.product.detail request as getDetail. Only type 10 differs, so the reply
	 * is parsed into separate spu, sku, content and related-product parts.
	 */
	public BaseHttpResponse getServiceDetail(String productid){
		type=10;
		BaseHttpResponse response=new BaseHttpResponse();
		
		HashMap<String, Object> param=new HashMap<String, Object>();
		param.put("interfacename" , "shop.product.detail");
		param.put("productid", productid);
		doHttpPostRequery(response, param);
		return response;
	}
	
	/**
	 * 发布商品
	 * @param productEntity 
	 * @param operationType 操作类型（来源：编辑（modifily））
	 * @return
	 */
	public BaseHttpResponse doPublish(ProductEntity productEntity,String operationType){
		// Defaults the record status to the name of GlobalEnum.SHOP_SPU_STATUS_LIVE.
		return doPublish(productEntity,operationType,GlobalEnum.SHOP_SPU_STATUS_LIVE.getName());
	}
	
	/**
	 * 发布商品
	 * @param productEntity 
	 * @param operationType 操作类型（来源：编辑（modifily））
	 * @param recordStatus 商品的状态
	 * @return
	 */
	public BaseHttpResponse doPublish(ProductEntity productEntity,String operationType,String recordStatus){

		type=0;
		BaseHttpResponse response=new BaseHttpResponse();
		
		HashMap<String, Object> param=new HashMap<String, Object>();
		param.put("interfacename" , "shop.product.doPublishProduct");
		
		Map<String, Object> product=new HashMap<String, Object>();
		
		// Only the exact string "modifily" counts as an edit. With any other operationType,
		// including null, no productid is sent.
		if ("modifily".equals(operationType)) {
			product.put("productid", productEntity.getSpu().getProductid());//【修改必传】商品id号
		}
		
		// portrait1 is always put, even when empty. Portraits 2 to 5 are put only when
		// TextUtils.isEmpty is false, so null and empty strings both leave the key out.
		product.put("portrait1", productEntity.getSpu().getPortrait1());//商品封面
		
		if (!TextUtils.isEmpty(productEntity.getSpu().getPortrait2())) {
			product.put("portrait2", productEntity.getSpu().getPortrait2());//商品封面
		}
		
		if (!TextUtils.isEmpty(productEntity.getSpu().getPortrait3())) {
			product.put("portrait3", productEntity.getSpu().getPortrait3());//商品封面
		}
		
		if (!TextUtils.isEmpty(productEntity.getSpu().getPortrait4())) {
			product.put("portrait4", productEntity.getSpu().getPortrait4());//商品封面
		}
		
		if (!TextUtils.isEmpty(productEntity.getSpu().getPortrait5())) {
			product.put("portrait5", productEntity.getSpu().getPortrait5());//商品封面
		}

		product.put("name", productEntity.getSpu().getName());//商品名称
		product.put("studioid", UserManager.getStudioId());//工作室id
		product.put("recordstatus", recordStatus);//商品状态
		
		
		product.put("spuContents", productEntity.getSpuContents());//商品内容json
		product.put("skus", productEntity.getSkus());//商品规格
		
		// Example: an edit with portrait2 empty yields product JSON holding productid, portrait1,
		// name, studioid, recordstatus, spuContents and skus, with no portrait2 key.
		param.put("product", new Gson().toJson(product));
		
		param.put("operationtype", operationType);//操作类型（来源：编辑（modifily））
		doHttpPostRequery(response, param);
		
		return response;
	}
	
	
	/**
	 * 发布服务
	 */
	public BaseHttpResponse doPublishSerivecs(ShopServiceModule service,String operationType){

		type=3;
		BaseHttpResponse response=new BaseHttpResponse();
		
		HashMap<String, Object> param=new HashMap<String, Object>();
		param.put("interfacename" , "shop.product.doPublishService");
		// The service module is serialized whole. Type 3 has no parsing, so the response carries
		// only its status.
		param.put("product", new Gson().toJson(service));
		param.put("operationtype", operationType);//操作类型（来源：编辑（modifily））
		doHttpPostRequery(response, param);
		
		return response;
	}
	
	
	/**
	 * 删除商品
	 * @param productids 商品id列表
	 * @return
	 */
	public boolean doDelete(List<String> productids){
		type=2;
		BaseHttpResponse response=new BaseHttpResponse();
		
		HashMap<String, Object> param=new HashMap<String, Object>();
		param.put("interfacename" , "shop.product.delete");
		// Gson turns the id list into a JSON array string, so ids a and b are sent as ["a","b"].
		param.put("productids", new Gson().toJson(productids));
		doHttpPostRequery(response, param);
		// Callers get only the success flag; any reply data is dropped.
		return response.isOk();
	}
	
	/**
	 * 商品上架下架
	 * @param productids 商品id列表
	 * @param module 批量（模块）：上架（up）、下架(down)
	 * @return
	 */
	public boolean doUpOrDown(List<String> productids,String module){
		type=2;
		BaseHttpResponse response=new BaseHttpResponse();
		
		HashMap<String, Object> param=new HashMap<String, Object>();
		param.put("interfacename" , "shop.product.upordown");
		param.put("productids", new Gson().toJson(productids));
		param.put("module", module);
		doHttpPostRequery(response, param);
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
			if (type==1) {
				try {
					// getJSONObject throws when data is missing. The empty catch then leaves the
					// response with no object and logs nothing.
					JSONObject jo=obj.getJSONObject("data");
					ProductEntity product=new ProductEntity();
					JsonUtil.doObjToEntity(product, jo);
					
					// The spu object already on the product is filled again from the nested spu
					// JSON and set back.
					SpuModule spu=product.getSpu();
					JsonUtil.doObjToEntity(spu, jo.optJSONObject("spu"));
					product.setSpu(spu);
					
					response.setObject(product);
					
				} catch (Exception e) {
				}
			}else if (type==0) {
				try {
					
					// Each array element is mapped and passed to setObject in turn; an empty
					// datalist sets nothing.
					JSONArray jArray=obj.getJSONArray("datalist");
					for (int i = 0; i < jArray.length(); i++) {
						gallanex.model.ProductEntity product=new ProductEntity();
						JsonUtil.doObjToEntity(product, jArray.getJSONObject(i));
						response.setObject(product);
					}
					
				} catch (Exception e) {
				}
			}else if (type==3) {
				try {
				} catch (Exception e) {
				}
			}else if (type==10) {
				try {
					//解析数据
					JSONObject jo=obj.optJSONObject("data");
					ProductEntity product=new ProductEntity();
					SpuModule spu=new SpuModule();
					List<SpuContentModule> content=new ArrayList<SpuContentModule>();
					List<gallanex.model.SkuModule> sku=new ArrayList<gallanex.model.SkuModule>();
					List<gallanex.model.ProductInfoEntity> pInfo=new ArrayList<gallanex.model.ProductInfoEntity>();
					
					// Each optional array is skipped when absent, which leaves an empty list
					// rather than null on the product.
					JSONArray skuArray=jo.optJSONArray("skus");
					if (skuArray!=null) {
						for (int i = 0; i < skuArray.length(); i++) {
							SkuModule skuModule=new SkuModule();
							JsonUtil.doObjToEntity(skuModule, skuArray.optJSONObject(i));
							sku.add(skuModule);
							
							
						}
					}
					
					JSONArray contentArray=jo.optJSONArray("spuContents");
					if (contentArray!=null) {
						for (int i = 0; i < contentArray.length(); i++) {
							
							SpuContentModule spuContentModule=new SpuContentModule();
							JsonUtil.doObjToEntity(spuContentModule, contentArray.optJSONObject(i));
							content.add(spuContentModule);
						}
					}
					
					JSONArray refproductArray=jo.optJSONArray("refproducts");
					if (refproductArray!=null) {
						for (int i = 0; i < refproductArray.length(); i++) {
							ProductInfoEntity productInfoEntity=new ProductInfoEntity();
							JsonUtil.doObjToEntity(productInfoEntity, refproductArray.optJSONObject(i));
							pInfo.add(productInfoEntity);
						}
					}
					
					JsonUtil.doObjToEntity(spu, jo.optJSONObject("spu"));
					
					// The parts are attached only after every array has been parsed, so an
					// exception partway through leaves the response without a product.
					product.setSpu(spu);
					product.setSpuContents(content);
					product.setRefproducts(pInfo);
					product.setSkus(sku);
					response.setObject(product);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
