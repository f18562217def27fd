// Stand-in for the lzy okhttputils library (not served): a GET whose parameters join the url's query.
package com.lzy.okhttputils.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.Request;

public class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected Request.Builder generateRequest() {
        StringBuilder sb = new StringBuilder(url);
        for (Map.Entry<String, String> param : params.entrySet()) {
            int q = sb.indexOf("?");
            char last = sb.charAt(sb.length() - 1);
            if (q < 0) {
                sb.append('?');
            } else if (last != '?' && last != '&') {
                sb.append('&');
            }
            sb.append(encode(param.getKey())).append('=').append(encode(param.getValue()));
        }
        return new Request.Builder().url(sb.toString()).get();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
