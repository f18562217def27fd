/*
 * Tests MyCourseActivity with one lecture, c3, whose applyStatus is 0, so its button offers to
 * apply. The list is requested with flag "1". Applying sends lecture/changeState with flag "0" and
 * the button switches to cancel. Cancelling sends flag "1" with id c3.
 */
package com.ixbelor.shanshanpendi.ui.activity;

import android.widget.Button;
import android.widget.ListView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyCourseActivityTest {

	@Test
	public void attendeeAppliesForALectureThenCancels() {
		TestBackend.start("{'lecture/list': {'data': [{'courseId': 'c3', 'courseName': '膝关节康复', 'isteacher': 1, "
				+ "'applyStatus': 0, 'recordstatus': 'active', 'startTime': '2026年12月20日 19:00', 'etime': '20:00', "
				+ "'dayOfWeekCn': '周日', 'teacher': {'id': 'D1', 'realname': '孙医生'}}]}}");
		TestBackend.signIn();
		MyCourseActivity activity = Robolectric.buildActivity(MyCourseActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lv_list);
		TestBackend.until(() -> list.getAdapter().getCount() > list.getFooterViewsCount());
		// The Supplier rebuilds the first data row from the adapter on each call, so every read
		// reflects the adapter's state at that moment.
		Supplier<Button> action = () -> (Button) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.btn_action);
		assertEquals("报名听讲", action.get().getText().toString());
		assertEquals("1", TestBackend.last("lecture/list").get("flag"));

		action.get().performClick();
		// The state change is asynchronous. The success toast marks that the answer was handled
		// and the row can be read again.
		TestBackend.until(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", TestBackend.last("lecture/changeState").get("flag"));
		assertEquals("取消报名", action.get().getText().toString());
		action.get().performClick();
		TestBackend.until(() -> "取消报名成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", TestBackend.last("lecture/changeState").get("flag"));
		assertEquals("c3", TestBackend.last("lecture/changeState").get("id"));
	}
}
