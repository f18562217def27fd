/*
 * Tests ProfileEditActivity. With a userId extra for another user, it loads user/detail with uid
 * 88 and shows the profile read-only: the submit button is gone and the gender row is disabled.
 * Without the extra it edits the signed-in user's own profile. Submit posts user/update with the
 * name, a sex code and the area as workplace.
 */
package com.ixbelor.shanshanpendi.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditActivityTest {

	@Test
	public void anotherUsersProfileIsShownReadOnly() {
		TestBackend.start("{'user/detail': {'data': {'id': '88', 'realname': '赵医生', 'sex': '0', 'mobile': '13900000088'}}}");
		TestBackend.signIn();
		Intent start = new Intent(RuntimeEnvironment.getApplication(), ProfileEditActivity.class).putExtra("userId", "88");
		ProfileEditActivity activity = Robolectric.buildActivity(ProfileEditActivity.class, start).setup().get();
		final TextView name = (TextView) activity.findViewById(R.id.et_name);
		until(() -> "赵医生".equals(name.getText().toString()));
		assertEquals("88", TestBackend.last("user/detail").get("uid"));
		// A sex of "0" is shown as "男".
		assertEquals("男", ((TextView) activity.findViewById(R.id.tv_gender)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.btn_submit).getVisibility());
		assertFalse(activity.findViewById(R.id.div_rl_gender).isEnabled());
	}

	@Test
	public void ownProfileIsSubmitted() {
		TestBackend.start("{}");
		TestBackend.signIn();
		ProfileEditActivity activity = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
		((TextView) activity.findViewById(R.id.et_name)).setText("钱七");
		((TextView) activity.findViewById(R.id.tv_gender)).setText("女");
		((TextView) activity.findViewById(R.id.txt_area)).setText("广东 广州");
		activity.findViewById(R.id.btn_submit).performClick();
		// after the save the screen reloads the user
		until(() -> TestBackend.last("user/detail") != null);
		// The user/detail reload follows the save, so once it is seen the user/update request is
		// already recorded.
		Map<String, String> sent = TestBackend.last("user/update");
		assertEquals("钱七", sent.get("realname"));
		// The gender "女" is sent as sex "1".
		assertEquals("1", sent.get("sex"));
		assertEquals("广东 广州", sent.get("workplace"));
	}
}
