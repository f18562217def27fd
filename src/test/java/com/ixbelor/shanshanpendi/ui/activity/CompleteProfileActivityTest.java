package com.ixbelor.shanshanpendi.ui.activity;

import com.ixbelor.shanshanpendi.TestBackend;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import server.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompleteProfileActivityTest {

	@Test
	public void submitSavesNameSexAndAreaThenOpensTheHub() throws Exception {
		final BackendStandIn server = TestBackend.start("{}");
		TestBackend.signIn();
		Intent start = new Intent().putExtra("come_from", "LoginActivity");
		CompleteProfileActivity activity = Robolectric.buildActivity(CompleteProfileActivity.class, start).setup().get();
		final ShadowActivity shadow = shadowOf(activity);

		activity.findViewById(R.id.ll_region).performClick();
		Intent areaRequest = shadow.getNextStartedActivity();
		assertEquals(ActivityArea.class.getName(), areaRequest.getComponent().getClassName());
		shadow.receiveResult(areaRequest, Activity.RESULT_OK, new Intent()
				.putExtra("codeCountry", "86").putExtra("codeProvince", "44").putExtra("codeProvinceName", "广东")
				.putExtra("codeCity", "4401").putExtra("codeCityName", "广州"));
		((EditText) activity.findViewById(R.id.et_name)).setText("王五");
		((TextView) activity.findViewById(R.id.txt_sex)).setText("男");
		activity.findViewById(R.id.btn_submit).performClick();

		TestBackend.until(() -> shadow.peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		Map<String, String> sent = server.requests("user/update").get(0).params;
		assertEquals("王五", sent.get("realname"));
		assertEquals("0", sent.get("sex"));
		assertEquals("44", sent.get("provinceid"));
		assertEquals("4401", sent.get("cityid"));
		assertEquals("广东  广州", sent.get("workplace"));
	}
}
