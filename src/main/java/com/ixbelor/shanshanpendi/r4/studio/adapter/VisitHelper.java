/*
 * Builds and parses HTTP GET requests for studio visit lists. A caller sets the shared static
 * action type and calls getPendingVisit with a Bundle. The inherited request flow then uses
 * doGetUrl to pick the endpoint for that action. doHandleResponse turns the JSON data array into
 * VisitInfo objects on the same response object. Because the action type is static, every instance
 * shares it.
 */
package com.ixbelor.shanshanpendi.r4.studio.adapter;

import android.os.Bundle;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.r4.studio.entity.VisitInfo;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class VisitHelper extends BaseTask{
    /**
     * Shared by all instances and must be set before a request, since a switch on a null enum
     * throws NullPointerException in both doGetUrl and doHandleResponse.
     */
    private static ACTION_TYPE actionType;
    public static ACTION_TYPE getActionType() {
        return actionType;
    }

    public static void setActionType(ACTION_TYPE actionType) {
        VisitHelper.actionType = actionType;
    }
    public enum ACTION_TYPE{
        IFT_GET_PENDING_VISIT_LIST,IFT_GET_VISIT_DETAIL,
        STUDIO_GET_VISITED_LIST
    }

    /**
     * Returns null for a null Bundle. Otherwise it copies studioId, page and size as strings into
     * the query map, with null where a key is missing. It hands the map and the new response to
     * the inherited GET helper and returns that response.
     */
    public  BaseHttpResponse getPendingVisit(Bundle bun){
        if(bun==null){
            return null;
        }
        BaseHttpResponse res=new BaseHttpResponse<>();
        HashMap<String,Object> map=new HashMap<>();
        map.put("studioId",bun.getString("studioId"));
        map.put("page",bun.getString("page"));
        map.put("size",bun.getString("size"));
        doHttpGetRequery(res,map);
        return res;
    }

    @Override
    protected  String doGetUrl(){
        String url="";
        switch (actionType){
            case IFT_GET_PENDING_VISIT_LIST:
               url= UrlManager.STUDIO_GET_PENDING_VISIT;
                break;
            case IFT_GET_VISIT_DETAIL:
                url=UrlManager.STUDIO_GET_VISIT_DETAIL;
                break;
            case STUDIO_GET_VISITED_LIST:
                url= UrlManager.STUDIO_GET_VISITED_LIST;
                break;
        }
        return url;
    }
    @Override
    protected void doHandleResponse(HttpResponse response, JSONObject jsonObj, String requestId, String requestIdAddition) {
        if(jsonObj==null){
            return;
        }
        // Relies on the response being the BaseHttpResponse passed to the request in
        // getPendingVisit.
        BaseHttpResponse res=(BaseHttpResponse) response;
        JSONArray array=jsonObj.optJSONArray("data");
        if(array==null){
            return;
        }
        // The two list actions share the same parsing. IFT_GET_VISIT_DETAIL leaves the response
        // untouched, as do a null body and a missing data array, so isOk stays unset. Example: a
        // data array of three objects gives a list of three VisitInfo and isOk true, and an empty
        // array gives an empty list with isOk true.
        switch (actionType){
            case IFT_GET_PENDING_VISIT_LIST:
            case STUDIO_GET_VISITED_LIST:
                ArrayList<VisitInfo> visitList = new ArrayList<>();
                int visitLength=array.length();
                for(int i=0;i<visitLength;i++){
                    JSONObject visitobj=array.optJSONObject(i);
                    VisitInfo visitInfo=new VisitInfo();
                    JsonUtil.doObjToEntity(visitInfo,visitobj);
                    visitList.add(visitInfo);
                }
                res.setList(visitList);
                res.setIsOk(true);
                break;
        }
    }
}
