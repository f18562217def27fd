/*
 * Reports a completed share to the server. It posts the share type and URL, with the
 * shareLogServiec.doShareMark interface name, to the routing endpoint. No result is returned, and
 * doHandleResponse ignores the reply.
 */
package com.ixbelor.shanshanpendi.protocol.r4;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 分享成功后上报服务器
 */
public class TaskShareCallback extends BaseTask {

    /**
     * The response object is local and discarded, so the caller cannot learn whether the report
     * succeeded.
     */
    public void doShareMark(String sharetype,String shareurl){
        BaseHttpResponse httpResponse=new BaseHttpResponse();
        Map<String,Object> data=new HashMap<>();
        data.put("interfacename","v4.1.5.shareLogServiec.doShareMark");
        data.put("sharetype",sharetype);
        data.put("shareurl",shareurl);
        doHttpPostRequery(httpResponse,data);
    }

    @Override
    protected String doGetUrl() {
        return UrlManager.API_HOME_BUSAPI_ROUTING;
    }

    @Override
    protected void doHandleResponse(HttpResponse httpResponse, JSONObject opt, String requestcode, String timestamp) {

    }
}
