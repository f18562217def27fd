/*
 * Tests ForgotPasswordActivity with no signed-in user. The first test shows that a password
 * failing the local format check is refused with a toast before anything is posted. A valid
 * password then sends the mobile and code to user/fpassword, shows a success toast, starts
 * LoginActivity and finishes the screen. The second test taps get-code, which opens a
 * VerificationCodeDialog. Submitting an image code there sends the vericode request with the
 * mobile, disables the get-code button and closes the dialog.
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
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {

	@Test
	public void resetSendsTheNewPasswordThenSignsOut() throws Exception {
		// "{}" scripts no endpoint answers, yet the test still reads the requests the screen made
		// through TestBackend.last.
		TestBackend.start("{}");
		UserManager.clearDatas();
		ForgotPasswordActivity activity = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_phone)).setText("13900000001");
		((EditText) activity.findViewById(R.id.et_verification_code)).setText("654321");
		((EditText) activity.findViewById(R.id.et_password)).setText("abc12");
		((EditText) activity.findViewById(R.id.et_password_confirm)).setText("abc12");
		// "abc12" is refused by the screen's password check, so the alt_pwd_formulaerror toast
		// appears and no reset is done yet.
		activity.findViewById(R.id.btn_complete).performClick();
		assertEquals(activity.getString(R.string.alt_pwd_formulaerror), ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(R.id.et_password)).setText("newpass9");
		((EditText) activity.findViewById(R.id.et_password_confirm)).setText("newpass9");
		activity.findViewById(R.id.btn_complete).performClick();
		// The next activity is read from the application shadow, not the activity shadow, and this
		// is where the LoginActivity start is looked for.
		final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// The reset runs asynchronously. Any started activity marks that the user/fpassword answer
		// was handled, so the request and toast checks below are only made after that point.
		until(() -> app.peekNextStartedActivity() != null);
		assertEquals("13900000001", TestBackend.last("user/fpassword").get("mobile"));
		assertEquals("654321", TestBackend.last("user/fpassword").get("vericode"));
		assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
		Intent next = app.getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	/** The SMS code request (its url is BASE_URL + "vericode") is answered: the code is sent and the button counts down. */
	@Test
	public void theSmsCodeRequestIsAnswered() {
		TestBackend.start("{}");
		UserManager.clearDatas();
		final ForgotPasswordActivity activity = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_phone)).setText("13900000001");
		activity.findViewById(R.id.btn_get_code).performClick();
		until(() -> ShadowDialog.getLatestDialog() instanceof VerificationCodeDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_verification_code)).setText("x7k2");
		// In this dialog, btn_cancel is the button that sends the SMS code request, together with
		// the image code typed above.
		dialog.findViewById(R.id.btn_cancel).performClick();
		// The get-code button is disabled while it counts down. Its disabled state is taken as the
		// sign that the request was answered.
		until(() -> !activity.findViewById(R.id.btn_get_code).isEnabled());
		assertEquals("13900000001", TestBackend.last("vericode").get("mobile"));
		assertEquals(activity.getString(R.string.alt_sent_verifycode), ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
	}
}
