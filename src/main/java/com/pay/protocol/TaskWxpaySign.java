/*
 * Fetches server-signed payment parameters for an order and turns them into a PayReq from the
 * WeChat open SDK. getOrder posts amount, client IP, app id and trade number through the inherited
 * doHttpPostRequery and returns the response object it passed in. For an OK reply,
 * doHandleResponse sets the PayReq as that object.
 */
package com.pay.protocol;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.pay.base.PayUrlManager;
import com.ixbelor.framework.http.HttpResponse;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.HashMap;

import org.json.JSONObject;

public class TaskWxpaySign extends BaseTask {



    public BaseHttpResponse getOrder(String totalfee,String clientIP,String appid,String outtradeNo){
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String,Object> param = new HashMap<>();
        param.put("total_fee",totalfee);
        param.put("clientIP",clientIP);
        param.put("appId",appid);
        param.put("out_trade_no",outtradeNo);

        doHttpPostRequery(response,param);
        return response;
    }

    @Override
    protected String doGetUrl() {
        return PayUrlManager.PAY_WXPAY_GET_READY_PRIVATE_SIGN;
    }

    @Override
    protected void doHandleResponse(HttpResponse httpResponse, JSONObject jo, String methodName, String str) {
        if (httpResponse.isOk()) {
            try {
                BaseHttpResponse entityResponse = (BaseHttpResponse) httpResponse;

               PayReq request = new PayReq();
               // Only the nested data object is mapped, unlike the sibling tasks that map the
               // whole reply; if data is absent, getJSONObject throws and no PayReq is set.
               JsonUtil.doObjToEntity(request,jo.getJSONObject("data"));
                entityResponse.setObject(request);
            } catch (Exception e) {

            }
        }
    }
}
