/*
 * Shows the registration agreement page in a WebView. onCreate shows a progress dialog and posts a
 * background message; the background handler fetches the agreement links with RegistProtocalTask
 * and stores the response in result. The UI handler then loads either the contact link or the
 * public link, chosen by the "type" extra. The page loads with JavaScript and zoom turned off, and
 * any link the user taps opens inside the same view.
 */
package com.ixbelor.shanshanpendi.ui.activity;

import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.protocol.RegistProtocalTask;

/**
 * 注册协议
 */
public class RegistProtocalActivity extends BaseTitleFragmentActivity implements View.OnClickListener{

	private final static int msg_getting_url = 1;
	private final static int msg_ui_load_url = 2;
	
	/**
	 * Written on the background thread and read by the UI handler after msg_ui_load_url is posted.
	 */
	RegistProtocalTask.MyHttpResponse result;
	
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the base onCreate already sees false.
		verifyServer = false;
		super.onCreate(savedInstanceState);
		initView();
		initEvent();
		showProcessDialog("加载中..");
		// The progress dialog closes in onPageFinished, or at once when the links can't be had.
		sendEmptyBackgroundMessage(msg_getting_url);
	}

	private void initView() {
		setContentView(R.layout.activity_regist_protocol);
		String title=getIntent().getStringExtra("title");
		setCommonTitle(title);
		webView = (WebView) findViewById(R.id.wv_protocol);
		// Returning true after loadUrl keeps tapped links inside this WebView. On any SSL error
		// the load is cancelled.
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				// Closes the dialog that onCreate opened.
				dismissProcessDialog();
				super.onPageFinished(view, url);
			}
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) 
			{
				handler.cancel();
			}
		});
		WebSettings settings = webView.getSettings();  
	    settings.setUseWideViewPort(false);  //将图片调整到适合webview的大小  
	    settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小  
	    settings.setJavaScriptEnabled(false);
	    settings.setBuiltInZoomControls(false); //显示放大缩小 controler  
	    settings.setSupportZoom(false); //放大缩小  
	    webView.requestFocusFromTouch();
	}
	
	private void initEvent() {
	}

	@Override
	public void handleUiMessage(Message msg) {
		switch (msg.what) {
			case msg_ui_load_url:
			  String url;
			  // The title and type extras come from the caller; "1" selects contact, and any other
			  // value selects slaurlPublic.
			  if(this.getIntent().getStringExtra("type").equals("1")){
				  url=result.getResult().getContact();
			  }else{
				  url=result.getResult().getSlaurlPublic();
			  }
			  webView.loadUrl(url);
			  
			  break;
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		switch (msg.what) {
		case msg_getting_url:
			// Runs on the background thread. The field is then read by the UI handler. The page
			// loads only when the status is "0000" and slaurl is non-empty. Otherwise, an exception
			// included, nothing loads and the progress dialog is closed.
			result=new RegistProtocalTask().request("1", "1");
			// Because of the break inside the try, a successful check skips the dismiss below, so
			// the dialog stays up until the page finishes.
			if(result!=null && result.isOk()){
				try {
					if(result.getResult().getStatuscode().equals("0000") && !result.getResult().getSlaurl().isEmpty()){
						sendEmptyUiMessage(msg_ui_load_url); 
						break;
					}
				} catch (Exception e) {
				}
				
			}
			dismissProcessDialog();
			break;

		default:
			break;
		}
		
	}
	
	@Override
	public void onClick(View v) {
		
	}

}
