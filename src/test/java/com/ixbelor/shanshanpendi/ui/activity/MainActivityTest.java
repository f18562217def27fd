/*
 * Tests MainActivity. The first test checks that the unread badge sums the counts from
 * messageannouncement/latest and lies inside the sessions tab after a forced layout. It also
 * checks that the application's dataMap holds "1" under MainActivity.uuid while the activity
 * lives, and loses that entry on destroy. The second test checks that the index extra picks the
 * pager page, and which fragment class sits at pages 0, 1 and 6.
 */
package com.ixbelor.shanshanpendi.ui.activity;

import com.ixbelor.shanshanpendi.TestBackend;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.r4.ecdemo.fragment.FragmentDtocSessionCenter;
import com.ixbelor.shanshanpendi.ui.fragment.r2.FragmentMain;
import com.ixbelor.shanshanpendi.ui.fragment.r2.FragmentShopHot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void badgeShowsTheUnreadCountsAndTheHubMarksTheSession() throws Exception {
		// The counts "2", "1" and "" give a badge of "3", so the empty work-room count is taken as
		// zero.
		TestBackend.start("{\"messageannouncement/latest\": {\"data\": {\"noticeUnreadCount\": \"2\", "
				+ "\"messageCharroomUnReadCount\": \"1\", \"messageWrokroomUnReadCount\": \"\"}}}");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		final TextView badge = (TextView) controller.get().findViewById(R.id.txt_unread_count);
		TestBackend.until(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("3", badge.getText().toString());
		View root = controller.get().getWindow().getDecorView();
		// Measuring and laying out the decor view exactly at 720 by 1280 gives views real
		// positions and widths, which the location check below needs.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		// The sessions tab is the second child of the first child of the tabs view.
		View sessions = ((ViewGroup) ((ViewGroup) controller.get().findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1);
		int[] tab = new int[2], on = new int[2];
		sessions.getLocationInWindow(tab);
		badge.getLocationInWindow(on);
		// The badge's left edge must lie right of the tab's left edge, and its right edge within
		// the tab's right edge.
		assertTrue(on[0] > tab[0] && on[0] + badge.getWidth() <= tab[0] + sessions.getWidth());
		assertEquals("1", VallaLixApplication.getInstance().dataMap.get(MainActivity.uuid));
		controller.destroy();
		// Destroying the activity removes its uuid entry, so the lookup gives null.
		assertNull(VallaLixApplication.getInstance().dataMap.get(MainActivity.uuid));
	}

	@Test
	public void indexExtraSelectsTheTab() {
		TestBackend.start("{}");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", 3);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		assertEquals(3, pager.getCurrentItem());
		// Page 3 is titled "社区" and is the one the index extra selected.
		assertEquals("社区", pager.getAdapter().getPageTitle(3).toString());
		FragmentPagerAdapter tabs = (FragmentPagerAdapter) pager.getAdapter();
		assertTrue(tabs.getItem(0) instanceof FragmentMain);
		assertTrue(tabs.getItem(1) instanceof FragmentDtocSessionCenter);
		assertTrue(tabs.getItem(6) instanceof FragmentShopHot);
	}
}
