package com.ixbelor.shanshanpendi.protocol.r2;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.StudioModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @description : 我的工作室（关注的工作室）列表
 */
public class TaskMyFavoriteStudio extends BaseTask {

    public BaseHttpResponse<StudioModule> getList(int page, int size) {
        BaseHttpResponse<StudioModule> response = new BaseHttpResponse<StudioModule>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("page", page + "");
        map.put("size", size + "");
        this.doHttpPostRequery(response, map);
        return response;
    }

    @Override
    protected String doGetUrl() {
        return UrlManager.MY_STUDIO_LIST_URL;
    }

    @Override
    protected void doHandleResponse(HttpResponse response, JSONObject serverResponse, String url, String type) {
        if (response.isOk()) {
            ((BaseHttpResponse<StudioModule>) response).setList(JsonUtil.doArrayToEntities(serverResponse.optJSONArray("data"), StudioModule.class));
        }
    }
}
