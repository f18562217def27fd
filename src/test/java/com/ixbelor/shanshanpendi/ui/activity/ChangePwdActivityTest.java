/*
 * Tests the change-password form. A valid form sends the old and new passwords to user/rpassword
 * and shows a success toast. An empty new password, a mismatched confirmation, or a five-character
 * password stops the request. fill builds a fresh activity for each attempt, so no form state
 * carries over between tries.
 */
package com.ixbelor.shanshanpendi.ui.activity;

import com.ixbelor.shanshanpendi.TestBackend;
import android.widget.EditText;

import com.ixbelor.shanshanpendi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChangePwdActivityTest {

	/**
	 * Fills the old, new and confirm fields of a new activity and presses complete; checks that
	 * fail show their toast during the click itself.
	 */
	private ChangePwdActivity fill(String oldPwd, String newPwd, String confirm) {
		ChangePwdActivity activity = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_password)).setText(oldPwd);
		((EditText) activity.findViewById(R.id.et_new_password)).setText(newPwd);
		((EditText) activity.findViewById(R.id.et_password_confirm)).setText(confirm);
		activity.findViewById(R.id.btn_complete).performClick();
		return activity;
	}

	@Test
	public void changeSendsBothPasswords() throws Exception {
		// No paths are scripted, yet the test still expects the success toast, so an unscripted
		// reply must count as success.
		final BackendStandIn server = TestBackend.start("{}");
		fill("oldpass1", "newpass2", "newpass2");
		// The request goes out asynchronously; the test waits until it is recorded before reading
		// opassword and npassword.
		TestBackend.until(() -> !server.requests("user/rpassword").isEmpty());
		assertEquals("oldpass1", server.requests("user/rpassword").get(0).params.get("opassword"));
		assertEquals("newpass2", server.requests("user/rpassword").get(0).params.get("npassword"));
		TestBackend.until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void formRulesStopTheRequest() throws Exception {
		BackendStandIn server = TestBackend.start("{}");
		// The empty-new-password check fires before any request is made.
		fill("oldpass1", "", "");
		assertEquals("新密码不能为空", ShadowToast.getTextOfLatestToast());
		fill("oldpass1", "newpass2", "newpass3");
		assertEquals("新密码和确认密码不一致", ShadowToast.getTextOfLatestToast());
		// "abc12" passes the empty and match checks yet must still send nothing, so a further form
		// rule blocks it.
		fill("oldpass1", "abc12", "abc12");
		// Gives until one pass before the request list is read.
		TestBackend.until(() -> true);
		assertTrue(server.requests("user/rpassword").isEmpty());
	}
}
