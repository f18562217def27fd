/*
 * Shows a protocol page or a shareable web page in a WebView, chosen by the "protocolcode" intent
 * extra, with its title taken from the "title" extra. onCreate lays out and configures the
 * WebView, then loadData loads a full URL, a bundled asset page or the server's protocol endpoint.
 * Pages call back through a JavaScript object named "bridge" to close the screen or change its
 * title, and back presses first give the page's own goBack() a chance to act. For URL pages a
 * share button builds the share link in onClick and keeps it in shareUrl, which the studio share
 * callback later reports through a background message.
 */
package com.ixbelor.shanshanpendi.r4.studio.activity;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.protocol.r4.TaskShareCallback;
import com.ixbelor.shanshanpendi.r4.util.ShareUtil;
import com.ixbelor.shanshanpendi.utils.HttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.ixbelor.framework.utils.LogUtil;
import com.ixbelor.framework.utils.UrlEncodeUtil;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 公用协议查看的界面
 */

public class ProtocolViewActivity extends BaseTitleFragmentActivity
        implements View.OnClickListener , Runnable{
    /**
     * Injected by roboguice from the layout set in initView, so nothing may use it before that
     * call.
     */
    @InjectView(R.id.wv_protocol_content)
    WebView wvProtocolContent;
    /**
     * Set true whenever a link navigation is intercepted; onBackPressed clears it and checks it
     * again 300 ms later to tell whether the page's goBack() already navigated.
     */
    private boolean isLoad = false;

    /**
     * Created while the activity is constructed, so runnables posted here run on that thread and
     * can touch the views.
     */
    private Handler mHandler = new Handler();
    /**
     * Stays empty until onClick builds a share link; handleBackgroundMessage sends whatever value
     * it holds then.
     */
    String shareUrl = "";
    String htmltitle = "";
    String protocolCode = "";
    String htmlContent = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
        loadData();
    }

    /**
     * Registered as "bridge" in initView. Calls from page script don't arrive on the UI thread, so
     * each method posts its work to mHandler.
     */
    private class DemoJavaScriptInterface {

        @JavascriptInterface
        public void exit() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

        @JavascriptInterface
        public void setTitle(final String title) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setCommonTitle(title);
                }
            });
        }
    }

    /**
     * 初始化界面
     */
    private void initView() {
        setContentView(R.layout.activity_protocol_view);
        setCommonTitle(getIntent().getStringExtra("title"));
        wvProtocolContent.setWebViewClient(new WebViewClient() {

            // Keeps link clicks inside this WebView and flags the navigation through isLoad for
            // the back-press check.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
                view.loadUrl(url);
                isLoad = true;
                return true;
            }


            // Closes the loading dialog opened in loadData for URL codes.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissProcessDialog();
            }


            // Cancels loading on any certificate error and closes the dialog, which otherwise
            // stays up because onPageFinished may not follow.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
                dismissProcessDialog();
            }
        });
        WebSettings webSettings = wvProtocolContent.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR );
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setAllowContentAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        String cacheDirPath = this.getCacheDir().getAbsolutePath();
        webSettings.setDatabasePath(cacheDirPath);
        webSettings.setAppCachePath(cacheDirPath);
        webSettings.setAppCacheEnabled(true);
        wvProtocolContent.requestFocusFromTouch();
        // Script on the page reaches DemoJavaScriptInterface as window.bridge, e.g. bridge.exit().
        wvProtocolContent.addJavascriptInterface(new ProtocolViewActivity.DemoJavaScriptInterface(), "bridge");// "bridge" 为JS中的对象名
    }


    @Override
    public void onBackPressed() {
        // Clearing history on pages from this host makes canGoBack false, so the press closes the
        // activity instead of stepping back.
        if (wvProtocolContent.getUrl().contains("xw.qq.com")) {
            wvProtocolContent.clearHistory();
        }
        if (wvProtocolContent.canGoBack()) {
            isLoad = false;
            // Lets the page handle back itself; if its goBack() follows a link,
            // shouldOverrideUrlLoading sets isLoad and the delayed WebView goBack is skipped.
            wvProtocolContent.loadUrl("javascript:goBack()");
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isLoad) {
                        wvProtocolContent.goBack();
                    }
                }
            }, 300);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onBackBtnClick() {
        onBackPressed();
    }


    /**
     * 获取数据
     */
    private void loadData() {
        protocolCode = getIntent().getStringExtra("protocolcode");

        // Codes starting with "http" are loaded as URLs and get a share button; any other code is
        // a protocol name.
        if (!TextUtils.isEmpty(protocolCode) && protocolCode.startsWith("http")) {
            showProcessDialog("加载中..");
            // Adds the user token only to gettemplatebyviewname URLs on the protocol API host. An
            // empty access_token is filled in, e.g. "...&access_token=" becomes
            // "...&access_token=" plus the token, and one already set is kept.
            if (protocolCode.contains("gettemplatebyviewname") && isApiHost(protocolCode)) {
                if (protocolCode.contains("access_token")) {
                    Uri uri = Uri.parse(protocolCode);
                    String token = uri.getQueryParameter("access_token");
                    if (TextUtils.isEmpty(token)) {
                        protocolCode = protocolCode.replace("access_token=", "access_token=" + UserManager.getToken());
                    }
                } else {
                    // Appended with "&", so the URL is expected to already carry a query string.
                    protocolCode += "&access_token=" + UserManager.getToken();
                }
            }
            wvProtocolContent.loadUrl(protocolCode);
            View view = setRightLayout(R.layout.item_product_detail_right);
            view.findViewById(R.id.iv_to_share).setBackgroundResource(R.drawable.selector_item_bg_transpant);
            htmltitle = getIntent().getStringExtra("title");
            view.findViewById(R.id.iv_to_share).setOnClickListener(this);
        } else {
            // No process dialog is shown on this path, so nothing waits for onPageFinished.
            if (UserManager.getUserInfo() == null) {
                //未登录时，这两种协议使用本地html，其余从服务器加载
                if (GlobalEnum.PROCOTOL_DJZ_A_FORBID.getName().equals(protocolCode) ||
                        GlobalEnum.PROCOTOL_DJZ_A_MANUAL.getName().equals(protocolCode)) {
                    wvProtocolContent.loadUrl("file:///android_asset/" + protocolCode + ".html");
                } else {
                    wvProtocolContent.loadUrl(UrlManager.API_GET_PROTOCOL_CONTENT + "?code=" + protocolCode);
                }
            } else {
                wvProtocolContent.loadUrl(UrlManager.API_GET_PROTOCOL_CONTENT + "?code=" + protocolCode);
            }
        }
    }

    /**
     * Compares hosts case-insensitively with the host of API_GET_PROTOCOL_CONTENT; a URL with no
     * parsable host gives false.
     */
    private static boolean isApiHost(String url) {
        String host = Uri.parse(url).getHost();
        String apiHost = Uri.parse(UrlManager.API_GET_PROTOCOL_CONTENT).getHost();
        return host != null && host.equalsIgnoreCase(apiHost);
    }

    @Override
    public void onClick(View view) {
        // Stays empty unless the launching intent carries an "image" extra.
        StringBuilder image = new StringBuilder("");
        Intent intent = getIntent();

        if (intent.hasExtra("image")) {
            image.append(intent.getStringExtra("image"));
        }

        // The share title is the URL-decoded html_title query parameter when the code holds "&"
        // and the parameter is set. Otherwise it is the page title. The query getter already
        // decodes the value.
        if (!TextUtils.isEmpty(protocolCode)
                && protocolCode.contains("&")) {
            Uri uri = Uri.parse(protocolCode);
            htmltitle = uri.getQueryParameter("html_title");
            LogUtil.e(htmltitle);

            if (TextUtils.isEmpty(htmltitle)) {
                htmltitle = wvProtocolContent.getTitle();
            }
        } else {
            htmltitle = wvProtocolContent.getTitle();
        }

        // Pages on this host are shared with their own URL; all others go through the short-link
        // service first.
        if (wvProtocolContent.getUrl().contains("mp.weixin.qq.com")) {
            shareUrl = wvProtocolContent.getUrl();
            ShareUtil.share(ProtocolViewActivity.this, htmltitle, htmlContent, image.toString(), wvProtocolContent.getUrl(), ProtocolViewActivity.this);
        } else {
            ShareUtil.getShortUrl(wvProtocolContent.getUrl(), new StringCallback() {
                @Override
                public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                    // The share link points to the share-detail endpoint, with the short-link
                    // response body as its id.
                    String url = UrlManager.API_V4_1_2_SHARE_DETAIL + BaseTask.getHandlerUrlParams() + "&sharetype=" + "other"
                            + "&id=" + s;
                    shareUrl = url;
                    ShareUtil.share(ProtocolViewActivity.this, htmltitle, htmlContent, image.toString(), url, ProtocolViewActivity.this);
                }
            });
        }
    }

    public void getData() {
        // The protocol code is URL-encoded into the id parameter; "1=1" lets the parameters that
        // follow start with "&".
        String param = "&id=" + UrlEncodeUtil.encode(protocolCode, "UTF-8") + "&sharetype=other";
        HttpUtils.get(UrlManager.API_V4_1_2_SHARE_DETAIL + "1=1" + param, null, new StringCallback() {

            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                dismissProcessDialog();
                // Parses the response as text: it takes what lies between "mapdata" and "<title>",
                // drops its first nine characters, and keeps up to the first "}" to form a JSON
                // object.
                String tmpStr = s.substring(s.indexOf("mapdata"), s.indexOf("<title>"));

                tmpStr = tmpStr.substring(9, tmpStr.indexOf("}")) + "}";

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(tmpStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Keeps the current title when msg_title is absent, and falls back to the title
                // for the description when msg_desc is absent.
                htmltitle = jsonObject.optString("msg_title", htmltitle);
                htmlContent = jsonObject.optString("msg_desc", htmltitle);
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Frees the WebView before the base class tears down the activity.
        wvProtocolContent.destroy();
        super.onDestroy();
    }


    private void initEvent() {
    }

    @Override
    public void run() {
        // Only launches with from="studio_active" (any case) report the share; for others run does
        // nothing.
        String from = getIntent().getStringExtra("from");
        if ("studio_active".equalsIgnoreCase(from)) {
            sendEmptyBackgroundMessage(R.id.ProtocolViewActivity_share_callback);
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case R.id.ProtocolViewActivity_share_callback:
                TaskShareCallback taskShareCallback = new TaskShareCallback();
                // Records the share for the studio activity using the link last built in onClick.
                taskShareCallback.doShareMark("studio_active", shareUrl);
                break;
            default:
                break;
        }
    }
}
