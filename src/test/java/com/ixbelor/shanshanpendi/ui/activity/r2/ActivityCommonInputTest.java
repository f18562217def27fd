package com.ixbelor.shanshanpendi.ui.activity.r2;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityCommonInputTest {

	@Test
	public void bindMobileSendsTheCodeAndReturnsTheNumber() {
		TestBackend.start("{}");
		TestBackend.signIn();
		Intent start = new Intent(RuntimeEnvironment.getApplication(), ActivityCommonInput.class)
				.putExtra(ActivityCommonInput.ISCHECKCODE, true).putExtra(ActivityCommonInput.TITLE, "绑定手机");
		final ActivityCommonInput activity = Robolectric.buildActivity(ActivityCommonInput.class, start).setup().get();
		((EditText) activity.findViewById(R.id.et_text)).setText("13900000055");
		((EditText) activity.findViewById(R.id.et_checkcode)).setText("8080");
		activity.findViewById(R.id.txt_ok).performClick();
		until(activity::isFinishing);
		assertEquals("13900000055", TestBackend.last("general.user.bandingmobile").get("mobile"));
		assertEquals("8080", TestBackend.last("general.user.bandingmobile").get("verifycode"));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("13900000055", shadowOf(activity).getResultIntent().getStringExtra(ActivityCommonInput.RESULT));
	}
}
