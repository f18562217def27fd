/*
 * Describes a GET request for the HTTP client: callers fill mRequestList, a subclass's getUrl
 * turns it into the query string, and getRequestType reports TYPE_GET. The common parameters from
 * BaseTask.getHandlerParams are merged into that same map by addCommonParams, so the map is shared
 * and changed in place. getPostRequestEntity can still turn the map into a JSON body with password
 * fields RSA-encrypted. Headers and timeouts are fixed.
 */
package com.ixbelor.shanshanpendi.base;

import android.content.Context;
import android.text.TextUtils;

import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.rsa.RSA;
import com.ixbelor.framework.http.RequestPackage;
import com.ixbelor.framework.utils.LogUtil;
import com.ixbelor.framework.utils.NetWorkUtil;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 不能用于多线程，此类在发送请求时，没有做同步处理
 */
public abstract class BaseRequestGetPackage implements RequestPackage {

    /**
     * Builds a query string by plain concatenation, with no URL encoding. For example, version
     * code 12 and token "abc" give "?ptype=1&version=12&access_token=abc".
     */
    public String getHandlerParams() {
        Context context = VallaLixApplication.getInstance().getApplicationContext();
        StringBuilder sb = new StringBuilder();
        sb.append("?");
        sb.append("ptype=");
        sb.append(1);
        sb.append("&");
        sb.append("version=");
        sb.append(AppUtil.getVersionCode(context));
        sb.append("&");
        sb.append("access_token=");
        sb.append(UserManager.getToken());
        return sb.toString();
    }

    /**
     * Starts empty, but setRequestList replaces it with the caller's own map, so later merges of
     * common parameters change that caller map.
     */
    protected Map<String, Object> mRequestList = new HashMap<String, Object>();

    @Override
    public HttpEntity getPostRequestEntity() {
        // This is reachable because setRequestList accepts null.
        if (mRequestList == null) {
            return null;
        }

        try {
            JSONObject json = new JSONObject();
            // Common parameters are put into the same map before it is turned into JSON, and
            // putAll overwrites on a clash. So a caller value for a key such as "version" is
            // replaced by the common one.
            addCommonParams(mRequestList);
            for (String key : mRequestList.keySet()) {
                json.put(key, mRequestList.get(key));
                // password fields are sent RSA-encrypted
                if (key.equalsIgnoreCase("password") || key.equalsIgnoreCase("pwd") || key.equalsIgnoreCase("paypassword")) {
                    // Only non-null, non-empty values are replaced by ciphertext; otherwise the
                    // plain value put just above stays in the JSON. The map itself keeps the
                    // plaintext.
                    if (mRequestList.get(key) != null && !TextUtils.isEmpty(mRequestList.get(key).toString())) {
                        json.put(key, RSA.encrypt("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCpXHq5sg494Cd66vc057M2V/vrA9XJOyWvyJCy5U63+IqB62PZaFUclXn1/K7cBH8H7+3M+KpAaqFHc7nX7r35XwCM8QK21gpQlQtVL7CL9kakEhGiGokCl+o2AxgtkRxFdQcUFCx6byXNTFPoZ9lAc+SIDRzulkgRxuMTRevI2wIDAQAB",
                                mRequestList.get(key).toString()));
                    }
                }
            }
            String result = json.toString();

            LogUtil.d("request", this.getUrl() + " " + result);
            // Any exception while building the JSON or encrypting yields null instead of an
            // entity.
            return new StringEntity(result, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Changes the given map in place and returns that same map; null in gives null out.
     */
    protected Map<String, Object> addCommonParams(Map<String, Object> requestList) {
        if (requestList != null) {
            requestList.putAll(BaseTask.getHandlerParams());
            return requestList;
        }
        return null;
    }

    public Map<String, Object> getRequestList() {
        return mRequestList;
    }

    public void setRequestList(Map<String, Object> requestList) {
        mRequestList = requestList;
    }

    @Override
    public Hashtable<String, String> getRequestHeaders() {

        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("Accept-Language",
                "zh-cn,zh;q=0.8,en-us;q=0.5,en;q=0.3");
        params.put("Content-Type", "application/json;charset=utf-8;");
        params.put("Accept", "application/json;");
        params.put("Cache-Control", "no-cache;");

        return params;
    }

    @Override
    public Hashtable<String, Object> getSettings() {
        Hashtable<String, Object> params = new Hashtable<String, Object>();

        String netType = NetWorkUtil.getNetworkType(VallaLixApplication
                .getContext());
        // Both branches set the same 20 second timeouts, so the network type does not change the
        // result.
        if ("wifi".equals(netType)) {
            params.put("conn-timeout", 20000);
            params.put("socket-timeout", 20000);
        } else {
            params.put("conn-timeout", 20000);
            params.put("socket-timeout", 20000);
        }

        return params;
    }

    @Override
    public int getRequestType() {
        return RequestPackage.TYPE_GET;
    }

    /**
     * Returns empty because GET parameters travel in the URL that the subclass builds.
     */
    @Override
    public String getGetRequestParams() {

        return "";
    }

}
