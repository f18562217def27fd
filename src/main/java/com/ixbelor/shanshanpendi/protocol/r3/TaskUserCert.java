/*
 * Reads and submits the user's identity certification through two calls to the routing endpoint.
 * Both share one doHandleResponse, which on success maps the reply's data object into a
 * UserCertModule set as the response object. No type field is kept because there is only one
 * parser.
 */
package com.ixbelor.shanshanpendi.protocol.r3;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.UserCertModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;

import org.json.JSONObject;

public class TaskUserCert extends BaseTask {

    public BaseHttpResponse getStatus() {
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("interfacename", "general.user.certificate.getstatus");
        doHttpPostRequery(response, postParams);
        return response;
    }

    /**
     * Returns only the success flag, so any certificate object the handler sets on the response is
     * dropped.
     */
    public boolean submit(UserCertModule module) {
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("interfacename", "general.user.certificate.submit");
        postParams.put("realname",module.getRealname());
        postParams.put("identityno",module.getIdentityno());
        String[] imgs = module.getImages();
        // Joins image entries with commas: {"a","b","c"} becomes "a,b,c", a single entry is sent
        // alone, and a null or empty array sends an empty string.
        StringBuffer sb = new StringBuffer();
        if(imgs != null && imgs.length > 0){
            sb.append(imgs[0]);
            for(int i = 1; i < imgs.length; i++){
                sb.append(",");
                sb.append(imgs[i]);
            }
        }
        postParams.put("imgs",sb.toString());
        doHttpPostRequery(response, postParams);
        return response.isOk();
    }
    
    @Override
    protected String doGetUrl() {
        return UrlManager.API_HOME_BUSAPI_ROUTING;
    }

    @Override
    protected void doHandleResponse(HttpResponse baseResponse, JSONObject obj, String hash_index, String hash_value) {
        if (baseResponse.isOk()) {
            BaseHttpResponse response = (BaseHttpResponse) baseResponse;
            try {
                UserCertModule m = new UserCertModule();
                // A missing or malformed data object is swallowed and leaves the response object
                // unset.
                JsonUtil.doObjToEntity(m, obj.getJSONObject("data"));
                response.setObject(m);
            } catch (Exception e) {
            }
        }

    }
}
