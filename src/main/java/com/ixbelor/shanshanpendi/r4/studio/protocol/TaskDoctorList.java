/*
 * Sends one GET to API_STUDIO_DELETE_MEMBER carrying a studio id and all member ids packed into a
 * single memberIds value. doHandleResponse reads nothing from the reply.
 */
package com.ixbelor.shanshanpendi.r4.studio.protocol;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 作用：删除工作室成员
 *
 */
public class TaskDoctorList extends BaseTask{
	
	public BaseHttpResponse doDeleteMember(String studioId,List<String> memberIds){
		BaseHttpResponse baseHttpResponse = new BaseHttpResponse();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("studioId", studioId);
        // Joins the ids as the first id followed by "&memberIds=id" for each later one. For
        // example, [a, b, c] gives "a&memberIds=b&memberIds=c". An empty list throws
        // IndexOutOfBoundsException at get(0).
        StringBuffer sb=new StringBuffer();
        sb.append(memberIds.get(0));
        for(int i=1;i<memberIds.size();i++){  
            String s=memberIds.get(i);  
            sb.append("&memberIds="+s);  
        }  
        params.put("memberIds", sb.toString());
        this.doHttpGetRequery(baseHttpResponse, params);
		return baseHttpResponse;
	}
	
	@Override
	protected String doGetUrl() {
		return UrlManager.API_STUDIO_DELETE_MEMBER;
	}

	@Override
	protected void doHandleResponse(HttpResponse response,
			JSONObject jsonObject, String url, String contentTag) {
		
	}

}
