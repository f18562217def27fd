/*
 * Closes a visit by posting visitId and recommand to the STUDIO_doClosedVisit endpoint through the
 * base task.
 */
package com.ixbelor.shanshanpendi.r4.ecdemo.protocol;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TaskChatting extends BaseTask {

    public BaseHttpResponse doClosedVisit(String visitId,String recommand) {
        BaseHttpResponse response = new BaseHttpResponse();

        Map<String,Object> obj=new HashMap<>();
        obj.put("visitId",visitId);
        obj.put("recommand",recommand);
        doHttpPostRequery(response,obj);

        return response;
    }

    @Override
    protected String doGetUrl() {
        return UrlManager.STUDIO_doClosedVisit;
    }


    /**
     * The reply is not parsed here, so this class never sets fields or the ok flag on the returned
     * response itself.
     */
    @Override
    protected void doHandleResponse(HttpResponse response, JSONObject data, String tag, String key) {
    }

}
