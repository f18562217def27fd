/*
 * Uploads one file as a multipart POST to the image upload URL and returns the "url" field of the
 * JSON reply. request puts the file under the key "file" in a request package. MyHttpClient
 * performs the request, and the response package then fills an UploadImageTaskResponse.
 */
package com.vallalix.ujk.protocol;

import com.ixbelor.shanshanpendi.base.BaseRequestPackage;
import com.ixbelor.shanshanpendi.base.BaseResponsePackage;
import com.vallalix.ujk.core.UrlManager;
import com.ixbelor.framework.http.HttpResponse;
import com.ixbelor.framework.http.MyHttpClient;
import com.ixbelor.framework.http.ResponsePackage;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONObject;

public class UploadImageTask {

    /**
     * An HTTP response that also carries the uploaded image's address.
     */
    public static class UploadImageTaskResponse extends HttpResponse{
        String imageUrl;

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }


    }


    public UploadImageTaskResponse request(File file){

        HashMap<String,Object> hashMap = new HashMap<>();
        hashMap.put("file",file);
        HttpRequestPackage httpRequestPackage = new HttpRequestPackage();
        ResponsePackage responsePackage = new HttpResponsePackage();
        UploadImageTaskResponse response = new UploadImageTaskResponse();
        httpRequestPackage.setRequestList(hashMap);
        // getResponseData has to come after the request so that the reply exists when
        // handleResponse copies it into response.
        MyHttpClient.request(httpRequestPackage,responsePackage);
        responsePackage.getResponseData(response);

        return response;

    }

    private class HttpRequestPackage extends BaseRequestPackage {


        @Override
        public String getUrl() {
            return UrlManager.UPLOAD_IMAGE;
        }


        @Override
        public Hashtable<String, String> getRequestHeaders() {
            Hashtable<String, String> headers = new Hashtable<String, String>();
            headers.put("Accept-Language", "zh-cn,zh;q=0.8,en-us;q=0.5,en;q=0.3");
            headers.put("enctype", "multipart/form-data");
            return headers;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            // The entity is built only when a "file" entry was put in the request list; otherwise
            // null is returned.
            if (mRequestList != null && mRequestList.size() >= 0 && mRequestList.containsKey("file")) {



                File file =(File)mRequestList.get("file");

                MultipartEntity multipartEntity = new MultipartEntity();
                ContentBody cbFile = new FileBody(file);

        // The form part name is "file", the same key used in the request list.
        multipartEntity.addPart("file", cbFile);
                return multipartEntity;

            }
            return null;
        }



    }

    private class HttpResponsePackage extends BaseResponsePackage<UploadImageTaskResponse>{


        @Override
        protected void handleResponse(UploadImageTaskResponse response,
                                      JSONObject result, String interfaceName, String res) {
            // Any non-null JSON reply marks the upload ok. optString gives "" when "url" is
            // missing, so imageUrl is then empty rather than null.
            if(result != null){

                response.setImageUrl(result.optString("url"));
                response.setIsOk(true);
            }
        }
    }
}
