/*
 * Reads heart-rate history and measurement detail through the inherited doHttpPostRequery, and
 * uploads local HeartRateHLog records with a synchronous HttpUtils.SynPostJson call that builds
 * its own result. All requests target UrlManager.API_HOME_BUSAPI_ROUTING, with an "interfacename"
 * that names the operation. The request methods set the field type, and doHandleResponse reads it
 * to decide whether to fill a list (history) or a single object (detail). In both cases it maps
 * JSON fields onto HeartRateHLog through JsonUtil.doObjToEntity.
 */
package com.vallalix.ujk.protocol;

import android.text.TextUtils;

import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseRequestPackage;
import com.ixbelor.shanshanpendi.base.BaseResponsePackage;
import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.HttpUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.vallalix.ujk.db.table.HeartRateHLog;
import com.vallalix.ujk.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;
import com.ixbelor.framework.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class HeartRateTask extends BaseTask {

    private int type = 1;

    /***
     * @contribute 查询历史记录列表
     */
    public BaseHttpResponse getHistory(int size) {
        type = 1;
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String, Object> params = new HashMap<>();
        params.put("interfacename", "v4.1.4.ecgLogService.getEcgHistory");
        params.put("size", size);
        // Always asks for the first page, sent as the string "0", while size is sent as an int.
        params.put("page", "0");
        this.doHttpPostRequery(response, params);
        return response;
    }

    /***
     * 同步心率数据
     * @return
     */
    public BaseHttpResponse saveHeartRate(List<HeartRateHLog> logList) {
        type = 2;
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String, Object> params = new HashMap<>();
        params.put("interfacename", "v4.1.4.ecgLogService.uploadLog");
        // The HeartRateHLog list itself goes into the map, and SynPostJson turns it into JSON.
        params.put("logJsonArr", logList);
        // This call returns the OkHttp Response directly and bypasses doHandleResponse, so the
        // result is built right here.
        Response resp = HttpUtils.SynPostJson(doGetUrl(), params);

        // Failure is preset, so a null reply, a non-200 status, an empty body or an exception each
        // return isOk false with this message.
        response.setIsOk(false);
        response.setStatusMsg("无数据返回!");
        try {
            if (resp != null) {
                if (resp.code() == 200) {
                    String data = resp.body().string();
                    if (!TextUtils.isEmpty(data)) {
                        // The refresh flag is set for any non-empty 200 body before statuscode is
                        // checked, so a reply that reports failure still sets it.
                        VallaLixApplication.getInstance().health_device_list_last_record_need_refresh = true;
                        JSONObject jsonObject = new JSONObject(data);
                        // Success means the body's statuscode equals "0000"; a missing statuscode
                        // reads as "" and counts as failure.
                        response.setIsOk("0000".equals(jsonObject.optString("statuscode", "")));
                        response.setStatusMsg(jsonObject.optString("statusMsg", ""));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (resp != null) {
                // Closing the Response in finally releases it on every path, including when
                // resp.body().string() or the JSON parsing has thrown.
                resp.close();
            }
        }

        return response;
    }

    /***
     * 获取心率测量详情
     */
    public BaseHttpResponse getEcgMeasureDetil(int did) {
        this.type = 3;
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String, Object> params = new HashMap<>();
        params.put("interfacename", "v4.1.4.ecgLogService.getEcgMeasureDetil");
        // did is sent as a string, so 15 becomes "15".
        params.put("did", did + "");
        this.doHttpPostRequery(response, params);
        return response;
    }

    @Override
    protected String doGetUrl() {
        return UrlManager.API_HOME_BUSAPI_ROUTING;
    }

    @Override
    protected void doHandleResponse(HttpResponse response, JSONObject jsonResponse, String statuscode, String statusMsg) {
        if (type == 1) {
            BaseHttpResponse resp = (BaseHttpResponse) response;
            // Each element of "datalist" becomes one HeartRateHLog filled by
            // JsonUtil.doObjToEntity; the list is passed on through setList, not setObject.
            JSONArray array = jsonResponse.optJSONArray("datalist");
            List<HeartRateHLog> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                HeartRateHLog item = new HeartRateHLog();
                JSONObject logJson = array.optJSONObject(i);
                JsonUtil.doObjToEntity(item, logJson);
                list.add(item);
            }
            resp.setList(list);
        } else if (type == 3) {
            BaseHttpResponse resp = (BaseHttpResponse) response;
            // When "data" is absent, logJson is null and the item is passed on with it.
            JSONObject logJson = jsonResponse.optJSONObject("data");
            HeartRateHLog item = new HeartRateHLog();
            JsonUtil.doObjToEntity(item, logJson);
            resp.setObject(item);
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
