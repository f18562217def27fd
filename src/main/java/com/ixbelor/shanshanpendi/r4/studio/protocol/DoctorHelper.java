/*
 * Loads doctor data for a studio and submits certification details. It covers the doctor list with
 * each doctor's services, a single doctor with comments, a certificate record, and the studio's
 * health-lecture list. Each public method fills a parameter map and calls the base class's GET or
 * POST helper with a new BaseHttpResponse. doGetUrl and doHandleResponse then switch on the static
 * actionType to choose the URL and to parse the reply into DoctorInfo, CourseInfo or list
 * entities. actionType is shared by all instances, and only gettudiohealthlecturelist sets it
 * itself; callers of the other methods must set the matching value first.
 */
package com.ixbelor.shanshanpendi.r4.studio.protocol;

import android.os.Bundle;
import android.text.TextUtils;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.CourseInfo;
import com.ixbelor.shanshanpendi.entity.MedicalservicesInfo;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.r4.studio.entity.DoctorCommentInfo;
import com.ixbelor.shanshanpendi.r4.studio.entity.DoctorInfo;
import com.ixbelor.shanshanpendi.r4.studio.entity.ImageInfo;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生信息
 *
 */
public class DoctorHelper extends BaseTask {


    private static ACTION_TYPE actionType;

    public static ACTION_TYPE getActionType() {
        return actionType;
    }

    public static void setActionType(ACTION_TYPE actionType) {
        DoctorHelper.actionType = actionType;
    }

    public static enum ACTION_TYPE {
        IFT_GET_DOCTOR_LIST,
        IFT_GET_DOCTOR_INFO,
        /**
         * 医生认证信息
         */
        IFT_GET_DOCTOR_CERTIFICATE,
        /**
         * 健康讲座
         */
        COURSE_SIMPLE_LIST_URL,
        /**
         * 提交认证
         */
        IFT_SUBMIT_VERIFY;
    }

    public DoctorHelper( ) {
    }

    public BaseHttpResponse getDoctorByStudio(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        BaseHttpResponse mResponse = new BaseHttpResponse();
        HashMap<String, Object> mParams = new HashMap<String, Object>();
        // The studio id is sent twice, under both studioId and studioid.
        mParams.put("studioId", bundle.getString("studioId"));
        mParams.put("studioid", bundle.getString("studioId"));
        mParams.put("page", bundle.getString("page"));
        mParams.put("size", bundle.getString("size"));
        doHttpGetRequery(mResponse, mParams);
        return mResponse;
    }

    /**
     * 获取医生信息包含评论
     */
    public BaseHttpResponse getDoctorInfo(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        BaseHttpResponse mResponse = new BaseHttpResponse();
        HashMap<String, Object> mParams = new HashMap<String, Object>();
        mParams.put("doctorId", bundle.getString("doctorId"));
        // For this endpoint the studio id is sent as refrecordid.
        mParams.put("refrecordid", bundle.getString("studioId"));
        doHttpGetRequery(mResponse, mParams);
        return mResponse;
    }
    public BaseHttpResponse getDoctorCertificate() {
        BaseHttpResponse mResponse = new BaseHttpResponse();
        HashMap<String, Object> mParams = new HashMap<String, Object>();
        // An empty map is posted, so the request carries no parameters of its own.
        doHttpPostRequery(mResponse, mParams);
        return mResponse;
    }
    public BaseHttpResponse gettudiohealthlecturelist(Bundle bundle){
        // Sets actionType itself so that the base helper resolves the lecture URL and parser. The
        // Bundle is read without a null check, so callers must pass a non-null one.
        setActionType(ACTION_TYPE.COURSE_SIMPLE_LIST_URL);
        BaseHttpResponse mResponse = new BaseHttpResponse();
        HashMap<String, Object> mParams = new HashMap<String, Object>();
        mParams.put("studioid", bundle.getString("studioId"));
        mParams.put("page", bundle.getString("page"));
        mParams.put("size", bundle.getString("size"));
        doHttpGetRequery(mResponse, mParams);
        return mResponse;
    }

    public BaseHttpResponse certificateSubmit(Bundle bundle){
        if (bundle == null) {
            return null;
        }
        BaseHttpResponse mResponse = new BaseHttpResponse();
        HashMap<String, Object> mParams = new HashMap<String, Object>();
        // Ten Bundle strings are copied under the same keys; a key missing from the Bundle goes
        // into the map as null.
        mParams.put("realname", bundle.getString("realname"));
        mParams.put("identityno", bundle.getString("identityno"));
        mParams.put("department", bundle.getString("department"));
        mParams.put("certificatetype", bundle.getString("certificatetype"));
        mParams.put("certificateno", bundle.getString("certificateno"));
        mParams.put("hospitalid", bundle.getString("hospitalid"));
        mParams.put("doctorlevel", bundle.getString("doctorlevel"));
        mParams.put("doctorcategory", bundle.getString("doctorcategory"));
        mParams.put("imgs", bundle.getString("imgs"));
        mParams.put("imgmarks", bundle.getString("imgmarks"));
        doHttpPostRequery(mResponse, mParams);
        return mResponse;
    }

    @Override
    protected String doGetUrl() {
        String url = "";
        // A null actionType throws NullPointerException here; all five constants are handled, so
        // the empty default URL is not reached.
        switch (actionType) {
            case IFT_GET_DOCTOR_LIST:
                url = UrlManager.STUDIO_GET_DOCTOR_LIST;
                break;
            case IFT_GET_DOCTOR_INFO:
                url = UrlManager.STUDIO_GET_DOCTOR_INFO;
                break;
            case IFT_SUBMIT_VERIFY:
                url = UrlManager.STUDIO_SUBMIT_VERIFY;
                break;
            case IFT_GET_DOCTOR_CERTIFICATE:
                url = UrlManager.DOCTOR_GET_CERTIFICATE;
                break;
            case COURSE_SIMPLE_LIST_URL:
                url = UrlManager.COURSE_SIMPLE_LIST_URL;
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
                case IFT_GET_DOCTOR_LIST:
                    // Each data element yields one DoctorInfo, and its medicalservices array is
                    // parsed first into a separate list.
                    JSONArray array = root.optJSONArray("data");
                    if (array != null) {
                        ArrayList<DoctorInfo> doctorList = new ArrayList<DoctorInfo>();
                        int len = array.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject item = array.optJSONObject(i);
                            DoctorInfo doctor = new DoctorInfo();
                            JSONArray array2 = null;
                            ArrayList<MedicalservicesInfo> services = null;

                            // services is created before the array lookup. When an item lacks
                            // medicalservices, getJSONArray throws, the exception is caught, and
                            // the doctor gets an empty list rather than null.
                            try {
                                services = new ArrayList<MedicalservicesInfo>();
                                array2 = item.getJSONArray("medicalservices");
                                for (int j = 0; j< array2.length(); j++) {
                                    JSONObject item2 = array2.optJSONObject(j);
                                    MedicalservicesInfo data = new MedicalservicesInfo();
                                    JsonUtil.doObjToEntity(data, item2);
                                    services.add(data);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Bulk mapping runs first; then hospitalname is read from the
                            // camel-case hospitalName key and medicalservices is set from the
                            // parsed list. These explicit values replace anything the mapping put
                            // there, and optString gives an empty string when hospitalName is
                            // absent.
                            JsonUtil.doObjToEntity(doctor, item);
                            doctor.setHospitalname(item.optString("hospitalName"));
                            doctor.setMedicalservices(services);
                            doctorList.add(doctor);


                        }
                        mResponse.setList(doctorList);
                        response.setIsOk(true);
                    }
                    break;
                case IFT_GET_DOCTOR_INFO:
                    // Here the doctor's fields are mapped from the root object itself, while data
                    // holds the comment array. isOk is set even when no comments come back.
                    DoctorInfo doctorInfo = new DoctorInfo();
                    JsonUtil.doObjToEntity(doctorInfo, root);
                    JSONArray commentjaray = root.optJSONArray("data");
                    if (commentjaray != null) {
                        ArrayList<DoctorCommentInfo> commentlist = new ArrayList<DoctorCommentInfo>();
                        int len = commentjaray.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject item = commentjaray.optJSONObject(i);
                            DoctorCommentInfo data = new DoctorCommentInfo();
                            JsonUtil.doObjToEntity(data, item);
                            commentlist.add(data);
                        }
                        doctorInfo.setCommentInfos(commentlist);

                    }
                    mResponse.setObject(doctorInfo);
                    response.setIsOk(true);
                        break;
                case IFT_GET_DOCTOR_CERTIFICATE:
                    DoctorInfo doctorCertificate = new DoctorInfo();
                    // Without a data object the branch ends early, leaving no object on the
                    // response and isOk unset.
                    JSONObject commentobject = root.optJSONObject("data");
                    if (commentobject == null) {
                        break;
                    }
                    // Bulk mapping fills the certificate fields from data. Images are then built
                    // separately from the imgs and imgmarks strings, and only when imgs is
                    // non-empty.
                    JsonUtil.doObjToEntity(doctorCertificate, commentobject);
                    String imgs = commentobject.optString("imgs");
                    String imgmarks = commentobject.optString("imgmarks");
                    if(!TextUtils.isEmpty(imgs)){
                        ArrayList<ImageInfo> mImgList = new ArrayList<ImageInfo>();
                        // imgs and imgmarks are parallel comma lists paired by index, and the loop
                        // runs over the marks. For example, imgs a.jpg,b.jpg with imgmarks
                        // front,back yields two ImageInfo entries: a.jpg with front, and b.jpg
                        // with back.
                        String[] imgsArray = imgs.split(",");
                        String[] imgmarksArray = imgmarks.split(",");

                        for(int j = 0;j<imgmarksArray.length;j++){
                            ImageInfo imageInfo = new ImageInfo();
                            // An entry with an empty mark is still added, but without url or
                            // remark. String.split drops trailing empty parts, so imgmarks front,
                            // gives one entry, while an empty imgmarks gives one blank entry.
                            if(!TextUtils.isEmpty(imgmarksArray[j])) {
                                imageInfo.setImgurl(imgsArray[j]);
                                imageInfo.setImgremark(imgmarksArray[j]);
                            }
                            mImgList.add(imageInfo);
                        }
                        doctorCertificate.setDoctorverify(mImgList);
                    }
                    mResponse.setObject(doctorCertificate);
                    response.setIsOk(true);
                    break;
                case COURSE_SIMPLE_LIST_URL:
                    if (root != null) {
                        // The lecture list is nested under datas.content. A missing datas is
                        // guarded, so the branch leaves isOk unset instead of failing.
                        JSONObject json1=root.optJSONObject("datas");
                        JSONArray array3 = json1 == null ? null : json1.optJSONArray("content");
                        if (array3 != null) {
                            ArrayList<CourseInfo> courseList = new ArrayList<CourseInfo>();
                            int len = array3.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject item = array3.optJSONObject(i);
                                CourseInfo courseInfo = new CourseInfo();
                                CourseInfo.parseJsonToEntity(item, courseInfo);
                                // playtimes and teacherrealname are set after the generic parser,
                                // defaulting to 0 and to an empty string, so these values take
                                // precedence over the parser's.
                                courseInfo.setRepeatPlaytimes(item.optInt("playtimes", 0));
                                courseInfo.setTeacherrealname(item.optString("teacherrealname", ""));
                                courseList.add(courseInfo);
                            }
                            mResponse.setList(courseList);
                            response.setIsOk(true);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
