package com.ixbelor.shanshanpendi.ui.activity.r3;

import com.ixbelor.shanshanpendi.TestBackend;
import android.app.Activity;
import android.content.Intent;

import com.ixbelor.shanshanpendi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityAddAddressTest {

    @Test
    public void addsTheAddressWithTheAreaPickedAndCloses() throws Exception {
        BackendStandIn server = TestBackend.start("{}");
        final ActivityAddAddress screen = Robolectric.buildActivity(ActivityAddAddress.class).setup().get();
        screen.tv_receiver_name.setText("张三");
        screen.tv_receiver_phone.setText("13800000000");
        screen.tv_address_detail.setText("文一路1号");
        screen.div_address_city.performClick();
        // The city row starts the picker for a result. The captured intent is passed back through
        // receiveResult, so the screen takes the codes as if the picker had returned them.
        ShadowActivity.IntentForResult area = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(area.intent, Activity.RESULT_OK, new Intent()
                .putExtra("codeProvince", "33").putExtra("codeProvinceName", "浙江")
                .putExtra("codeCity", "3301").putExtra("codeCityName", "杭州"));
        screen.div_acquiesce_check.performClick();
        screen.findViewById(R.id.textViewfinish).performClick();

        // The insert is sent asynchronously. Waiting until the screen is finishing means the reply
        // has been handled, so the insert request has been recorded by the time it is read below.
        TestBackend.until(screen::isFinishing);
        BackendStandIn.Request insert = server.requests("general.user.address.insert").get(0);
        assertEquals("3301", insert.params.get("cityid"));
        assertEquals("33", insert.params.get("provinceid"));
        assertEquals("Y", insert.params.get("isdefault"));
        // Province and city names are joined with one space in the city field.
        assertEquals("浙江 杭州", screen.et_address_city.getText().toString());
    }

    @Test
    public void sendsNothingUntilTheAreaIsPicked() throws Exception {
        BackendStandIn server = TestBackend.start("{}");
        ActivityAddAddress screen = Robolectric.buildActivity(ActivityAddAddress.class).setup().get();
        screen.tv_receiver_name.setText("张三");
        screen.tv_receiver_phone.setText("13800000000");
        screen.tv_address_detail.setText("文一路1号");
        screen.findViewById(R.id.textViewfinish).performClick();
        // Runs pending main-looper work so that a toast posted by the click exists before its text
        // is read.
        ShadowLooper.idleMainLooper();

        assertEquals("请填写所在省份", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests().isEmpty());
    }
}
