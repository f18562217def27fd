/*
 * Fetches a doctor's comments and scoring data for a studio and parses them into entities. Each
 * public method sends a parameter map through the base class's GET or POST helper. doGetUrl and
 * doHandleResponse pick the endpoint and the parser from the static actionType. Because actionType
 * is static, one value is shared by every instance and stays in force until it is changed, so
 * callers set it immediately before each request.
 */
package com.ixbelor.shanshanpendi.r4.studio.protocol;

import android.os.Bundle;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.ScoringModule;
import com.ixbelor.shanshanpendi.entity.SummaryEntity;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.r4.studio.entity.DoctorCommentInfo;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生评论及评分
 *
 */
public class DoctorCommentHelper extends BaseTask {
    private static ACTION_TYPE actionType;

    public static ACTION_TYPE getActionType() {
        return actionType;
    }

    public static void setActionType(ACTION_TYPE actionType) {
        DoctorCommentHelper.actionType = actionType;
    }

    /**
     * IFT_GET_DISEASE_LIST and IFT_GET_SCROING_LIST share one routing URL; the interfacename
     * parameter sent by the caller chooses the server operation.
     */
    public static enum ACTION_TYPE {
        IFT_GET_COMMENT_LIST,
        /**
         * 获取病种列表
         */
        IFT_GET_DISEASE_LIST,
        /**
         * 获取病种评分
         */
        IFT_GET_SCROING_LIST;
    }

    public DoctorCommentHelper() {
    }

    public BaseHttpResponse getCommentInfo(Bundle bundle, String page, String size) {
        if (bundle == null) {
            return null;
        }
        BaseHttpResponse mResponse = new BaseHttpResponse();
        HashMap<String, Object> mParams = new HashMap<String, Object>();

        // Both ids come from the Bundle under doctorId and studioId and keep those camel-case
        // keys; page and size are passed as given.
        mParams.put("doctorId", bundle.getString("doctorId"));
        mParams.put("studioId", bundle.getString("studioId"));
        mParams.put("page", page);
        mParams.put("size", size);
        doHttpGetRequery(mResponse, mParams);
        return mResponse;
    }

    /**
     * Unlike the other methods, the paging key here is pageSize and the studio key is lowercase
     * studioid. interfacename selects the summary operation on the routing URL.
     */
    public BaseHttpResponse getSummaryList(String studioId,String entityId, String page, String size) {
        BaseHttpResponse mResponse = new BaseHttpResponse();
        HashMap<String, Object> mParams = new HashMap<String, Object>();

        mParams.put("studioid", studioId);
        mParams.put("entityid", entityId);
        mParams.put("page", page);
        mParams.put("pageSize", size);
        mParams.put("interfacename", "scoring.summary.list");
        doHttpPostRequery(mResponse, mParams);
        return mResponse;
    }
    public BaseHttpResponse getScroingList(Bundle bundle, String page, String size) {
        if (bundle == null) {
            return null;
        }
        BaseHttpResponse mResponse = new BaseHttpResponse();
        HashMap<String, Object> mParams = new HashMap<String, Object>();

        // The Bundle's doctorId is sent as entityid, while studioId keeps its camel-case key.
        mParams.put("entityid", bundle.getString("doctorId"));
        mParams.put("studioId", bundle.getString("studioId"));
        mParams.put("page", page);
        mParams.put("size", size);
        mParams.put("interfacename", "scoring.base.list");
        doHttpPostRequery(mResponse, mParams);
        return mResponse;
    }
    @Override
    protected String doGetUrl() {
        String url = "";
        // A null actionType throws NullPointerException from this switch, so setActionType must
        // run before any request.
        switch (actionType) {
            case IFT_GET_COMMENT_LIST:
                url = UrlManager.STUDIO_GET_COMMENT_INFO;
                break;
            case IFT_GET_DISEASE_LIST:
            case IFT_GET_SCROING_LIST:
                url = UrlManager.API_HOME_BUSAPI_ROUTING;
                break;
            default:
                break;
        }
        return url;
    }

    @Override
    protected void doHandleResponse(HttpResponse response, JSONObject root, String url, String module) {
        if (root != null) {
            BaseHttpResponse mResponse = (BaseHttpResponse) response;
            switch (actionType) {
                case IFT_GET_COMMENT_LIST:
                    JSONArray array = root.optJSONArray("data");
                    if (array != null) {
                        ArrayList<DoctorCommentInfo> commentList = new ArrayList<DoctorCommentInfo>();
                        int len = array.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject item = array.optJSONObject(i);
                            DoctorCommentInfo commentInfo = new DoctorCommentInfo();
                            // Each comment's fields are filled by JsonUtil.doObjToEntity from the
                            // matching element of data, in server order.
                            JsonUtil.doObjToEntity(commentInfo, item);
                            commentList.add(commentInfo);
                        }
                        mResponse.setList(commentList);
                        response.setIsOk(true);
                    }
                    break;
                case IFT_GET_DISEASE_LIST:
                    try {
                        // getJSONObject throws when data is missing or is not an object. The
                        // exception is caught and printed, and no object is set on the response.
                        JSONObject itemobj = root.getJSONObject("data");
                        SummaryEntity entity = new SummaryEntity();
                        JsonUtil.doObjToEntity(entity,itemobj);
                        mResponse.setObject(entity);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case IFT_GET_SCROING_LIST:
                    try {
                        // Items are nested under datas.content. A missing datas or content jumps
                        // to the outer catch, so nothing is added.
                        JSONObject datasJObj = root.getJSONObject("datas");
                        JSONArray contentArr = datasJObj.getJSONArray("content");
                        for (int i=0;i<contentArr.length();i++){
                            // Each item is mapped inside its own try, so a failing entry is
                            // skipped while the rest are still appended to the list the response
                            // already holds.
                            try {
                                ScoringModule scoringModule=new ScoringModule();
                                JsonUtil.doObjToEntity(scoringModule,contentArr.getJSONObject(i));
                                mResponse.getList().add(scoringModule);
                            }catch (Exception ex){
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
