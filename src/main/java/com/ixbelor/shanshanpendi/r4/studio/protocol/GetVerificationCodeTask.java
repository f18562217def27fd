/*
 * Asks the server to send a verification code to a mobile number. `request` sends only a "mobile"
 * parameter through `MyHttpClient` to the verification-code URL, then lets the response package
 * mark the result. The returned object carries no payload, only the status it inherits from
 * `HttpResponse`.
 */
package com.ixbelor.shanshanpendi.r4.studio.protocol;

import com.ixbelor.shanshanpendi.base.BaseRequestPackage;
import com.ixbelor.shanshanpendi.base.BaseResponsePackage;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.framework.http.HttpResponse;
import com.ixbelor.framework.http.MyHttpClient;
import com.ixbelor.framework.http.ResponsePackage;

import java.util.HashMap;

import org.json.JSONObject;

public class GetVerificationCodeTask {

    public GetVerificationCodeTaskResoponse request(String mobile){
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", mobile);
        HttpRequestPackage r = new HttpRequestPackage();
        ResponsePackage responsePackage = new HttpResponsePackage();
        GetVerificationCodeTaskResoponse respone = new GetVerificationCodeTaskResoponse();
        r.setRequestList(params);
        MyHttpClient.request(r, responsePackage);
        responsePackage.getResponseData(respone);
        return respone;
    }
    
    
    private class HttpRequestPackage extends BaseRequestPackage{

        @Override
        public String getUrl() {
            return UrlManager.GET_VERIFICATION_CODE;
        }
        
    }
    
    private class HttpResponsePackage extends BaseResponsePackage<GetVerificationCodeTaskResoponse>{

        @Override
        protected void handleResponse(GetVerificationCodeTaskResoponse respone, JSONObject reponseJSON, String code, String error) {
            // Success is set without reading the JSON, code or error, so whenever this handler
            // runs, the caller gets `isOk` true.
            respone.setIsOk(true);
        }
    }
    /**
     * Empty on purpose: callers only check the inherited status fields.
     */
    public static class GetVerificationCodeTaskResoponse extends HttpResponse{
        
    }
}
