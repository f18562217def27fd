/*
 * Opens VerifyMsgActivity for a message that holds only an id, lets it load the full join request
 * from messages/view, and approves it. Approval must send the message id and the studio id from
 * refrecordid to studio/doAggreJoin, then close the screen.
 */
package com.ixbelor.shanshanpendi.ui.activity;

import com.ixbelor.shanshanpendi.TestBackend;
import android.content.Intent;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.entity.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VerifyMsgActivityTest {

	@Test
	public void approvingAJoinRequestSendsItAndCloses() throws Exception {
		final BackendStandIn server = TestBackend.start("{\"messages/view\": {\"data\": {\"message\": {\"messageid\": \"m1\", "
				+ "\"title\": \"申请加入工作室\", \"createtime\": \"2026-12-01 10:00\", \"messagetype\": \"apply\", "
				+ "\"recordstatus\": \"active\", \"refrecordid\": \"s9\", \"realnameFrom\": \"赵六\"}}}}");
		Message message = new Message();
		message.setMessageid("m1");
		// Only the message id is set on the passed Message; the title, sender and studio id all
		// come from the backend response.
		Intent start = new Intent().putExtra("object", message);
		final VerifyMsgActivity activity = Robolectric.buildActivity(VerifyMsgActivity.class, start).setup().get();
		final TextView title = (TextView) activity.findViewById(R.id.txt_title);
		// The title changes once the loaded message is shown, so the test waits for it before
		// reading the sender's name.
		TestBackend.until(() -> "申请加入工作室".equals(title.getText().toString()));
		assertEquals("赵六", ((TextView) activity.findViewById(R.id.txt_name)).getText().toString());

		activity.findViewById(R.id.txt_aggre).performClick();
		TestBackend.until(activity::isFinishing);
		assertTrue(activity.isFinishing());
		// The studio id s9 comes from the message's refrecordid, not from the intent, which proves
		// the approval uses the loaded message.
		assertEquals("m1", server.requests("studio/doAggreJoin").get(0).params.get("messageId"));
		assertEquals("s9", server.requests("studio/doAggreJoin").get(0).params.get("sid"));
	}
}
