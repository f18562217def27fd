/*
 * Tests buying a paid lecture. The detail screen opens from a record id, shows the sign-up action,
 * opens a pay dialog where U coins are applied, and saves an order. It then starts the common pay
 * screen with the returned order. The scripted figures tie together: 500 coins at a rate of 100
 * are worth 5, the ucharge, and the price of 30 less 5 is the 25.00 shown and sent.
 */
package com.ixbelor.shanshanpendi.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.pay.module.OrderModule;
import com.pay.ui.activity.ActivityCommonPay;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CourseDetailActivityTest {

	@Test
	public void paidLectureIsBoughtWithUCoinsThroughAnOrderAndThePayScreen() throws Exception {
		// isteacher, applyStatus 0 and the price together put the paid sign-up action on the
		// button.
		TestBackend.start("{'lecture/detail': {'data': {'courseId': 'c9', 'courseName': '肩周炎讲座', 'category': 'live', "
				+ "'isteacher': 1, 'applyStatus': 0, 'recordstatus': 'active', 'unitprice': 30, 'ucharge': 5, "
				+ "'uchargecount': 500, 'currencyexrate': 100, 'skuid': 'k9', 'studioid': 's1', 'startTime': '2026年12月20日 19:00', 'etime': '20:00', 'signup': '3', "
				+ "'teacher': {'id': 'D1', 'realname': '周医生'}}},"
				+ "'al.order.save': {'data': {'orderid': 'o77', 'documentamt': '25.00'}}}");
		TestBackend.signIn();
		// Only the record id is passed, so the screen fetches the detail itself.
		Intent notice = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class).putExtra("refrecordid", "c9");
		CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, notice).setup().get();
		Button action = (Button) detail.findViewById(R.id.btn_action);
		// The detail loads asynchronously; "报名听讲" appears once it has been applied.
		TestBackend.until(() -> "报名听讲".equals(action.getText().toString()));

		action.performClick();
		Dialog pay = ShadowDialog.getLatestDialog();
		// Ticking the U coin box lowers the total from 30 to 25.00.
		pay.findViewById(R.id.div_ubit_box).performClick();
		assertEquals("￥25.00元", ((TextView) pay.findViewById(R.id.txt_pay_total)).getText().toString());
		// Paying saves the order first; the pay screen starts only after the order reply comes
		// back.
		pay.findViewById(R.id.txt_pay).performClick();
		TestBackend.until(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(ActivityCommonPay.class.getName(), next.getComponent().getClassName());
		// The pay screen gets the order module built from the reply's orderid, o77.
		assertEquals("o77", ((OrderModule) next.getSerializableExtra("orderModule")).getOrderid());
		// ordercontent is the order as a JSON string, carrying documentamt 25.00, uamount 500.00
		// and the lecture's skuid.
		JSONObject order = new JSONObject(TestBackend.last("al.order.save").get("ordercontent"));
		assertEquals("25.00", order.getString("documentamt"));
		assertEquals("500.00", order.getString("uamount"));
		assertEquals("k9", order.getJSONArray("orderdetail").getJSONObject(0).getString("skuid"));
	}
}
