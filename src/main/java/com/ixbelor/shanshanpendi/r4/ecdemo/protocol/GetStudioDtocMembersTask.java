/*
 * Fetches one page of a studio's members from the GET_STUDIO_MEMBERS endpoint, optionally filtered
 * by realname, and returns them as a list of UserInfo. Each request builds a parameter map and
 * hands it to the private HttpRequestPackage, which supplies the URL, then sends it with
 * MyHttpClient. The HttpResponsePackage parses the reply, and getResponseData is then called to
 * fill the returned GetStudioMembersTaskRespone. The class has no fields, so nothing carries over
 * between calls.
 */
package com.ixbelor.shanshanpendi.r4.ecdemo.protocol;

import com.ixbelor.shanshanpendi.base.BaseRequestPackage;
import com.ixbelor.shanshanpendi.base.BaseResponsePackage;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.framework.http.HttpResponse;
import com.ixbelor.framework.http.MyHttpClient;
import com.ixbelor.framework.http.ResponsePackage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetStudioDtocMembersTask {

    /**
     * 请求获取工作室成员
     * <p>
     * sid
     * page
     * size
     * realname 昵称名字
     */
    public GetStudioMembersTaskRespone request(
            String sid, int page, int size) {
        Map<String, Object> obj = new HashMap<>();
        obj.put("sid", sid);
        obj.put("page", page);
        obj.put("size", size);

        HttpRequestPackage hrp = new HttpRequestPackage();
        ResponsePackage rp = new HttpResponsePackage();
        GetStudioMembersTaskRespone respone = new GetStudioMembersTaskRespone();
        hrp.setRequestList(obj);
        MyHttpClient.request(hrp, rp);
        rp.getResponseData(respone);
        return respone;
    }

    /**
     * Makes the same request as the three-argument form, with realname added to the parameters.
     */
    public GetStudioMembersTaskRespone request(
            String sid, int page, int size, String realname) {
        Map<String, Object> obj = new HashMap<>();
        obj.put("sid", sid);
        obj.put("page", page);
        obj.put("size", size);
        obj.put("realname", realname);

        HttpRequestPackage hrp = new HttpRequestPackage();
        ResponsePackage rp = new HttpResponsePackage();
        GetStudioMembersTaskRespone respone = new GetStudioMembersTaskRespone();
        hrp.setRequestList(obj);
        MyHttpClient.request(hrp, rp);
        rp.getResponseData(respone);
        return respone;
    }

    /**
     * Holds the result: userInfos stays null unless the reply contained a "data" array.
     */
    public static class GetStudioMembersTaskRespone extends HttpResponse {
        ArrayList<UserInfo> userInfos;

        public ArrayList<UserInfo> getUserInfos() {
            return userInfos;
        }

        public void setUserInfos(ArrayList<UserInfo> userInfos) {
            this.userInfos = userInfos;
        }
    }


    private class HttpRequestPackage extends BaseRequestPackage {

        @Override
        public String getUrl() {
            return UrlManager.GET_STUDIO_MEMBERS;
        }
    }

    private class HttpResponsePackage extends BaseResponsePackage<GetStudioMembersTaskRespone> {
        @Override
        protected void handleResponse(GetStudioMembersTaskRespone response, JSONObject data, String tag, String key) {
            if (data != null) {
                JSONArray jsonarray = data.optJSONArray("data");
                if (jsonarray != null) {
                    ArrayList<UserInfo> userInfos = new ArrayList<>();
                    int count = jsonarray.length();
                    for (int i = 0; i < count; i++) {
                        JSONObject jobj = jsonarray.optJSONObject(i);
                        UserInfo userInfo = new UserInfo();
                        // A null element from optJSONObject is passed to parseJsonToEntity
                        // unchanged, and a UserInfo is added for it either way.
                        UserInfo.parseJsonToEntity(jobj, userInfo);
                        userInfos.add(userInfo);
                    }
                    response.setUserInfos(userInfos);
                    response.setIsOk(true);
                }
            }
        }

    }


}
