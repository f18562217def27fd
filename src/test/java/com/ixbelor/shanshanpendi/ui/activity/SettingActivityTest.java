/*
 * Runs two settings screens under Robolectric with the backend answering an empty response map,
 * each after signing in. Tapping the logout row on SettingActivity must clear the session, start
 * LoginActivity and finish the screen. Opening SettingClearCacheActivity must delete what lies in
 * the image cache folder, toast "cache cleared" and close.
 */
package com.ixbelor.shanshanpendi.ui.activity;

import android.content.Intent;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.core.FolderManager;
import com.ixbelor.shanshanpendi.core.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Test
	public void logoutClearsTheSessionAndOpensLogin() {
		TestBackend.start("{}");
		TestBackend.signIn();
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		activity.findViewById(R.id.layout_logout).performClick();
		final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// The login screen may be started after the click returns, so the test polls the
		// application's started-activity queue; peek leaves the intent queued for
		// getNextStartedActivity below.
		until(() -> app.peekNextStartedActivity() != null);
		Intent next = app.getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(UserManager.isLogin());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void clearCacheDeletesTheCachedImagesThenCloses() throws Exception {
		TestBackend.start("{}");
		TestBackend.signIn();
		File folder = new File(FolderManager.IMAGE_CACHE_FOLDER);
		folder.mkdirs();
		final File cached = new File(folder, "a.png");
		// createNewFile returns false when the file is already there, so the test also fails if an
		// earlier run left a.png behind, which would make the deletion check meaningless.
		assertTrue(cached.createNewFile());
		final SettingClearCacheActivity activity = Robolectric.buildActivity(SettingClearCacheActivity.class).setup().get();
		// No button is pressed: the test relies on the clearing starting when the activity is set
		// up, and on finishing as the sign that it is done.
		until(activity::isFinishing);
		assertFalse(cached.exists());
		assertEquals("清理缓存完成", ShadowToast.getTextOfLatestToast());
	}
}
