/*
 * Resets a password by mobile number and verification code. request copies the new password,
 * mobile and code from a Bundle into a parameter map and sends it to UrlManager.FORGET_PASSWORD
 * through MyHttpClient, then lets HttpResponsePackage fill a new ForgetPwdTaskResponse.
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

public class ForgetPwdTask {

    public ForgetPwdTaskResponse request(Bundle bundle){
        // With no Bundle, no request is sent and null is returned instead of a response.
        if(bundle == null) return null;
        HashMap<String, Object> map = new HashMap<String, Object>();

        // A missing Bundle key makes getString return null, so the map then carries a null value
        // rather than omitting the key.
        map.put("password", bundle.getString("password"));
        map.put("mobile", bundle.getString("mobile")); 
        map.put("vericode", bundle.getString("vericode"));
        
        HttpRequestPackage requestPackage = new HttpRequestPackage();
        ResponsePackage responsePackage = new HttpResponsePackage();
        ForgetPwdTaskResponse response = new ForgetPwdTaskResponse();
        requestPackage.setRequestList(map);
        
        MyHttpClient.request(requestPackage, responsePackage);
        responsePackage.getResponseData(response);
        return response;
        
    }
    
    
    private class HttpRequestPackage extends BaseRequestPackage{
        @Override
        public String getUrl() {
            return UrlManager.FORGET_PASSWORD;
        }
    }
    
    public static class ForgetPwdTaskResponse extends HttpResponse{
       
        
    } 
    
    private class HttpResponsePackage extends BaseResponsePackage<ForgetPwdTaskResponse>{

        @Override
        protected void handleResponse(ForgetPwdTaskResponse target,
                JSONObject json, String statusCode, String statusMsg) {
            // Nothing is parsed from the body; reaching this hook only flags the response as ok.
            target.setIsOk(true);
        }
    }
}
