/*
 * Fetches the studio list. `request` sends an empty parameter map through `MyHttpClient` to the
 * studio-list URL, then lets the response package fill a `MyStudioListTaskRespone`. The handler
 * converts each element of the reply's "data" array into a `StudioInfo`, keeping array order. It
 * flags success only when that array is present.
 */
package com.ixbelor.shanshanpendi.r4.studio.protocol;

import com.ixbelor.shanshanpendi.base.BaseRequestPackage;
import com.ixbelor.shanshanpendi.base.BaseResponsePackage;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.r4.studio.entity.StudioInfo;
import com.ixbelor.framework.http.HttpResponse;
import com.ixbelor.framework.http.MyHttpClient;
import com.ixbelor.framework.http.ResponsePackage;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyStudioListTask {

    public MyStudioListTaskRespone request(){
        HashMap<String, Object> params = new HashMap<String, Object>();
        HttpRequestPackage r = new HttpRequestPackage();
        ResponsePackage responsePackage = new HttpResponsePackage();
        MyStudioListTaskRespone respone = new MyStudioListTaskRespone();
        // The map is empty but is still handed to the request package, which expects a request
        // list to be set.
        r.setRequestList(params);
        MyHttpClient.request(r, responsePackage);
        responsePackage.getResponseData(respone);
        return respone;
    }
    
    private class HttpRequestPackage extends BaseRequestPackage{

        @Override
        public String getUrl() {
            return UrlManager.STUDIO_LIST_URL;
        }
        
    }
    
    private class HttpResponsePackage extends BaseResponsePackage<MyStudioListTaskRespone>{

        @Override
        protected void handleResponse(MyStudioListTaskRespone respone, JSONObject reponseJSON, String code, String error) {
            if(reponseJSON != null){
                JSONArray jsonArray = reponseJSON.optJSONArray("data");
                // An empty "data" array gives an empty list with `isOk` true; a missing or
                // non-array "data" leaves `studioList` null and `isOk` untouched.
                if(jsonArray != null){
                    ArrayList<StudioInfo> studioInfos = new ArrayList<StudioInfo>();
                    int length = jsonArray.length();
                    for(int index = 0;index<length;index++){
                        JSONObject studioObj = jsonArray.optJSONObject(index);
                        StudioInfo studioInfo = new StudioInfo();
                        // The static parser fills the `StudioInfo` passed to it; for example,
                        // three array elements produce three entries at indexes 0 to 2.
                        StudioInfo.parseJsonToEntity(studioObj, studioInfo);
                        studioInfos.add(studioInfo);
                    }
                    respone.setStudioList(studioInfos);
                    respone.setIsOk(true);
                }
            }
        }
    }
    public static class MyStudioListTaskRespone extends HttpResponse{
        /**
         * Null until a reply with a "data" array has been handled.
         */
        ArrayList<StudioInfo> studioList;

        /**
         * @return the list
         */
        public ArrayList<StudioInfo> getStudioList() {
            return studioList;
        }

        /**
         * @param studioList the list to set
         */
        public void setStudioList(ArrayList<StudioInfo> studioList) {
            this.studioList = studioList;
        }
        
        
    }
}
