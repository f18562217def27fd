/*
 * Reports a finished in-app payment back to the server and reads the outcome. doAppPayCallback
 * sends the order id as out_trade_no and the amount as total_fee through the inherited
 * doHttpPostRequery, then returns the response it passed in. doHandleResponse maps an OK reply's
 * whole JSON into a PayResultModule set as that response's object.
 */
package com.pay.protocol;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.pay.base.PayUrlManager;
import com.pay.module.PayResultModule;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;

import org.json.JSONObject;

public class TaskWxPayResult extends BaseTask {



    public BaseHttpResponse doAppPayCallback(String orderid,String price){
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String,Object> param = new HashMap<>();
        param.put("out_trade_no",orderid);
        param.put("total_fee",price);

        doHttpPostRequery(response,param);
        return response;
    }

    @Override
    protected String doGetUrl() {
        return PayUrlManager.PAY_WXPAY_DO_APP_PAY_CALL_BACK;
    }

    @Override
    protected void doHandleResponse(HttpResponse httpResponse, JSONObject jo, String methodName, String str) {
        if (httpResponse.isOk()) {
            BaseHttpResponse entityResponse = (BaseHttpResponse) httpResponse;
            try {
                PayResultModule wr = new PayResultModule();
                // If mapping throws, no object is set on the response.
                JsonUtil.doObjToEntity(wr, jo);
                entityResponse.setObject(wr);
            } catch (Exception e) {

            }
        }
    }
}
