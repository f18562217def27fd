/*
 * Sends HTTP requests through the OkHttpUtils builders, adding the same common parameters and
 * headers to every GET, form POST, JSON POST and file upload. Each public entry funnels into get,
 * post or uploadFile. With no callback, these block and return the Response, or null after an
 * IOException. With a callback, they enqueue the request and return null. CommonCallBack is the
 * callback taken by PostFrom and PostJson. It shows a progress dialog before the call and parses
 * the body into a ResponseParam typed by the subclass's type argument. It routes a statuscode
 * equal to SUCCESS_CODE to onSuccess and everything else to onFailure, then closes the dialog on
 * the UI thread.
 */
package com.ixbelor.shanshanpendi.utils;

import android.app.Activity;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.ResponseParam;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.AbsCallback;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.request.BaseRequest;
import com.lzy.okhttputils.request.GetRequest;
import com.lzy.okhttputils.request.PostRequest;
import com.ixbelor.framework.http.MyHttpClient;
import com.yuntongxun.ecdemo.common.dialog.ECProgressDialog;
import com.yuntongxun.ecdemo.common.utils.LogUtil;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

/**
 * http 请求.
 */

public class HttpUtils {


    /**
     * Compared with ResponseParam.getStatuscode() in CommonCallBack.onResponse. Any other code
     * goes to onFailure, including the locally made "0404" and "30000".
     */
    public static final String SUCCESS_CODE = "0000";//statuscode

    /**
     * 公用参数.
     */
    private static Map<String, Object> addCommParams(Map<String, Object> params) {
        // A null map is replaced with a new HashMap, so callers may pass null. A non-null map is
        // written to directly, so the caller's own map gains these keys.
        if (params == null) {
            params = new HashMap<>();
        }
        // put overwrites, so a caller value under any of these key names is replaced by the common
        // value.
        params.put("ptype", "1");
        params.put("version", AppUtil.getVersionCode(VallaLixApplication.getInstance().getApplicationContext()) + "");
        params.put("access_token", UserManager.getToken());
        // mobiletoken and devicetoken both carry the value from UserManager.getUmengToken().
        params.put("mobiletoken", UserManager.getUmengToken());
        params.put("devicetoken", UserManager.getUmengToken());

        //设置分组
        params.put("app_group", GlobalEnum.app_group.getName());
        return params;
    }

    /**
     * Returns a new HttpHeaders on each call. get, post and uploadFile all attach it, so these
     * same four headers go on every request type.
     */
    private static HttpHeaders addCommHead() {
        //公共请求头.
        HttpHeaders httpHeaders = new HttpHeaders("User-Agent", MyHttpClient.getUserAgent());
        httpHeaders.put("Accept-Language", "zh-cn,zh;q=0.8,en-us;q=0.5,en;q=0.3");
        httpHeaders.put("Content-Type", "application/json;charset=utf-8");
        httpHeaders.put("Cache-Control", "no-cache");
        return httpHeaders;
    }


    /**
     * 表单提交数据
     *
     * @param url
     * @param params
     * @return
     */
    public static Response SynPostFrom(String url, Map<String, Object> params) {
        // A null callback makes post run synchronously and block the calling thread. It returns
        // null when execute throws IOException.
        return post(url, params, null, false);
    }

    public static Response PostFrom(String url, Map<String, Object> params, CommonCallBack callBack) {
        // With a non-null callBack the request is enqueued, this returns null, and the result
        // arrives through callBack.
        return post(url, params, callBack, false);
    }

    /**
     * 提交json数据.
     */
    public static Response SynPostJson(String url, Map<String, Object> params) {
        // Same as SynPostFrom, except the whole parameter map, common keys included, is sent as
        // one JSON body.
        return post(url, params, null, true);
    }

    public static Response PostJson(String url, Map<String, Object> params, CommonCallBack callBack) {
        return post(url, params, callBack, true);
    }

    /**
     * 上传文件.
     *
     * @param url    路径
     * @param params 参数，文件为File
     * @return
     */
    public static Response uploadFile(String url, Map<String, Object> params, AbsCallback callback) {

        // File values become file parts through params(String, File). Every other value is turned
        // into a string with + "", so a null value is sent as "null".
        PostRequest request = OkHttpUtils.post(url)
                .mediaType(MediaType.parse("application/octet-stream"));
        params = addCommParams(params);
        request.headers(HttpUtils.addCommHead());
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof File) {
                request.params(entry.getKey(), (File) entry.getValue());
            } else {
                request.params(entry.getKey(), entry.getValue() + "");
            }
        }

        // Synchronous when callback is null: returns the Response, or falls through to return null
        // after an IOException is printed. With a callback it returns null at once.
        if (callback == null) {
            try {
                return request.execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            request.execute(callback);
        }
        return null;

    }

    /**
     * 同步上传文件.
     *
     * @param url
     * @param params
     * @return
     */
    public static Response SynUploadFile(String url, Map<String, Object> params) {
        return uploadFile(url, params, null);
    }

    /**
     * 同步 GET 请求.
     *
     * @param url
     * @param params
     * @return
     */

    public static Response SynGet(String url, Map<String, Object> params) {
        return get(url, params, null);
    }

    public static Response get(String url, Map<String, Object> params, AbsCallback callback) {

        // Common parameters are added here as well, so the GET carries ptype, version, tokens and
        // app_group besides the caller's keys.
        GetRequest request = OkHttpUtils.get(url);
        params = addCommParams(params);

        //参数
        request.headers(addCommHead());
        for (Map.Entry<String, Object> entry : params.entrySet()) {

            // Each value is stringified by concatenation; a null value becomes the text "null".
            request.params(entry.getKey(), entry.getValue() + "");
        }
        if (callback == null) {
            try {
                return request.execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            request.execute(callback);
        }
        return null;

    }

    /**
     * Passing null params still sends the common parameters, because addCommParams creates a map
     * for null.
     */
    public static void get(String url, AbsCallback callback) {
        get(url, null, callback);
    }


    //---------------------------------------------------------------------------------------

    // 提交参数, isJson 为 true 时以 Json 提交, 否则以表单提交.
    private static Response post(String url, Map<String, Object> params, AbsCallback callback, boolean isJson) {


        PostRequest postRequest = OkHttpUtils.post(url);
        params = addCommParams(params);
        //请求头.
        postRequest.headers(HttpUtils.addCommHead());

        //参数, 日志中不输出 access_token
        Map<String, Object> logParams = new HashMap<>(params);
        // The copy is made so that dropping access_token for the log leaves the map that is
        // actually sent unchanged. The other token keys still appear in the log.
        logParams.remove("access_token");
        LogUtil.d("postRequest:参数=>" + JsonUtil.toJson(logParams));

        if (isJson) {

            postRequest.postJson(JsonUtil.toJson(params));

        } else {
            if (params != null && !params.isEmpty()) {

                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    // Form values use toString(), so a null value throws NullPointerException
                    // here, unlike the + "" used in get and uploadFile.
                    postRequest.params(entry.getKey(), entry.getValue().toString());
                }
            }

        }

        if (callback == null) {
            try {
                return postRequest.execute();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        } else {

            // Exceptions thrown while enqueueing are printed and swallowed. The caller still gets
            // null, and the callback's error path is not invoked for them.
            try {
                postRequest.execute(callback);

            } catch (Exception e) {

                e.printStackTrace();

            }

            return null;
        }

    }

    /**
     * 请求回调, 负责加载提示和结果解析.
     */

    public static abstract class CommonCallBack<T> extends AbsCallback<ResponseParam<T>> {

        /**
         * Created on the first onBefore that needs it and reused by later requests made with this
         * same callback object.
         */
        private ECProgressDialog mProgressDialog;
        /**
         * Owner of the dialog, tag of the request, and the way onAfter reaches the UI thread.
         */
        private Activity act;
        private boolean isShowLoading = false;
        /**
         * Kept as the loading text when the two-argument constructor is used.
         */
        private String msg = "请稍后...";


        public CommonCallBack(Activity act, boolean isShowLoading, String loadingMsg) {
            this.act = act;
            this.isShowLoading = isShowLoading;
            this.msg = loadingMsg;
        }

        public CommonCallBack(Activity act, boolean isShowLoading) {
            this.act = act;
            this.isShowLoading = isShowLoading;
        }

        /**
         * Final, so subclasses cannot skip showing the dialog or tagging the request with act.
         */
        @Override
        final public void onBefore(BaseRequest request) {
            super.onBefore(request);

            if (isShowLoading) {
                //显示 加载提示.
                if (mProgressDialog == null) {
                    mProgressDialog = new ECProgressDialog(act, msg);
                }
                mProgressDialog.show();
            }
            request.tag(act);

        }

        /**
         * The dialog may only be cancelled on the main thread, so from any other thread the cancel
         * is posted with runOnUiThread. Nothing is closed when act is null.
         */
        @Override
        final public void onAfter(boolean isFromCache, @Nullable ResponseParam<T> responseParam, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onAfter(isFromCache, responseParam, call, response, e);

            if (act != null) {
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    //关闭 加载提示.
                    if (isShowLoading) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.cancel();
                        }
                    }
                } else {
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            //关闭 加载提示.
                            if (isShowLoading) {
                                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                    mProgressDialog.cancel();
                                }
                            }

                        }
                    });

                }

            }


        }

        /**
         * 默认方法.
         *
         * @param response
         * @return
         * @throws Exception
         */
        @Override
        final public ResponseParam<T> parseNetworkResponse(Response response) throws Exception {

            // The body is read as a string once. An empty body logs a warning and yields null. Any
            // read or parse exception is logged and also yields null, which onResponse turns into
            // failure code "0404".
            try {
                String responseStr = response.body().string();
                if (!TextUtils.isEmpty(responseStr)) {

                    return onParseType(responseStr);

                } else {

                    LogUtil.w("服务器返回空数据");
                    return null;
                }

            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(e.getMessage());
            }
            return null;
        }


        public ResponseParam<T> onParseType(String originStr) throws Exception {

            // T is resolved against the runtime subclass. For an anonymous new
            // CommonCallBack<User>(...){...}, dataType is User, and the body is parsed as
            // ResponseParam<User>. Not final, so a subclass may parse differently.
            Type dataType = $Gson$Types.resolve(getClass(), getClass(), CommonCallBack.class.getTypeParameters()[0]);
            return JsonUtil.formJson(originStr, TypeToken.getParameterized(ResponseParam.class, dataType).getType());
        }

        @Override
        final public void onResponse(boolean isFromCache, ResponseParam<T> tResponseParem, Request request, @Nullable Response response) {

            // Example: statuscode "0000" calls onSuccess with getData() and the whole wrapper.
            // Statuscode "1001" calls onFailure("1001", statusmsg). A null wrapper gives "0404".
            if (tResponseParem != null) {
                if (tResponseParem.getStatuscode().equals(SUCCESS_CODE)) {
                    //如果成功.
                    onSuccess(tResponseParem.getData(), tResponseParem);
                } else {
                    // 如果不成功
                    onFailure(tResponseParem.getStatuscode(), tResponseParem.getStatusmsg());

                }
            } else {

                onFailure("0404", "josn 转换错误 /  服务器返回空数据");

            }
        }

        /**
         * Receives the parsed data field and the full ResponseParam, so status fields stay
         * available on success.
         */
        public abstract void onSuccess(T t, ResponseParam<T> responseParam);

        @Override
        final public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onError(isFromCache, call, response, e);
            // Every transport error maps to code "30000" with a fixed message, whatever the
            // exception was.
            onFailure("30000", "网络异常,请检查网络!'");

        }

        /**
         * Always logs the message. A toast is shown only when isShowLoading is true, so requests
         * without a loading dialog fail silently unless a subclass overrides this.
         */
        protected void onFailure(String errorCode, String errorMsg) {

            LogUtil.e(" statuscode  :" + errorMsg);

            if (isShowLoading) {
                ToastUtil.showMessage(errorMsg, Toast.LENGTH_SHORT);
            }

        }

    }


}
