/*
 * Follows a QQ login for an account that has no bound mobile yet. UMShareAPI is given an
 * authorized user map and thirduserlogin answers statuscode 10002, so the login screen opens
 * ActivitythirdBind. The bind form is then filled and submitted. The test checks the thirdbind
 * parameters, the move to MainActivity and the stored access token.
 */
package com.ixbelor.shanshanpendi.ui.activity.r2;

import android.content.Intent;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.ui.activity.LoginActivity;
import com.ixbelor.shanshanpendi.ui.activity.MainActivity;
import com.umeng.socialize.UMShareAPI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivitythirdBindTest {

	/**
	 * Clears the authorized user that was set through the static UMShareAPI call, so it does not
	 * reach other tests.
	 */
	@After
	public void noUser() {
		UMShareAPI.setAuthorizedUser(null);
	}

	@Test
	public void unboundQqUserBindsAMobileAndSignsIn() throws Exception {
		TestBackend.start("{'user/thirduserlogin': {'statuscode': '10002', 'statusmsg': '未绑定'},"
				+ "'user/thirdbind': {'access_token': 't-qq', 'data': {'id': '31', 'realname': '小明'}}}");
		// clearDatas leaves no signed-in user, so the flow starts from the login screen.
		UserManager.clearDatas();
		Map<String, String> qq = new HashMap<>();
		qq.put("uid", "qq-31");
		qq.put("screen_name", "小明");
		qq.put("gender", "男");
		// The uid from this map is sent as openid to thirduserlogin and later as userid to
		// thirdbind.
		UMShareAPI.setAuthorizedUser(qq);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.iv_qqlogin).performClick();
		final ShadowActivity loginShadow = shadowOf(login);
		// peekNextStartedActivity leaves the intent queued, so it can still be taken below.
		until(() -> loginShadow.peekNextStartedActivity() != null);
		assertEquals("qq-31", TestBackend.last("user/thirduserlogin").get("openid"));
		Intent bind = loginShadow.getNextStartedActivity();
		assertEquals(ActivitythirdBind.class.getName(), bind.getComponent().getClassName());

		ActivitythirdBind activity = Robolectric.buildActivity(ActivitythirdBind.class, bind).setup().get();
		((TextView) activity.findViewById(R.id.et_text)).setText("13900000031");
		((TextView) activity.findViewById(R.id.et_checkcode)).setText("2468");
		((TextView) activity.findViewById(R.id.et_password)).setText("secret31");
		((TextView) activity.findViewById(R.id.et_sure_password)).setText("secret31");
		activity.findViewById(R.id.txt_ok).performClick();
		final ShadowActivity shadow = shadowOf(activity);
		until(() -> shadow.peekNextStartedActivity() != null);
		Map<String, String> sent = TestBackend.last("user/thirdbind");
		// The typed mobile goes out under the key moblie and the code under verifycode.
		assertEquals("13900000031", sent.get("moblie"));
		assertEquals("2468", sent.get("verifycode"));
		// thirdparty, userid and realname come from the QQ login, not from the form.
		assertEquals("qq", sent.get("thirdparty"));
		assertEquals("qq-31", sent.get("userid"));
		assertEquals("小明", sent.get("realname"));
		assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		// After binding, the stored token is the access_token from the thirdbind reply.
		assertEquals("t-qq", UserManager.getToken());
	}
}
