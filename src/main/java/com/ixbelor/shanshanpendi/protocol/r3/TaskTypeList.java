/*
 * Fetches category lists from three remote operations and maps each reply's datalist into
 * CfTypeModule entries on the response's list. Each request method stores a code in type before
 * calling doHttpPostRequery, and doHandleResponse branches on it, although all three branches
 * parse identically.
 */
package com.ixbelor.shanshanpendi.protocol.r3;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.CfTypeModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskTypeList extends BaseTask {
    
    /**
     * Code of the last request started; doHandleResponse reads it to choose a branch.
     */
    int type = 1;
    
    public BaseHttpResponse getTypelist(String typeid) {
        // Only this request sends a parameter besides interfacename.
        type = 1;
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("interfacename", "general.base.typelist");
        postParams.put("typeid", typeid);
        doHttpPostRequery(response, postParams);
        return response;
    }

    public BaseHttpResponse getMaketType() {
        type = 2;
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("interfacename", "4.1.2.cfTypeService.getMaketType");
        doHttpPostRequery(response, postParams);
        return response;
    }

    public BaseHttpResponse getLectureCategory() {
        type = 3;
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("interfacename", "4.1.2.typeElementService.getLectureCategory");
        doHttpPostRequery(response, postParams);
        return response;
    }


    
    @Override
    protected String doGetUrl() {
        // Shares the routing URL; interfacename picks the operation.
        return UrlManager.API_HOME_BUSAPI_ROUTING;
    }
    
    @Override
    protected void doHandleResponse(HttpResponse baseResponse, JSONObject obj, String hash_index, String hash_value) {
        // The three codes read the same datalist layout into the same entity class, so a reply to
        // any of them parses the same way.
        if(type == 1){
            // Nothing is parsed unless the response reports success.
            if(baseResponse.isOk()){
                BaseHttpResponse response = (BaseHttpResponse) baseResponse;
                JSONArray array;
                // The empty catch stops at the first missing key or non-object element and keeps
                // entries already added; a datalist with no elements yields an empty list.
                try {
                    array = obj.getJSONArray("datalist");
                    for (int i = 0; i < array.length(); i++) {
                        CfTypeModule p = new CfTypeModule();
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
                        CfTypeModule p = new CfTypeModule();
                        JsonUtil.doObjToEntity(p, array.getJSONObject(i));
                        response.getList().add(p);
                    }
                } catch (Exception e) {
                }
            }
        } else if(type == 3){
            if(baseResponse.isOk()){
                BaseHttpResponse response = (BaseHttpResponse) baseResponse;
                JSONArray array;
                try {
                    array = obj.getJSONArray("datalist");
                    for (int i = 0; i < array.length(); i++) {
                        CfTypeModule p = new CfTypeModule();
                        JsonUtil.doObjToEntity(p, array.getJSONObject(i));
                        response.getList().add(p);
                    }
                } catch (Exception e) {
                }
            }
        }
    
    }
}
