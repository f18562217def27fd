package com.ixbelor.shanshanpendi.ui.activity;

import com.ixbelor.shanshanpendi.TestBackend;
import android.view.View;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void badgeShowsTheUnreadCountsAndTheHubMarksTheSession() throws Exception {
		TestBackend.start("{\"messageannouncement/latest\": {\"data\": {\"noticeUnreadCount\": \"2\", "
				+ "\"messageCharroomUnReadCount\": \"1\", \"messageWrokroomUnReadCount\": \"\"}}}");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		final TextView badge = (TextView) controller.get().findViewById(R.id.txt_unread_count);
		TestBackend.until(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("3", badge.getText().toString());
		assertEquals("1", VallaLixApplication.getInstance().dataMap.get(MainActivity.uuid));
		controller.destroy();
		assertNull(VallaLixApplication.getInstance().dataMap.get(MainActivity.uuid));
	}
}
