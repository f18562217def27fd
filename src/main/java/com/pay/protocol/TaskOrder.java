/*
 * Saves an order by serializing the whole OrderModule with Gson into the ordercontent field and
 * posting it to the routing URL with interfacename al.order.save. The reply's data object is
 * mapped back into a fresh OrderModule on the response.
 */
package com.pay.protocol;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.google.gson.Gson;
import com.pay.module.OrderModule;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TaskOrder extends BaseTask<OrderModule> {


    /**
     * 保存订单
     *
     */
    public BaseHttpResponse<OrderModule> doSaveOrder(OrderModule orderModule) {
        BaseHttpResponse<OrderModule> response = new BaseHttpResponse<>();
        Map<String, Object> maps = new HashMap<>();
        Gson gson = new Gson();
        // Gson uses the module's field names as JSON keys, so renaming an OrderModule field
        // changes what the server receives.
        maps.put("ordercontent", gson.toJson(orderModule));
        maps.put("interfacename", "al.order.save");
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
                // A new instance is filled rather than the one sent, so server-assigned values
                // come only from the reply.
                OrderModule orderModule = new OrderModule();
                JSONObject jsonData = jsonObject.getJSONObject("data");
                JsonUtil.doObjToEntity(orderModule, jsonData);
                baseHttpResponse.setObject(orderModule);
            }catch (Exception e){
            }
        }
    }


}
