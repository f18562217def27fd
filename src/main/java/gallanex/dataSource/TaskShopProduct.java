/*
 * Builds POST requests for shop products, reviews, the cart and user addresses, all sent to one
 * routing URL with the remote operation named by an interfacename entry, and turns the JSON
 * replies into model objects. Each request method stores a numeric code in type, builds a fresh
 * response and parameter map, passes both to the inherited doHttpPostRequery, and returns that
 * response object. doHandleResponse reads the same type field to choose how to parse the reply, so
 * type has to be set before the request is sent. Parsed items go into the response's list, or a
 * single entity into its object.
 */
package gallanex.dataSource;

import android.os.Bundle;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.ScoringModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.shanshanpendi.protocol.r3.MyHttpResponse;
import com.pay.module.OrderModule;
import com.ixbelor.framework.http.HttpResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.ixbelor.shanshanpendi.entity.AddressModule;
import gallanex.model.ProductKeepingModule;
import gallanex.model.ShopProductModule;

public class TaskShopProduct extends BaseTask {
    /**
     * Selects the parsing branch in doHandleResponse; every request method overwrites it before
     * sending, and its starting value of 1 matches the product-list branch.
     */
    int type = 1;

    @Override
    protected String doGetUrl() {
        return UrlManager.API_HOME_BUSAPI_ROUTING;
    }

    @Override
    protected void doHandleResponse(HttpResponse res, JSONObject jsonObj, String errorCode, String errorMsg) {
        if (type == 1) {
            if (res.isOk()) {
                BaseHttpResponse resp = (BaseHttpResponse) res;
                try {
                    // A missing datalist or a non-object element throws into the empty catch,
                    // which keeps entries already added: if index 2 of 5 elements is bad, the list
                    // ends with 2 products.
                    JSONArray jsonArray = jsonObj.getJSONArray("datalist");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ShopProductModule entity = new ShopProductModule();
                        JsonUtil.doObjToEntity(entity, jsonArray.getJSONObject(i));
                        resp.getList().add(entity);
                    }
                } catch (Exception e) {
                }
            }
        } else if (type == 2) {
            if (res.isOk()) {
                // Category list replies are not parsed in this class; only the cast happens.
                BaseHttpResponse resp = (BaseHttpResponse) res;
            }
        } else if (type == 3) {
            if (res.isOk()) {
                BaseHttpResponse resp = (BaseHttpResponse) res;
                try {
                    // The detail reply nests the product under data.spu, while sibling fields and
                    // the optional skus array sit in data itself.
                    JSONObject json = jsonObj.getJSONObject("data");
                    JSONObject jo = json.getJSONObject("spu");
                    ShopProductModule entity = new ShopProductModule();
                    // The same entity is mapped twice, first from spu and then from the enclosing
                    // data object, so data's fields are applied after spu's.
                    JsonUtil.doObjToEntity(entity, jo);
                    JsonUtil.doObjToEntity(entity, json);
                    // Without skus the entity's keeping list is left unset; if skus exists but is
                    // not an array, optJSONArray returns null, length() throws, the stack trace is
                    // printed and setObject is never reached, leaving the response without an
                    // object.
                    if (json.has("skus")) {
                        List<ProductKeepingModule> keeping=new ArrayList<>();
                        for (int i = 0; i < json.optJSONArray("skus").length(); i++) {
                            ProductKeepingModule keepingModule = new ProductKeepingModule();
                            JsonUtil.doObjToEntity(keepingModule, json.optJSONArray("skus").optJSONObject(i));
                            keeping.add(keepingModule);
                        }
                        entity.setKeeping(keeping);
                    }
                    resp.setObject(entity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (type == 4) {
            if (res.isOk()) {
                BaseHttpResponse resp = (BaseHttpResponse) res;
                try {
                    // The service check reply maps its data object onto a single OrderModule
                    // stored as the response object.
                    JSONObject jo = jsonObj.getJSONObject("data");
                    OrderModule entity = new OrderModule();
                    JsonUtil.doObjToEntity(entity, jo);
                    resp.setObject(entity);
                } catch (Exception e) {
                }
            }
        } else if (type == 5) {
            if (res.isOk()) {
                BaseHttpResponse resp = (BaseHttpResponse) res;
                try {
                    // Reviews are read from datas.content, a key spelled differently from the data
                    // key used by the other branches.
                    JSONObject jesobj = jsonObj.getJSONObject("datas");
                    JSONArray jarray = jesobj.getJSONArray("content");
                    for (int i = 0; i < jarray.length(); i++) {
                        ScoringModule entity = new ScoringModule();
                        JsonUtil.doObjToEntity(entity, jarray.optJSONObject(i));
                        resp.getList().add(entity);
                    }
                } catch (Exception e) {
                }
            }
        } else if (type==7){
            if (res.isOk()) {
                // This cast sits outside the try, so the type-7 reply must arrive in a
                // MyHttpResponse, which is what ShopCartList creates; it carries the extra mylist
                // of group names.
                MyHttpResponse resp= (MyHttpResponse) res;
                try {
                    JSONObject jesobj = jsonObj.getJSONObject("data");
                    Iterator it =jesobj.keys();
                    // Each key is a group name followed in the list by its items
                    while (it.hasNext()) {
                        String key= it.next().toString();
                        // Example: if data is {"A":[x,y],"B":[z]} and keys iterate as A then B,
                        // mylist becomes [A, B] and list becomes [A, x, y, B, z], so readers of
                        // list must tell String markers apart from ProductKeepingModule items.
                        resp.getMylist().add(key);
                        resp.getList().add(key);
                        // A key whose value is not an array throws ClassCastException into the
                        // empty catch, which stops parsing and keeps the groups already added.
                        JSONArray jsonArray= (JSONArray) jesobj.get(key);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ProductKeepingModule entity = new ProductKeepingModule();
                            JsonUtil.doObjToEntity(entity, jsonArray.optJSONObject(i));
                            resp.getList().add(entity);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }else if (type == 11) {
            if (res.isOk()) {
                BaseHttpResponse resp = (BaseHttpResponse) res;
                try {
                    // Addresses are read from data.address, each element becoming one
                    // AddressModule in the list.
                    JSONObject json = jsonObj.getJSONObject("data");
                    JSONArray jsonArray = json.getJSONArray("address");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        AddressModule entity = new AddressModule();
                        JsonUtil.doObjToEntity(entity, jsonArray.optJSONObject(i));
                        resp.getList().add(entity);
                    }
                } catch (Exception e) {
                }
            }
        }else if(type==15){
            if(res.isOk()){
                BaseHttpResponse response=(BaseHttpResponse)res;
                try{
                    // Suggested-product replies use the same datalist layout as type 1.
                    JSONArray array=jsonObj.getJSONArray("datalist");
                    for(int i=0;i<array.length();i++){
                        ShopProductModule module=new ShopProductModule();
                        JsonUtil.doObjToEntity(module,array.getJSONObject(i));
                        response.getList().add(module);
                    }
                }catch (Exception e){

                }
            }
        }else if(type==16){
            if(res.isOk()){
                BaseHttpResponse response=(BaseHttpResponse)res;
                try{
                    // Own-shop product lists share the datalist layout as well.
                    JSONArray array=jsonObj.getJSONArray("datalist");
                    for(int i=0;i<array.length();i++){
                        ShopProductModule module=new ShopProductModule();
                        JsonUtil.doObjToEntity(module,array.getJSONObject(i));
                        response.getList().add(module);
                    }
                }catch (Exception e){

                }
            }
        }
        else if(type==17){
            if(res.isOk()){
                BaseHttpResponse response=(BaseHttpResponse)res;
            }
        }
    }


    /**
     * 获取型号列表 shop.product.list 1
     *
     * @param typecode 分类编码
     * @param key      关键字
     * @param page
     * @param size
     */
    public BaseHttpResponse getShopProductList(String typecode, String key, int page, int size) {
        // type is set before the request so the handler parses the datalist array; page and size
        // are sent as numbers, unlike ShopCartList, which sends strings.
        type = 1;
        BaseHttpResponse res = new BaseHttpResponse();
        HashMap<String, Object> map = new HashMap<>();
        map.put("typecode", typecode);
        map.put("key", key);
        map.put("page", page);
        map.put("size", size);
        map.put("interfacename", "shop.product.list");
        doHttpPostRequery(res, map);
        return res;
    }

    /**
     * 获取分类列表 general.base.typelist 2
     *
     * @param typeid
     */
    public BaseHttpResponse getTypeList(String typeid) {
        type = 2;
        BaseHttpResponse res = new BaseHttpResponse();
        HashMap<String, Object> map = new HashMap<>();
        map.put("typeid", typeid);
        map.put("interfacename", "general.base.typelist");
        doHttpPostRequery(res, map);
        return res;
    }

    /**
     * 获取型号详情 shop.product.detail 3
     *
     * @param productid
     */
    public BaseHttpResponse getProductDetail(int productid) {
        // The reply is parsed into one ShopProductModule carrying its sku list, stored as the
        // response object rather than in the list.
        type = 3;
        BaseHttpResponse res = new BaseHttpResponse();
        HashMap<String, Object> map = new HashMap<>();
        map.put("productid", productid);
        map.put("interfacename", "shop.product.detail");
        doHttpPostRequery(res, map);
        return res;
    }

    /**
     * 检查服务 studio.doctor.checkservice 4
     *
     * @param studioid
     * @param studiodocid
     * @param keepingid
     */
    public BaseHttpResponse checkService(String studioid, int studiodocid, int keepingid) {
        // studioid goes as a String while the two ids go as ints; the reply becomes an
        // OrderModule.
        type = 4;
        BaseHttpResponse res = new BaseHttpResponse();
        HashMap<String, Object> map = new HashMap<>();
        map.put("studioid", studioid);
        map.put("studiodocid", studiodocid);
        map.put("keepingid", keepingid);
        map.put("interfacename", "studio.doctor.checkservice");
        doHttpPostRequery(res, map);
        return res;
    }

    /**
     * 获取型号评论列表 scoring.base.list 5
     *
     * @param productid
     * @param page
     * @param size
     */
    public BaseHttpResponse getScoringList(int productid, int page, int size) {
        // Results land in the response list as ScoringModule entries, one per review in the
        // returned page.
        type = 5;
        BaseHttpResponse res = new BaseHttpResponse();
        HashMap<String, Object> map = new HashMap<>();
        map.put("productid", productid);
        map.put("page", page);
        map.put("size", size);
        map.put("interfacename", "scoring.base.list");
        doHttpPostRequery(res, map);
        return res;
    }

    /**
     * 加入购物车操作 shop.cart.insert 6
     *
     * @param skuid
     * @param count
     */
    public BaseHttpResponse ShopCartInsert(int skuid, int count) {
        type = 6;
        BaseHttpResponse res = new BaseHttpResponse();
        HashMap<String, Object> map = new HashMap<>();
        map.put("skuid", skuid);
        map.put("count", count);
        map.put("interfacename", "shop.cart.insert");
        doHttpPostRequery(res, map);
        return res;
    }

    /**
     * 用户购物车查询操作 shop.cart.list 7
     *
     * @param page
     * @param size
     */
    public MyHttpResponse ShopCartList(int page, int size) {
        type = 7;
        // Uses MyHttpResponse because the type-7 handler casts to it and fills its group list.
        MyHttpResponse res = new MyHttpResponse();
        HashMap<String, Object> map = new HashMap<>();
        // page and size are turned into strings by concatenation, so page 2 is sent as "2".
        map.put("page", page + "");
        map.put("size", size + "");
        map.put("interfacename", "shop.cart.list");
        doHttpPostRequery(res, map);
        return res;
    }

    /**
     * 购物车修改操作 shop.cart.update 8
     *
     * @param skuid
     * @param count
     */
    public BaseHttpResponse ShopCartUpdate(int skuid, int count) {
        type = 8;
        BaseHttpResponse res = new BaseHttpResponse();
        HashMap<String, Object> map = new HashMap<>();
        map.put("skuid", skuid);
        map.put("count", count);
        map.put("interfacename", "shop.cart.update");
        doHttpPostRequery(res, map);
        return res;
    }

    /**
     * 删除指定用户的购物车数据 shop.cart.clear 9
     */
    public BaseHttpResponse ShopCartClear() {
        // Sends nothing but interfacename; the reply is not parsed.
        type = 9;
        BaseHttpResponse res = new BaseHttpResponse();
        HashMap<String, Object> map = new HashMap<>();
        map.put("interfacename", "shop.cart.clear");
        doHttpPostRequery(res, map);
        return res;
    }

    /**
     * 删除购物车中的指定商品 shop.cart.delete 10
     *
     * @param skuid
     */
    public BaseHttpResponse ShopCartDelete(int skuid) {
        type = 10;
        BaseHttpResponse res = new BaseHttpResponse();
        HashMap<String, Object> map = new HashMap<>();
        map.put("skuid", skuid);
        map.put("interfacename", "shop.cart.delete");
        doHttpPostRequery(res, map);
        return res;
    }

    /**
     * 获取指定用户的地址信息的列表 general.user.address.list 11
     */
    public BaseHttpResponse GetAddressList() {
        type = 11;
        BaseHttpResponse res = new BaseHttpResponse();
        HashMap<String, Object> map = new HashMap<>();
        map.put("interfacename", "general.user.address.list");
        doHttpPostRequery(res, map);
        return res;
    }

    /**
     * 插入地址信息 general.user.address.insert 12
     *
     * @param data
     */
    public BaseHttpResponse GetAddressInsert(Bundle data) {
        type = 12;
        BaseHttpResponse res = new BaseHttpResponse();
        HashMap<String, Object> map = new HashMap<>();
        // Bundle.get returns the stored value as Object, or null for a missing key, so absent
        // fields go into the map as null and each value keeps whatever type the caller stored.
        map.put("receiver", data.get("receiver"));
        map.put("phonenumber", data.get("phonenumber"));
        map.put("address", data.get("address"));
        map.put("provinceid", data.get("provinceid"));
        map.put("cityid", data.get("cityid"));
        map.put("isdefault", data.get("isdefault"));
        map.put("interfacename", "general.user.address.insert");
        doHttpPostRequery(res, map);
        return res;
    }

    /**
     * 更新地址信息 general.user.address.update 13
     *
     * @param data
     */
    public BaseHttpResponse GetAddressUpdate(Bundle data) {
        type = 13;
        BaseHttpResponse res = new BaseHttpResponse();
        HashMap<String, Object> map = new HashMap<>();
        // getInt yields 0 when addressid is absent or not an int, so a missing id is sent as 0
        // rather than null.
        map.put("addressid", data.getInt("addressid"));
        map.put("receiver", data.get("receiver"));
        map.put("phonenumber", data.get("phonenumber"));
        map.put("address", data.get("address"));
        map.put("provinceid", data.get("provinceid"));
        map.put("cityid", data.get("cityid"));
        map.put("isdefault", data.get("isdefault"));
        map.put("interfacename", "general.user.address.update");
        doHttpPostRequery(res, map);
        return res;
    }

    /**
     * 删除地址信息 general.user.address.delete 14
     *
     * @param data
     */
    public BaseHttpResponse GetAddressDel(Bundle data) {
        type = 14;
        BaseHttpResponse res = new BaseHttpResponse();
        HashMap<String, Object> map = new HashMap<>();
        // As in GetAddressUpdate, a missing addressid is sent as 0.
        map.put("addressid", data.getInt("addressid"));
        map.put("interfacename", "general.user.address.delete");
        doHttpPostRequery(res, map);
        return res;
    }
//推荐商品列表 shop.product.getProductBySuggestionList 15
    public BaseHttpResponse getMedicalList(){
         type=15;
        BaseHttpResponse res=new BaseHttpResponse();
        HashMap<String,Object> map=new HashMap<>();
        // Paging is fixed to page "0" with 4 items, both sent as strings.
        map.put("page","0");
        map.put("size","4");
        map.put("interfacename","shop.product.getProductBySuggestionList");
        doHttpPostRequery(res,map);
        return res;

    }

    /**
     * 自己店铺的商品列表信息
     * @param shopid
     * @param status
     * @param typecode
     * @param key
     * @param page
     * @param size
     */
    public BaseHttpResponse doSelfList(String shopid,String status,String typecode,String key,String page,String size){
        type=16;
        BaseHttpResponse res = new BaseHttpResponse();
        HashMap<String, Object> map = new HashMap<>();
        map.put("shopid",shopid);
        map.put("status",status);
        map.put("typecode",typecode);
        map.put("key",key);
        map.put("page",page);
        map.put("size",size);
        // Adds a fixed operatetype of "service"; every parameter, paging included, is passed on as
        // the String given.
        map.put("operatetype","service");
        map.put("interfacename", "shop.product.self.list");
        doHttpPostRequery(res, map);
        return res;
    }
    /**
     * 按关键字搜索 general.search.listbykey 17
     */

    public BaseHttpResponse getShopMedicalList(int filter,String key,int page,int size){
        type=17;
        BaseHttpResponse res=new BaseHttpResponse();
        HashMap<String,Object> map=new HashMap<>();
        // The reply is not parsed beyond isOk.
        map.put("filter",filter);
        map.put("key",key);
        map.put("page",page);
        map.put("size",size);
        map.put("interfacename","general.search.listbykey");
        doHttpPostRequery(res,map);
        return res;
    }
}
