/*
 * Uploads an image file as a multipart request and returns the resulting URLs in an
 * UploadImageTaskResponse. request stores the chosen module in the Module field. Both the request
 * package's getUrl and the response package's handleResponse read that field later to pick the
 * endpoint and the reply layout, so Module must keep its value until getResponseData returns. The
 * file goes first into the multipart entity, and every other map entry follows as a text part.
 */
package com.ixbelor.shanshanpendi.protocol;

import com.ixbelor.shanshanpendi.base.BaseRequestPackage;
import com.ixbelor.shanshanpendi.base.BaseResponsePackage;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.framework.http.HttpResponse;
import com.ixbelor.framework.http.MyHttpClient;
import com.ixbelor.framework.http.ResponsePackage;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONObject;

public class UploadImageTask {

    private final static String KEY_FILE = "file";

    public UploadImageTaskResponse request(File file, int module, String shopId) {
        Module = module;
        HashMap<String, Object> mapParams = new HashMap<>();
        mapParams.put(KEY_FILE, file);
        // Only the shop module sends shopid and the token from UserManager.getToken; a normal
        // upload sends the file alone.
        if (module == MODULE_SHOP) {
            mapParams.put("shopid", shopId);
            mapParams.put("access_token", UserManager.getToken());
        }


        HttpRequestPackage requestPackage = new HttpRequestPackage();
        ResponsePackage responsePackage = new HttpResponsePackage();
        UploadImageTaskResponse appResponse = new UploadImageTaskResponse();

        requestPackage.setRequestList(mapParams);

        MyHttpClient.request(requestPackage, responsePackage);

        responsePackage.getResponseData(appResponse);

        return appResponse;


    }

    public UploadImageTaskResponse request(File file) {

        // Shorthand for a normal-module upload with no shop id.
        return request(file, MODULE_NORMAL, null);
    }


    private class HttpRequestPackage extends BaseRequestPackage {
        @Override
        public Hashtable<String, String> getRequestHeaders() {
            Hashtable<String, String> headerlist = new Hashtable<String, String>();
            headerlist.put("Accept-Language", "zh-cn,zh;q=0.8,en-us;q=0.5,en;q=0.3");
            headerlist.put("enctype", "multipart/form-data");
            return headerlist;
        }


        @Override
        public HttpEntity getPostRequestEntity() {

            // Without a file entry, no entity is built and null is returned.
            if (mRequestList == null ||
                    mRequestList.size() < 0 || !mRequestList.containsKey(KEY_FILE)) {
                return null;
            }
            File file = (File) mRequestList.get(KEY_FILE);
            MultipartEntity multipartEntity = new MultipartEntity();
            // The file part is added before the loop, and the loop skips the file key so the file
            // is not sent twice.
            multipartEntity.addPart(KEY_FILE, new FileBody(file));
            for (String key : mRequestList.keySet()) {
                if (!key.equals(KEY_FILE)) {
                    try {
                        // A null value, such as a null shopId in shop mode, throws on toString;
                        // the catch prints the trace and leaves that part out, while the other
                        // parts are still added.
                        multipartEntity.addPart(key, new StringBody(mRequestList.get(key).toString()));
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            }

            return multipartEntity;

        }


        @Override
        public String getUrl() {
            // Any Module value other than MODULE_SHOP uses UPLOAD_IMAGE.
            if (Module == MODULE_SHOP) {
                return UrlManager.SHOP_IMAGE_UPLOAD;
            } else
                return UrlManager.UPLOAD_IMAGE;
        }

    }


    private class HttpResponsePackage extends BaseResponsePackage<UploadImageTaskResponse> {

        @Override
        protected void handleResponse(UploadImageTaskResponse appResponse, JSONObject responseData, String domain, String path) {

            if (responseData == null)
                return;

            if (Module == MODULE_SHOP) {
                try {
                    // The shop reply carries a datalist array, and only its first element is read.
                    // An empty or missing array throws into the catch and leaves isOk unset.
                    JSONArray array = responseData.getJSONArray("datalist");
                    appResponse.setHeight(array.getJSONObject(0).getString("height"));
                    appResponse.setWidth(array.getJSONObject(0).getString("width"));
                    appResponse.setImageUrl(array.getJSONObject(0).getString("url"));
                    appResponse.setIsOk(true);
                } catch (Exception e) {

                }
                return;
            }

            try {
                // optString does not throw on a missing key, so this branch reaches setIsOk(true)
                // for any non-null reply, even when url is absent.
                String imageUrl = responseData.optString("url");
                String originalurl = responseData.optString("originalurl");

                appResponse.setImageUrl(imageUrl);
                appResponse.setOriginalurl(originalurl);
                appResponse.setIsOk(true);
            } catch (Exception e) {

            }


        }

    }

    /**
     * Shop uploads fill width, height and imageUrl; normal uploads fill imageUrl and originalurl,
     * so the fields a mode does not use stay null.
     */
    public static class UploadImageTaskResponse extends HttpResponse {

        String width;
        String height;
        String imageUrl, originalurl;

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public String getWidth() {
            return width;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        public String getOriginalurl() {
            return originalurl;
        }

        public void setOriginalurl(String originalurl) {
            this.originalurl = originalurl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }

    /**
     * Only MODULE_SHOP changes behaviour; any other int passed to request follows the
     * MODULE_NORMAL path for both URL and parsing.
     */
    public static final int MODULE_NORMAL = 0, MODULE_SHOP = 1;
    /**
     * Written by request and read afterwards by both inner packages; it starts as MODULE_NORMAL.
     */
    int Module = MODULE_NORMAL;
}
