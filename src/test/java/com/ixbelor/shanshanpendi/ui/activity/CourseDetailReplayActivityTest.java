/*
 * Drives the replay-course screens through Robolectric, with the backend answers given as JSON
 * keyed by endpoint path. The first test opens MainActivity on tab index 2 and finds the
 * CourseFragmentRepeatShow fragment. It taps that fragment's first list row, then builds
 * CourseDetailReplayActivity from the intent the tap started. It checks the replay count shown,
 * that the action button opens ClassRoomReplayActivity, and that course r4 is posted to the replay
 * counter endpoint. The second test opens a paid course by id and opens the pay dialog. There it
 * selects and then deselects one SKU row, and checks that paying with nothing chosen is refused by
 * a toast.
 */
package com.ixbelor.shanshanpendi.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.ui.fragment.CourseFragmentRepeatShow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CourseDetailReplayActivityTest {

	/**
	 * Scans every dialog Robolectric recorded as shown and returns the first one still showing
	 * that holds a div_add_lecture container, which marks it as the purchase dialog. It returns
	 * null until that dialog is up, so callers can poll it inside TestBackend.until.
	 */
	private static Dialog payDialog() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(R.id.div_add_lecture) != null) {
				return d;
			}
		}
		return null;
	}

	@Test
	public void lectureTabOpensAFreeReplayThatPlaysAndCountsItsReplays() {
		String course = "{'courseId': 'r4', 'courseName': '腰痛的康复', 'category': 'repeat', 'isteacher': 1, "
				+ "'isfreelecture': 'true', 'repeatPlaytimes': 4, 'recordstatus': 'active', 'startTime': '2026年12月01日 19:00', "
				+ "'etime': '20:00', 'teacher': {'id': 'D1', 'realname': '吴医生'}}";
		// The same course JSON answers both the list and the detail endpoints, so the tapped row
		// and the detail screen describe the same course r4.
		TestBackend.start("{'lecture/list': {'data': [" + course + "]}, 'lecture/detail': {'data': " + course + "}}");
		TestBackend.signIn();
		Intent tab = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", 2);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, tab).setup().get();
		Fragment lectures = null;
		// Keeps the last CourseFragmentRepeatShow among the attached fragments. If none is
		// attached, lectures stays null and the findViewById call below throws.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			lectures = f instanceof CourseFragmentRepeatShow ? f : lectures;
		}
		ListView list = (ListView) lectures.getView().findViewById(R.id.lv_list);
		// Rows arrive asynchronously and the adapter count includes footer views, so data is
		// present only once the count exceeds the footer count.
		TestBackend.until(() -> list.getAdapter().getCount() > list.getFooterViewsCount());
		// ListView positions count header views first, so the first data row sits at the header
		// count.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent open = shadowOf(main).getNextStartedActivity();

		CourseDetailReplayActivity detail = Robolectric.buildActivity(CourseDetailReplayActivity.class, open).setup().get();
		TextView times = (TextView) detail.findViewById(R.id.tv_replay_num);
		// The detail screen renders repeatPlaytimes 4 as "4次". Waiting for that text means the
		// detail load has finished before the button is pressed.
		TestBackend.until(() -> "4次".equals(times.getText().toString()));
		detail.findViewById(R.id.btn_action).performClick();
		assertEquals(ClassRoomReplayActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		// The replay counter request is sent after ClassRoomReplayActivity is started, so the test
		// waits for the request before reading its id.
		TestBackend.until(() -> TestBackend.last("classroom/addreplayclassroomtimes") != null);
		assertEquals("r4", TestBackend.last("classroom/addreplayclassroomtimes").get("id"));
	}

	@Test
	public void aSkuTappedAgainIsDeselectedAndPayAsksForOne() {
		String course = "{'courseId': 'r5', 'courseName': '肩周炎', 'category': 'repeat', 'isteacher': 1, 'isfreelecture': 'false', "
				+ "'isbuylecture': 'false', 'unitprice': 30, 'teacher': {'id': 'D1', 'realname': '吴医生'}}";
		TestBackend.start("{'lecture/detail': {'data': " + course + "}, 'lecture/lectureSkuList': {'datas': {'content': ["
				+ "{'skukeepingid': 'k1', 'skukeepingname': '单次', 'skudiscountprice': '30'},"
				+ "{'skukeepingid': 'k2', 'skukeepingname': '包月', 'skudiscountprice': '90'}]}}}");
		TestBackend.signIn();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), CourseDetailReplayActivity.class).putExtra("id", "r5");
		CourseDetailReplayActivity detail = Robolectric.buildActivity(CourseDetailReplayActivity.class, open).setup().get();
		TextView price = (TextView) detail.findViewById(R.id.txt_unitprice);
		// unitprice 30 is shown with two decimals as "￥30.00". Waiting for it ensures the detail
		// has loaded before the buy button is tapped.
		TestBackend.until(() -> "￥30.00".equals(price.getText().toString()));
		detail.findViewById(R.id.btn_action).performClick();
		TestBackend.until(() -> payDialog() != null);
		Dialog pay = payDialog();
		ViewGroup rows = (ViewGroup) pay.findViewById(R.id.div_add_lecture);
		// Two rows match the two SKUs, k1 and k2, that lectureSkuList returned.
		assertEquals(2, rows.getChildCount());
		View first = rows.getChildAt(0).findViewById(R.id.div_course_item);
		first.performClick();
		// The second click on the same row deselects it, so no SKU is chosen when pay is tapped
		// and the toast below is expected instead of a purchase.
		first.performClick();
		pay.findViewById(R.id.txt_pay).performClick();
		assertEquals("请选择购买规格", ShadowToast.getTextOfLatestToast());
	}
}
