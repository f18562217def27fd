/*
 * Sends body-fat, baby-weight, check-record, blood-pressure and child-list queries, plus body-fat
 * saves, as POST requests to UrlManager.API_HOME_BUSAPI_ROUTING, where the "interfacename"
 * parameter selects the server operation. Each public method stores a request code in the field
 * type, calls the inherited doHttpPostRequery with a fresh BaseHttpResponse and returns that
 * response. doHandleResponse reads the same field to decide how to turn the JSON reply into
 * objects, which it places on the response with setObject. Because the code lives in one instance
 * field, a reply must be handled before another request method runs on the same task.
 */
package com.vallalix.ujk.protocol;

import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseRequestPackage;
import com.ixbelor.shanshanpendi.base.BaseResponsePackage;
import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.bodyFat.BodyFatHistoryModel;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.r4.beneCheck.BeneCheckRecordEntity;
import com.ixbelor.shanshanpendi.r4.fatsaid.babyMode.BabyModeEntity;
import com.ixbelor.shanshanpendi.r4.sphygmomanometer.history.BloodHistoryEntity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixbelor.framework.http.HttpResponse;
import com.ixbelor.framework.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BodyFatTask extends BaseTask {

    /**
     * Request code shared by the request methods and doHandleResponse: 1 last two records, 2
     * judgement advice, 3 save, 4 history, 5 history by time stage, 6 baby weights, 7 check
     * records, 8 blood pressure, 9 child list.
     */
    private int type = 1;

    /***
     * @contribute 查询最近两次测量记录
     */
    public BaseHttpResponse getLastTwoRecord() {
        type = 1;
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String, Object> params = new HashMap<>();
        params.put("interfacename", "ih.bodyfat.getLastTwoRecord");
        this.doHttpPostRequery(response, params);
        return response;
    }


    /***
     * @contribute 查询历史记录列表
     */
    public BaseHttpResponse getHistoryRecord(String userid, String startDay, String endDay, int page, int size) {
        type = 4;
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", userid);
        params.put("startDay", startDay);
        params.put("endDay", endDay);
        // page and size go into the map as Integer values, while the dates are sent as the strings
        // given.
        params.put("page", page);
        params.put("size", size);
        params.put("interfacename", "ih.bodyfat.historyRecord");
        this.doHttpPostRequery(response, params);
        return response;
    }

    /***
     * @contribute 按时间段查询历史记录列表
     */
    public BaseHttpResponse getHistoryRecordReportByTimeStage(String userId, String type, String startDay, String endDay) {
        // The String parameter type shadows the field, so this.type is needed to set the request
        // code; the parameter itself is sent to the server as "type".
        this.type = 5;
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", userId);
        params.put("type", type);
        params.put("startDay", startDay);
        params.put("endDay", endDay);
        params.put("interfacename", "ih.bodyfat.historyRecordReport");
        this.doHttpPostRequery(response, params);
        return response;
    }

    /***
     * @contribute 保存测量数据
     */
    public BaseHttpResponse reloadViewAndUpRrquest(HashMap<String, Object> valueList) {
        type = 3;
        BaseHttpResponse response = new BaseHttpResponse();
        // params is the caller's own map, not a copy, so adding "interfacename" also changes
        // valueList for the caller.
        HashMap<String, Object> params = valueList;
        params.put("interfacename", "ih.bodyfat.saveRecord");
        doHttpPostRequery(response, params);

        return response;
    }

    /***
     * @contribute 智能判断建议
     */
    public BaseHttpResponse getBodyFatDescJudge() {
        type = 2;
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String, Object> params = new HashMap<>();
        params.put("interfacename", "ih.bodyfat.bodyFatDescJudge");
        this.doHttpPostRequery(response, params);
        return response;
    }

    /**
     * 小孩列表
     *
     * @return
     */
    public BaseHttpResponse getBodyFatChildList() {
        type = 9;
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String, Object> params = new HashMap<>();
        params.put("interfacename", "4.2.7.userchild.bodyfat.childList");
        this.doHttpPostRequery(response, params);
        return response;
    }

    /**
     * 获取宝宝模式历史记录
     *
     * @param page
     * @param size
     * @return
     */
    public BaseHttpResponse getBabyModeHistoryRecord(int page, int size) {
        this.type = 6;
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("size", size);
        params.put("interfacename", "4.2.3.ih.bodyfat.babyWeightList");
        this.doHttpPostRequery(response, params);
        return response;
    }

    /**
     * 获取测量历史记录
     * @param measureType
     * @param page
     * @param size
     * @return
     */
    public BaseHttpResponse getBeanCheckHistoryRecord(int measureType, int page, int size){
        this.type = 7;
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String, Object> params = new HashMap<>();
        params.put("page",page);
        params.put("size",size);
        params.put("measureType",measureType);
        params.put("interfacename", "4.2.1.ih.tio.listRecordByPage");
        this.doHttpPostRequery(response, params);
        return response;
    }

    /**
     * 获取血压历史记录
     * @param page
     * @param size
     * @return
     */
    public BaseHttpResponse getBloodPressureHistoryRecord(int page, int size){
        this.type = 8;
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String, Object> params = new HashMap<>();
        params.put("page",page);
        params.put("size",size);
        params.put("interfacename", "ih.bloodpressure.list");
        this.doHttpPostRequery(response, params);
        return response;
    }

    @Override
    protected String doGetUrl() {
        // Every request of this task goes to the same routing URL; the interfacename parameter,
        // not the path, tells the operations apart.
        return UrlManager.API_HOME_BUSAPI_ROUTING;
    }

    @Override
    protected void doHandleResponse(HttpResponse response, JSONObject jsonResponse, String statuscode, String statusMsg) {
        // Code 5 is checked in its own if, ahead of the else-if chain below; it matches none of
        // the later branches, and its parsing matches code 4.
        if (type == 5) {
            try {
                BaseHttpResponse baseResponse = (BaseHttpResponse) response;
                JSONObject datas = jsonResponse.optJSONObject("datas");
                // getJSONArray throws JSONException when "content" is missing, which skips
                // setObject and leaves the response without a result object.
                JSONArray content = datas.getJSONArray("content");
                List<BodyFatHistoryModel> list = new ArrayList<>();
                for (int a = 0; a < content.length(); a++) {
                    JSONObject o = (JSONObject) content.get(a);
                    // bodyFatFieldValuesDesc holds '|'-separated descriptions and only the first
                    // is kept, so "A|B" gives "A"; the length check covers strings such as "|",
                    // which split into an empty array.
                    String[] valueDesc = o.getString("bodyFatFieldValuesDesc").split("\\|");
                    String desc = "";
                    if (valueDesc.length > 0) {
                        desc = valueDesc[0];
                    }
                    String date = o.getString("createDate");
                    // bodyFatFieldValues is '|'-separated with weight first and fat second:
                    // "65.2|20.1" gives weight "65.2" and fat "20.1", while "65.2" alone splits
                    // into one element and leaves both at "0".
                    String[] bodyFatFieldValues = o.getString("bodyFatFieldValues").split("\\|");
                    String weight = "0";
                    String fat = "0";
                    if (bodyFatFieldValues.length > 1) {
                        weight = bodyFatFieldValues[0];
                        fat = bodyFatFieldValues[1];
                    }
                    list.add(new BodyFatHistoryModel(date, desc, weight, fat));
                }
                baseResponse.setObject(list);
            } catch (JSONException e) {
            }
        }
        if (type == 1) {
            BaseHttpResponse baseResponse = (BaseHttpResponse) response;
            // optJSONObject yields null when "data" is missing or not an object, and that null is
            // then stored as the result.
            baseResponse.setObject(jsonResponse.optJSONObject("data"));
        } else if (type == 2) {
            BaseHttpResponse baseResponse = (BaseHttpResponse) response;
            try {
                // getJSONArray throws when "datalist" is absent or not an array; the exception is
                // caught and no result object is set.
                baseResponse.setObject(jsonResponse.getJSONArray("datalist"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == 3) {
            // A save produces no result object; it only sets the application-wide flag
            // health_device_list_last_record_need_refresh.
            VallaLixApplication.getInstance().health_device_list_last_record_need_refresh = true;
        } else if (type == 4) {
            // Parsed the same way as code 5 above: one BodyFatHistoryModel per entry in
            // datas.content, built from createDate, the first description, and the weight and fat
            // values.
            try {
                BaseHttpResponse baseResponse = (BaseHttpResponse) response;
                JSONObject datas = jsonResponse.optJSONObject("datas");
                JSONArray content = datas.getJSONArray("content");
                List<BodyFatHistoryModel> list = new ArrayList<>();
                for (int a = 0; a < content.length(); a++) {
                    JSONObject o = (JSONObject) content.get(a);
                    String[] valueDesc = o.getString("bodyFatFieldValuesDesc").split("\\|");
                    String desc = "";
                    if (valueDesc.length > 0) {
                        desc = valueDesc[0];
                    }
                    String date = o.getString("createDate");
                    String[] bodyFatFieldValues = o.getString("bodyFatFieldValues").split("\\|");

                    String weight = "0";
                    String fat = "0";
                    if (bodyFatFieldValues.length > 1) {
                        weight = bodyFatFieldValues[0];
                        fat = bodyFatFieldValues[1];
                    }
                    list.add(new BodyFatHistoryModel(date, desc, weight, fat));
                }
                baseResponse.setObject(list);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (type == 6) {
            try {
                BaseHttpResponse baseResponse = (BaseHttpResponse) response;
                JSONObject datas = jsonResponse.optJSONObject("datas");
                JSONArray content = datas.getJSONArray("content");
                List<BabyModeEntity> list = new ArrayList<>();
                for (int a = 0; a < content.length(); a++) {
                    JSONObject o = (JSONObject) content.get(a);
                    // Every field is read with a throwing getter, so one entry missing id, userid,
                    // createDate or any of weight1 to weight3 ends the loop and no list is set.
                    BabyModeEntity entity = new BabyModeEntity(o.getDouble("id"), o.getString("userid"), o.getString("createDate"), o.getDouble("weight1"), o.getDouble("weight2"), o.getDouble("weight3"));
                    list.add(entity);
                }
                baseResponse.setObject(list);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (type == 7) {
            try {
                BaseHttpResponse baseResponse = (BaseHttpResponse) response;
                JSONObject datas = jsonResponse.optJSONObject("datas");
                JSONArray content = datas.getJSONArray("content");
                List<BeneCheckRecordEntity> list = new ArrayList<>();
                for (int a = 0; a < content.length(); a++) {
                    JSONObject o = (JSONObject) content.get(a);
                    // measureType is read back as a double although the request sends it as an
                    // int; as with code 6, one missing field discards the whole page.
                    BeneCheckRecordEntity entity = new BeneCheckRecordEntity(o.getDouble("id"), o.getString("measureDate"), o.getString("measureDesc"), o.getString("measureTime"), o.getDouble("measureType"), o.getDouble("measureValue"), o.getString("measurePhase"), o.getString("measureSex"));
                    list.add(entity);
                }
                baseResponse.setObject(list);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (type == 8) {
            try {
                BaseHttpResponse baseResponse = (BaseHttpResponse) response;
                JSONObject datas = jsonResponse.optJSONObject("datas");
                JSONArray content = datas.getJSONArray("content");
                List<BloodHistoryEntity> list = new ArrayList<>();
                for (int a = 0; a < content.length(); a++) {
                    JSONObject o = (JSONObject) content.get(a);
                    // All seven fields, the pressure values and bloodSugar included, are read as
                    // strings and passed on without conversion.
                    BloodHistoryEntity entity = new BloodHistoryEntity(o.getString("bloodSugar"), o.getString("createDate"), o.getString("highPressure"),o.getString("id"), o.getString("lowPressure"), o.getString("stdcnDesc"), o.getString("userid"));
                    list.add(entity);
                }
                baseResponse.setObject(list);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (type == 9) {
            BaseHttpResponse baseResponse = (BaseHttpResponse) response;
            try {
                // Handled the same way as code 2: the raw datalist array becomes the result
                // object.
                baseResponse.setObject(jsonResponse.getJSONArray("datalist"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class HttpResponsePackage extends BaseResponsePackage<HttpResponse> {

        @Override
        protected void handleResponse(HttpResponse object, JSONObject jsonResponse, String statuscode, String statusMsg) {
            object.setIsOk("0000".equals(statuscode));
            object.setStatusMsg(statusMsg);
        }

    }


    private class HttpRequestPackage extends BaseRequestPackage {

        public HttpRequestPackage() {
            super();
        }

        @Override
        public String getUrl() {
            return UrlManager.API_HOME_BUSAPI_ROUTING;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            HttpEntity params = null;
            Gson gson =new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            if (mRequestList != null && mRequestList.size() >= 0) {
                try {
                    String jsonstr = gson.toJson(mRequestList);
                    LogUtil.d("request", getUrl() + " " + jsonstr);
                    params = new StringEntity(jsonstr, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return params;
        }

    }


}
