// Stand-in for the lzy okhttputils library (not served): the common part of a request over okhttp3.
package com.lzy.okhttputils.request;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.AbsCallback;
import com.lzy.okhttputils.model.HttpHeaders;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Collects url, headers, text parameters and a tag; runs the request blocking (execute()) or
 * queued with a callback (execute(AbsCallback)).
 */
public abstract class BaseRequest<R extends BaseRequest> {

    protected final String url;
    protected Object tag;
    protected final HttpHeaders headers = new HttpHeaders();
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    public BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(HttpHeaders headers) {
        this.headers.put(headers);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    /** The okhttp request for this builder's url, parameters and body. */
    protected abstract Request.Builder generateRequest();

    private Request build() {
        Request.Builder builder = generateRequest();
        for (Map.Entry<String, String> header : headers.getHeadersMap().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return builder.tag(tag).build();
    }

    /** Runs the request on the calling thread. */
    public Response execute() throws IOException {
        return OkHttpUtils.getInstance().getOkHttpClient().newCall(build()).execute();
    }

    /**
     * Queues the request. A response other than 2xx, a network failure or a parse failure goes
     * to onError; a cancelled call reports nothing.
     */
    public <T> void execute(final AbsCallback<T> callback) {
        callback.onBefore(this);
        final OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        final Request request = build();
        okHttpUtils.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(call, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    deliverError(call, response, new IOException("HTTP " + response.code()));
                    return;
                }
                T result;
                try {
                    result = callback.parseNetworkResponse(response);
                } catch (Exception e) {
                    deliverError(call, response, e);
                    return;
                }
                deliverSuccess(result, call, response);
            }

            private void deliverSuccess(final T result, final Call call, final Response response) {
                if (call.isCanceled()) {
                    return;
                }
                okHttpUtils.getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        // Always false in this stub, which never reads a cache; in the real
                        // library a cache mode can deliver a cached result with isFromCache set to
                        // true.
                        callback.onResponse(false, result, request, response);
                        callback.onAfter(false, result, call, response, null);
                    }
                });
            }

            private void deliverError(final Call call, final Response response, final Exception e) {
                if (call.isCanceled()) {
                    return;
                }
                okHttpUtils.getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(false, call, response, e);
                        callback.onAfter(false, null, call, response, e);
                    }
                });
            }
        });
    }
}
