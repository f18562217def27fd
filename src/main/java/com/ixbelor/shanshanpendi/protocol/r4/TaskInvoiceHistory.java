/*
 * Fetches one page of invoice history. getHistoryList posts page and size with the
 * invoiceService.getList interface name. On success, doHandleResponse turns each entry of
 * datas.content into an InvoiceModle appended to the response list.
 */
package com.ixbelor.shanshanpendi.protocol.r4;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.r4.InvoiceModle;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取发票历史列表
 */
public class TaskInvoiceHistory extends BaseTask {

    /**
     * page and size are sent as integers without checks. The caller gets back the same response
     * object that was handed to the request.
     */
    public BaseHttpResponse<InvoiceModle> getHistoryList(int page,int size){
        BaseHttpResponse baseHttpResponse=new BaseHttpResponse();
        Map<String,Object> datas=new HashMap<>();
        datas.put("page",page);
        datas.put("size",size);
        datas.put("interfacename","v4.1.5.invoiceService.getList");
        doHttpPostRequery(baseHttpResponse,datas);
        return baseHttpResponse;
    }

    @Override
    protected String doGetUrl() {
        return UrlManager.API_HOME_BUSAPI_ROUTING;
    }

    @Override
    protected void doHandleResponse(HttpResponse httpResponse, JSONObject jsonObject, String s, String s1) {
        if(httpResponse.isOk()){
            BaseHttpResponse baseHttpResponse=(BaseHttpResponse) httpResponse;
            try{
                // Items sit under "datas" (not "data") and then "content". If either key is
                // missing, the catch below drops the exception and nothing is added. If an item
                // fails to map, the items before it stay in the list and later ones are skipped.
                JSONArray jsonArray=jsonObject.getJSONObject("datas").getJSONArray("content");
                for(int i=0;i<jsonArray.length();i++){
                    InvoiceModle invoiceModle=new InvoiceModle();
                    JsonUtil.doObjToEntity(invoiceModle,jsonArray.getJSONObject(i));
                    baseHttpResponse.getList().add(invoiceModle);
                }
            }catch (Exception e){}
        }
    }
}
