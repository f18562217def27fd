/*
 * Drives the pay-password pad: a password is entered by clicking the on-screen digit keys and
 * confirm, then entered a second time. Matching entries send the password-setup request with the
 * SMS code from the intent and the account id stored in the application. A mismatch resets the pad
 * without sending anything. Each test starts the backend first and then opens the pad through
 * open().
 */
package com.pay.ui.activity;

import server.BackendStandIn;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivitySetPayPwdTest {

    /**
     * Each digit is mapped to its key by c - '0' (for example '7' gives keys[7]), and confirm is
     * clicked after the last digit. A non-digit character would index outside the array and throw.
     */
    private static void type(Activity pad, String digits) {
        int[] keys = {R.id.txt_0, R.id.txt_1, R.id.txt_2, R.id.txt_3, R.id.txt_4, R.id.txt_5, R.id.txt_6, R.id.txt_7, R.id.txt_8, R.id.txt_9};
        for (char c : digits.toCharArray()) {
            pad.findViewById(keys[c - '0']).performClick();
        }
        pad.findViewById(R.id.txt_confirm).performClick();
    }

    /**
     * The signed-in state and the stored account id are put in place before setup() runs the
     * activity's lifecycle, so both exist when the pad is created.
     */
    private ActivitySetPayPwd open() {
        TestBackend.signIn();
        // the account last loaded (TaskAccount keeps its id for this call)
        VallaLixApplication.putValue("accountid", "A1");
        // The "code" extra is the SMS code that the request is expected to carry as verifycode.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySetPayPwd.class).putExtra("code", "2468");
        return Robolectric.buildActivity(ActivitySetPayPwd.class, intent).setup().get();
    }

    @Test
    public void thePasswordTypedTwiceIsSetWithTheSmsCode() {
        BackendStandIn server = TestBackend.start("{'al.account.setuppaypassword':{}}");
        ActivitySetPayPwd pad = open();
        type(pad, "135790");
        type(pad, "135790");
        // The request is awaited by waiting for the pad to finish, so its parameters have been
        // recorded before they are read.
        until(pad::isFinishing);
        assertEquals("2468", TestBackend.last("al.account.setuppaypassword").get("verifycode"));
        assertEquals("A1", TestBackend.last("al.account.setuppaypassword").get("accountid"));
        assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
    }

    @Test
    public void twoDifferentEntriesStartOver() {
        BackendStandIn server = TestBackend.start("{}");
        ActivitySetPayPwd pad = open();
        type(pad, "135790");
        type(pad, "135791");
        // After a mismatch the pad shows this error, disables confirm and restores the first
        // prompt text, so it starts over instead of asking for the second entry again.
        assertEquals("两次输入密码不正确，请重新设置", ShadowToast.getTextOfLatestToast());
        assertFalse(pad.findViewById(R.id.txt_confirm).isEnabled());
        assertEquals(pad.getString(R.string.txt_pwd_msg), ((TextView) pad.findViewById(R.id.txt_msg)).getText().toString());
        // A mismatch must not reach the backend at all, which is why only this test keeps the
        // server object.
        assertTrue(server.requests("al.account.setuppaypassword").isEmpty());
    }
}
