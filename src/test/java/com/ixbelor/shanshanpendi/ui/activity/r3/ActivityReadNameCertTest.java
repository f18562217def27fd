/*
 * Checks the real-name certification screen. A status reply with isrealnamecert P and a rejection
 * reason fills the form and shows the reason. After the name is corrected, submit sends
 * general.user.certificate.submit with the new name and the earlier image list. The screen then
 * asks for the status again.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import com.ixbelor.shanshanpendi.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.BackendStandIn;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ActivityReadNameCertTest {

    @Test
    public void showsTheRejectionAndResubmitsTheCorrectedName() throws Exception {
        BackendStandIn server = TestBackend.start("{'general.user.certificate.getstatus':{'data':{'realname':'张二','identityno':'330102199001011234',"
                + "'isrealnamecert':'P','realnamereject':'姓名与证件不符','imgs':'u/front.jpg,u/back.jpg'}}}");
        TestBackend.signIn();
        final ActivityReadNameCert screen = Robolectric.buildActivity(ActivityReadNameCert.class).setup().get();
        // The rejection reason appears once the status reply is applied, and the stored name is
        // then in et_name.
        TestBackend.until(() -> "姓名与证件不符".equals(screen.txt_reject.getText().toString()));
        assertEquals("张二", screen.et_name.getText().toString());

        screen.et_name.setText("张三");
        screen.txt_submit.performClick();
        // Both the success toast and a second status request are awaited, since the status is
        // fetched again after submitting.
        TestBackend.until(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast())
                && server.requests("general.user.certificate.getstatus").size() == 2);
        Map<String, String> sent = TestBackend.last("general.user.certificate.submit");
        assertEquals("张三", sent.get("realname"));
        // The images are sent back as the same comma-separated string the status reply gave.
        assertEquals("u/front.jpg,u/back.jpg", sent.get("imgs"));
    }
}
