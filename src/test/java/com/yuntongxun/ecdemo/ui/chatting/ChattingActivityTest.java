/*
 * Runs the chat screen under Robolectric against TestBackend: after sign-in and the chat login,
 * the intent CCPAppManager builds for a doctor and visit opens ChattingActivity, text is sent
 * through its views, and the history rows and the session's unread count are checked while the
 * screen is resumed and again after it is paused.
 */
package com.yuntongxun.ecdemo.ui.chatting;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.entity.UserModule;
import com.ixbelor.shanshanpendi.entity.VisitModule;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.storage.ConversationSqlManager;
import com.yuntongxun.ecdemo.ui.SDKCoreHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChattingActivityTest {

	@Test
	public void sentTextShowsAndTheDoctorsAnswerArrivesReadWhileShownUnreadAfter() {
		TestBackend.start("{}");
		TestBackend.signIn();
		AppUtil.loginYunTongXun();
		TestBackend.until(() -> SDKCoreHelper.getClientUser() != null);
		UserModule doctor = new UserModule();
		doctor.setId("D9");
		doctor.setRealname("李医生");
		VisitModule visit = new VisitModule();
		visit.setVisitid("v3");
		visit.setRefrecordid("s1");
		// Serves only as the caller: the intent that startChattingAction starts is read back from
		// its shadow and used to build ChattingActivity.
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		CCPAppManager.startChattingAction(caller, doctor, visit);
		Intent open = shadowOf(caller).getNextStartedActivity();

		ActivityController<ChattingActivity> controller = Robolectric.buildActivity(ChattingActivity.class, open).setup();
		ChattingActivity chat = controller.get();
		((EditText) chat.findViewById(R.id.chatting_content_et)).setText("颈椎疼");
		chat.findViewById(R.id.chatting_send_btn).performClick();
		final ListView rows = (ListView) chat.findViewById(R.id.chatting_history_lv);
		// Two rows are expected: the sent text under U1, then the doctor D9's answer with the same
		// text.
		TestBackend.until(() -> rows.getAdapter().getCount() == 2);
		assertEquals("U1：颈椎疼", rows.getAdapter().getItem(0));
		assertEquals("D9：颈椎疼", rows.getAdapter().getItem(1));
		// The answer came while the chat was shown, so the session found by doctor, visit and
		// session type has no unread messages.
		long sid = ConversationSqlManager.querySessionIdForBySessionId("D9", "v3", GlobalEnum.chat_session_type_visit.getName());
		assertEquals(0, ConversationSqlManager.qureySessionUnreadCount(sid));

		((EditText) chat.findViewById(R.id.chatting_content_et)).setText("还麻");
		chat.findViewById(R.id.chatting_send_btn).performClick();
		// Pausing before the second answer arrives is what makes that answer count as unread.
		controller.pause();
		TestBackend.until(() -> ConversationSqlManager.qureySessionUnreadCount(sid) == 1);
		controller.stop().destroy();
	}
}
