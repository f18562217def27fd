/*
 * Shares a web link through the Umeng share SDK by opening a share board with five target
 * platforms, where the description falls back to the title and the thumbnail is optional. The
 * public share overloads route into shareWeb, which builds the UMWeb card and a board-level
 * ShareAction, then attaches a shareView as the board's click callback. When the user picks a
 * platform, shareView starts a new ShareAction for that platform and receives its result: it shows
 * a toast and runs the optional success runnable only on success. getShortUrl is independent: it
 * requests a shortened link over HTTP and passes the parsed short URL, or an empty string, to the
 * caller's callback.
 */
package com.ixbelor.shanshanpendi.r4.util;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.ixbelor.shanshanpendi.utils.HttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.vallalix.ujk.utils.ToastUtil;
import com.ixbelor.framework.utils.LogUtil;
import com.ixbelor.framework.utils.UrlEncodeUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareUtil {
    /**
     * Order of the platforms shown on the share board; this one static array is shared by every
     * share call.
     */
    private static final SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
            SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.QQ,
            SHARE_MEDIA.QZONE,
            SHARE_MEDIA.SINA};

    public static void share(Activity ctx, String title, String content, String imgUrl, String url) {
        share(ctx, title, content, imgUrl, url, null);
    }

    /**
     * A null or empty imgUrl gives no thumbnail; otherwise the image is loaded from that URL. Both
     * branches end in the same shareWeb call.
     */
    public static void share(Activity ctx, String title, String content, String imgUrl, String url, Runnable successRun) {
        UMImage image = null;
        if (TextUtils.isEmpty(imgUrl)) {
            shareWeb(ctx, title, content, image, url, successRun);
        } else {
            image = new UMImage(ctx, imgUrl);
            shareWeb(ctx, title, content, image, url, successRun);
        }
    }



    public static void share(Activity ctx, String title, String url) {
        shareWeb(ctx, title, "", null, url);
    }

    public static void share(Activity ctx, String title, String content, String url) {
        shareWeb(ctx, title, content, null, url);
    }

    private static void share(Activity ctx, String title, String content, UMImage image, String url) {
        LogUtil.e("title:" + title);
        LogUtil.e("context:" + content);
        LogUtil.e("targetUrl:"+url);
        TextUtils.isEmpty(content);
    }
    public static void shareWeb(Activity ctx, String title, String content, UMImage image, String url) {
        shareWeb(ctx, title, content, image, url, null);
    }


    /**
     * 采用share bord的方式
     *
     * @param ctx
     * @param title
     * @param content
     * @param image
     * @param url
     * @param runnable
     */
    public static void shareWeb(Activity ctx, String title, String content, UMImage image, String url, Runnable runnable) {
        // Example: content "" with title "Hi" gives the description "Hi".
        String desc = content;
        if (TextUtils.isEmpty(desc)) {
            desc = title;
        }
        final UMWeb web = new UMWeb(url);
        web.setThumb(image);
        web.setDescription(desc);
        web.setTitle(title);
        ShareAction shareAction = new ShareAction(ctx)
                .withText(title + url)
                .withMedia(web)
                .setDisplayList(displaylist);
        // The fields are assigned after construction, and onclick reads ctx, title, url and image,
        // so all of them must be set before open() shows the board.
        shareView listener = new shareView(shareAction, web);
        listener.image = image;
        listener.ctx = ctx;
        listener.title = title;
        listener.url = url;
        listener.web = web;
        listener.successCallback = runnable;
        shareAction.setShareboardclickCallback(listener);
        shareAction.open();
    }

    /**
     * 获取短连接地址，用于分享
     *
     * @param longUrl 长连接地址
     */
    public static void getShortUrl(String longUrl, final StringCallback callback) {
        // The long URL is percent-encoded and appended to this prefix as the url_long value.
        String url = "http://api.t.sina.com.cn/short_url/shorten.json?source=YOUR_SINA_APP_KEY&url_long=";
        HttpUtils.get(url + UrlEncodeUtil.encode(longUrl), new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                Log.e("onResponse", "onResponse: " + s);
                JSONArray array = null;
                try {
                    array = new JSONArray(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A parse failure leaves array null, and an empty array or a missing key also ends
                // here, so each of these cases yields "" instead of throwing. Only the first
                // element's url_short is used.
                JSONObject item = array == null ? null : array.optJSONObject(0);
                String shortUrl = item == null ? "" : item.optString("url_short", "");
                // The caller receives the original cache flag, request and response, with the raw
                // body replaced by the short URL.
                callback.onResponse(isFromCache, shortUrl, request, response);
            }
        });
    }

    /**
     * 分享监听器。
     */
    static class shareView implements ShareBoardlistener, UMShareListener {
        /**
         * Copies of the share inputs, filled in by shareWeb, that are needed to build the
         * per-platform ShareAction when the board is clicked.
         */
        UMWeb web;
        Activity ctx;
        String title;
        String url;
        UMImage image;
        ShareAction shareAction;
        Runnable successCallback;

        public shareView(ShareAction shareAction, UMWeb web) {
            this.shareAction = shareAction;
            this.web = web;
        }

        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            // The SINA target gets the plain text title+url with only the image, which may be
            // null, instead of the web card. Every other target gets the web card with the title
            // as its text.
            if (SHARE_MEDIA.SINA.toString().equals(share_media.toString())) {
                new ShareAction(ctx)
                        .withText(title + url)
                        .withMedia(image)
                        .setPlatform(share_media)
                        .setCallback(this)
                        .share();

            } else {
                new ShareAction(ctx)
                        .withText(title)
                        .withMedia(web)
                        .setPlatform(share_media)
                        .setCallback(this)
                        .share();
            }
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // Only this success path runs successCallback, and it runs after the toast. onError
            // and onCancel show a toast and nothing else.
            ToastUtil.showMessage(" 分享成功啦");
            if (successCallback != null) {
                successCallback.run();
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtil.showMessage(" 分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtil.showMessage(" 分享取消啦");
        }
    }

}
