/*
 * Tests MyApplyCourseActivity, which lists bought lectures from lecture/mylist. A row whose
 * serviceremain is "0:0:0" shows a time-up toast and starts nothing. A row with time left opens
 * CourseDetailReplayActivity with a CourseInfo under the "info" extra.
 */
package com.ixbelor.shanshanpendi.ui.activity;

import android.content.Intent;
import android.widget.ListView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.entity.CourseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyApplyCourseActivityTest {

	@Test
	public void boughtLecturesOpenTheirReplayUnlessTheirTimeIsUp() {
		TestBackend.start("{'lecture/mylist': {'datas': {'content': [{'id': 'c1', 'studioname': '颈椎保健', "
				+ "'serviceremain': '0:0:0'}, {'id': 'c2', 'studioname': '腰椎保健', 'serviceremain': '3:2:0'}]}}}");
		TestBackend.signIn();
		MyApplyCourseActivity activity = Robolectric.buildActivity(MyApplyCourseActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lv_list);
		// Both scripted lectures must be in the adapter, not counting footers, before rows are
		// tapped.
		TestBackend.until(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 2);

		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		assertEquals("讲座已过播放时限", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		Intent replay = shadowOf(activity).getNextStartedActivity();
		assertEquals(CourseDetailReplayActivity.class.getName(), replay.getComponent().getClassName());
		// The row's "id" field reaches the CourseInfo as its course id, so the second row gives
		// c2.
		assertEquals("c2", ((CourseInfo) replay.getSerializableExtra("info")).getCourseId());
	}
}
