/*
 * Edits the nickname through ActivityPersonProfile and ActivityGeneralInput. The profile starts
 * the input screen for a result. The input screen sends user/update and finishes. The result is
 * then handed back to the profile by hand, and the profile must show the new name and store it in
 * UserManager.
 */
package com.ixbelor.shanshanpendi.ui.activity.r2;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.core.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityPersonProfileTest {

	@Test
	public void nicknameIsEditedAndSavedThroughTheInputScreen() {
		TestBackend.start("{}");
		TestBackend.signIn();
		// With the user not verified, the real-name row opens an editor for the realname field;
		// the test checks that request first.
		UserManager.getUserInfo().setmIsVerified("N");
		ActivityPersonProfile profile = Robolectric.buildActivity(ActivityPersonProfile.class).setup().get();
		ShadowActivity shadow = shadowOf(profile);
		profile.findViewById(R.id.rl_realname).performClick();
		// Each click queues a start-for-result; reading the real-name one here leaves the nickname
		// one next in the queue.
		assertEquals("realname", shadow.getNextStartedActivityForResult().intent.getStringExtra("field"));
		profile.findViewById(R.id.rl_nickname).performClick();
		ShadowActivity.IntentForResult edit = shadow.getNextStartedActivityForResult();
		assertEquals(ActivityGeneralInput.class.getName(), edit.intent.getComponent().getClassName());

		final ActivityGeneralInput input = Robolectric.buildActivity(ActivityGeneralInput.class, edit.intent).setup().get();
		((EditText) input.findViewById(R.id.et_value)).setText("小张");
		input.findViewById(R.id.ll_save).performClick();
		until(input::isFinishing);
		assertEquals("小张", TestBackend.last("user/update").get("nickname"));

		// Robolectric does not deliver results between separately built activities, so the input's
		// result code and intent are fed into the profile's onActivityResult by hand.
		shadow.receiveResult(edit.intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
		assertEquals("小张", ((TextView) profile.findViewById(R.id.tv_nickname)).getText().toString());
		assertEquals("小张", UserManager.getUserInfo().getNickname());
	}
}
