/*
 * Sends registration fields taken from an Android Bundle to the UrlManager.REGIST endpoint and
 * returns a response whose only outcome is the isOk flag. request copies five named strings into
 * the parameter map, runs the request, and lets the response package mark the result.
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

public class RegistTask {

    public RegistTaskResponse request(Bundle bundle) {
        // A null bundle returns null instead of a response, so callers must check for null before
        // reading isOk.
        if (bundle == null)
            return null;
        HashMap<String, Object> mapParams = new HashMap<>();
        // Bundle.getString returns null for an absent key, and that null is put into the map as
        // the value.
        mapParams.put("username", bundle.getString("username"));
        mapParams.put("password", bundle.getString("password"));
        mapParams.put("mobile", bundle.getString("mobile"));
        mapParams.put("vericode", bundle.getString("vericode"));
        mapParams.put("invitcode", bundle.getString("invitcode"));

        HttpRequestPackage requestPackage = new HttpRequestPackage();
        ResponsePackage responsePackage = new HttpResponsePackage();

        RegistTaskResponse taskResponse = new RegistTaskResponse();

        requestPackage.setRequestList(mapParams);
        MyHttpClient.request(requestPackage, responsePackage);

        responsePackage.getResponseData(taskResponse);

        return taskResponse;

    }

    public static class RegistTaskResponse extends HttpResponse {

    }

    private class HttpRequestPackage extends BaseRequestPackage {
        @Override
        public String getUrl() {
            return UrlManager.REGIST;
        }

    }


    private class HttpResponsePackage extends BaseResponsePackage<RegistTaskResponse> {

        @Override
        protected void handleResponse(RegistTaskResponse appResponse, JSONObject responseData, String domain, String path) {

            // Marks success whenever this runs, without reading responseData, so neither the
            // status code nor a null body changes the outcome.
            appResponse.setIsOk(true);

        }
    }


}
