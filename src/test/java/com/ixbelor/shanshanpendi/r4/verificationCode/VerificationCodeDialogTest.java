/*
 * Tests the registration screen's code request. Tapping "get code" opens the image-code dialog
 * with the entered phone number. Submitting the dialog sends that number and the typed image code
 * together in one vericode request.
 */
package com.ixbelor.shanshanpendi.r4.verificationCode;

import android.widget.EditText;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.ui.activity.RegistActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class VerificationCodeDialogTest {

    /** Asking for the SMS code first asks for the image code, which then goes with the phone to the SMS request. */
    @Test
    public void theImageCodeGoesWithTheSmsRequest() {
        TestBackend.start("{'vericode':{}}");
        RegistActivity register = Robolectric.buildActivity(RegistActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.et_phone)).setText("13900000000");
        register.findViewById(R.id.btn_get_code).performClick();
        // The dialog appears asynchronously, so the test waits for it before casting.
        until(() -> ShadowDialog.getLatestDialog() instanceof VerificationCodeDialog);
        VerificationCodeDialog dialog = (VerificationCodeDialog) ShadowDialog.getLatestDialog();
        assertEquals("13900000000", dialog.mobile);

        ((EditText) dialog.findViewById(R.id.et_verification_code)).setText("x7k2");
        // In this dialog the btn_cancel button is the one that sends the request.
        dialog.findViewById(R.id.btn_cancel).performClick();
        // The request goes out asynchronously, so the test waits for it before reading its mobile
        // and imagecode parameters.
        until(() -> TestBackend.last("vericode") != null);
        assertEquals("13900000000", TestBackend.last("vericode").get("mobile"));
        assertEquals("x7k2", TestBackend.last("vericode").get("imagecode"));
    }
}
