/*
 * Fetches chat-room lists from the server and turns the JSON reply into StudioInfo lists.
 * getChatList posts a filter made of type, range flag, region, keyword and paging;
 * getRecommandList issues a GET for recommended rooms. Each request method hands a new
 * BaseHttpResponse to the base class's request helper. The overrides doGetUrl and doHandleResponse
 * both switch on the per-instance actionType, so it must be set to the matching value before a
 * request method runs. chatRoomRang feeds both the posted flag and the status stamped on
 * recommended entries.
 */
package com.ixbelor.shanshanpendi.r4.studio.protocol;

import android.os.Bundle;
import android.text.TextUtils;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.r4.studio.entity.StudioInfo;
import com.ixbelor.framework.http.HttpResponse;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 交流群列表获取
 */
public class ChatRoomHelper extends BaseTask {
    /**
     * 全部交流群
     */
    public static int FLAG_ALL_STUDIO = 0;
    /**
     * 关注的交流群
     */
    public static int FLAG_KEY_STUDIO = 0x01;
    /**
     * 我的交流群
     */
    public static int FLAG_MY_STUDIO = 0x02;

    /**
     * These are possible values for the studiotype entry that getChatList copies from the caller's
     * Bundle; nothing inside this class references them.
     */
    public static String STUDIO_TYPE_WORKROOM = "workroom";
    public static String STUDIO_TYPE_CHATROOM = "chatroom";
    /**
     * Held per instance: it selects the URL and response parsing for this helper's requests only.
     * Set it before each request.
     */
    private ACTION_TYPE actionType;
    //交流群范围值
    private int chatRoomRang;

    /**
     * Selects the endpoint and the parser. The first two constants share one URL and one parser;
     * the third has its own URL and appends a trailing prompt entry.
     */
    public static enum ACTION_TYPE {
        IFT_GET_MY_CHATROOM,
        IFT_SEARCH_CHATROOM,
        IFT_GET_RECOMMAND_CHATROOM,
    }

    public ACTION_TYPE getInterfaceType() {
        return actionType;
    }

    public void setInterfaceType(ACTION_TYPE mType) {
        actionType = mType;
    }

    public int getChatRoomRang() {
        return chatRoomRang;
    }

    public void setChatRoomRang(int mType) {
        chatRoomRang = mType;
    }

    public ChatRoomHelper() {
    }

    /***
     * 获取交流群列表
     */
    public BaseHttpResponse getChatList(Bundle mData) {
        // A null Bundle returns null rather than an empty response, so callers must check the
        // result before reading it.
        if (mData == null) {
            return null;
        }
        BaseHttpResponse mResponse = new BaseHttpResponse();
        HashMap<String, Object> mParams = new HashMap<String, Object>();
        // studiotype is passed through as is, even when the Bundle lacks it. chatRoomRang must be
        // set beforehand because it is sent as flag.
        String  requestType= mData.getString("studiotype");
        mParams.put("studiotype", requestType);
        mParams.put("flag", chatRoomRang);
        // Missing or empty region and keyword values are sent as empty strings. The Bundle key key
        // is sent under the name keyword.
        mParams.put("provinceid", TextUtils.isEmpty(mData.getString("provinceid"))?"":mData.getString("provinceid"));
        mParams.put("cityid", TextUtils.isEmpty(mData.getString("cityid"))?"":mData.getString("cityid"));
        mParams.put("keyword", TextUtils.isEmpty(mData.getString("key"))?"":mData.getString("key"));
        // page and size are read with getString, so callers must store them with putString; a
        // value stored as an int reads back as null here.
        mParams.put("page", mData.getString("page"));
        mParams.put("size", mData.getString("size"));
        doHttpPostRequery(mResponse, mParams);
        return mResponse;
    }

    /**
     * 获取推荐交流群列表
     */
    public BaseHttpResponse getRecommandList(Bundle mData) {
        if (mData == null) {
            return null;
        }
        BaseHttpResponse mResponse = new BaseHttpResponse();
        HashMap<String, Object> mParams = new HashMap<String, Object>();
        // The pirortype value is fixed on every call; only province and city vary, and missing
        // ones are sent as empty strings.
        mParams.put("pirortype", "pirorchatroom");
        mParams.put("provinceid", TextUtils.isEmpty(mData.getString("provinceid"))?"":mData.getString("provinceid"));
        mParams.put("cityid", TextUtils.isEmpty(mData.getString("cityid"))?"":mData.getString("cityid"));
        doHttpGetRequery(mResponse, mParams);
        return mResponse;
    }

    @Override
    protected String doGetUrl() {
        String url = "";
        // Switching on a null actionType throws NullPointerException, so a request made before
        // setInterfaceType fails here. All three constants are handled, so the empty default URL
        // is not reached.
        switch (actionType) {
            case IFT_GET_MY_CHATROOM:
            case IFT_SEARCH_CHATROOM:
                url = UrlManager.STUDIO_LIST_URL;
                break;
            case IFT_GET_RECOMMAND_CHATROOM:
                url = UrlManager.COURSE_GET_STUDIO_LIST;
                break;
            default:
                break;
        }
        return url;
    }

    @Override
    protected void doHandleResponse(HttpResponse response, JSONObject root, String url, String module) {
        if (root != null) {
            int i;
            int len;
            BaseHttpResponse mResponse = (BaseHttpResponse) response;
            switch (actionType) {
                case IFT_GET_MY_CHATROOM:
                case IFT_SEARCH_CHATROOM:
                    // Each element of data becomes one StudioInfo, in server order. When data is
                    // absent, the response is left untouched and isOk is not set here.
                    JSONArray array = root.optJSONArray("data");
                    if (array != null) {
                        ArrayList<StudioInfo> mDatas = new ArrayList<StudioInfo>();

                        len = array.length();
                        for (i = 0; i < len; i++) {
                            JSONObject item = array.optJSONObject(i);
                            StudioInfo itemData = new StudioInfo();
                            StudioInfo.parseJsonToEntity(item, itemData);
                            mDatas.add(itemData);
                        }
                        mResponse.setList(mDatas);
                        response.setIsOk(true);
                    }
                    break;
                case IFT_GET_RECOMMAND_CHATROOM:
                    array = root.optJSONArray("data");
                    if (array != null) {
                        ArrayList<StudioInfo> mDatas = new ArrayList<StudioInfo>();
                        StudioInfo studioInfo = new StudioInfo();
                        studioInfo.setStudioId("-1");
                        studioInfo.setStatus(this.chatRoomRang);
                        studioInfo.setStudioName("推荐交流群");

                        // Every recommended item has its status overwritten with chatRoomRang
                        // after parsing, so the status from the reply does not survive.
                        len = array.length();
                        for (i = 0; i < len; i++) {
                            JSONObject item = array.optJSONObject(i);
                            StudioInfo itemData = new StudioInfo();
                            StudioInfo.parseJsonToEntity(item, itemData);
                            mDatas.add(itemData);
                            itemData.setStatus(this.chatRoomRang);
                        }
                        // A trailing prompt entry with id 1 is appended after the server items.
                        // For example, 3 recommended rooms give a list of 4, and the last entry is
                        // this prompt.
                        StudioInfo info = new StudioInfo();
                        info.setStudioId("1");
                        info.setStatus(this.chatRoomRang);
                        info.setStudioName("更多交流群请输入关键字搜索");
                        mDatas.add(info);
                        mResponse.setList(mDatas);
                        response.setIsOk(true);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
