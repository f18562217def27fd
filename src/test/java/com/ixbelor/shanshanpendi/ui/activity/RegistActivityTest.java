/*
 * Tests RegistActivity with no signed-in user. Creating the screen starts no other activity.
 * Tapping get-code opens the VerificationCodeDialog, and submitting an image code sends vericode
 * with the mobile and that code. Mismatched passwords are refused with a toast. Matching ones post
 * user/regis and open CompleteProfileActivity with the account and password as extras.
 */
package com.ixbelor.shanshanpendi.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.r4.verificationCode.VerificationCodeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {

	/**
	 * Casts the view with the given id to EditText, so an id of any other view type throws
	 * ClassCastException.
	 */
	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void smsCodeThroughTheCaptchaThenRegisterOpensCompleteProfile() throws Exception {
		TestBackend.start("{}");
		UserManager.clearDatas();
		RegistActivity activity = Robolectric.buildActivity(RegistActivity.class).setup().get();
		final ShadowActivity shadow = shadowOf(activity);
		// Even with the user data cleared above, creating the screen starts no activity.
		assertNull("no session is needed here", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		type(activity, R.id.et_phone, "13900000001");
		activity.findViewById(R.id.btn_get_code).performClick();
		until(() -> ShadowDialog.getLatestDialog() instanceof VerificationCodeDialog);
		final Dialog captcha = ShadowDialog.getLatestDialog();
		((EditText) captcha.findViewById(R.id.et_verification_code)).setText("ab12");
		// In this dialog, btn_cancel is the button that sends the code request with the typed
		// image code and closes the dialog.
		captcha.findViewById(R.id.btn_cancel).performClick();
		until(() -> !captcha.isShowing());
		assertEquals("13900000001", TestBackend.last("vericode").get("mobile"));
		assertEquals("ab12", TestBackend.last("vericode").get("imagecode"));

		type(activity, R.id.et_verification_code, "123456");
		type(activity, R.id.et_password, "abc123");
		// "abc_123" differs from "abc123", so the mismatch toast is expected before any register
		// request.
		type(activity, R.id.et_password_confirm, "abc_123");
		activity.findViewById(R.id.btn_regist).performClick();
		assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.et_password_confirm, "abc123");
		activity.findViewById(R.id.btn_regist).performClick();
		// Registration is asynchronous. A started activity marks that the user/regis answer was
		// handled.
		until(() -> shadow.peekNextStartedActivity() != null);
		Map<String, String> sent = TestBackend.last("user/regis");
		assertEquals("13900000001", sent.get("mobile"));
		assertEquals("123456", sent.get("vericode"));
		Intent next = shadow.getNextStartedActivity();
		assertEquals(CompleteProfileActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("13900000001", next.getStringExtra("account"));
		assertEquals("abc123", next.getStringExtra("pwd"));
	}
}
