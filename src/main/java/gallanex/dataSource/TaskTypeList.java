/*
 * Requests a category list from the shared routing URL and parses each datalist element into a
 * CfTypeModule added to the response list. getTypelist builds and sends the parameters, and
 * doHandleResponse parses with no type switch because this task serves a single operation.
 */
package gallanex.dataSource;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.ixbelor.shanshanpendi.entity.CfTypeModule;

public class TaskTypeList extends BaseTask {
    @Override
    protected String doGetUrl() {
        return UrlManager.API_HOME_BUSAPI_ROUTING;
    }

    @Override
    protected void doHandleResponse(HttpResponse res, JSONObject jobj, String errorCode, String errorMsg) {
        if (res.isOk()) {
            BaseHttpResponse resp = (BaseHttpResponse) res;
            try {
                // A missing datalist or a non-object element throws into the empty catch, keeping
                // entries already added.
                JSONArray jarry = jobj.getJSONArray("datalist");
                for (int i = 0; i < jarry.length(); i++) {
                    JSONObject json = jarry.getJSONObject(i);
                    CfTypeModule entity = new CfTypeModule();
                    JsonUtil.doObjToEntity(entity, json);
                    resp.getList().add(entity);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * general.base.typelist
     *
     * @param typeid
     */
    public BaseHttpResponse getTypelist(String typeid) {
        BaseHttpResponse res = new BaseHttpResponse();
        HashMap<String, Object> map = new HashMap<>();
        map.put("interfacename", "general.base.typelist");
        map.put("typeid", typeid);
        doHttpPostRequery(res, map);
        return res;
    }
}
