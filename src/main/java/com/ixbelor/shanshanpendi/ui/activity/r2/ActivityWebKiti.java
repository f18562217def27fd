package com.ixbelor.shanshanpendi.ui.activity.r2;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.r4.util.ShareUtil;
import com.lzy.okhttputils.callback.StringCallback;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Shows the URL extra in a WebView that is created in code and added to div_context.
 */
public class ActivityWebKiti extends BaseTitleFragmentActivity {

    public static final String URL = "url";
    public static final String TITLE = "title";
    private WebView webView;
    private LinearLayout divContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        verifyServer = false; // 关闭服务端认证，此页面为网页展示,避免错误！
        super.onCreate(savedInstanceState);

        // With flag "1", the intent title is not applied. The bar gets its text only from
        // onReceivedTitle.
        if (null != getIntent().getStringExtra("flag") && getIntent().getStringExtra("flag").equals("1")) {
            setContentView(R.layout.activity_web_kiti_im);
            ((View) mLayoutCommonTitleBar.getParent()).setBackgroundColor(getResources().getColor(R.color.system_bg_5));
        } else {
            setContentView(R.layout.activity_web_kiti);
            setCommonTitle(getIntent().getStringExtra(TITLE));
        }
        // This dialog is dismissed in onPageFinished.
        showProcessDialog("加载中..");

        initView();

        webView.loadUrl(getIntent().getStringExtra(URL));
    }


    /**
     * Only URL and TITLE are set, so screens opened this way use the standard layout.
     */
    public static Intent newIntent(String title, String url) {
        Intent intent = new Intent(VallaLixApplication.getContext(), ActivityWebKiti.class);
        intent.putExtra(URL, url);
        intent.putExtra(TITLE, title);
        return intent;
    }

    private void initView() {
        divContext = (LinearLayout) findViewById(R.id.div_context);

        // Built with the application context, so the WebView keeps no reference to this activity.
        webView = new WebView(getApplicationContext());

        View view = setRightLayout(R.layout.item_product_detail_right);
        view.findViewById(R.id.iv_to_share).setBackgroundResource(R.drawable.selector_item_bg_transpant);
        view.findViewById(R.id.iv_to_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page URL is shortened first, and the short id is appended. For example, s =
                // "abc" ends the link with "&sharetype=other&id=abc".
                ShareUtil.getShortUrl(getIntent().getStringExtra(URL), new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        String url = UrlManager.API_V4_1_2_SHARE_DETAIL + BaseTask.getHandlerUrlParams() + "&sharetype=other&id=" + s;
                        // The title is read from the page currently loaded, not from the intent.
                        ShareUtil.share(ActivityWebKiti.this, webView.getTitle(), url);
                    }
                });
            }
        });


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keep navigation inside this WebView
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // This runs for every page that finishes, including navigations after the first.
                // The dialog is dismissed each time.
                dismissProcessDialog();
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // Any certificate error aborts the load; the page is never shown over a failing
                // connection.
                handler.cancel();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The page title replaces the title set from the intent.
                setCommonTitle(title);
            }
        });

        // Get the web view settings instance
        WebSettings settings = webView.getSettings();

        // With wide viewport off, the page is laid out at the WebView's own width, and viewport
        // meta tags are ignored.
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(true);
        // Needed by pages that use localStorage or sessionStorage.
        settings.setDomStorageEnabled(true);

        // Enable JavaScript
        settings.setJavaScriptEnabled(true);

        settings.setBuiltInZoomControls(false);

        // Set whether the WebView should support zooming using its on-screen
        // zoom controls and gestures. The particular zoom mechanisms that
        // should be used can be set with setBuiltInZoomControls(boolean).
        // This setting does not affect zooming performed using the zoomIn()
        // and zoomOut() methods. The default is true.
        settings.setSupportZoom(false);

        // Set whether the WebView should load image resources.
        // Note that this method controls loading of all images, including
        // those embedded using the data URI scheme. Use setBlockNetworkImage
        // (boolean) to control loading only of images specified using network
        // URI schemes. Note that if the value of this setting is changed from
        // false to true, images that will be loaded from network URIs have to
        // be
        // re-fetched.
        settings.setLoadsImagesAutomatically(true);
        // Takes focus so that inputs in the page can receive keyboard input.
        webView.requestFocusFromTouch();

        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        divContext.addView(webView);
    }

    @Override
    public void finish() {
        // The WebView is destroyed before the activity closes, so it must not be used after
        // finish.
        webView.clearHistory();
        webView.destroy();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            divContext.removeView(webView);
            webView.destroy();
        }
        super.onDestroy();
    }

}
