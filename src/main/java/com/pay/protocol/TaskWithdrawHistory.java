/*
 * Requests one page of withdrawal history for an account and turns the reply into a
 * WithdrawHistory. getWithdrawList packs paging, account, search and date filters into a map. It
 * passes the map, with a fresh BaseHttpResponse, to the inherited doHttpPostRequery and returns
 * that same response object. doGetUrl names the shared routing endpoint, and doHandleResponse maps
 * an OK reply's JSON into the entity set as the response object.
 */
package com.pay.protocol;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.pay.module.WithdrawHistory;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TaskWithdrawHistory extends BaseTask {



    public BaseHttpResponse getWithdrawList(int pageindex,int pagesize,String accountid,String searchey,String begindate,String enddate){
        BaseHttpResponse response = new BaseHttpResponse();
        Map<String,Object> param = new HashMap();

        // The interfacename entry picks the server operation, since doGetUrl returns a shared
        // routing URL rather than one for this call.
        param.put("interfacename","v4.1.3.legerService.getRequestWithdrawList");
        param.put("page",pageindex);
        param.put("size",pagesize);
        param.put("accountid",accountid);
        param.put("searchkey",searchey);
        param.put("begindate",begindate);
        param.put("enddate",enddate);

        doHttpPostRequery(response,param);
        return response;
    }


    @Override
    protected String doGetUrl() {
        return UrlManager.API_HOME_BUSAPI_ROUTING;
    }

    @Override
    protected void doHandleResponse(HttpResponse httpResponse, JSONObject jo, String methodName, String str) {
        if (httpResponse.isOk()) {
            BaseHttpResponse entityResponse = (BaseHttpResponse) httpResponse;
            try {
                WithdrawHistory ws = new WithdrawHistory();
                JsonUtil.doObjToEntity(ws, jo);
                entityResponse.setObject(ws);
            } catch (Exception e) {

            }
        }
    }
}
