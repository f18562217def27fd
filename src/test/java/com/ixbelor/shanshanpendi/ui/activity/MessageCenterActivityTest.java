/*
 * Tests MessageCenterActivity with one latest notice and one latest message. Both titles are shown
 * and the notice warning dot is visible. Tapping the notice row opens NoticesListActivity and
 * hides the dot. Tapping the verify row opens MessageListActivity.
 */
package com.ixbelor.shanshanpendi.ui.activity;

import com.ixbelor.shanshanpendi.TestBackend;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {

	@Test
	public void latestNoticeAndMessageShowWithTheirDotsAndOpenTheirLists() throws Exception {
		TestBackend.start("{\"messageannouncement/latest\": {\"data\": {"
				+ "\"notices\": {\"noticeid\": \"n5\", \"title\": \"停诊通知\"},"
				+ "\"messages\": {\"message\": {\"messageid\": \"m5\", \"title\": \"加入申请\"}}}}}");
		MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
		final TextView notice = (TextView) activity.findViewById(R.id.txt_new_msg);
		final TextView message = (TextView) activity.findViewById(R.id.txt_new_verify);
		// Both texts come from the same asynchronous answer. Waiting until both are non-empty
		// keeps the equality checks from running before rendering.
		TestBackend.until(() -> notice.getText().length() > 0 && message.getText().length() > 0);
		assertEquals("停诊通知", notice.getText().toString());
		assertEquals("加入申请", message.getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.img_warn_msg).getVisibility());

		activity.findViewById(R.id.div_new_msg).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(NoticesListActivity.class.getName(), next.getComponent().getClassName());
		// The dot is hidden by the tap itself, without the notices list being visited.
		assertEquals(View.GONE, activity.findViewById(R.id.img_warn_msg).getVisibility());
		activity.findViewById(R.id.div_new_verify).performClick();
		assertEquals(MessageListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
