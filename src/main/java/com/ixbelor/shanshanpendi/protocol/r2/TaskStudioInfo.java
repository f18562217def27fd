/*
 * Loads a studio's home page data: its details, its doctors and each doctor's medical services; it
 * also posts upvotes. getStuidoInfo sends a GET with the studio id and a fixed page of four.
 * doHandleResponse maps the top-level JSON onto a StudioModule, then walks the "doctors" array,
 * building a UserInfo with its services list for each doctor and appending it to MyData. doUpvote
 * bypasses doGetUrl and doHandleResponse and posts straight to the upvote URL.
 */
package com.ixbelor.shanshanpendi.protocol.r2;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.MedicalservicesInfo;
import com.ixbelor.shanshanpendi.entity.StudioModule;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约工作室主页展示数据
 * 
 * 
 */
public class TaskStudioInfo extends BaseTask {

    /**
     * 参数 studioId
     * study实体类 医生实体类 关联实体类
     */
    public MyData getStuidoInfo(String studioId) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("studioId", studioId);
        // Page 0 with size 4 is fixed, so callers cannot request further pages.
        map.put("page", "0");
        map.put("size", "4");
        MyData data = new MyData();
        this.doHttpGetRequery(data, map);
        return data;
    }

    /**
     * 给某个实体类点赞接口 参数 reftable，refrecordid
     */
    public HttpResponse doUpvote(String reftable, String refrecordid) {
        // Parameters obtained from getHandlerParams are extended with the target table and the
        // record id.
        Map<String, Object> handlerParams = this.getHandlerParams();
        handlerParams.put("reftable", reftable);
        handlerParams.put("refrecordid", refrecordid);
        // The two placeholders format as a date followed by a 24-hour time, in the pattern
        // yyyy-MM-dd HH:mm:ss.
        String votedate = String.format("%tF %tT", new Date(), new Date());
        handlerParams.put("votedate", votedate);
        return this.doPostResultNormal(UrlManager.API_Base_upvote, handlerParams);
    }

    @Override
    protected String doGetUrl() {
        // the url to studio info
        return UrlManager.API_studio_getStudio;
    }

    @Override
    protected void doHandleResponse(HttpResponse response, JSONObject serverResponse, String url, String type) {
        if (response.isOk()) {
            MyData data = (MyData) response;
            // studio info
            StudioModule info = new StudioModule();
            JsonUtil.doObjToEntity(info, serverResponse);
            // The studio module is attached before the doctors are parsed, so a failure in the
            // doctor loop still leaves the studio details available.
            data.setStudioModule(info);
            if(serverResponse.has("studioactivitys")){
                // optJSONObject yields null when the value is not a JSON object, so the module can
                // receive null even though the key exists.
                info.setStudioactivitys(serverResponse.optJSONObject("studioactivitys"));
            }
            // doctor info
            try {
                ArrayList<MedicalservicesInfo> medicalList = null;
                // A missing "doctors" array throws here, and the outer catch leaves the user list
                // empty. A failure on a later doctor keeps the doctors already added.
                JSONArray jsonArray = serverResponse.getJSONArray("doctors");
                for (int i = 0; i < jsonArray.length(); i++) {
                    UserInfo UserInfo = new UserInfo();
                    JSONObject json = jsonArray.getJSONObject(i);
                    UserInfo.parseJsonToEntity(json, UserInfo);
                    try {
                        // A new list is created for each doctor before the array lookup. A doctor
                        // without "medicalservices" therefore gets an empty list rather than null.
                        medicalList = new ArrayList<MedicalservicesInfo>();
                        JSONArray medArray =   jsonArray.optJSONObject(i).getJSONArray("medicalservices");
                        for(int j = 0 ; j<medArray.length();j++){
                            MedicalservicesInfo  medInfo = new MedicalservicesInfo();
                            JsonUtil.doObjToEntity(medInfo, medArray.optJSONObject(j));
                            medicalList.add(medInfo);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The doctor JSON is mapped twice, first by parseJsonToEntity and then by
                    // doObjToEntity. The services list is assigned after both mappings, so its
                    // value is the last one set.
                    JsonUtil.doObjToEntity(UserInfo,json);
                    UserInfo.setMedicalservices(medicalList);
                    data.getUserList().add(UserInfo);
                }
                
            } catch (Exception e) {
            }

        }
    }

    public class MyData extends HttpResponse {
        
        /**
         * Stays null until an OK response is handled.
         */
        private StudioModule studioModule;

        private List<UserInfo> userList = new ArrayList<UserInfo>();

        public List<UserInfo> getUserList() {
            return userList;
        }

        public void setUserList(List<UserInfo> userList) {
            this.userList = userList;
        }

        public StudioModule getStudioModule() {
            return studioModule;
        }

        public void setStudioModule(StudioModule studioModule) {
            this.studioModule = studioModule;
        }
    }
}
