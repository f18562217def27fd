/*
 * Fetches notices and messages from the server and posts the reject and agree actions on a
 * message, returning each result in a MyData holder. Each public method builds a parameter map and
 * picks a request package: the BaseRequestGetPackage subclass for types 0 to 4, or the post
 * package for types 5 and 6. It sends that package through MyHttpClient.request and then asks a
 * fresh response package to fill a new MyData. Both inner packages read the outer type field, so
 * the request URL and the parsing branch follow whichever public method was called last. Parsed
 * entities go into the holder's list, while the two actions report through context and isOk.
 */
package com.ixbelor.shanshanpendi.protocol;

import com.ixbelor.shanshanpendi.base.BaseRequestGetPackage;
import com.ixbelor.shanshanpendi.base.BaseRequestPackage;
import com.ixbelor.shanshanpendi.base.BaseResponsePackage;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.Message;
import com.ixbelor.shanshanpendi.entity.Notices;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;
import com.ixbelor.framework.http.MyHttpClient;
import com.ixbelor.framework.http.ResponsePackage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Client for the notice and message endpoints. Each public method sets its own type first, then
 * builds a request and a response package. Their getUrl and handleResponse switch on that same
 * value, so type must keep the caller's value until getResponseData has returned.
 */
public class NoticesTask {

    // Selects both the endpoint and the response parsing for the current request
    public int type;

    public MyData requestLatest() {
        type = 0;
        HashMap<String, Object> maps = new HashMap<>();
        // Passing null leaves params null, so getUrl adds only the handler parameters and the
        // endpoint; the empty map below goes through setRequestList instead.
        MyRequestPackage requestPackage = new MyRequestPackage(null);
        ResponsePackage responsePackage = new MyResponsePackage();

        MyData myData = new MyData();

        requestPackage.setRequestList(maps);
        MyHttpClient.request(requestPackage, responsePackage);

        // The holder is filled here from the reply; if parsing fails, its list stays the initial
        // empty one and isOk is never set to true.
        responsePackage.getResponseData(myData);
        return myData;

    }

    public MyData requestList(int page, int size) {
        type = 1;
        LinkedHashMap<String, String> maps = new LinkedHashMap<>();
        // Page and size are sent as decimal strings, and the LinkedHashMap keeps this order in the
        // query, e.g. page 2 and size 20 end the URL with &page=2&size=20.
        maps.put("page", "" + page);
        maps.put("size", "" + size);
        MyRequestPackage requestPackage = new MyRequestPackage(maps);
        ResponsePackage responsePackage = new MyResponsePackage();

        MyData myData = new MyData();

        MyHttpClient.request(requestPackage, responsePackage);

        responsePackage.getResponseData(myData);
        return myData;

    }

    public MyData requestMessageLatest() {
        type = 2;
        LinkedHashMap<String, String> maps = new LinkedHashMap<>();
        MyRequestPackage requestPackage = new MyRequestPackage(maps);
        ResponsePackage responsePackage = new MyResponsePackage();

        MyData myData = new MyData();

        MyHttpClient.request(requestPackage, responsePackage);

        responsePackage.getResponseData(myData);

        // Calling getUrl again while type is still 2 rebuilds the messages-latest URL with the
        // handler parameters, and the caller receives that string in context.
        myData.setContext(requestPackage.getUrl());

        return myData;

    }

    public MyData requestMessageList(int page, int size) {
        type = 3;
        LinkedHashMap<String, String> maps = new LinkedHashMap<>();
        maps.put("page", "" + page);
        maps.put("size", "" + size);
        MyRequestPackage requestPackage = new MyRequestPackage(maps);
        ResponsePackage responsePackage = new MyResponsePackage();


        MyData myData = new MyData();

        MyHttpClient.request(requestPackage, responsePackage);

        responsePackage.getResponseData(myData);

        return myData;

    }

    /**
     * The list comes back with at most one Message, filled by case 4 of handleResponse.
     */
    public MyData<Message> requestMessageView(String messageId) {
        type = 4;
        LinkedHashMap<String, String> maps = new LinkedHashMap<>();
        // The query key is the lowercase messageid, while the two post actions below send
        // messageId.
        maps.put("messageid", messageId);
        MyRequestPackage requestPackage = new MyRequestPackage(maps);
        ResponsePackage responsePackage = new MyResponsePackage();


        MyData myData = new MyData();

        MyHttpClient.request(requestPackage, responsePackage);

        responsePackage.getResponseData(myData);

        return myData;

    }


    public MyData requestReject(String msgId, String sid) {
        type = 5;
        HashMap<String, Object> maps = new HashMap<>();
        // sid and messageId travel in the request list, not in the URL, because
        // MyRequestPostPackage.getUrl returns only the endpoint.
        maps.put("sid", sid);
        maps.put("messageId", msgId);
        MyRequestPostPackage requestPostPackage = new MyRequestPostPackage();

        requestPostPackage.setRequestList(maps);

        ResponsePackage responsePackage = new MyResponsePackage();

        MyData myData = new MyData();

        MyHttpClient.request(requestPostPackage, responsePackage);

        responsePackage.getResponseData(myData);

        return myData;
    }

    public MyData requestAggre(String msgId, String sid) {

        // Identical to requestReject apart from type 6, which selects the API_doAggreJoin endpoint
        // and the case 6 parsing.
        type = 6;
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("sid", sid);
        maps.put("messageId", msgId);
        MyRequestPostPackage requestPostPackage = new MyRequestPostPackage();

        requestPostPackage.setRequestList(maps);

        ResponsePackage responsePackage = new MyResponsePackage();

        MyData myData = new MyData();

        MyHttpClient.request(requestPostPackage, responsePackage);

        responsePackage.getResponseData(myData);
        return myData;
    }


    /**
     * Builds the URL from three parts in order: the endpoint chosen by type, then
     * getHandlerParams, then each params entry.
     */
    private class MyRequestPackage extends BaseRequestGetPackage {

        /**
         * The constructor replaces this initial map, so a null argument, as requestLatest passes,
         * leaves params null.
         */
        LinkedHashMap<String, String> params = new LinkedHashMap();

        public MyRequestPackage(LinkedHashMap<String, String> params) {
            this.params = params;
        }

        @Override
        public String getUrl() {

            StringBuffer buffer = new StringBuffer();

            // A type with no case here, such as 5 or 6, appends no endpoint, leaving only the
            // handler and query parts.
            switch (type) {
                case 0://requestLatest
                    buffer.append(UrlManager.API_get_notices_latest);
                    break;
                case 1://requestList
                    buffer.append(UrlManager.API_get_notices_list);
                    break;
                case 2://requestMessageLatest
                    buffer.append(UrlManager.API_get_messages_latest);
                    break;
                case 3://requestMessageList
                    buffer.append(UrlManager.API_get_messages_list);
                    break;
                case 4://requestMessageView
                    buffer.append(UrlManager.API_do_messages_view);
                    break;

            }

            buffer.append(getHandlerParams());

            //接口参数
            if (params != null && params.size() > 0) {

                // Entries follow insertion order, each prefixed by & and appended as given, e.g.
                // messageid 42 adds &messageid=42.
                for (String key : params.keySet()) {
                    buffer.append("&");
                    buffer.append(key).append("=").append(params.get(key));
                }
            }
            return buffer.toString();
        }
    }


    /**
     * Post package whose URL is only the endpoint for type 5 or 6; its parameters come from the
     * map set through setRequestList.
     */
    private class MyRequestPostPackage extends BaseRequestPackage {

        public MyRequestPostPackage() {
        }

        @Override
        public String getUrl() {

            StringBuffer buffer = new StringBuffer();

            switch (type) {
                case 5://requestReject
                    buffer.append(UrlManager.API_do_reject_studio);
                    break;
                case 6://requestAggre
                    buffer.append(UrlManager.API_doAggreJoin);
                    break;
            }

            return buffer.toString();
        }

    }

    /**
     * Maps the JSON reply onto the holder, choosing the branch from type. Every branch sits inside
     * one try, so a missing key or a null data object silently ends that branch, and isOk is left
     * untouched.
     */
    private class MyResponsePackage extends BaseResponsePackage<MyData> {

        @Override
        protected void handleResponse(MyData myData, JSONObject responseData, String domain, String path) {

            if (responseData != null) {
                JSONObject jsonObject;
                JSONArray jsonArray;
                try {
                    switch (type) {
                        case 0://requestLatest
                            ArrayList<Notices> notices = new ArrayList<>();

                            // optJSONObject returns null when data is absent, and the chained call
                            // then throws; getJSONObject throws when notices is missing. Either
                            // way the catch skips setList, so the holder keeps its empty list.
                            jsonObject = responseData.optJSONObject("data").getJSONObject("notices");
                            if (jsonObject != null) {
                                Notices notice = new Notices();
                                JsonUtil.doObjToEntity(notice, jsonObject);
                                notices.add(notice);
                            }


                            myData.setList(notices);

                            myData.setIsOk(true);
                            break;
                        case 1://requestList

                            ArrayList<Notices> noticeList = new ArrayList<>();

                            // optJSONArray returns null for a missing or non-array notices, so an
                            // empty page still gives an empty list with isOk true.
                            jsonArray = responseData.optJSONObject("data").optJSONArray("notices");

                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    Notices notice = new Notices();
                                    // An element that is not an object makes getJSONObject throw,
                                    // which discards the whole page, including notices already
                                    // parsed.
                                    JsonUtil.doObjToEntity(notice, jsonArray.getJSONObject(i));

                                    noticeList.add(notice);

                                }
                            }


                            myData.setList(noticeList);

                            myData.setIsOk(true);
                            break;
                        case 2://requestMessageLatest

                            ArrayList<Message> messages = new ArrayList<>();

                            // Same shape as case 0, but reads data.message into a single Message.
                            jsonObject = responseData.optJSONObject("data").getJSONObject("message");

                            if (jsonObject != null) {
                                Message message = new Message();
                                JsonUtil.doObjToEntity(message, jsonObject);
                                messages.add(message);
                            }

                            myData.setList(messages);

                            myData.setIsOk(true);
                            break;
                        case 3://requestMessageList
                            ArrayList<Message> messageList = new ArrayList<>();

                            jsonArray = responseData.optJSONObject("data").optJSONArray("messages");

                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    Message message = new Message();
                                    // Each item has a nested message object and its own fields;
                                    // the nested object is mapped first and the outer item second,
                                    // so the outer item is applied last for any key present in
                                    // both.
                                    JsonUtil.doObjToEntity(message, jsonArray.getJSONObject(i).getJSONObject("message"));
                                    JsonUtil.doObjToEntity(message, jsonArray.getJSONObject(i));
                                    messageList.add(message);
                                }
                            }

                            myData.setList(messageList);

                            myData.setIsOk(true);
                            break;
                        case 4://requestMessageView
                            ArrayList<Message> messageArrayList = new ArrayList<>();

                            jsonObject = responseData.optJSONObject("data").getJSONObject("message");
                            if (jsonObject != null) {
                                Message message = new Message();
                                JsonUtil.doObjToEntity(message, jsonObject);
                                // Same two-step mapping as case 3: data.message first, then the
                                // fields of data itself.
                                JsonUtil.doObjToEntity(message, responseData.optJSONObject("data"));
                                messageArrayList.add(message);
                            }
                            myData.setList(messageArrayList);
                            myData.setIsOk(true);
                            break;

                        case 5://reject
                            // statusmsg is stored before the code is checked, so the caller gets
                            // the server's message even when isOk stays false.
                            myData.setContext(responseData.getString("statusmsg"));
                            // The code passes only if it consists of one or more zeros: "0000" and
                            // "0" set isOk, while "0001" or "10" do not.
                            if (responseData.getString("statuscode").matches("0+")) {
                                myData.setIsOk(true);
                            }

                            break;
                        case 6://agree
                            myData.setContext(responseData.getString("statusmsg"));
                            if (responseData.getString("statuscode").matches("0+")) {
                                myData.setIsOk(true);
                            }
                            break;
                    }

                } catch (Exception e) {

                }
            }

        }
    }

    /**
     * One holder type serves every request. list starts empty and setList replaces it, so readers
     * see an empty list whenever parsing stopped before setList. context carries the server
     * message for types 5 and 6, and the request URL for requestMessageLatest.
     */
    public class MyData<T> extends HttpResponse {
        ArrayList<T> list = new ArrayList<>();

        private String context;

        public String getContext() {
            return context;
        }

        public void setContext(String context) {
            this.context = context;
        }

        public ArrayList<T> getList() {
            return list;
        }

        public void setList(ArrayList<T> list) {
            this.list = list;
        }
    }
}
