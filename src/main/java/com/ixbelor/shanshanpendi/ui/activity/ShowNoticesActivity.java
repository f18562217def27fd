/*
 * newIntent packs a Notices object and an id into an Intent built on the application context.
 * onCreate fills the title, author and time views from the Notices when it is present. It then
 * loads the body into a WebView from the notices base URL, the id and the shared parameters from
 * BaseTask.
 */
package com.ixbelor.shanshanpendi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.Notices;

/**
 * 通知公告详情："info" 为通知（可无），"id" 为通知编号，正文页按编号加载
 */
public class ShowNoticesActivity extends BaseTitleFragmentActivity {

	public static Intent newIntent(Notices notices, String id) {
		Intent intent = new Intent(VallaLixApplication.getContext(), ShowNoticesActivity.class);
		intent.putExtra("info", notices);
		intent.putExtra("id", id);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_notices);
		setCommonTitle("通知公告");
		Notices notices = (Notices) getIntent().getSerializableExtra("info");
		// Without the "info" extra the header views keep their layout text, but the body still
		// loads.
		if (notices != null) {
			((TextView) findViewById(R.id.txt_title)).setText(notices.getTitle());
			((TextView) findViewById(R.id.txt_name)).setText(notices.getNoticeby());
			((TextView) findViewById(R.id.txt_time)).setText(notices.getCreatedate());
		}
		WebView webView = (WebView) findViewById(R.id.wv_notices);
		// The id is inserted as given, so a missing "id" extra appears in the URL as the text
		// null.
		webView.loadUrl(UrlManager.API_get_notices_context + "?noticeid=" + getIntent().getStringExtra("id")
				+ BaseTask.getHandlerUrlParams());
	}
}
