package com.ixbelor.shanshanpendi.ui.activity;

import com.ixbelor.shanshanpendi.TestBackend;
import android.content.Intent;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.shanshanpendi.preference.GlobalInfoHelper;
import com.ixbelor.shanshanpendi.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	/** Starts the splash, taps 跳过 and returns the screen it opens. */
	private String skip() throws Exception {
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		splash.findViewById(R.id.txt_jump_view).performClick();
		final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		TestBackend.until(() -> shadowOf(splash).peekNextStartedActivity() != null || app.peekNextStartedActivity() != null);
		Intent next = shadowOf(splash).getNextStartedActivity();
		if (next == null) {
			next = app.getNextStartedActivity();
		}
		return next.getComponent().getClassName();
	}

	private void signIn(String realname) {
		UserInfo user = new UserInfo();
		user.setUserId("7");
		user.setRealname(realname);
		UserManager.setToken("t-splash");
		UserManager.setUserInfo(user);
	}

	@Test
	public void newInstallShowsTheIntro() throws Exception {
		TestBackend.start("{}");
		UserManager.clearDatas();
		GlobalInfoHelper.getInstance().setToken("");
		GlobalInfoHelper.getInstance().setOldVersionCode(0);
		assertEquals(NavigationActivity.class.getName(), skip());
	}

	@Test
	public void laterStartsGoByLoginAndRealName() throws Exception {
		TestBackend.start("{\"user/detail\": {\"data\": {\"id\": \"7\", \"realname\": \"\"}}}");
		UserManager.clearDatas();
		GlobalInfoHelper.getInstance().setToken("");
		GlobalInfoHelper.getInstance().setOldVersionCode(AppUtil.getVersionCode(RuntimeEnvironment.getApplication()));
		assertEquals(LoginActivity.class.getName(), skip());

		signIn("");
		assertEquals(CompleteProfileActivity.class.getName(), skip());

		TestBackend.start("{\"user/detail\": {\"data\": {\"id\": \"7\", \"realname\": \"张三\"}}}");
		signIn("张三");
		assertEquals(MainActivity.class.getName(), skip());
	}
}
