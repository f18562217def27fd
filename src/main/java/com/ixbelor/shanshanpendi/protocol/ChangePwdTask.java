/*
 * Sends a password change to the server. request copies the old and new passwords from a Bundle
 * into a map and points it at UrlManager.CHANGE_PWD through HttpRequestPackage.
 * MyHttpClient.request then runs the call before getResponseData fills a fresh
 * ChangePwdTaskResponse through HttpResponsePackage; that order matters, since the response
 * package has data to hand over only after the client call.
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

public class ChangePwdTask {

    
    public ChangePwdTaskResponse request(Bundle bundle) {
        // A null Bundle returns null without any request, so callers must check for null as well
        // as isOk.
        if (bundle == null) return null;
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("opassword", bundle.getString("opassword"));
        map.put("npassword", bundle.getString("npassword"));

        HttpRequestPackage requestPackge = new HttpRequestPackage();
        ResponsePackage responsePackage = new HttpResponsePackage();
        ChangePwdTaskResponse response = new ChangePwdTaskResponse();
        requestPackge.setRequestList(map);
        MyHttpClient.request(requestPackge, responsePackage);
        responsePackage.getResponseData(response);
        return response;
    }

    public static class ChangePwdTaskResponse extends HttpResponse {

    }

    private class HttpResponsePackage extends BaseResponsePackage<ChangePwdTaskResponse> {

        @Override
        protected void handleResponse(ChangePwdTaskResponse target, JSONObject json, String statusCode, String statusMsg){
            // Nothing is read from the JSON; once the base class passes a response here, isOk is
            // set to true.
            target.setIsOk(true);
        }
    }

    private class HttpRequestPackage extends BaseRequestPackage {

        @Override
        public String getUrl() {
            return UrlManager.CHANGE_PWD; 
        }
    }


}
