/*
 * Reads a studio's booking schedule: either the working days in a date range or the time slots of
 * one day. getList and getTimesList set the type field, which doGetUrl uses to pick the endpoint,
 * then POST their parameters into a new BaseHttpResponse. Both share doHandleResponse, which turns
 * each element of the "data" array into an AppintmentModule and appends it to the response list.
 */
package com.ixbelor.shanshanpendi.protocol.r2;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.AppintmentModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskWorkdayList extends BaseTask {
    /**
     * 1 selects the time-slot endpoint, and 0 or any other value selects the workday list. It must
     * be assigned before the request is sent, which getList and getTimesList do first.
     */
    int type = 0;
    /**
     * 获取预约工作室日程信息列表
     */
    public BaseHttpResponse<AppintmentModule> getList(String studioid,String startday,String endday) {
        this.type = 0;
        BaseHttpResponse<AppintmentModule> response = new BaseHttpResponse<AppintmentModule>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("studioid", studioid);
        map.put("startday", startday);
        map.put("endday", endday);
        this.doHttpPostRequery(response, map);
        return response;
    }
    
    /**
     * 获取预约工作室某天的时间段列表
     */
    public BaseHttpResponse<AppintmentModule> getTimesList(String studioid,String workday) {
        this.type = 1;
        BaseHttpResponse<AppintmentModule> response = new BaseHttpResponse<AppintmentModule>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("studioid", studioid);
        map.put("workday", workday);
        this.doHttpPostRequery(response, map);
        return response;
    }

    @Override
    protected String doGetUrl() {
        if(this.type ==1){
            return UrlManager.BOOKING_WORKDAY_GETTIMESCHEDULE;
        }
        return UrlManager.BOOKING_WORKDAY_LIST;
    }

    @Override
    protected void doHandleResponse(HttpResponse response, JSONObject serverResponse, String url, String type) {

        if (response.isOk()) {
            BaseHttpResponse dataResponse = (BaseHttpResponse) response;
            try {
                // Both endpoints are parsed the same way. If "data" is absent or not an array,
                // nothing is added, and an element that is not an object stops the loop with the
                // earlier entries kept.
                JSONArray array = serverResponse.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    AppintmentModule entity = new AppintmentModule();
                    JsonUtil.doObjToEntity(entity, array.getJSONObject(i));
                    dataResponse.getList().add(entity);
                }
            } catch (Exception e) {
            }
        }
    }

}
