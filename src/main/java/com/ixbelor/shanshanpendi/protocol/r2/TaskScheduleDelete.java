/*
 * Cancels or deletes a booking order by id, sending the single POST parameter orderid. delete and
 * cancle each record in the type field which endpoint to use, and doGetUrl picks the URL from it,
 * so type must be set before the request is sent. The response body is not parsed.
 */
package com.ixbelor.shanshanpendi.protocol.r2;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.AppintmentListModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TaskScheduleDelete extends BaseTask {
    /**
     * 0 selects the delete endpoint and 1 the cancel endpoint. Any other value falls through to
     * delete in doGetUrl.
     */
    int type = 0;
    /**
     * 取消/删除预约
     */
    public BaseHttpResponse<AppintmentListModule> delete(String orderid) {
        this.type = 0;
        BaseHttpResponse<AppintmentListModule> response = new BaseHttpResponse<AppintmentListModule>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("orderid", orderid);
        this.doHttpPostRequery(response, map);
        return response;
    }

    public BaseHttpResponse<AppintmentListModule> cancle(String orderid) {
        this.type = 1;
        BaseHttpResponse<AppintmentListModule> response = new BaseHttpResponse<AppintmentListModule>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("orderid", orderid);
        this.doHttpPostRequery(response, map);
        return response;
    }


    @Override
    protected String doGetUrl() {
        if (this.type == 1) {
            return UrlManager.BOOKING_SCHEDULE_CANCEL;
        }
        return UrlManager.BOOKING_SCHEDULE_DELETE;
    }

    /**
     * Nothing is copied from the body, so callers learn the outcome only from the response's own
     * status.
     */
    @Override
    protected void doHandleResponse(HttpResponse response, JSONObject serverResponse, String url, String type) {
    }

}
