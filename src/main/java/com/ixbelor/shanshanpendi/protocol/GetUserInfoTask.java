/*
 * Fetches a user's profile. request builds a map with an optional uid and the device push token
 * and sends it to UrlManager.GET_USER_INFO through MyHttpClient. HttpResponsePackage then turns
 * the JSON "data" object into a UserInfo stored on the returned GetUserInfoTaskRespone.
 */
package com.ixbelor.shanshanpendi.protocol;

import android.text.TextUtils;

import com.ixbelor.shanshanpendi.base.BaseRequestPackage;
import com.ixbelor.shanshanpendi.base.BaseResponsePackage;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;
import com.ixbelor.framework.http.MyHttpClient;
import com.ixbelor.framework.http.ResponsePackage;

import java.util.HashMap;

import org.json.JSONObject;

public class GetUserInfoTask {
    
    /**
     * uid可不传，表示登陆者自己
     * @param uid
     * @return
     */
    public GetUserInfoTaskRespone request(String uid){
        HashMap<String, Object> map = new HashMap<String, Object>();
        // TextUtils.isEmpty is true for both null and "", so in either case the uid key is left
        // out of the request entirely.
        if(!TextUtils.isEmpty(uid)){
            map.put("uid", uid);
        }
        // The push token from UserManager is sent on every call, with or without a uid.
        map.put("devicetoken", UserManager.getUmengToken());
        HttpRequestPackage requestPackge = new HttpRequestPackage();
        ResponsePackage responsePackage = new HttpResponsePackage();
        GetUserInfoTaskRespone respone = new GetUserInfoTaskRespone();
        requestPackge.setRequestList(map);
        MyHttpClient.request(requestPackge, responsePackage);
        responsePackage.getResponseData(respone);
        return respone;
    }

    private class HttpRequestPackage extends BaseRequestPackage{

        @Override
        public String getUrl() {
            return UrlManager.GET_USER_INFO;
        }
    }

    public static class GetUserInfoTaskRespone extends HttpResponse{
        private UserInfo mUserInfo;

        public UserInfo getUserInfo() {
            return mUserInfo;
        }

        public void setUserInfo(UserInfo userInfo) {
            this.mUserInfo = userInfo;
        }
    }

    private class HttpResponsePackage extends BaseResponsePackage<GetUserInfoTaskRespone>{

        @Override
        protected void handleResponse(GetUserInfoTaskRespone respone,
                JSONObject json, String statusCode, String statusMsg) {
            if(json != null){
                JSONObject dataObj = json.optJSONObject("data");
                if(dataObj != null){
                    UserInfo userInfo = new UserInfo();
                    // UserInfo.parseJsonToEntity runs first and JsonUtil.doObjToEntity second on
                    // the same object, so the second pass works on what the first has already set.
                    UserInfo.parseJsonToEntity(dataObj, userInfo);
                    JsonUtil.doObjToEntity(userInfo, dataObj);
                    respone.setUserInfo(userInfo);
                    // isOk is set only when a "data" object exists; a null body or a missing
                    // "data" leaves the response not ok and without a UserInfo.
                    respone.setIsOk(true);
                }
            }
        }
        
    }

    
}
