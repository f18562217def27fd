/*
 * Posts a ptype and version pair to the UrlManager.HTTP_API_APP_LINKS endpoint and returns a
 * MyHttpResponse. On a success reply, the status and three strings from data are copied into a
 * Result attached to that response. request builds the map, sends it through MyHttpClient.request,
 * then lets the response package fill the holder. Neither inner package reads any field, so calls
 * do not depend on one another.
 */
package com.ixbelor.shanshanpendi.protocol;

import com.ixbelor.shanshanpendi.base.BaseRequestPackage;
import com.ixbelor.shanshanpendi.base.BaseResponsePackage;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.framework.http.HttpResponse;
import com.ixbelor.framework.http.MyHttpClient;
import com.ixbelor.framework.http.ResponsePackage;

import java.util.HashMap;

import org.json.JSONObject;

public class RegistProtocalTask {

    /**
     * Both arguments are put into the map as given, including null.
     */
    public MyHttpResponse request(String ptype, String version) {
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("ptype", ptype);
        maps.put("version", version);
        MyTaskRequestPackage requestPackage = new MyTaskRequestPackage();
        ResponsePackage responsePackage = new MyTaskResponsePackage();

        MyHttpResponse myHttpResponse = new MyHttpResponse();

        requestPackage.setRequestList(maps);
        MyHttpClient.request(requestPackage, responsePackage);

        responsePackage.getResponseData(myHttpResponse);
        return myHttpResponse;

    }

    private class MyTaskRequestPackage extends BaseRequestPackage {

        @Override
        public String getUrl() {
            return UrlManager.HTTP_API_APP_LINKS;
        }

    }


    private class MyTaskResponsePackage extends BaseResponsePackage<MyHttpResponse> {

        @Override
        protected void handleResponse(MyHttpResponse myHttpResponse, JSONObject responseData, String domain, String path) {

            try {
                // Only the exact string 0000 counts as success, unlike the notice actions, which
                // accept any run of zeros. A null reply, another code or a missing statuscode
                // leaves isOk unset and result null.
                if (responseData != null && responseData.getString("statuscode").equals("0000")) {
                    MyHttpResponse.Result result = MyHttpResponse.CreateResult();
                    result.setStatuscode(responseData.getString("statuscode"));
                    result.setStatusmsg(responseData.getString("statusmsg"));
                    result.setContact(responseData.getJSONObject("data").getString("contact"));
                    result.setSlaurl(responseData.getJSONObject("data").getString("slaurl"));
                    result.setSlaurlPublic(responseData.getJSONObject("data").getString("slaurl_public"));

                    // isOk and result are set only after all five reads succeed, so a missing data
                    // key throws first and a half-filled Result is never attached.
                    myHttpResponse.setIsOk(true);
                    myHttpResponse.setResult(result);

                }
            } catch (Exception e) {

            }

        }
    }


    /**
     * CreateResult is a static factory for a fresh Result; the result field stays null unless a
     * success reply was parsed.
     */
    public static class MyHttpResponse extends HttpResponse {
        public static Result CreateResult() {
            return new Result();
        }

        public Result getResult() {
            return result;
        }

        public void setResult(Result result) {
            this.result = result;
        }

        public Result result;


        public static class Result {

            /**
             * slaurlPublic holds the data key slaurl_public, and the other fields match their JSON
             * keys.
             */
            String statuscode, contact, statusmsg, slaurlPublic, slaurl;


            public String getSlaurlPublic() {
                return slaurlPublic;
            }

            public void setSlaurlPublic(String slaurlPublic) {
                this.slaurlPublic = slaurlPublic;
            }

            public String getSlaurl() {
                return slaurl;
            }

            public void setSlaurl(String slaurl) {
                this.slaurl = slaurl;
            }

            public String getContact() {
                return contact;
            }

            public void setContact(String contact) {
                this.contact = contact;
            }

            public String getStatusmsg() {
                return statusmsg;
            }

            public void setStatusmsg(String statusmsg) {
                this.statusmsg = statusmsg;
            }

            public String getStatuscode() {
                return statuscode;
            }

            public void setStatuscode(String statuscode) {
                this.statuscode = statuscode;
            }
        }
    }
}
