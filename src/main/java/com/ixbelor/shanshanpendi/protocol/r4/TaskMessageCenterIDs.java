/*
 * Requests the message-center session ids for a filter code, optionally scoped to visited studio
 * ids. getData sends the code as "filter" and the studio ids as a JSON array. doHandleResponse
 * maps each "datalist" entry to a MessageIdModule on the response list. The codeN constants are
 * the filter values callers pass.
 */
package com.ixbelor.shanshanpendi.protocol.r4;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.r4.MessageIdModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 单次业务获取消息列表id
 */
public class TaskMessageCenterIDs extends BaseTask<MessageIdModule> {

    /**
     * 消息中心 list
     */
    public static final int code1 = 0x0001;
    /**
     * 会诊聊天  charroom
     */
    public static final int code2 = 0x0002;
    /**
     * 工作室聊天
     */
    public static final int code4 = 0x0004;
    /**
     * 工作室日常
     */
    public static final int code8 = 0x0008;
    /**
     * 添加来访工作室
     */
    public static final int code16 = 0x0010;

    /**
     * Shorthand with no studios; an empty JSON array is still sent.
     */
    public BaseHttpResponse getData(int code){
        return getData(code,null);
    }

    public BaseHttpResponse getData(int code,String[] studios){
        BaseHttpResponse baseHttpResponse=new BaseHttpResponse();
        // The array is always created and sent, so a null and a zero-length studios array both
        // yield [] for visitstudioids. Ids are added in order, and duplicates are kept.
        JSONArray jsonArray=new JSONArray();
        if(studios!=null&&studios.length>0){
            for(String studioid:studios){
                jsonArray.put(studioid);
            }
        }
        Map<String,Object> datas=new HashMap<>();
        // The constants are distinct bits (1, 2, 4, 8, 16). The int is sent as given, so a
        // combined value such as code2 | code4 = 6 arrives unchanged.
        datas.put("filter",code);
        datas.put("visitstudioids",jsonArray);
        datas.put("interfacename","v4.0.comprehensiveSelectService.getMessageCenterSessionIds");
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
                // If datalist is missing, nothing is added. A bad entry stops the loop, and the
                // entries before it are kept.
                JSONArray jsonArray=jsonObject.getJSONArray("datalist");
                for(int i=0;i<jsonArray.length();i++){
                    MessageIdModule module=new MessageIdModule();
                    JsonUtil.doObjToEntity(module,jsonArray.getJSONObject(i));
                    baseHttpResponse.getList().add(module);
                }
            }catch (Exception e){}
        }
    }
}
