/*
 * Saves changes to the user's profile. Each of the four entry points turns its input into a
 * parameter map and runs the same sequence: an HttpRequestPackage aimed at
 * UrlManager.MODIFY_PROFILE, then MyHttpClient.request, then getResponseData into a new
 * ModifyProfileTaskResponse. They differ only in where the map comes from: a caller's map, a
 * serialized map in a Bundle, one field/value pair, or a province and city id.
 */
package com.ixbelor.shanshanpendi.protocol;

import android.os.Bundle;

import com.ixbelor.shanshanpendi.base.BaseRequestPackage;
import com.ixbelor.shanshanpendi.base.BaseResponsePackage;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.framework.http.HttpResponse;
import com.ixbelor.framework.http.MyHttpClient;
import com.ixbelor.framework.http.ResponsePackage;

import java.util.HashMap;

import org.json.JSONObject;

public class ModifyProfileTask {

    /**
     * 用map传递修改的user中的字段及相应的值，适合多个字段修改后一起保存
     * @param map
     * @return
     */
    public ModifyProfileTaskResponse request(HashMap<String, Object> map) {
        // A null map returns null without a request; an empty map is sent as it is.
        if(map == null) return null;

        HttpRequestPackage requestPackage = new HttpRequestPackage();
        ResponsePackage responsePackage = new HttpResponsePackage();
        ModifyProfileTaskResponse response = new ModifyProfileTaskResponse();
        requestPackage.setRequestList(map);

        MyHttpClient.request(requestPackage, responsePackage);
        responsePackage.getResponseData(response);
        return response;
    }

    public ModifyProfileTaskResponse request(Bundle bundle) {
        if(bundle == null) return null;

        // Expects the map stored as a Serializable under "params". Any other type there makes this
        // cast throw ClassCastException, and a missing key gives null, which goes straight on to
        // setRequestList.
        HashMap<String, Object> params = (HashMap<String, Object>) bundle.getSerializable("params");

        HttpRequestPackage requestPackage = new HttpRequestPackage();
        ResponsePackage responsePackage = new HttpResponsePackage();
        ModifyProfileTaskResponse response = new ModifyProfileTaskResponse();
        requestPackage.setRequestList(params);

        MyHttpClient.request(requestPackage, responsePackage);
        responsePackage.getResponseData(response);
        return response;
    }
    
    /**
     * <pre>
     * 保存单个字段
     * Bundle的field为用字符串表示要修改user的哪个字段
     * Bundle的value为字段的值
     * </pre>
     * @param bundle
     * @return
     */
    public ModifyProfileTaskResponse saveSingleField(Bundle bundle) {
        if(bundle == null) return null;
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The Bundle's "field" value becomes the key, so field "age" with value "20" sends
        // {age=20}. HashMap also accepts a null key if "field" is absent.
        params.put(bundle.getString("field"), bundle.getString("value"));

        HttpRequestPackage requestPackage = new HttpRequestPackage();
        ResponsePackage responsePackage = new HttpResponsePackage();
        ModifyProfileTaskResponse response = new ModifyProfileTaskResponse();
        requestPackage.setRequestList(params);

        MyHttpClient.request(requestPackage, responsePackage);
        responsePackage.getResponseData(response);
        return response;
    }
    
    /**
     * 保存省市编号
     * @return
     */
    public ModifyProfileTaskResponse saveRegionInfo(Bundle bundle) {
        if(bundle == null) return null;
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Both ids are read as strings; an absent one is sent as a null value rather than left
        // out.
        params.put("provinceid", bundle.getString("provinceid"));
        params.put("cityid", bundle.getString("cityid"));

        HttpRequestPackage requestPackage = new HttpRequestPackage();
        ResponsePackage responsePackage = new HttpResponsePackage();
        ModifyProfileTaskResponse response = new ModifyProfileTaskResponse();
        requestPackage.setRequestList(params);

        MyHttpClient.request(requestPackage, responsePackage);
        responsePackage.getResponseData(response);
        return response;
    }

    private class HttpRequestPackage extends BaseRequestPackage{

        @Override
        public String getUrl() {
            return UrlManager.MODIFY_PROFILE; 
        }
    }
    
    public static class ModifyProfileTaskResponse extends HttpResponse{
       
        
    }
    
    private class HttpResponsePackage extends BaseResponsePackage<ModifyProfileTaskResponse>{

        @Override
        protected void handleResponse(ModifyProfileTaskResponse target,
                JSONObject json, String statusCode, String statusMsg){
            // Sets isOk without reading the body, so a success carries no data beyond the flag.
            target.setIsOk(true); 
        }
    }
}
