/*
 * Fetches one studio's details by its id. `request` builds a single "sid" parameter map and sends
 * it through `MyHttpClient`, using a request package that supplies the detail URL and a response
 * package that parses the reply. It then has that package fill a fresh
 * `GetStudioDetailTaskRespone` and returns it. Success is flagged only when the reply carries a
 * "data" object, which is converted into a `StudioInfo`.
 */
package com.ixbelor.shanshanpendi.r4.studio.protocol;

import com.ixbelor.shanshanpendi.base.BaseRequestPackage;
import com.ixbelor.shanshanpendi.base.BaseResponsePackage;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.r4.studio.entity.StudioInfo;
import com.ixbelor.framework.http.HttpResponse;
import com.ixbelor.framework.http.MyHttpClient;
import com.ixbelor.framework.http.ResponsePackage;

import java.util.HashMap;

import org.json.JSONObject;

public class GetStudioDetailTask {

    public GetStudioDetailTaskRespone request(String sid){
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("sid", sid);
        HttpRequestPackage r = new HttpRequestPackage();
        ResponsePackage responsePackage = new HttpResponsePackage();
        GetStudioDetailTaskRespone respone = new GetStudioDetailTaskRespone();
        r.setRequestList(params);
        MyHttpClient.request(r, responsePackage);
        // This runs after `MyHttpClient.request`, so the response package already holds the reply
        // when it fills `respone`.
        responsePackage.getResponseData(respone);
        return respone;
    }
    
    
    private class HttpRequestPackage extends BaseRequestPackage{

        @Override
        public String getUrl() {
            return UrlManager.GET_STUDIO_DETAIL;
        }
        
    }
    
    private class HttpResponsePackage extends BaseResponsePackage<GetStudioDetailTaskRespone>{

        @Override
        protected void handleResponse(GetStudioDetailTaskRespone respone, JSONObject reponseJSON, String code, String error) {
            // If the JSON or its "data" object is missing, `setIsOk` is never called and no
            // `StudioInfo` is set, so the caller sees the response's default state.
            if(reponseJSON != null){
                JSONObject json = reponseJSON.optJSONObject("data");
                if(json != null){
                    StudioInfo info = new StudioInfo();
                    StudioInfo.parseJsonToEntity(json, info);
                    respone.setStudioInfo(info);
                    respone.setIsOk(true);
                }
            }
        }
    }
    public static class GetStudioDetailTaskRespone extends HttpResponse{
        
        /**
         * Stays null unless the reply carried a "data" object.
         */
        StudioInfo mStudioInfo;

        public StudioInfo getStudioInfo() {
            return mStudioInfo;
        }

        public void setStudioInfo(StudioInfo mStudioInfo) {
            this.mStudioInfo = mStudioInfo;
        }
        
    }
}
