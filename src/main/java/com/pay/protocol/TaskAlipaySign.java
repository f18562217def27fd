/*
 * Sends order content to the signing URL as the "content" parameter and returns the signature
 * string that the server puts in the reply's "data" field.
 */
package com.pay.protocol;

import com.ixbelor.framework.http.HttpResponse;
import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.pay.base.PayUrlManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 支付宝订单签名: the server signs the order content with the merchant's private key.
 */
public class TaskAlipaySign extends BaseTask {

    public String getAlipayPrivateSign(String content) {
        BaseHttpResponse response = new BaseHttpResponse();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("content", content);
        doHttpPostRequery(response, map);
        // Returns what doHandleResponse stored, which it stores only for an ok reply; optString
        // gives "" when the reply has no data field.
        return (String) response.getObject();
    }

    @Override
    protected String doGetUrl() {
        return PayUrlManager.PAY_ALIPAY_GET_PRIVATE_SIGN;
    }

    @Override
    protected void doHandleResponse(HttpResponse response, JSONObject resultObj, String actionName, String token) {
        if (response.isOk()) {
            ((BaseHttpResponse) response).setObject(resultObj.optString("data"));
        }
    }
}
