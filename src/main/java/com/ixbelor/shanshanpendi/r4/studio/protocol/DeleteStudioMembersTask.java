/*
 * Posts a request to remove members from a studio and reports the outcome through an empty
 * HttpResponse subclass. request fills sid and memberids, sends them through MyHttpClient with the
 * private request and response packages, then lets the response package mark the result.
 */
package com.ixbelor.shanshanpendi.r4.studio.protocol;

import com.ixbelor.shanshanpendi.base.BaseRequestPackage;
import com.ixbelor.shanshanpendi.base.BaseResponsePackage;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.framework.http.HttpResponse;
import com.ixbelor.framework.http.MyHttpClient;
import com.ixbelor.framework.http.ResponsePackage;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 删除工作室成员
 *
 */
public class DeleteStudioMembersTask {
    /**
     * 数据请求处理
     */
    public DeleteStudioMembersTaskRespone request(String sid, String uids) {
        HashMap<String, Object> mParams = new HashMap<String, Object>();

        mParams.put("sid", sid);
        // uids is passed through unchanged as memberids; its format is whatever the caller builds.
        mParams.put("memberids", uids);
        HttpRequestPackage request = new HttpRequestPackage();
        ResponsePackage response = new HttpResponsePackage();

        DeleteStudioMembersTaskRespone res = new DeleteStudioMembersTaskRespone();
        request.setRequestList(mParams);
        MyHttpClient.request(request, response);
        response.getResponseData(res);
        return res;
    }

    /**
     * 响应数据包
     *
     */
    public static class DeleteStudioMembersTaskRespone extends HttpResponse {
    }

    /**
     * 请求数据包
     *
     */
    private class HttpRequestPackage extends BaseRequestPackage {
        @Override
        public String getUrl() {
            return UrlManager.DELETE_STUDIO_MEMBERS;
        }
    }

    /**
     * 响应数据包处理类
     *
     */
    private class HttpResponsePackage extends
            BaseResponsePackage<DeleteStudioMembersTaskRespone> {
        @Override
        protected void handleResponse(DeleteStudioMembersTaskRespone response, JSONObject root,String url,String module) {
            // Any parsed JSON root counts as success; no field of the reply is read.
            if (root != null) {
                // 返回响应数据处理
                response.setIsOk(true);
            }
        }
    }
}
