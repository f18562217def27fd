/*
 * Asks the UrlManager.APP_UPDATE endpoint about the app version, sending ptype 1 and the version
 * code, and copies the reply onto an UpdateAppTaskRespone. The response package converts the
 * org.json reply into an org.json.me object and passes it with the holder to
 * GeneralUtil.getJsonStrToBean to fill the holder. The holder's plain fields are then read through
 * its getters.
 */
package com.ixbelor.shanshanpendi.protocol;

import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseRequestPackage;
import com.ixbelor.shanshanpendi.base.BaseResponsePackage;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.ixbelor.shanshanpendi.utils.GeneralUtil;
import com.ixbelor.framework.http.HttpResponse;
import com.ixbelor.framework.http.MyHttpClient;
import com.ixbelor.framework.http.ResponsePackage;

import java.util.HashMap;

import org.json.JSONObject;

public class UpdateAppTask {

    public UpdateAppTaskRespone request() {

        HashMap<String, Object> mapParams = new HashMap<>();

        mapParams.put("ptype", "1");
        // The version is whatever AppUtil.getVersionCode returns for the application context,
        // turned into a string, e.g. 42 becomes "42".
        mapParams.put("version", "" + AppUtil.getVersionCode(VallaLixApplication.getInstance().getApplicationContext()));

        HttpRequestPackage requestPackage = new HttpRequestPackage();
        ResponsePackage responsePackage = new HttpResponsePackage();
        UpdateAppTaskRespone aAppRespone = new UpdateAppTaskRespone();

        requestPackage.setRequestList(mapParams);
        MyHttpClient.request(requestPackage, responsePackage);

        responsePackage.getResponseData(aAppRespone);

        return aAppRespone;
    }

    private class HttpRequestPackage extends BaseRequestPackage {
        @Override
        public String getUrl() {
            return UrlManager.APP_UPDATE;
        }

    }


    private class HttpResponsePackage extends BaseResponsePackage<UpdateAppTaskRespone> {

        @Override
        protected void handleResponse(UpdateAppTaskRespone appResponse, JSONObject responseData, String domain, String path) {

            if (responseData != null) {

                if (responseData != null) {
                    try {
                        // The reply is re-parsed from its string form because GeneralUtil takes
                        // the org.json.me type; a failure here is swallowed and leaves the fields
                        // unset.
                        GeneralUtil.getJsonStrToBean(new org.json.me.JSONObject(responseData.toString()), appResponse);
                    } catch (Exception e) {

                    }
                }

                // isOk becomes true for any non-null reply, even when the copy above failed, so
                // isOk alone does not show that any field was filled.
                appResponse.setIsOk(true);


            }
        }
    }

    /**
     * Holder for the update reply; its strings stay null and isup stays false until the copy or a
     * setter assigns them.
     */
    public static class UpdateAppTaskRespone extends HttpResponse {

        String vname;

        public String getVname() {
            return vname;
        }

        public void setVname(String vname) {
            this.vname = vname;
        }

        public String getVdesc() {
            return vdesc;
        }

        public void setVdesc(String vdesc) {
            this.vdesc = vdesc;
        }

        String vdesc;

        String vno;
        String vlink;
        boolean isup;

        String createtime;
        String statuscode;
        String statusmsg;

        public String getStatuscode() {
            return statuscode;
        }

        public void setStatuscode(String statuscode) {
            this.statuscode = statuscode;
        }

        public String getStatusmsg() {
            return statusmsg;
        }

        public void setStatusmsg(String statusmsg) {
            this.statusmsg = statusmsg;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getVno() {
            return vno;
        }

        public void setVno(String vno) {
            this.vno = vno;
        }

        public String getVlink() {
            return vlink;
        }

        public void setVlink(String vlink) {
            this.vlink = vlink;
        }

        public boolean isup() {
            return isup;
        }

        public void setIsup(boolean isup) {
            this.isup = isup;
        }
    }
}
