/*
 * Fetches one visit by id together with the name of the doctor who received it. getVisitInfo sends
 * a GET with visitId into a new BaseHttpResponse. doHandleResponse maps the "data" object onto a
 * VisitModule, copies the doctor's realname into receivername, then stores the module as the
 * response object.
 */
package com.ixbelor.shanshanpendi.protocol.r2;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.VisitModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取就诊信息及接诊医生姓名
 * 
 * 
 */
public class TaskVisitInfo extends BaseTask {

    public BaseHttpResponse<VisitModule> getVisitInfo(String visitId) {
        BaseHttpResponse<VisitModule> response = new BaseHttpResponse<VisitModule>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("visitId", visitId);
        this.doHttpGetRequery(response, map);
        return response;
    }

    @Override
    protected String doGetUrl() {
        return UrlManager.API_STUDIO_getVisit;
    }

    @Override
    protected void doHandleResponse(HttpResponse response, JSONObject serverResponse, String url, String type) {

        if (response.isOk()) {

            try {
                BaseHttpResponse dataResponse = (BaseHttpResponse) response;
                VisitModule module = new VisitModule();
                JSONObject object = serverResponse.getJSONObject("data");
                JsonUtil.doObjToEntity(module, object);
                // Only a present, non-empty "doctor" object sets the receiver name. Otherwise
                // receivername keeps whatever the mapping gave it.
                if(object.optJSONObject("doctor")!=null&&object.optJSONObject("doctor").length() !=0 ){
                    module.setReceivername(object.optJSONObject("doctor").getString("realname"));
                }
                // Reached only if every step above succeeded. A missing "data" object or a doctor
                // without "realname" throws first, and the catch leaves the response object unset.
                dataResponse.setObject(module);
             
            } catch (Exception e) {
            }
        }
    }

}
