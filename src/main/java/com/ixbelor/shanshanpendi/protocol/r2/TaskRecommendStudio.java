/*
 * Requests one page of workroom-type studios and collects them as StudioModule entries. getList
 * builds the POST parameters, fills a fresh MyData through doHttpPostRequery and returns it.
 * doHandleResponse receives that same MyData as the response, turns each element of the "data"
 * array into a StudioModule and appends it. Only responses reporting isOk are parsed.
 */
package com.ixbelor.shanshanpendi.protocol.r2;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.StudioModule;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * @description : 预约工作室列表
 * 
 */
public class TaskRecommendStudio extends BaseTask {

    public MyData getList(String provinceid, String cityid,
            String page ,String size, String startDate) {
        MyData data = new MyData();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("page", page);
        map.put("size", size);
        map.put("cityid", provinceid);
        map.put("provinceid", cityid);
        // The studio type is fixed rather than taken from the caller, so this task asks only for
        // workroom studios.
        map.put("studiotype", GlobalEnum.studio_type_workroom.getName());
        // The startDate argument travels under the key "flag".
        map.put("flag", startDate);
        this.doHttpPostRequery(data, map);
        return data;
    }

    @Override
    protected String doGetUrl() {
        return UrlManager.STUDIO_LIST_URL;
    }

    @Override
    protected void doHandleResponse(HttpResponse response, JSONObject serverResponse, String url, String type) {

        if (response.isOk()) {
            // The cast holds because getList passes a MyData into the request.
            MyData data = (MyData) response;
            try {
                // If "data" is missing or an element is not an object, the exception ends the
                // loop, and the list keeps only the entries added before it.
                JSONArray array = serverResponse.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    StudioModule entity = new StudioModule();
                    JsonUtil.doObjToEntity(entity, array.getJSONObject(i));
                    data.getList().add(entity);
                }
            } catch (Exception e) {
            }
        }
    }

    public class MyData extends HttpResponse {
        /**
         * Starts empty and is only appended to, so a non-OK or unparsable response yields an empty
         * list, not null.
         */
        private ArrayList<StudioModule> list = new ArrayList<StudioModule>();

        public ArrayList<StudioModule> getList() {
            return list;
        }

        public void setList(ArrayList<StudioModule> list) {
            this.list = list;
        }
    }

}
