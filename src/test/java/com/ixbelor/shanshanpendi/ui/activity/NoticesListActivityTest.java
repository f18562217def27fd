/*
 * Tests that tapping the first row of NoticesListActivity yields an intent, and that
 * ShowNoticesActivity built from that intent shows the notice. The notice's title and noticeby are
 * shown, and the web view loads a page for notice n5.
 */
package com.ixbelor.shanshanpendi.ui.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoticesListActivityTest {

	@Test
	public void noticeListOpensTheNoticeWithItsText() {
		TestBackend.start("{'notices/list': {'data': {'notices': [{'noticeid': 'n5', 'title': '停诊通知', "
				+ "'noticeby': '第一医院', 'createdate': '2026-12-01', 'readed': 'false'}]}}}");
		TestBackend.signIn();
		NoticesListActivity notices = Robolectric.buildActivity(NoticesListActivity.class).setup().get();
		ListView list = (ListView) notices.findViewById(R.id.lv_list);
		// The notice arrives asynchronously, so the row is only tapped once the adapter holds more
		// than its footers.
		TestBackend.until(() -> list.getAdapter().getCount() > list.getFooterViewsCount());
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent open = shadowOf(notices).getNextStartedActivity();

		ShowNoticesActivity show = Robolectric.buildActivity(ShowNoticesActivity.class, open).setup().get();
		assertEquals("停诊通知", ((TextView) show.findViewById(R.id.txt_title)).getText().toString());
		assertEquals("第一医院", ((TextView) show.findViewById(R.id.txt_name)).getText().toString());
		String page = shadowOf((WebView) show.findViewById(R.id.wv_notices)).getLastLoadedUrl();
		// Only the path and query are checked, not the host. The page URL is passed as the failure
		// message so a mismatch shows what was loaded.
		assertTrue(page, page.contains("notices/view?noticeid=n5"));
	}
}
