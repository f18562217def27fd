/*
 * Tests LoginActivity. The login helper scripts user/login and studio/mylist, types credentials,
 * taps login, waits for the next activity and checks the username sent. It returns the started
 * intent so each test can check where login led. With a real name, the hub MainActivity opens and
 * the token, user id and studio list are kept in UserManager. With an empty real name,
 * CompleteProfileActivity opens with a come_from extra. Further tests toggle password visibility
 * and tap the logo repeatedly to reach the environment switch screen.
 */
package com.ixbelor.shanshanpendi.ui.activity;

import com.ixbelor.shanshanpendi.TestBackend;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.preference.GlobalInfoHelper;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityGlobalSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * The realname is inserted into the JSON text as is, so it must not hold a double quote or
	 * backslash.
	 */
	private Intent login(String realname) throws Exception {
		BackendStandIn server = TestBackend.start("{\"user/login\": {\"access_token\": \"t-login\", \"data\": "
				+ "{\"id\": \"7\", \"mobile\": \"13900000000\", \"realname\": \"" + realname + "\"}}, \"studio/mylist\": {\"data\": "
				+ "[{\"id\": \"S1\", \"name\": \"康复工作室\", \"studionature\": \"N\", \"studionaturedesc\": \"个人\"}]}}");
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_username)).setText("13900000000");
		((EditText) activity.findViewById(R.id.et_password)).setText("secret1");
		activity.findViewById(R.id.btn_login).performClick();
		final ShadowActivity shadow = shadowOf(activity);
		// Login is asynchronous. The test waits until an activity start is recorded before
		// checking the request the server got.
		TestBackend.until(() -> shadow.peekNextStartedActivity() != null);
		// requests("user/login").get(0) is the first login request the server returned by
		// TestBackend.start recorded.
		assertEquals("13900000000", server.requests("user/login").get(0).params.get("username"));
		return shadow.getNextStartedActivity();
	}

	@Test
	public void loginSavesTheSessionAndOpensTheHub() throws Exception {
		Intent next = login("李四");
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The access_token from the login answer becomes the session token, the data id becomes
		// the user id, and the first studio comes from studio/mylist.
		assertEquals("t-login", UserManager.getToken());
		assertEquals("7", UserManager.getUserId());
		assertEquals("S1", UserManager.getMyStudio().get(0).getStudioId());
	}

	@Test
	public void userWithoutRealNameCompletesTheProfile() throws Exception {
		Intent next = login("");
		assertEquals(CompleteProfileActivity.class.getName(), next.getComponent().getClassName());
		// An empty realname in the login answer sends the user to profile completion, marked as
		// coming from LoginActivity.
		assertEquals("LoginActivity", next.getStringExtra("come_from"));
	}

	@Test
	public void showPasswordRevealsIt() throws Exception {
		TestBackend.start("{}");
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText password = (EditText) activity.findViewById(R.id.et_password);
		CheckBox show = (CheckBox) activity.findViewById(R.id.cb_show_pwd);
		show.setChecked(true);
		assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
		show.setChecked(false);
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
	}

	@Test
	public void manyQuickLogoTapsOpenTheServerSwitch() {
		TestBackend.start("{}");
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The taps are made with no delay, so they count as quick. Afterwards, the latest dialog
		// is expected to be the confirmation AlertDialog.
		for (int i = 0; i < 17; i++) {
			activity.findViewById(R.id.img_logo).performClick();
		}
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running the main looper's pending work lets the activity start caused by the positive
		// button be recorded before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(activity).getNextStartedActivity();
		ActivityGlobalSetting setting = Robolectric.buildActivity(ActivityGlobalSetting.class, next).setup().get();
		assertEquals("选择环境", ((TextView) setting.findViewById(R.id.common_title_bar_text)).getText().toString());
		setting.findViewById(R.id.txt_test).performClick();
		// Tapping txt_test stores the name of base_url_host_test under the base_url_host key and
		// then finishes the settings screen.
		assertEquals(GlobalEnum.base_url_host_test.getName(), GlobalInfoHelper.getInstance().getValue(GlobalEnum.base_url_host.getName()));
		assertTrue(setting.isFinishing());
	}
}
