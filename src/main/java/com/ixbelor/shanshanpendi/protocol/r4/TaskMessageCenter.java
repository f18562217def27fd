/*
 * Loads the message-center aggregate for one filter value and assembles it into a single
 * MessageAggregateModule. getList posts the filter. doHandleResponse first maps the "data" object
 * generically, then fills the studio list, the optional visits list and a nested announcement
 * built from "messages". Parsing is layered: a failure in the announcement block drops only the
 * announcement, while a failure before it drops the whole module.
 */
package com.ixbelor.shanshanpendi.protocol.r4;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.Message;
import com.ixbelor.shanshanpendi.entity.Messageannouncement;
import com.ixbelor.shanshanpendi.entity.r4.MessageAggregateModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.r4.studio.entity.StudioInfo;
import com.ixbelor.shanshanpendi.r4.studio.entity.VisitInfo;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息中心列表
 */
public class TaskMessageCenter extends BaseTask<MessageAggregateModule> {

    /**
     * The filter int is sent unchanged. The returned response is the one given to the request, and
     * it carries the module once parsing succeeds.
     */
    public BaseHttpResponse<MessageAggregateModule> getList(int filter){
        BaseHttpResponse baseHttpResponse=new BaseHttpResponse();
        Map<String,Object> datas=new HashMap<>();
        datas.put("filter",filter);
        datas.put("interfacename","v4.0.comprehensiveSelectService.getMessageCenterAggregate");
        doHttpPostRequery(baseHttpResponse,datas);
        return baseHttpResponse;
    }

    @Override
    protected String doGetUrl() {
        return UrlManager.API_HOME_BUSAPI_ROUTING;
    }

    @Override
    protected void doHandleResponse(HttpResponse httpResponse, JSONObject jsonObject, String s, String s1) {
        if(httpResponse.isOk()){
            BaseHttpResponse baseHttpResponse=(BaseHttpResponse) httpResponse;
            try{
                JSONObject jsonData=jsonObject.getJSONObject("data");
                MessageAggregateModule messageAggregateModule=new MessageAggregateModule();
                // After this generic mapping of "data", the lists and nested objects are built and
                // set explicitly below.
                JsonUtil.doObjToEntity(messageAggregateModule,jsonData);

                // "studios" is required. getJSONArray throws when it is absent, which skips
                // everything below and leaves no module on the response.
                JSONArray jsonArray=jsonData.getJSONArray("studios");
                List<StudioInfo> studios = new ArrayList<StudioInfo>();
                for(int i=0;i<jsonArray.length();i++){
                    StudioInfo info = new StudioInfo();
                    StudioInfo.parseJsonToEntity(jsonArray.getJSONObject(i),info);
                    studios.add(info);
                }
                messageAggregateModule.setStudiolist(studios);

                // "visits" is optional. optJSONArray returns null when it is absent, and setVisits
                // is then never called.
                JSONArray visitArray = jsonData.optJSONArray("visits");
                if (visitArray != null) {
                    List<VisitInfo> visits = new ArrayList<VisitInfo>();
                    for (int i = 0; i < visitArray.length(); i++) {
                        VisitInfo visit = new VisitInfo();
                        JsonUtil.doObjToEntity(visit, visitArray.getJSONObject(i));
                        visits.add(visit);
                    }
                    messageAggregateModule.setVisits(visits);
                }

                // This inner try isolates the announcement. If "messages" is missing or any nested
                // step throws, the module is still set on the response, just without messageslist.
                try{
                    Messageannouncement messageannouncement=new Messageannouncement();
                    JSONObject jsonMessages=jsonData.getJSONObject("messages");
                    JsonUtil.doObjToEntity(messageannouncement,jsonMessages);
                    // Any of the three sub-entries may be absent. Each present one is mapped twice
                    // into the same Message: first from its own fields, then from its inner
                    // "message" object. A present entry without an inner "message" throws and
                    // aborts the block. For example, if the chat-room entry lacks it, the
                    // work-room entry is never processed and no announcement is set.
                    JSONObject jobj1 = jsonMessages.optJSONObject("messages");
                    JSONObject jobj2 = jsonMessages.optJSONObject("messagestatusCharroom");
                    JSONObject jobj3 = jsonMessages.optJSONObject("messagestatusWorkroom");
                    if (jobj1 != null) {
                        Message msg1 = new Message();
                        JsonUtil.doObjToEntity(msg1,jobj1);
                        JsonUtil.doObjToEntity(msg1,jobj1.getJSONObject("message"));
                        messageannouncement.setMessages(msg1);
                    }
                    if (jobj2 != null) {
                        Message msg2 = new Message();
                        JsonUtil.doObjToEntity(msg2,jobj2);
                        JsonUtil.doObjToEntity(msg2,jobj2.getJSONObject("message"));
                        messageannouncement.setMessagestatusCharroom(msg2);
                    }
                    if (jobj3 != null) {
                        Message msg3 = new Message();
                        JsonUtil.doObjToEntity(msg3,jobj3);
                        JsonUtil.doObjToEntity(msg3,jobj3.getJSONObject("message"));
                        messageannouncement.setMessagestatusWorkroom(msg3);
                    }

                    messageAggregateModule.setMessageslist(messageannouncement);
                }catch (Exception e){}

                // Reached only when studios and any visits parsed without error.
                baseHttpResponse.setObject(messageAggregateModule);
            }catch (Exception e){}
        }
    }
}
