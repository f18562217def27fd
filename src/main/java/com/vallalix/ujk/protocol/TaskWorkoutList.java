/*
 * Fetches one page of workouts for a category, optionally filtered by device type, and turns each
 * entry of data.workoutlist into a WorkOutModule added to the response list.
 */
package com.vallalix.ujk.protocol;

import android.text.TextUtils;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.vallalix.ujk.core.UrlManager;
import com.vallalix.ujk.core.UserManager;
import com.vallalix.ujk.entity.WorkOutModule;
import com.vallalix.ujk.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskWorkoutList extends BaseTask {

    public BaseHttpResponse getWorkoutlist(String category, String devicetypeid, boolean isWifi, String page, String size) {

        BaseHttpResponse response = new BaseHttpResponse();

        Map<String,Object> map = new HashMap<>();
        map.put("category",category);
        // On WiFi the device type filter is sent only when it is a positive number and a device
        // module is present, so "0" is dropped. Here devicetypeid must be numeric for parseInt.
        // Otherwise any non-empty value is sent as it is.
        if (isWifi){
            if (!TextUtils.isEmpty(devicetypeid)&&Integer.parseInt(devicetypeid)>0&& UserManager.getDeviceModule()!=null) {
                map.put("devicetypeid", devicetypeid );
            }
        }else {
            if (!TextUtils.isEmpty(devicetypeid)) {
                map.put("devicetypeid", devicetypeid);
            }
        }
       map.put("page",page);
       map.put("size",size);

        doHttpPostRequery(response,map);

        return response;
    }



    @Override
    protected String doGetUrl() {
        return UrlManager.API_V24_1_2_UPLUS_WORKOUT_LIST;
    }

    @Override
    protected void doHandleResponse(HttpResponse response, JSONObject result, String interfaceName, String res) {
        if (response.isOk()) {
            BaseHttpResponse baseHttpResponse  = (BaseHttpResponse)response;
            try {
                // If parsing fails partway, the loop stops, and the modules already added stay in
                // the list.
                JSONArray jsonArray = result.getJSONObject("data").getJSONArray("workoutlist");
                for(int i=0;i<jsonArray.length(); i++){
                    WorkOutModule module = new WorkOutModule();
                    JsonUtil.doObjToEntity(module,jsonArray.getJSONObject(i));

                    baseHttpResponse.getList().add(module);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }
}
