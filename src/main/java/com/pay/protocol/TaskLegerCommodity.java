/*
 * Saves the payment ledger for an order with the chosen method and payment password, posting to
 * the routing URL with interfacename al.leger.save. On success it maps the reply's data object
 * into a PayResultModule.
 */
package com.pay.protocol;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.pay.module.PayResultModule;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商品流水管理
 */
public class TaskLegerCommodity extends BaseTask {

    // 余额支付
    public final  String PAY_BALANCE	 = "balance";
    // 支付宝支付
    public final String PAY_ALIPAY = "alipay";
    // 微信支付
    public final String PAY_WEIXIN = "weixin";
    // 银联支付
    public final String PAY_UNIONPAY = "unionpay";

    /**
     * 保存流水
     *
     */
    public BaseHttpResponse doSaveLeger(String orderId, String paymentMethod , String payPassword) {
        // paymentMethod is not checked against the PAY_ constants; any string, such as "alipay",
        // is sent as given.
        BaseHttpResponse response = new BaseHttpResponse();
        Map<String, Object> maps = new HashMap<>();
        maps.put("orderid", orderId);
        maps.put("paymentmethod",paymentMethod);
        maps.put("paypassword", payPassword);
        maps.put("interfacename", "al.leger.save");
        doHttpPostRequery(response, maps);
        return response;
    }

    @Override
    protected String doGetUrl() {
        return UrlManager.API_HOME_BUSAPI_ROUTING;
    }

    @Override
    protected void doHandleResponse(HttpResponse response, JSONObject jsonObject, String actionName, String token) {
        if (response.isOk()){
            BaseHttpResponse baseHttpResponse = (BaseHttpResponse) response;
            try {
                PayResultModule modlue = new PayResultModule();
                // A reply without a data object throws here and is ignored, so the response holds
                // no PayResultModule even though isOk was true.
                JsonUtil.doObjToEntity(modlue,jsonObject.getJSONObject("data"));
                baseHttpResponse.setObject(modlue);

            }catch (Exception e){
            }
        }
    }


}
