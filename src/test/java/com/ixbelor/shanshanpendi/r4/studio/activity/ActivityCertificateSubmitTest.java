/*
 * Checks the certificate screen. The signed-in user starts marked not verified. A getstatus answer
 * reporting a verified real-name certificate must make the status label show the completed text
 * and set the user's verified flag to Y.
 */
package com.ixbelor.shanshanpendi.r4.studio.activity;

import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.core.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ActivityCertificateSubmitTest {

    /** A verified certificate shows as such and marks the signed-in user verified. */
    @Test
    public void aVerifiedCertificateMarksTheUserVerified() {
        // The assertions depend on recordstatus and isrealnamecert. The other fields only fill the
        // answer.
        TestBackend.start("{'general.user.certificate.getstatus':{'data':{'realname':'张三','identityno':'330102199001011234',"
                + "'recordstatus':'verified','isrealnamecert':'Y','imgs':'u/front.jpg,u/back.jpg'}}}");
        TestBackend.signIn();
        // Starts from N, so the Y checked at the end can only come from the screen.
        UserManager.getUserInfo().setmIsVerified("N");
        ActivityCertificateSubmit screen = Robolectric.buildActivity(ActivityCertificateSubmit.class).setup().get();
        TextView status = (TextView) screen.findViewById(R.id.tv_status_message);
        // The label is compared with the lab_completed_verify string resource rather than a
        // literal.
        until(() -> screen.getString(R.string.lab_completed_verify).equals(status.getText().toString()));
        assertEquals("Y", UserManager.getUserInfo().getmIsVerified());
    }
}
