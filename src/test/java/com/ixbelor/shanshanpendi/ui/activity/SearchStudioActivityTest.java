/*
 * Tests SearchStudioActivity. It types a keyword, taps search and waits for a studio/search
 * request with that keyword and for a result row. Tapping the first result then opens
 * ActivityStudioInfo with the studio id s5 as the "id" extra.
 */
package com.ixbelor.shanshanpendi.ui.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityStudioInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchStudioActivityTest {

	@Test
	public void keywordSearchListsStudiosAndOpensTheChosenOne() {
		TestBackend.start("{'studio/search': {'data': [{'id': 's5', 'name': '康复工作室'}]}}");
		TestBackend.signIn();
		SearchStudioActivity search = Robolectric.buildActivity(SearchStudioActivity.class).setup().get();
		((EditText) search.findViewById(R.id.et_keyword)).setText("康复");
		search.findViewById(R.id.btn_search).performClick();
		ListView list = (ListView) search.findViewById(R.id.lv_list);
		// The null check lets the wait poll before any search request is recorded. Both conditions
		// must hold: the request carried the keyword, and rows have loaded beyond the footers.
		TestBackend.until(() -> "康复".equals(TestBackend.last("studio/search") == null ? null
				: TestBackend.last("studio/search").get("keyword")) && list.getAdapter().getCount() > list.getFooterViewsCount());

		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent open = shadowOf(search).getNextStartedActivity();
		assertEquals(ActivityStudioInfo.class.getName(), open.getComponent().getClassName());
		assertEquals("s5", open.getStringExtra("id"));
	}
}
