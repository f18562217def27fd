/*
 * Logs a user in. request posts the username, password and device push token through BaseTask's
 * doPostResult and reads the raw JSON from cb. On a success status it stores the access token in
 * UserManager and maps "data" into a UserInfo on the returned LoginTaskRespone; on any other
 * status it keeps the server message. The nested HttpResponsePackage applies the same token and
 * UserInfo steps but does not check the status code.
 */
package com.ixbelor.shanshanpendi.protocol;

import com.ixbelor.shanshanpendi.base.BaseRequestPackage;
import com.ixbelor.shanshanpendi.base.BaseResponsePackage;
import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;

import java.util.Map;

import org.json.JSONObject;

public class LoginTask extends BaseTask{
    
    public LoginTaskRespone request(String username, String password){
        LoginTaskRespone respone = new LoginTaskRespone();
        
        try {
            // Starts from BaseTask's handler parameters, so the login fields are added to whatever
            // that map already holds.
            Map<String, Object> params = getHandlerParams();
            params.put("username", username);
            params.put("password", password);
            //添加设备的推送token
            params.put("devicetoken", UserManager.getUmengToken());
            doPostResult(UrlManager.LOGIN_URL, params);
            JSONObject object = (JSONObject) cb.getResult();
            if(object != null){
                String statuscode = object.getString("statuscode");
                // Success means the status is made only of zeros: "0" and "000" pass, while "01"
                // or an empty string go to the else branch.
                if(statuscode.matches("0+")){
                    // The token is saved before the data object is checked, so a success without
                    // "data" still stores it but leaves isOk false.
                    UserManager.setToken(object.optString("access_token"));
                    JSONObject dataObj = object.optJSONObject("data");
                    if(dataObj != null){
                        UserInfo userInfo = new UserInfo();
                        UserInfo.parseJsonToEntity(dataObj, userInfo);
                        JsonUtil.doObjToEntity(userInfo, dataObj);
                        respone.setUserInfo(userInfo);
                        respone.setIsOk(true);
                    }
                }else{
                    respone.setResultMsg(object.getString("statusmsg"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return respone;
        
    }
    
    private class HttpRequestPackage extends BaseRequestPackage{

        @Override
        public String getUrl() {
            return UrlManager.LOGIN_URL;
        }
    }

    public static class LoginTaskRespone extends HttpResponse{
        private UserInfo mUserInfo;

        public UserInfo getUserInfo() {
            return mUserInfo;
        }

        public void setUserInfo(UserInfo userInfo) {
            this.mUserInfo = userInfo;
        }
    }

    private class HttpResponsePackage extends BaseResponsePackage<LoginTaskRespone>{

        @Override
        protected void handleResponse(LoginTaskRespone respone,
                JSONObject json, String statusCode, String statusMsg) {
            if(json != null){
                UserManager.setToken(json.optString("access_token"));
                JSONObject dataObj = json.optJSONObject("data");
                if(dataObj != null){
                    UserInfo userInfo = new UserInfo();
                    UserInfo.parseJsonToEntity(dataObj, userInfo);
                    JsonUtil.doObjToEntity(userInfo, dataObj);
                    respone.setUserInfo(userInfo);
                    respone.setIsOk(true);
                }
            }
        }
        
    }

    @Override
    protected String doGetUrl() {
        return null;
    }

    @Override
    protected void doHandleResponse(HttpResponse response, JSONObject jsonObj,
            String statusCode, String statusMsg) {
        
    }

    
}
