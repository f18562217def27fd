package com.ixbelor.shanshanpendi.r4.fatsaid.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.BleDeviceStandIn;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.UserInfo;

import com.ixbelor.shanshanpendi.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import server.BackendStandIn;
import zalvotia.net.cn.iweightlibrary.wby.WBYService;

/** A weighing on the body-fat scale shows the weight and its BMI and saves the body composition. */
@RunWith(RobolectricTestRunner.class)
public class ActivityFatSaidTest {

    private static final UUID SERVICE = UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000ffb1-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb");
    private BackendStandIn server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start("{\"4.2.7.userchild.bodyfat.childList\": {\"datalist\": [{\"id\": 5, \"nickname\": \"Tom\","
                + " \"isCurrentUse\": \"Y\", \"sex\": 0, \"height\": 170, \"birthday\": \"1980-05-01\", \"targetWeight\": \"65\"}]},"
                + " \"ih.bodyfat.getLastTwoRecord\": {\"data\": {\"last\": []}},"
                + " \"ih.bodyfat.bodyFatDescJudge\": {\"datalist\": []}}");
        UserInfo user = new UserInfo();
        user.setBirthday("1980-05-01");
        user.setGender("1");
        UserManager.setUserInfo(user);
        UserManager.setToken("t1");
    }

    /**
     * Each frame is eight bytes: 0xAC and 0x02, four data bytes, a command byte, and a last byte
     * that is the sum of the data and command bytes cut to their low eight bits. For example,
     * frame(0x02, 0x7B, 0, 0, 0xCE) sums 2 + 123 + 0 + 0 + 206 = 331, which the cast turns into
     * 75.
     */
    private static byte[] frame(int d0, int d1, int d2, int d3, int cmd) {
        return new byte[]{(byte) 0xAC, 0x02, (byte) d0, (byte) d1, (byte) d2, (byte) d3, (byte) cmd, (byte) (d0 + d1 + d2 + d3 + cmd)};
    }

    /**
     * Runs up to 300 rounds of a 10 ms sleep plus 10 ms of looper time, stopping once the named
     * request appears. It then always runs the looper for another 200 ms so that callbacks queued
     * after the request also run. It does not fail when no request came.
     */
    private void settle(String name) throws InterruptedException {
        for (int i = 0; i < 300 && server.requests(name).isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
        }
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
    }

    @Test
    public void weighingShowsTheWeightAndSavesTheBodyComposition() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BleDeviceStandIn scale = new BleDeviceStandIn("C0:15:83:00:00:05", "Scale", SERVICE, WRITE, NOTIFY);
        // The package manager reports Bluetooth LE support before the activity is built.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // The service is created but not started; its binder is registered so that binding to
        // WBYService inside the app returns it.
        ServiceController<WBYService> service = Robolectric.buildService(WBYService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WBYService.class), service.get().onBind(new Intent()));

        ActivityFatSaid activity = Robolectric.buildActivity(ActivityFatSaid.class).setup().get();
        settle("ih.bodyfat.bodyFatDescJudge");
        settle("ih.bodyfat.getLastTwoRecord");
        // The scale's user is made when the child's last records have been shown.
        ListView rows = activity.findViewById(R.id.listview);
        // Waits up to 300 rounds for the list to hold rows, because the scale's user is made only
        // then.
        for (int i = 0; i < 300 && rows.getAdapter().getCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
        }
        scale.advertise(-50, new byte[0]);
        // Started services are drained until the WBYService intent turns up; if none is queued,
        // started becomes null and the loop throws.
        Intent started = shadowOf(app).getNextStartedService();
        while (!WBYService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        // Robolectric records started services without running them, so the found intent is
        // delivered to the controller's startCommand by hand.
        service.withIntent(started).startCommand(0, 1);
        scale.acceptConnection();
        // Two seconds of looper time let the posted connection work run before any frame is
        // played.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);

        scale.play(NOTIFY, frame(0x02, 0x7B, 0, 0, 0xCE));
        // With the listed member's height of 170, the weight of 63.5 gives 63.5 / (1.70 × 1.70) ≈
        // 21.97, which the next check expects to be shown as 22.0.
        assertEquals("63.5", ((TextView) activity.findViewById(R.id.tv_body_fat_weight_value)).getText().toString());
        // Before any body composition, the BMI shown is the one graded from the weight and height.
        assertEquals("22.0", ((TextView) activity.findViewById(R.id.tv_bmi_value)).getText().toString());
        // The five frames with commands 0xB1 to 0xB5 are played in order, and only one save
        // request is expected after all of them.
        scale.play(NOTIFY, frame(0, 220, 0, 200, 0xB1));
        scale.play(NOTIFY, frame(0, 150, 0, 60, 0xB2));
        scale.play(NOTIFY, frame(1, 144, 0x3A, 0x98, 0xB3));
        scale.play(NOTIFY, frame(0, 28, 2, 0x26, 0xB4));
        scale.play(NOTIFY, frame(1, 0x5E, 0, 180, 0xB5));
        settle("ih.bodyfat.saveRecord");
        List<BackendStandIn.Request> saves = server.requests("ih.bodyfat.saveRecord");
        assertEquals(1, saves.size());
        // weightsum matches the weight shown earlier, while fat is the value the activity derives
        // from the composition frames.
        assertEquals("63.5", saves.get(0).params.get("weightsum"));
        assertEquals("12.7", saves.get(0).params.get("fat"));
    }
}
