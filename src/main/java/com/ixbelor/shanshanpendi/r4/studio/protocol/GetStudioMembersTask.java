/*
 * Fetches one page of a studio's members, optionally filtered by real name. Both `request`
 * overloads send sid, page and size through `MyHttpClient`; the second also sends "realname". Each
 * then lets the private response package fill and return a `GetStudioMembersTaskRespone`. The
 * handler turns every element of the reply's "data" array into a `UserInfo` and flags success only
 * when that array exists.
 */
package com.ixbelor.shanshanpendi.r4.studio.protocol;

import com.ixbelor.shanshanpendi.base.BaseRequestPackage;
import com.ixbelor.shanshanpendi.base.BaseResponsePackage;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.framework.http.HttpResponse;
import com.ixbelor.framework.http.MyHttpClient;
import com.ixbelor.framework.http.ResponsePackage;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetStudioMembersTask {

    /**
     * `page` and `size` go into the map as Integer objects, not strings, so the request package
     * decides how they are encoded.
     */
    public GetStudioMembersTaskRespone request(String studioId,int page,int size){
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("sid", studioId);
        params.put("page", page);
        params.put("size", size);
        HttpRequestPackage r = new HttpRequestPackage();
        ResponsePackage responsePackage = new HttpResponsePackage();
        GetStudioMembersTaskRespone respone = new GetStudioMembersTaskRespone();
        r.setRequestList(params);
        MyHttpClient.request(r, responsePackage);
        responsePackage.getResponseData(respone);
        return respone;
    }
    /**
     * Same flow as the three-argument overload, plus a "realname" entry; a null `realname` is put
     * into the map as a null value.
     */
    public GetStudioMembersTaskRespone request(String studioId,int page,int size,String realname){
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("sid", studioId);
        params.put("page", page);
        params.put("size", size);
        params.put("realname", realname);
        HttpRequestPackage r = new HttpRequestPackage();
        ResponsePackage responsePackage = new HttpResponsePackage();
        GetStudioMembersTaskRespone respone = new GetStudioMembersTaskRespone();
        r.setRequestList(params);
        MyHttpClient.request(r, responsePackage);
        responsePackage.getResponseData(respone);
        return respone;
    }
    
    
    private class HttpRequestPackage extends BaseRequestPackage{

        @Override
        public String getUrl() {
            return UrlManager.GET_STUDIO_MEMBERS;
        }
        
    }
    
    private class HttpResponsePackage extends BaseResponsePackage<GetStudioMembersTaskRespone>{

        @Override
        protected void handleResponse(GetStudioMembersTaskRespone respone, JSONObject reponseJSON, String code, String error) {
            if(reponseJSON != null){
                JSONArray jsonArray = reponseJSON.optJSONArray("data");
                // An empty "data" array still yields an empty list and `isOk` true; a missing or
                // non-array "data" leaves `userInfos` null and `isOk` untouched.
                if(jsonArray != null){
                    ArrayList<UserInfo> userInfos = new ArrayList<UserInfo>();
                    int length = jsonArray.length();
                    // Elements are parsed in array order, so the list keeps the server's ordering;
                    // for example, a three-element array gives three `UserInfo` objects at indexes
                    // 0 to 2.
                    for(int index = 0;index<length;index++){
                        JSONObject personObj = jsonArray.optJSONObject(index);
                        UserInfo userInfo = new UserInfo();
                        UserInfo.parseJsonToEntity(personObj, userInfo);
                        userInfos.add(userInfo);
                    }
                    respone.setUserInfos(userInfos);
                    respone.setIsOk(true);
                }
            }
        }
    }
    public static class GetStudioMembersTaskRespone extends HttpResponse{
        /**
         * Null until a reply with a "data" array has been handled.
         */
        ArrayList<UserInfo> userInfos;

        /**
         * @return the userInfos
         */
        public ArrayList<UserInfo> getUserInfos() {
            return userInfos;
        }

        /**
         * @param userInfos the userInfos to set
         */
        public void setUserInfos(ArrayList<UserInfo> userInfos) {
            this.userInfos = userInfos;
        }
        
        
    }
}
