/*
 * Fetches the details of one chat room by sid and turns the reply into a ChatRoomInfo, with the
 * room's "user" object attached as its master info. getChatRoomInfo posts through the base task.
 * doGetUrl and doHandleResponse pick their branch from the static action type, which is shared by
 * every instance and has to be set with setInterfaceType before a request.
 */
package com.ixbelor.shanshanpendi.r4.ecdemo.protocol;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.r4.studio.entity.ChatRoomInfo;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChatRoomTask extends BaseTask {

    public static String STUDIO_TYPE_CHATROOM = "chatroom";
    public static String STUDIO_TYPE_WORKROOM = "workroom";

    /**
     * If this is null, the switch statements throw NullPointerException.
     */
    private static ACTION_TYPE actionType;

    public enum ACTION_TYPE {
        IFT_GET_CHATROOM_INFO,
    }

    public int getChatRoomRang() {
        return chatRoomRang;
    }

    public void setChatRoomRang(int chatRoomRang) {
        this.chatRoomRang = chatRoomRang;
    }

    private int chatRoomRang;

    public ACTION_TYPE getInterfaceType() {
        return actionType;
    }

    public void setInterfaceType(ACTION_TYPE actionType) {
        ChatRoomTask.actionType = actionType;
    }

    /**
     * 获取群聊详情
     */
    public BaseHttpResponse getChatRoomInfo(String sid) {
        BaseHttpResponse baseHttpResponse = new BaseHttpResponse();
        Map<String, Object> obj = new HashMap<>();
        obj.put("sid", sid);
        doHttpPostRequery(baseHttpResponse,obj);

        return baseHttpResponse;
    }
    /**
     * 获取群聊Url
     */
    @Override
    protected String doGetUrl() {
        String url = "";
        switch (actionType) {
            case IFT_GET_CHATROOM_INFO:
                url = UrlManager.GET_STUDIO_DETAIL;
                break;
        }
        return url;
    }

    /**
     * 获取群聊返回数据
     */
    @Override
    protected void doHandleResponse(HttpResponse response, JSONObject data, String tag, String key) {
        if (data!=null){
            BaseHttpResponse baseHttpResponse = (BaseHttpResponse) response;
            switch (actionType){
//                获取群组详情
                case IFT_GET_CHATROOM_INFO:
                    ChatRoomInfo chatRoomInfo=new ChatRoomInfo();
                    JSONObject jsonObject = data.optJSONObject("data");
                    if (jsonObject!=null){
                        // JsonUtil maps the fields of "data" onto chatRoomInfo; the nested "user"
                        // object is parsed separately below.
                        JsonUtil.doObjToEntity(chatRoomInfo,jsonObject);
                        UserInfo userInfo=new UserInfo();
                        JSONObject json =jsonObject.optJSONObject("user");
                        // Without a "user" object the room is still returned, just with no master
                        // info set.
                        if (json!=null){
                            UserInfo.parseJsonToEntity(json,userInfo);
                            chatRoomInfo.setMasterInfo(userInfo);
                        }
                        baseHttpResponse.setObject(chatRoomInfo);
                        baseHttpResponse.setIsOk(true);
                    }
                    break;
            }
        }
    }
}
