/*
 * Checks StudioFragment for a user with no studio. studio/list returns nothing, so the list shows
 * the recommended studios from studio/recommendlist. Tapping one opens ApplyStudioActivity, whose
 * request button sends studio/doApplyStudio and then finishes. The fragment is added to a bare
 * FragmentActivity and made visible by hand before the list fills.
 */
package com.ixbelor.shanshanpendi.ui.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.entity.StudioInfo;
import com.ixbelor.shanshanpendi.ui.activity.ApplyStudioActivity;
import com.yuntongxun.ecdemo.common.CCPAppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StudioFragmentTest {

	@Test
	public void noStudioYetListsTheRecommendedOnesAndAppliesToOne() {
		TestBackend.start("{'studio/list': {'data': []}, 'studio/recommendlist': {'data': [{'id': 's2', 'name': '腰椎工作室', "
				+ "'user': {'id': 'D2', 'realname': '钱医生'}}]}}");
		TestBackend.signIn();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		StudioFragment fragment = StudioFragment.newInstance();
		// commitNow attaches the fragment at once, so getView is ready for the lines below.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		fragment.setUserVisibleHint(true); // as the tab pager shows it
		ListView list = (ListView) fragment.getView().findViewById(R.id.lv_list);
		// The wait needs more than three adapter entries and also a client user set in
		// CCPAppManager.
		TestBackend.until(() -> list.getAdapter().getCount() > 3 && CCPAppManager.getClientUser() != null);
		// The recommended studio sits one position past the header views.
		int position = list.getHeaderViewsCount() + 1;
		assertEquals("腰椎工作室", ((StudioInfo) list.getAdapter().getItem(position)).getStudioName());

		// The click is made through the list with a null view, which is enough to start the apply
		// screen.
		list.performItemClick(null, position, 0);
		Intent apply = shadowOf(host).getNextStartedActivity();
		ApplyStudioActivity activity = Robolectric.buildActivity(ApplyStudioActivity.class, apply).setup().get();
		((EditText) activity.findViewById(R.id.et_text)).setText("我是患者");
		activity.findViewById(R.id.txt_request_sign).performClick();
		TestBackend.until(activity::isFinishing);
		Map<String, String> sent = TestBackend.last("studio/doApplyStudio");
		assertEquals("s2", sent.get("sid"));
		// The request sends the studio id as sid and the typed text as context.
		assertEquals("我是患者", sent.get("context"));
	}
}
