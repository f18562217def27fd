package com.ixbelor.shanshanpendi.ui.activity.r4;

import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.core.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ActivityPersonalInformationTest {

	private static void set(ActivityPersonalInformation a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	@Test
	public void bodyDataIsSavedToTheProfileAndTheBodyFatChild() {
		TestBackend.start("{}");
		TestBackend.signIn();
		final ActivityPersonalInformation activity = Robolectric.buildActivity(ActivityPersonalInformation.class).setup().get();
		set(activity, R.id.tv_birthday, "1990-05-01");
		set(activity, R.id.tv_body_height, "170cm");
		set(activity, R.id.tv_targht_weight, "");
		activity.findViewById(R.id.btn_sure).performClick();
		until(() -> "目标体重必须大于1".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(TestBackend.last("user/update"));

		set(activity, R.id.tv_targht_weight, "60kg");
		activity.findViewById(R.id.btn_sure).performClick();
		until(activity::isFinishing);
		assertEquals("170", TestBackend.last("user/update").get("stature"));
		assertEquals("60", TestBackend.last("user/update").get("targetweight"));
		assertEquals("170", TestBackend.last("4.2.7.userchild.bodyfat.saveChild").get("height"));
		assertEquals("1990-05-01", UserManager.getUserInfo().getBirthday());
	}
}
