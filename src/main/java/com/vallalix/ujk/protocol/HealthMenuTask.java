/*
 * Fetches the paged health-device list with interfacename "4.2.2.ih.deviceListByPage" from
 * UrlManager.API_HOME_BUSAPI_ROUTING and converts the reply into HealthMenuDeviceModel objects.
 * getDeviceListByPage sets the field type to 4 before posting. doHandleResponse parses only when
 * type is 4 and places the list on the caller's BaseHttpResponse with setObject.
 */
package com.vallalix.ujk.protocol;

import com.ixbelor.shanshanpendi.base.BaseRequestPackage;
import com.ixbelor.shanshanpendi.base.BaseResponsePackage;
import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.r4.HealthMenuDeviceModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixbelor.framework.http.HttpResponse;
import com.ixbelor.framework.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthMenuTask extends BaseTask {

    /**
     * Starts at 1, which doHandleResponse ignores, so a reply is parsed only after
     * getDeviceListByPage has set the code to 4.
     */
    private int type = 1;

    public BaseHttpResponse getDeviceListByPage() {
        type = 4;
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String, Object> params = new HashMap<>();
        // Only interfacename is put in the request map; no page or size is sent from here.
        params.put("interfacename", "4.2.2.ih.deviceListByPage");
        this.doHttpPostRequery(response, params);
        return response;
    }

    @Override
    protected String doGetUrl() {
        return UrlManager.API_HOME_BUSAPI_ROUTING;
    }

    @Override
    protected void doHandleResponse(HttpResponse response, JSONObject jsonResponse, String statuscode, String statusMsg) {
        if (type == 4) {
            try {
                BaseHttpResponse baseResponse = (BaseHttpResponse) response;
                JSONObject datas = jsonResponse.optJSONObject("datas");
                // Replies are expected as {"datas":{"content":[...]}}; a missing "content" throws
                // JSONException, which is caught below, so no list is set.
                JSONArray content = datas.getJSONArray("content");
                List<HealthMenuDeviceModel> list = new ArrayList<>();
                for (int a = 0; a < content.length(); a++) {
                    JSONObject o = (JSONObject) content.get(a);
                    String deviceImg = o.getString("deviceImg");
                    String deviceName = o.getString("deviceName");
                    String deviceType = o.getString("deviceType");
                    // id is read with getInt, so a non-numeric id throws and discards the whole
                    // page rather than just that entry.
                    int id = o.getInt("id");
                    // lastData is kept as the raw string from the server, without parsing.
                    String lastData = o.getString("lastData");


                    list.add(new HealthMenuDeviceModel(deviceImg, deviceName, deviceType, id, lastData));
                }
                // An empty content array still sets an empty list, which callers can tell apart
                // from the unset result left by a parse failure.
                baseResponse.setObject(list);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private class HttpResponsePackage extends BaseResponsePackage<HttpResponse> {

        @Override
        protected void handleResponse(HttpResponse object, JSONObject jsonResponse, String statuscode, String statusMsg) {
            object.setIsOk("0000".equals(statuscode));
            object.setStatusMsg(statusMsg);
        }

    }

    private class HttpRequestPackage extends BaseRequestPackage {

        public HttpRequestPackage() {
            super();
        }

        @Override
        public String getUrl() {
            return UrlManager.API_HOME_BUSAPI_ROUTING;
        }

        @Override
        public HttpEntity getPostRequestEntity() {

            HttpEntity params = null;
            Gson gson =new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            if (mRequestList != null && mRequestList.size() >= 0) {
                try {
                    String jsonstr = gson.toJson(mRequestList);
                    LogUtil.d("request", getUrl() + " " + jsonstr);
                    params = new StringEntity(jsonstr, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return params;
        }

    }
}
