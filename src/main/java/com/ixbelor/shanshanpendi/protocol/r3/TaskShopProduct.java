/*
 * Builds shop, cart, address, search and order-confirmation requests as maps of form parameters
 * and turns the JSON replies into entity objects. Each public request method first stores a code
 * in the shared type field. It then fills a HashMap whose interfacename entry names the remote
 * operation and hands both the map and a fresh response to doHttpPostRequery from BaseTask.
 * doHandleResponse branches on that same type field to choose which JSON path to read and which
 * entity class to fill, adding entities to the response's list or setting its single object. Codes
 * with no branch leave the response's list and object untouched.
 */
package com.ixbelor.shanshanpendi.protocol.r3;

import android.os.Bundle;
import android.text.TextUtils;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.AddressModule;
import com.ixbelor.shanshanpendi.entity.ProductKeepingModule;
import com.ixbelor.shanshanpendi.entity.ScoringModule;
import com.ixbelor.shanshanpendi.entity.ShopProductModule;
import com.ixbelor.shanshanpendi.entity.StudioInfo;
import com.ixbelor.shanshanpendi.entity.TypeListModule;
import com.ixbelor.shanshanpendi.entity.r4.OrderMarkModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.pay.module.OrderModule;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskShopProduct extends BaseTask {
    
    /**
     * Code of the request most recently started on this instance: each request method sets it
     * before sending, and doHandleResponse reads it to pick a parser. Values 1 to 21 are used, and
     * 16 is shared by doSelfList and getStudioProduct, so both replies are parsed the same way.
     */
    int type = 1;
    
    public BaseHttpResponse getShopProductList(String typecode, String key, int page, int pageSize) {
        // Delegates with a null channel, so no app_channel parameter is sent.
        return getShopProductList(typecode, key, page, pageSize, null);
    }
    
    public BaseHttpResponse getShopProductList(String typecode, String key, int page, int pageSize, String appChannel) {
        // Must be set before the request is sent so that the reply is read as a datalist of
        // ShopProductModule entries.
        type = 1;
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("typecode", typecode);
        postParams.put("key", key);
        postParams.put("page", page);
        postParams.put("size", pageSize);
        // TextUtils.isEmpty is true for null and for an empty string, so the key is left out
        // entirely rather than sent blank.
        if(!TextUtils.isEmpty(appChannel)){
            postParams.put("app_channel", appChannel);
        }
        postParams.put("interfacename", "shop.product.list");
        doHttpPostRequery(response, postParams);
        return response;
    }
    
    public BaseHttpResponse getTypeList(String typeid){
        // Code 2 makes the handler read datalist into TypeListModule entries.
        type = 2;
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("typeid", typeid);
        postParams.put("interfacename", "general.base.typelist");
        doHttpPostRequery(response, postParams);
        return response;
    }
    
    public BaseHttpResponse getProductDetail(int productid){
        // Same as the list overload: a null channel means app_channel is omitted.
        return getProductDetail(productid, null);
    }
    
    public BaseHttpResponse getProductDetail(int productid, String appChannel) {
        // Code 3 selects the detail parser, which sets one ShopProductModule as the response
        // object instead of filling the list.
        type = 3;
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("productid", productid);
        postParams.put("interfacename", "shop.product.detail");
        if(!TextUtils.isEmpty(appChannel)){
            postParams.put("app_channel", appChannel);
        }
        doHttpPostRequery(response, postParams);
        return response;
    }
    
    public BaseHttpResponse checkService(String studioDocId, int studioid,
            int productid) {
        // Code 4 makes the handler map the reply's data object into an OrderModule, set as the
        // response object.
        type = 4;
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("studioid", studioDocId);
        postParams.put("studiodocid", studioid);
        postParams.put("keepingid",productid);
        postParams.put("interfacename", "studio.doctor.checkservice");
        doHttpPostRequery(response, postParams);
        return response;
    }
    
    public BaseHttpResponse getScoringList(int productid, int page,
            int pagesize) {
        // Code 5 reads datas.content, a nested path unlike the flat datalist used by the product
        // list.
        type = 5;
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("productid", productid);
        postParams.put("page", page);
        postParams.put("size", pagesize);
        postParams.put("interfacename", "scoring.base.list");
        doHttpPostRequery(response, postParams);
        return response;
    }
    
    public BaseHttpResponse ShopCartInsert(int skuid,
            int count) {
        // No handler branch exists for code 6, so nothing is added to the returned response's list
        // or object here.
        type = 6;
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("skuid", skuid);
        postParams.put("count", count);
        postParams.put("interfacename", "shop.cart.insert");
        doHttpPostRequery(response, postParams);
        return response;
    }

    
    /**
     * Returns MyHttpResponse rather than BaseHttpResponse because the code 7 parser casts to it
     * and fills its second list of group keys.
     */
    public MyHttpResponse ShopCartList(int page, int size) {
        type = 7;
        MyHttpResponse response = new MyHttpResponse();
        HashMap<String, Object> postParams = new HashMap<String, Object>();
        // Page and size are sent as strings here, whereas getShopProductList and getScoringList
        // put the int values directly.
        postParams.put("page", String.valueOf(page));
        postParams.put("size", String.valueOf(size));
        postParams.put("interfacename", "shop.cart.list");
        doHttpPostRequery(response, postParams);
        return response;
    }

    public BaseHttpResponse ShopCartUpdate(int skuid,int count) {
        // Code 8 has no parser branch either, so the update reply adds nothing to the list or
        // object.
        type = 8;
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("skuid", skuid);
        postParams.put("count", count);
        postParams.put("interfacename", "shop.cart.update");
        doHttpPostRequery(response, postParams);
        return response;
    }
    
    public BaseHttpResponse ShopCartClear() {
        // Code 9 is likewise unparsed; the request carries no parameters besides interfacename.
        type = 9;
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("interfacename", "shop.cart.clear");
        doHttpPostRequery(response, postParams);
        return response;
    }
    
    public BaseHttpResponse ShopCartDelete(int skuid) {
        type = 10;
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("skuid", skuid);
        postParams.put("interfacename", "shop.cart.delete");
        doHttpPostRequery(response, postParams);
        return response;
    }
    
    public BaseHttpResponse GetAddressList() {
        // Code 11 reads data.address into AddressModule entries.
        type = 11;
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("interfacename", "general.user.address.list");
        doHttpPostRequery(response, postParams);
        return response;
    }
    
    /**
     * Copies the six address fields from the Bundle by key. Bundle.get returns null for a missing
     * key and HashMap accepts null values, so absent fields are still put into the map as null.
     * Code 12 has no parser branch.
     */
    public BaseHttpResponse GetAddressInsert(Bundle params) {
        type = 12;
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("receiver", params.get("receiver"));
        postParams.put("phonenumber", params.get("phonenumber"));
        postParams.put("address", params.get("address"));
        postParams.put("provinceid", params.get("provinceid"));
        postParams.put("cityid", params.get("cityid"));
        postParams.put("isdefault", params.get("isdefault"));
        postParams.put("interfacename", "general.user.address.insert");
        doHttpPostRequery(response, postParams);
        return response;
    }
    
    
    public BaseHttpResponse GetAddressUpdate(Bundle params) {
        type = 13;
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String, Object> postParams = new HashMap<String, Object>();
        // getInt yields 0 when addressid is absent or not an int, so a Bundle without it sends id
        // 0.
        postParams.put("addressid", params.getInt("addressid"));
        postParams.put("receiver", params.get("receiver"));
        postParams.put("phonenumber", params.get("phonenumber"));
        postParams.put("address", params.get("address"));
        postParams.put("provinceid", params.get("provinceid"));
        postParams.put("cityid", params.get("cityid"));
        postParams.put("isdefault", params.get("isdefault"));
        postParams.put("interfacename", "general.user.address.update");
        doHttpPostRequery(response, postParams);
        return response;
    }
    
    public BaseHttpResponse GetAddressDel(Bundle params) {
        type = 14;
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String, Object> postParams = new HashMap<String, Object>();
        // The same getInt default of 0 applies when addressid is missing.
        postParams.put("addressid", params.getInt("addressid"));
        postParams.put("interfacename", "general.user.address.delete");
        doHttpPostRequery(response, postParams);
        return response;
    }

    public BaseHttpResponse getMedicalList() {
        type = 15;
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String, Object> postParams = new HashMap<String, Object>();
        // Paging is fixed at page "0" with size "4"; the reply is parsed by code 15 with the same
        // datalist layout as the product list.
        postParams.put("page", "0");
        postParams.put("size", "4");
        postParams.put("interfacename", "shop.product.getProductBySuggestionList");
        doHttpPostRequery(response, postParams);
        return response;
    }

    public BaseHttpResponse doSelfList(String shopid, String status,
                                       String typecode, String key, String page, String size) {
        type = 16;
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("shopid", shopid);
        postParams.put("status", status);
        postParams.put("typecode", typecode);
        postParams.put("key", key);
        postParams.put("page", page);
        postParams.put("size", size);
        // operatetype is always "service" for this list, and the reply goes through code 16's
        // datalist parser.
        postParams.put("operatetype", "service");
        postParams.put("interfacename", "shop.product.self.list");
        doHttpPostRequery(response, postParams);
        return response;
    }

    public BaseHttpResponse getShopMedicalList(int filter,
            String key, int page ,int size, String cityid, String provinceid) {
        // Code 17 reads two lists from mapdata, servicelist and studiolist, and merges both into
        // one ShopProductModule list.
        type = 17;
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("filter", filter);
        postParams.put("key", key);
        postParams.put("page",page);
        postParams.put("size", size);
        postParams.put("cityid",cityid);
        postParams.put("provinceid", provinceid);
        postParams.put("interfacename", "general.search.listbykey");
        doHttpPostRequery(response, postParams);
        return response;
    }

    public BaseHttpResponse getStudioProduct(String studioid, String key, String page, String size) {
        // Reuses code 16, so the reply is expected to carry a datalist of products in the same
        // shape as doSelfList's.
        type = 16;
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("studioid",studioid);
        postParams.put("key",key);
        postParams.put("page",page);
        postParams.put("size",size);
        postParams.put("interfacename", "v4.0.spuService.getStudioProduct");
        doHttpPostRequery(response, postParams);
        return response;
    }

    public BaseHttpResponse getOrderMark(String studioid) {
        // Code 18 maps data as a single object into an OrderMarkModule.
        type = 18;
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("studioid", studioid);
        postParams.put("interfacename", "v4.0.comprehensiveSelectService.getOnOrderMark");
        doHttpPostRequery(response, postParams);
        return response;
    }

    public BaseHttpResponse getOrderDetail(Object orderinfo) {
        type = 19;
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String, Object> postParams = new HashMap<String, Object>();
        // orderinfo is put into the map as given, whatever type the caller passes. Code 19 reads
        // the reply's data as an array, turning each element into one OrderMarkModule.
        postParams.put("orderinfo", orderinfo);
        postParams.put("interfacename", "v4.0.comprehensiveSelectService.getOrderConfirmInfo");
        doHttpPostRequery(response, postParams);
        return response;
    }

    public BaseHttpResponse getStudioValueAddProduct(String studioid) {
        type = 20;
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("studioid", studioid);
        // Paging is fixed at page 0 with size 100, and no later page is requested.
        postParams.put("page", 0);
        postParams.put("size", 100);
        postParams.put("interfacename", "v4.1.spuService.getStudioValueAddProduct");
        doHttpPostRequery(response, postParams);
        return response;
    }

    public BaseHttpResponse getcheckDiscount(Object skuids) {
        // Code 21 has no parser branch, so the discount check yields no list or object here.
        type = 21;
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("skuids", skuids);
        postParams.put("interfacename", "v4.1.comprehensiveSelectService.checkDiscount");
        doHttpPostRequery(response, postParams);
        return response;
    }


    @Override
    protected String doGetUrl() {
        // Every request in this class goes to the same routing URL; the interfacename entry in
        // each map names the operation.
        return UrlManager.API_HOME_BUSAPI_ROUTING;
    }

    @Override
    protected void doHandleResponse(HttpResponse baseResponse, JSONObject obj, String hash_index, String hash_value) {
        // Branches on the code left in type by the last request method. Any code without a branch
        // falls through and leaves the response's list and object untouched.
        if(type == 1){
            // Parsing happens only when the response reports success.
            if(baseResponse.isOk()){
                BaseHttpResponse response = (BaseHttpResponse) baseResponse;
                JSONArray array;
                // The empty catch ends parsing at the first missing key or non-object element, and
                // entries added before it stay in the list, so a bad third item yields a list of
                // two.
                try {
                    array = obj.getJSONArray("datalist");
                    for (int i = 0; i < array.length(); i++) {
                        ShopProductModule p = new ShopProductModule();
                        JsonUtil.doObjToEntity(p, array.getJSONObject(i));
                        response.getList().add(p);
                    }
                } catch (Exception e) {
                }
            }
            
        } else if(type == 2){
            if(baseResponse.isOk()){
                BaseHttpResponse response = (BaseHttpResponse) baseResponse;
                JSONArray array;
                try {
                    array = obj.getJSONArray("datalist");
                    for (int i = 0; i < array.length(); i++) {
                        TypeListModule p = new TypeListModule();
                        JsonUtil.doObjToEntity(p, array.getJSONObject(i));
                        response.getList().add(p);
                    }
                } catch (Exception e) {
                }
            }
        }else if(type == 3){
            if(baseResponse.isOk()){
                BaseHttpResponse response = (BaseHttpResponse) baseResponse;
                JSONObject data;
                try {
                    data = obj.getJSONObject("data");
                    // spu is mapped first and then the outer data object is mapped onto the same
                    // entity, so for any field both supply, the outer value is applied last.
                    JSONObject spu = data.getJSONObject("spu");
                    ShopProductModule p = new ShopProductModule();
                    JsonUtil.doObjToEntity(p, spu);
                    JsonUtil.doObjToEntity(p, data);
                    response.setObject(p);  
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (type == 4){
            if(baseResponse.isOk()){
                BaseHttpResponse response = (BaseHttpResponse) baseResponse;
                try {
                    OrderModule obm = new OrderModule();
                    JsonUtil.doObjToEntity(obm,obj.getJSONObject("data"));
                    response.setObject(obm);  
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if(type == 5) {
            if(baseResponse.isOk()){
                BaseHttpResponse response = (BaseHttpResponse) baseResponse;
                JSONArray array;
                try {
                    JSONObject data = obj.getJSONObject("datas");
                    array = data.getJSONArray("content");
                    for (int i = 0; i < array.length(); i++) {
                        ScoringModule p = new ScoringModule();
                        // optJSONObject returns null for a non-object element instead of throwing.
                        JsonUtil.doObjToEntity(p, array.optJSONObject(i));
                        response.getList().add(p);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
        } else if (type == 7) {
            if(baseResponse.isOk()){
                MyHttpResponse response = (MyHttpResponse) baseResponse;
                JSONObject data;
                try {
                    // Each key of data is a group name whose value is an array of cart items. The
                    // key goes into Mylist and also into the main list ahead of its items, so data
                    // {A:[x,y],B:[z]} gives a main list of A,x,y,B,z and a Mylist of A,B. In the
                    // main list, headers are Strings and items are ProductKeepingModule.
                    JSONArray array ;
                    data = obj.getJSONObject("data");
                    @SuppressWarnings("unchecked")
                    Iterator<String> keys = data.keys();
                    while(keys.hasNext()) {
                        String key = keys.next().toString();
                        response.getMylist().add(key);
                        response.getList().add(key);
                        // The cast throws ClassCastException if a value is not an array; the catch
                        // then stops parsing, and earlier groups are kept.
                        array = (JSONArray)data.get(key);
                        for (int i = 0; i < array.length(); i++) {
                            ProductKeepingModule p = new ProductKeepingModule();
                            JsonUtil.doObjToEntity(p, array.optJSONObject(i));
                            response.getList().add(p);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
        } else if (type == 11){
            if(baseResponse.isOk()){
                BaseHttpResponse response = (BaseHttpResponse) baseResponse;
                JSONArray array;
                try {
                    JSONObject data = obj.getJSONObject("data");
                    array = data.getJSONArray("address");
                    for (int i = 0; i < array.length(); i++) {
                        AddressModule p = new AddressModule();
                        JsonUtil.doObjToEntity(p, array.optJSONObject(i));
                        response.getList().add(p);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else if(type == 15){
            if (baseResponse.isOk()){
                BaseHttpResponse response = (BaseHttpResponse) baseResponse;
                try {
                    // Same datalist layout as code 1, but failures are printed rather than
                    // silently dropped.
                    JSONArray array = obj.getJSONArray("datalist");
                    for (int i = 0; i < array.length(); i++) {
                        ShopProductModule p = new ShopProductModule();
                        JsonUtil.doObjToEntity(p, array.getJSONObject(i));
                        response.getList().add(p);
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }else if(type ==16){
            if (baseResponse.isOk()){
                BaseHttpResponse response = (BaseHttpResponse) baseResponse;
                try {
                    JSONArray array = obj.getJSONArray("datalist");
                    for (int i = 0; i < array.length(); i++) {
                        ShopProductModule p = new ShopProductModule();
                        JsonUtil.doObjToEntity(p, array.getJSONObject(i));
                        response.getList().add(p);
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        } else if(type ==17) {
            if(baseResponse.isOk()){
                BaseHttpResponse response= (BaseHttpResponse) baseResponse;
                // Declared outside the first try so that the studiolist block below can reuse the
                // mapdata object.
                JSONObject jsonObject = null;
                try {
                    jsonObject = obj.getJSONObject("mapdata");
                    JSONArray array = jsonObject.getJSONArray("servicelist");
                    for (int i = 0; i < array.length(); i++) {
                        ShopProductModule p = new ShopProductModule();
                        JsonUtil.doObjToEntity(p, array.getJSONObject(i));
                        response.getList().add(p);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
                // A separate try lets studio services still load when servicelist is missing or
                // malformed, as long as mapdata itself was read.
                try {
                    JSONArray array = jsonObject.getJSONArray("studiolist");
                    for (int i = 0; i < array.length(); i++) {
                        StudioInfo studioInfo=new StudioInfo();
                        // Each studio is filled twice from the same JSON object, first by
                        // StudioInfo.parseJsonToEntity and then by JsonUtil.doObjToEntity.
                        StudioInfo.parseJsonToEntity(array.getJSONObject(i),studioInfo);
                        JsonUtil.doObjToEntity(studioInfo,array.getJSONObject(i));
                        // Each studio's own services are appended after the top-level ones,
                        // flattening everything into one list: two services plus a studio with
                        // three gives five entries. The StudioInfo objects themselves are not
                        // added.
                        if (studioInfo.getServicelist().size()!=0){
                            for (int j = 0; j < studioInfo.getServicelist().size(); j++) {
                                ShopProductModule stuprom=new ShopProductModule();
                                stuprom=studioInfo.getServicelist().get(j);
                                response.getList().add(stuprom);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if(type == 18){
            if (baseResponse.isOk()){
                BaseHttpResponse response= (BaseHttpResponse) baseResponse;
              try{
                  OrderMarkModule markModule=new OrderMarkModule();
                  // A missing data object is ignored and leaves the response object unset.
                  JsonUtil.doObjToEntity(markModule,obj.getJSONObject("data"));
                  response.setObject(markModule);
              }catch (Exception e){

              }
            }
        }else if(type == 19){
            if(baseResponse.isOk()){
               BaseHttpResponse response= (BaseHttpResponse) baseResponse;
              try{
                  // Unlike code 18, data here is an array, and each element becomes a list entry.
                  JSONArray jsonArray=obj.getJSONArray("data");
                  for(int i=0;i<jsonArray.length();i++){
                      OrderMarkModule markModule=new OrderMarkModule();
                      JsonUtil.doObjToEntity(markModule,jsonArray.getJSONObject(i));
                      response.getList().add(markModule);
                  }
              }catch (Exception e){

              }
            }
        }else if(type == 20){
            if(baseResponse.isOk()){
                BaseHttpResponse response = (BaseHttpResponse) baseResponse;
                JSONArray array;
                try {
                    // Same datalist-to-ShopProductModule mapping as code 1, with failures silently
                    // dropped.
                    array = obj.getJSONArray("datalist");
                    for (int i = 0; i < array.length(); i++) {
                        ShopProductModule p = new ShopProductModule();
                        JsonUtil.doObjToEntity(p, array.getJSONObject(i));
                        response.getList().add(p);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

}
