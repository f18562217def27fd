/*
 * Tests MessageListActivity with two messages: an unread "apply" message and a read "notice"
 * message. Tapping the notice starts nothing. Tapping the apply message opens VerifyMsgActivity
 * with the Message under the "object" extra. The apply row's agree button posts studio/doAggreJoin
 * with the message id and the message's refrecordid as sid, and the list is then fetched again.
 */
package com.ixbelor.shanshanpendi.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.entity.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageListActivityTest {

	@Test
	public void joinRequestOpensItsCheckOrIsAgreedInTheListOthersOpenNothing() {
		BackendStandIn server = TestBackend.start("{'messages/list': {'data': {'messages': ["
				+ "{'message': {'messageid': 'm1', 'title': '申请加入', 'modifytime': '2026-12-01 10:00:00', 'isread': 'false', 'messagetype': 'apply', 'recordstatus': 'active', 'refrecordid': 's9'}},"
				+ "{'message': {'messageid': 'm2', 'title': '欢迎', 'modifytime': '2026-12-01 09:00:00', 'isread': 'true', 'messagetype': 'notice', 'recordstatus': 'active'}}]}}}");
		TestBackend.signIn();
		MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lv_list);
		// The count excludes header and footer views, so exactly the two scripted messages must be
		// in the adapter.
		TestBackend.until(() -> list.getAdapter().getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount() == 2);
		int first = list.getHeaderViewsCount();

		// first + 1 is the "notice" message, which opens no screen.
		list.performItemClick(null, first + 1, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
		list.performItemClick(null, first, 0);
		Intent check = shadowOf(activity).getNextStartedActivity();
		assertEquals(VerifyMsgActivity.class.getName(), check.getComponent().getClassName());
		assertEquals("m1", ((Message) check.getSerializableExtra("object")).getMessageid());

		// getView with no view to reuse builds the apply row fresh, so its agree button can be
		// reached and clicked.
		View agree = list.getAdapter().getView(first, null, list).findViewById(R.id.txt_aggre);
		assertEquals(View.VISIBLE, agree.getVisibility());
		agree.performClick();
		// A second messages/list request shows the list was reloaded after agreeing, so
		// doAggreJoin has been sent by then.
		TestBackend.until(() -> server.requests("messages/list").size() == 2);
		assertEquals("m1", server.requests("studio/doAggreJoin").get(0).params.get("messageId"));
		assertEquals("s9", server.requests("studio/doAggreJoin").get(0).params.get("sid"));
	}
}
