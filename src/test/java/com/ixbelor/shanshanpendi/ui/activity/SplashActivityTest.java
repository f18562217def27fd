package com.ixbelor.shanshanpendi.ui.activity;

import com.ixbelor.shanshanpendi.TestBackend;
import android.content.Intent;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.shanshanpendi.preference.GlobalInfoHelper;
import com.ixbelor.shanshanpendi.utils.AppUtil;

import com.ixbelor.framework.utils.JSONUtil;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Base64;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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

	@Test
	public void theAdvertIsCachedForLaterStartsUntilItExpires() throws Exception {
		final byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");
		HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		images.createContext("/ad.png", exchange -> {
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		images.start();
		String cached;
		try {
			TestBackend.start("{'general.advert.start': {'data': {'advertimg': 'http://127.0.0.1:" + images.getAddress().getPort()
					+ "/ad.png', 'startDate': '2000-01-01 00:00:00', 'endDate': '2999-01-01 00:00:00'}}}");
			GlobalInfoHelper.getInstance().putValue("splash_img", "");
			Robolectric.buildActivity(SplashActivity.class).setup();
			until(() -> GlobalInfoHelper.getInstance().getValue("splash_img").contains("localPath"));
			cached = GlobalInfoHelper.getInstance().getValue("splash_img");
		} finally {
			images.stop(0);
		}
		assertEquals("start_ujk", TestBackend.last("general.advert.start").get("advtype"));
		File file = new File(JSONUtil.getString(cached, "localPath", ""));
		assertTrue(file.exists());

		TestBackend.start("{}");
		GlobalInfoHelper.getInstance().putValue("splash_img", new JSONObject(cached).put("endDate", "2001-01-01 00:00:00").toString());
		Robolectric.buildActivity(SplashActivity.class).setup();
		assertFalse("an expired advert's image is deleted", file.exists());
		until(() -> TestBackend.last("general.advert.start") != null);
	}
}
