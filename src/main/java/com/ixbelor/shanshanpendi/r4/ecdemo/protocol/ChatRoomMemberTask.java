/*
 * Requests one page of a chat room's members and parses them into UserInfo objects on a
 * BaseHttpResponse. getChatRoomMember posts sid, page and size through the base task. doGetUrl and
 * doHandleResponse both switch on the action type, which is static and therefore shared by every
 * instance, so it must be set with setInterfaceType before a request.
 */
package com.ixbelor.shanshanpendi.r4.ecdemo.protocol;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.framework.http.HttpResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatRoomMemberTask extends BaseTask {



    /**
     * If this is null, the switch statements throw NullPointerException.
     */
    private static ACTION_TYPE actionType;

    public enum ACTION_TYPE {
        IFT_GET_CHATROOM_MEMBER,
    }

    public ACTION_TYPE getInterfaceType() {
        return actionType;
    }

    public void setInterfaceType(ACTION_TYPE actionType) {
        ChatRoomMemberTask.actionType = actionType;
    }

    /**
     * 获取群组成员
     */
    public BaseHttpResponse getChatRoomMember(String sid,int page,int size) {
        BaseHttpResponse baseHttpResponse = new BaseHttpResponse();
        Map<String, Object> obj = new HashMap<>();
        obj.put("sid", sid);
        obj.put("page",page);
        obj.put("size",size);
        doHttpPostRequery(baseHttpResponse,obj);

        return baseHttpResponse;
    }
    /**
     * 获取群组成员Url
     */
    @Override
    protected String doGetUrl() {
        String url = "";
        switch (actionType) {
            case IFT_GET_CHATROOM_MEMBER:
                url = UrlManager.GET_STUDIO_MEMBERS;
                break;
        }
        return url;
    }

    /**
     * 获取群组成员返回数据
     */
    @Override
    protected void doHandleResponse(HttpResponse response, JSONObject data, String tag, String key) {
        if (data!=null){
            BaseHttpResponse baseHttpResponse = (BaseHttpResponse) response;
            switch (actionType){
//                获取群组成员
                case IFT_GET_CHATROOM_MEMBER:
                  // If "data" is missing or is not an array, the response's list and ok flag are
                  // left untouched. Otherwise each element becomes one UserInfo, kept in the
                  // array's order.
                  JSONArray  memberArray = data.optJSONArray("data");
                    if (memberArray != null) {
                        ArrayList<UserInfo> userList = new ArrayList<UserInfo>();
                        int length = memberArray.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObject = memberArray.optJSONObject(i);
                            UserInfo user = new UserInfo();
                            UserInfo.parseJsonToEntity(jsonObject, user);
                            userList.add(user);
                        }
                        baseHttpResponse.setList(userList);
                        baseHttpResponse.setIsOk(true);
                        break;
                    }
            }
        }
    }
}
