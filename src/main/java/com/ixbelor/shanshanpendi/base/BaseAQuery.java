/*
 * Extends AQuery so view lookups keep returning this subclass, images load with rounded corners by
 * default, and POST requests carry shared session fields. Callers chain id(...) into image(...) or
 * post(...), and post merges the caller's parameters over a fixed base set before handing them to
 * AQuery's ajax.
 */
package com.ixbelor.shanshanpendi.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.utils.AppUtil;

import java.util.HashMap;
import java.util.Map;

public class BaseAQuery extends AQuery {
    /**
     * Corner radius in pixels used by the two image overloads that take no explicit rounding
     * value.
     */
    private static final int round = 10;

    public BaseAQuery(View rootView) {
        super(rootView);
    }

    public BaseAQuery(Activity act) {
        super(act);
    }

    public BaseAQuery(Context context) {
        super(context);
    }

    public BaseAQuery(Activity act, View root) {
        super(act, root);
    }

    @Override
    public BaseAQuery id(int id) {
        return (BaseAQuery) super.id(id);
    }

    @Override
    public BaseAQuery id(String tag) {
        return (BaseAQuery) super.id(tag);
    }

    @Override
    public BaseAQuery id(int... path) {
        return (BaseAQuery) super.id(path);
    }

    @Override
    public BaseAQuery id(View id) {
        return (BaseAQuery) super.id(id);
    }

    @Override
    public AQuery image(String url) {
        // Memory and file cache on, with no target width, fallback, preset bitmap or animation,
        // ratio 0, and corners rounded by round.
        return super.image(url, true, true, 0, 0, null, 0, 0f, round, null);
    }

    @Override
    public AQuery image(String url, boolean memCache, boolean fileCache, int targetWidth, int fallbackId) {
        return image(url, memCache, fileCache, targetWidth, fallbackId, null, 0, 0f, round, null);
    }

    /**
     * Same as the five-argument form but with a caller-chosen corner radius instead of round.
     */
    public AQuery image(String url, boolean memCache, boolean fileCache, int targetWidth, int fallbackId, int roundPixels) {
        return image(url, memCache, fileCache, targetWidth, fallbackId, null, 0, 0f, roundPixels, null);
    }

    /**
     * Builds a fresh map with ptype 1, the app version code as a string and the current token,
     * then copies every caller entry over it. A caller key named version or access_token therefore
     * replaces the default, the caller's own map is left unchanged, and params must not be null.
     */
    public <K> AQuery post(String url, Map<String, ?> params, Class<? extends K> type, AjaxCallback<K> callback) {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("ptype", 1);
        paramsMap.put("version", AppUtil.getVersionCode(VallaLixApplication.getInstance().getApplicationContext()) + "");
        paramsMap.put("access_token", UserManager.getToken());
        for (String key : params.keySet()) {
            paramsMap.put(key, params.get(key));
        }
        return super.ajax(url, paramsMap, (Class<K>) type, callback);
    }

}
