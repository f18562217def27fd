/*
 * Queries logistics info for an order. getExpressInfo posts the order id, type and interface name
 * to the routing endpoint. On a successful reply, doHandleResponse maps the "data" object onto a
 * new ExpressInfo and attaches it to the response, where the caller reads it.
 */
package com.ixbelor.shanshanpendi.protocol.r4;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.r4.ExpressInfo;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 物流查询
 */
public class TaskExpress extends  BaseTask{

    /**
     * The response handed to doHttpPostRequery is the one returned, so the caller reads both
     * status and any attached object from it.
     */
    public BaseHttpResponse getExpressInfo(String orderid,String type){
        BaseHttpResponse baseHttpResponse=new BaseHttpResponse();
        Map<String,Object> datas=new HashMap<>();
        datas.put("orderid",orderid);
        datas.put("type",type);
        datas.put("interfacename","v4.1.3.comprehensiveSelectService.getExpressInfo");
        doHttpPostRequery(baseHttpResponse,datas);
        return baseHttpResponse;
    }

    @Override
    protected String doGetUrl() {
        return UrlManager.API_HOME_BUSAPI_ROUTING;
    }

    @Override
    protected void doHandleResponse(HttpResponse httpResponse, JSONObject jsonObject, String s, String s1) {
        // Only successful responses are parsed. If "data" is missing or the mapping throws, the
        // exception is dropped and no ExpressInfo is attached.
        if(httpResponse.isOk()){
            BaseHttpResponse baseHttpResponse=(BaseHttpResponse) httpResponse;
            try{
                ExpressInfo expressInfo=new ExpressInfo();
                JsonUtil.doObjToEntity(expressInfo, jsonObject.getJSONObject("data"));
                baseHttpResponse.setObject(expressInfo);
            }catch (Exception e){}
        }

    }
}
