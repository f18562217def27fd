/*
 * Requests a page of courses and parses the reply into CourseInfo objects. request builds the
 * parameter map and wraps it in the private HttpRequestPackage, which fixes the course-list URL.
 * It runs that package through MyHttpClient together with an HttpResponsePackage, then has that
 * package fill a CourseListTaskRespone whose courseList is set by handleResponse. The steps depend
 * on their order: parameters are attached before sending, and sending happens before
 * getResponseData.
 */
package com.ixbelor.shanshanpendi.r4.studio.protocol;

import com.ixbelor.shanshanpendi.base.BaseRequestPackage;
import com.ixbelor.shanshanpendi.base.BaseResponsePackage;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.CourseInfo;
import com.ixbelor.framework.http.HttpResponse;
import com.ixbelor.framework.http.MyHttpClient;
import com.ixbelor.framework.http.ResponsePackage;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课程列表任务
 *
 */
public class ClassRoomListTask {
    /**
     * 我讲已审核的课程列表
     */
    public static final int FLAG_MY_LIST = 1;

    /**
     * 我讲已申请审核课程列表
     */
    public static final int FLAG_MY_APPLY_LIST = 2;

    /**
     * 所有课程.包括未讲的课程
     */
    public static final int FLAG_ALL_LIST = 3;

    /**
     * 最新上传的课程列表
     */
    public static final int FLAG_STUDIO_NEW_LIST = 4;

    /**
     * 数据请求处理
     *
     * @param sid 为空时传0
     */
    public CourseListTaskRespone request(int flag, String sid, int page, int size, String course_flag) {
        // flag takes one of the FLAG_ constants above, and course_flag is sent under the name
        // category.
        HashMap<String, Object> mParams = new HashMap<String, Object>();
        mParams.put("flag", flag);

        // A null sid is sent as the integer 0 rather than left out, so the sid parameter is always
        // present; a non-null sid is sent as its String.
        if (sid != null) {
            mParams.put("sid", sid);
        } else {
            mParams.put("sid", 0);
        }
        mParams.put("page", page);
        mParams.put("size", size);
        mParams.put("category", course_flag);

        HttpRequestPackage request = new HttpRequestPackage();
        ResponsePackage response = new HttpResponsePackage();

        CourseListTaskRespone res = new CourseListTaskRespone();
        request.setRequestList(mParams);
        // MyHttpClient.request performs the exchange into the response package. getResponseData
        // then hands res to that package to fill, and res is returned even when parsing set
        // nothing.
        MyHttpClient.request(request, response);
        response.getResponseData(res);
        return res;
    }

    /**
     * 响应数据包
     *
     */
    public static class CourseListTaskRespone extends HttpResponse {
        /**
         * 课程列表
         */
        ArrayList<CourseInfo> courseList;

        public ArrayList<CourseInfo> getCourseList() {
            return courseList;
        }

        public void setCourseList(ArrayList<CourseInfo> courseList) {
            this.courseList = courseList;
        }
    }

    /**
     * 请求数据包
     *
     */
    private class HttpRequestPackage extends BaseRequestPackage {
        @Override
        public String getUrl() {
            return UrlManager.COURSE_LIST_URL;
        }
    }

    /**
     * 响应数据包处理类
     *
     */
    private class HttpResponsePackage extends
            BaseResponsePackage<CourseListTaskRespone> {
        @Override
        protected void handleResponse(CourseListTaskRespone response, JSONObject root,String url,String module) {
            if (root != null) {

                // 返回响应数据处理
                JSONArray array = root.optJSONArray("data");
                // Without a data array, courseList keeps its default null and isOk is not set
                // here. Callers therefore check isOk before reading the list.
                if (array != null) {
                    ArrayList<CourseInfo> courseList = new ArrayList<CourseInfo>();
                    int len = array.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject item = array.optJSONObject(i);
                        CourseInfo courseInfo = new CourseInfo();
                        CourseInfo.parseJsonToEntity(item, courseInfo);
                        courseList.add(courseInfo);
                    }

                    response.setCourseList(courseList);
                    response.setIsOk(true);
                }
            }
        }
    }
}
