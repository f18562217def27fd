/*
 * Fetches system parameters by code. getParams packs the codes into a JSON array and posts it to a
 * dedicated parameter endpoint. doHandleResponse maps each "datalist" entry to a SystemParamModule
 * in the response list. Unlike the other tasks here, no interfacename is sent; the endpoint comes
 * solely from doGetUrl.
 */
package com.ixbelor.shanshanpendi.protocol.r4;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.r4.SystemParamModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 按编码获取系统参数的task
 */
public class TaskSystemCode extends BaseTask<SystemParamModule> {

    /**
     * code must not be null, since its length is read. An empty array sends "code": []. Codes keep
     * their order, and duplicates are kept.
     */
    public BaseHttpResponse<SystemParamModule> getParams(String[] code){
        BaseHttpResponse baseHttpResponse=new BaseHttpResponse();
        JSONArray jsonArray=new JSONArray();
        for(int i=0;i<code.length;i++){
            jsonArray.put(code[i]);
        }
        HashMap<String,Object> data = new HashMap<String, Object>();
        data.put("code",jsonArray);
        doHttpPostRequery(baseHttpResponse,data);
        return baseHttpResponse;
    }

    @Override
    protected String doGetUrl() {
        return UrlManager.API_V4_0_PARAM_GETPARAMBYCODE;
    }

    @Override
    protected void doHandleResponse(HttpResponse httpResponse, JSONObject jsonObject, String s, String s1) {
        if(httpResponse.isOk()){
            BaseHttpResponse baseHttpResponse=(BaseHttpResponse) httpResponse;
            try{
                // Entries are read in array order. A missing datalist or an unmappable entry ends
                // parsing silently, and the entries before it are kept.
                JSONArray jsonArray=jsonObject.getJSONArray("datalist");
                for(int i=0;i<jsonArray.length();i++){
                    SystemParamModule systemParamModule=new SystemParamModule();
                    JsonUtil.doObjToEntity(systemParamModule,jsonArray.getJSONObject(i));
                    baseHttpResponse.getList().add(systemParamModule);
                }
            }catch (Exception e){}
        }
    }
}
