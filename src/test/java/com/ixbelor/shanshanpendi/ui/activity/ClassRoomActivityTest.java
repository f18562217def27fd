/*
 * Tests the live lecture room, driven by IM text messages that carry small JSON commands with a
 * type and value. enter builds the lecture c7 with IM group g77 and three slides. teacherSends and
 * sends feed a received message straight into the chat helper as if it came from that group. Each
 * test signs in and logs in to the IM service before entering, so commands can reach the room. The
 * teacher test mutes the class and kicks a member through the member list. The student tests check
 * that mic, page and kick commands are obeyed only when the teacher T1 sends them.
 */
package com.ixbelor.shanshanpendi.ui.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.entity.CourseInfo;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.shanshanpendi.ui.widgets.InterPhoneMicController;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.yuntongxun.ecdemo.ui.SDKCoreHelper;
import com.yuntongxun.ecdemo.ui.chatting.IMChattingHelper;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClassRoomActivityTest {

	/** The teacher's command as it reaches this device from the lecture's IM group. */
	private static void teacherSends(String command) {
		// T1 is the teacher id used by the student tests.
		sends("T1", command);
	}

	/** A member's command as it reaches this device from the lecture's IM group. */
	private static void sends(String from, String command) {
		ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
		// setForm sets the sender id, which the room compares with the lecture's teacher id.
		msg.setForm(from);
		// g77 matches the group id set in enter, so the room treats the message as its own.
		msg.setTo("g77");
		msg.setDirection(ECMessage.Direction.RECEIVE);
		msg.setBody(new ECTextMessageBody(command));
		IMChattingHelper.getInstance().OnReceivedMessage(msg);
	}

	/** Enters lecture c7 (IM group g77) of the given teacher, as the lecture's detail screen does. */
	private static ClassRoomActivity enter(String teacherId) {
		// The given teacher id decides whether the signed-in user is the teacher (U1) or a student
		// (any other id).
		UserInfo teacher = new UserInfo();
		teacher.setUserId(teacherId);
		CourseInfo course = new CourseInfo();
		course.setCourseId("c7");
		course.setCourseName("颈椎保健");
		course.setTeacher(teacher);
		course.setIsteacher(1);
		course.setRongGroupId("g77");
		course.setVoipToConfId("conf77");
		// Three slides, so the page label reads "n/3".
		course.setCourseWare(new String[]{"http://img/1.png", "http://img/2.png", "http://img/3.png"});
		Intent start = new Intent(RuntimeEnvironment.getApplication(), ClassRoomActivity.class).putExtra("info", course);
		return Robolectric.buildActivity(ClassRoomActivity.class, start).setup().get();
	}

	@Test
	public void teacherMutesTheClassAndKicksAMemberFromTheMemberList() {
		// The members reply gives one removable member, U2.
		TestBackend.start("{'lecture/members': {'data': [{'id': 'U2', 'realname': '赵六'}]}, 'classroom/onlinecount': {'count': 2}}");
		TestBackend.signIn();
		AppUtil.loginYunTongXun();
		// The IM login completes asynchronously, and the room needs a client user before it can
		// take commands.
		TestBackend.until(() -> SDKCoreHelper.getClientUser() != null);
		ClassRoomActivity room = enter("U1");
		// On entry the teacher's room switches to whole-class mute, which shows this toast and
		// sends status "0".
		TestBackend.until(() -> ShadowToast.getTextOfLatestToast().startsWith("您已经切换至全体禁言模式"));
		assertEquals("0", TestBackend.last("classroom/changeVoiceStatus").get("status"));

		room.findViewById(R.id.iv_member).performClick();
		ClassRoomMemberActivity members = Robolectric.buildActivity(ClassRoomMemberActivity.class,
				shadowOf(room).getNextStartedActivity()).setup().get();
		ListView list = (ListView) members.findViewById(R.id.lv_list);
		// The list is ready once it holds more rows than its footers.
		TestBackend.until(() -> list.getAdapter().getCount() > list.getFooterViewsCount());
		// Skipping the header rows puts the view at the first member, U2.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.layout_remove).performClick();
		TestBackend.until(() -> "请出成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("U2", TestBackend.last("classroom/kickMember").get("userids"));
		assertEquals("c7", TestBackend.last("classroom/kickMember").get("id"));

		// A quit command naming U2 makes the room broadcast action_class_member_changed, which the
		// test finds among the sent intents.
		teacherSends("{\"type\":\"quit\",\"value\":\"赵六#U2\"}");
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(sent -> "action_class_member_changed".equals(sent.getAction())));
	}

	@Test
	public void studentFollowsTheTeachersMicPageAndKickCommandsAndTakesTheMic() {
		TestBackend.start("{'lecture/status': {'data': {'lecture_status': '0'}}}");
		TestBackend.signIn();
		AppUtil.loginYunTongXun();
		TestBackend.until(() -> SDKCoreHelper.getClientUser() != null);
		// The teacher is T1, not the signed-in user, so this device is a student.
		final ClassRoomActivity room = enter("T1");
		final TextView status = (TextView) room.findViewById(R.id.state_text);
		// A lecture_status of "0" leaves the student barred from speaking once voice connects.
		TestBackend.until(() -> "禁止发言".equals(status.getText().toString()));
		assertEquals("语音连接成功", ShadowToast.getTextOfLatestToast());
		InterPhoneMicController mic = (InterPhoneMicController) room.findViewById(R.id.inter_phone_speak_ly);
		// The mic starts under teacher control so the open command has a state to leave.
		mic.setControlMicType(InterPhoneMicController.MicType.TEACHER_CONTROL);

		// "open" returns the mic to IDLE straight away, with no looper time needed.
		teacherSends("{\"type\":\"mic\",\"value\":\"open\"}");
		assertEquals(InterPhoneMicController.MicType.IDLE, mic.getMicType());
		mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// Pressing the idle mic asks to take it, and once granted the mic is in CONTROL; the
		// request carries flag "0".
		TestBackend.until(() -> mic.getMicType() == InterPhoneMicController.MicType.CONTROL);
		assertEquals("0", TestBackend.last("classroom/robVoice").get("flag"));
		teacherSends("{\"type\":\"goto\",\"value\":\"2\"}");
		// The goto value is zero-based, so 2 shows the third of three slides.
		assertEquals("3/3", ((TextView) room.findViewById(R.id.tv_page)).getText().toString());
		// A getout naming U1, the signed-in user, closes the room with the kick toast.
		teacherSends("{\"type\":\"getout\",\"value\":\"张三#U1\"}");
		assertTrue(room.isFinishing());
		assertEquals("你已经被踢出", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void studentIgnoresPageAndCloseCommandsFromAnotherMember() {
		TestBackend.start("{'lecture/status': {'data': {'lecture_status': '0'}}}");
		TestBackend.signIn();
		AppUtil.loginYunTongXun();
		TestBackend.until(() -> SDKCoreHelper.getClientUser() != null);
		ClassRoomActivity room = enter("T1");
		// U3 is not the teacher, so both commands must be dropped.
		sends("U3", "{\"type\":\"goto\",\"value\":\"2\"}");
		sends("U3", "{\"type\":\"close\",\"value\":\"讲师关闭了讲座！请退出讲座！\"}");
		// The page stays on the first slide and the room stays open.
		assertEquals("1/3", ((TextView) room.findViewById(R.id.tv_page)).getText().toString());
		assertFalse(room.isFinishing());
	}
}
