/*
 * Checks an SMS verification code by posting it to the common routing URL, with "interfacename"
 * naming the check interface, and reports only whether the reply was ok.
 */
package com.pay.protocol;

import com.ixbelor.framework.http.HttpResponse;
import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.pay.base.PayUrlManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 短信验证码校验
 */
public class TaskCheckVerifyCode extends BaseTask {

    public boolean checkVerifyCode(String verifyCode) {
        BaseHttpResponse response = new BaseHttpResponse();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("interfacename", PayUrlManager.API2_BASE_SMS_CHECKVERIFYCODE);
        map.put("verifycode", verifyCode);
        doHttpPostRequery(response, map);
        return response.isOk();
    }

    @Override
    protected String doGetUrl() {
        return UrlManager.API_HOME_BUSAPI_ROUTING;
    }

    @Override
    protected void doHandleResponse(HttpResponse response, JSONObject jsonObject, String actionName, String token) {

    }
}
