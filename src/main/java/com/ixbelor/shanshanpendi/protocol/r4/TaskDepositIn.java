/*
 * Sends a deposit balance top-up request built from the pay password, account id and total amount,
 * and reports the outcome as a boolean. doGetUrl supplies the routing endpoint, and
 * doHandleResponse is empty, so no response body is parsed.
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
 * 结算 押金充值
 */
public class TaskDepositIn extends BaseTask {


    /**
     * Returns isOk() of a fresh response once doHttpPostRequery returns. The amount is sent as the
     * given string, without parsing or range checks.
     */
    public boolean doDepositBalanceTopup(String payPassword,String accountId,String totalAmount){
        BaseHttpResponse httpResponse=new BaseHttpResponse();
        Map<String,Object> data=new HashMap<String,Object>();
        data.put("paypassword",payPassword);
        data.put("accountid",accountId);
        data.put("totalamount",totalAmount);
        data.put("interfacename","v4.0.legerService.doDepositBalanceTopup");
        doHttpPostRequery(httpResponse,data);
        return httpResponse.isOk();
    }


    @Override
    protected String doGetUrl() {
        return UrlManager.API_HOME_BUSAPI_ROUTING;
    }

    @Override
    protected void doHandleResponse(HttpResponse httpResponse, JSONObject opt, String requestcode, String timestamp) {

    }
}
