/*
 * Submits a booking for a studio on a given date with the patient's details and returns the
 * created schedule. getList sends eight string fields by POST into a new BaseHttpResponse. For an
 * OK response, doHandleResponse maps the server JSON onto a ScheduleModule and stores it as the
 * response object.
 */
package com.ixbelor.shanshanpendi.protocol.r2;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.ScheduleModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TaskScheduleInsert extends BaseTask {

    /**
     * 提交预约日程
     */
    public BaseHttpResponse<ScheduleModule> getList(String studioid, String bookingdate, String userid, String age,
            String customername, String phonenumber, String medicalcardno, String remark) {
        BaseHttpResponse<ScheduleModule> response = new BaseHttpResponse<ScheduleModule>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("studioid", studioid);
        map.put("bookingdate", bookingdate);
        map.put("userid", userid);
        map.put("age", age);
        map.put("customername", customername);
        map.put("phonenumber", phonenumber);
        map.put("medicalcardno", medicalcardno);
        map.put("remark", remark);
        this.doHttpPostRequery(response, map);
        return response;
    }

    @Override
    protected String doGetUrl() {
        return UrlManager.BOOKING_SCHEDULE_INSERT;
    }

    @Override
    protected void doHandleResponse(HttpResponse response, JSONObject serverResponse, String url, String type) {

        if (response.isOk()) {
            // If the response is not OK, setObject is never called, so the caller's object stays
            // unset.
            BaseHttpResponse dataResponse = (BaseHttpResponse) response;
            ScheduleModule module = new ScheduleModule();
            // Fields are read from the top level of the server JSON, not from a nested "data"
            // object as the list tasks read them.
            JsonUtil.doObjToEntity(module, serverResponse);
            dataResponse.setObject(module);
        }
    }

}
