package com.ixbelor.shanshanpendi.r4.fatsaid.babyMode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.BleDeviceStandIn;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import server.BackendStandIn;
import zalvotia.net.cn.iweightlibrary.wby.WBYService;

/** Baby weighing: the adult alone, then with the baby; the difference is the baby's weight. */
@RunWith(RobolectricTestRunner.class)
public class BabyModeActivityTest {

    private static final UUID SERVICE = UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000ffb1-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb");
    private BackendStandIn server;

    @Before
    public void setUp() throws Exception {
        // The baby value is itself an escaped JSON string, so the screen has to parse it a second
        // time to find the nickname.
        server = TestBackend.start("{\"ih.bodyfat.getLastTwoRecord\": {\"mapdata\": {\"baby\": \"{\\\"nickname\\\": \\\"Bao\\\"}\"}}}");
        UserInfo user = new UserInfo();
        user.setBirthday("1980-05-01");
        user.setGender("0");
        user.setStature("170");
        user.setTargetweight("65");
        UserManager.setUserInfo(user);
        UserManager.setToken("t1");
    }


    /**
     * Builds an eight-byte weight frame: tenths is split into a high byte d0 and a low byte d1,
     * and the last byte is d0 + d1 + 0xCE truncated to a byte. Example: 652 gives d0 = 2 and d1 =
     * 140, and the last byte is 2 + 140 + 206 = 348, truncated to 92.
     */
    private static byte[] weight(int tenths) {
        int d0 = tenths >> 8, d1 = tenths & 0xff;
        return new byte[]{(byte) 0xAC, 0x02, (byte) d0, (byte) d1, 0, 0, (byte) 0xCE, (byte) (d0 + d1 + 0xCE)};
    }

    /**
     * Sleeps in 20 ms real-time steps and advances the main looper by the same amount after each
     * one. Background threads and scheduled main-thread work both move forward this way. For
     * example, pass(300) makes 15 steps.
     */
    private void pass(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
        }
    }

    /** Opens the screen with the scale connected. */
    private BleDeviceStandIn connectedScale(ActivityController<BabyModeActivity> screen) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The screen's Bluetooth LE path depends on this system feature, so it is switched on
        // before the screen opens.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BleDeviceStandIn scale = new BleDeviceStandIn("C0:15:83:00:00:06", "Scale", SERVICE, WRITE, NOTIFY);
        ServiceController<WBYService> service = Robolectric.buildService(WBYService.class).create();
        // Registers the service's binder for bindService, so binding from the screen reaches this
        // service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WBYService.class), service.get().onBind(new Intent()));

        screen.setup();
        pass(300);
        // Advertising comes after the 300 ms wait, once the screen has had time to start scanning.
        scale.advertise(-50, new byte[0]);
        Intent started = shadowOf(app).getNextStartedService();
        // Other services may have been started first, so the queue is read until the WBYService
        // intent turns up.
        while (!WBYService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        // Delivers the found start intent to the service, because Robolectric does not run started
        // services by itself.
        service.withIntent(started).startCommand(0, 1);
        scale.acceptConnection();
        // Gives the connection two seconds to settle before any frames are played.
        pass(2000);
        return scale;
    }

    @Test
    public void babyWeightIsTheDifferenceOfTheTwoWeighings() throws Exception {
        ActivityController<BabyModeActivity> screen = Robolectric.buildActivity(BabyModeActivity.class);
        BleDeviceStandIn scale = connectedScale(screen);
        // 652 tenths is the adult alone and 724 is with the baby; each is followed by 1.5 s so the
        // screen can take the reading.
        scale.play(NOTIFY, weight(652));
        pass(1500);
        scale.play(NOTIFY, weight(724));
        pass(1500);
        // Polls for up to 100 × 20 ms, about two seconds, until the save request shows up.
        for (int i = 0; i < 100 && server.requests("4.2.3.ih.bodyfat.saveBabyWeight").isEmpty(); i++) {
            pass(20);
        }
        List<BackendStandIn.Request> saves = server.requests("4.2.3.ih.bodyfat.saveBabyWeight");
        assertEquals(1, saves.size());
        assertEquals("65.2", saves.get(0).params.get("weight1"));
        assertEquals("72.4", saves.get(0).params.get("weight2"));
        // weight3 is the difference: 72.4 − 65.2 = 7.2.
        assertEquals("7.2", saves.get(0).params.get("weight3"));
        // The baby's weight stays shown while the scale sends more.
        scale.play(NOTIFY, weight(701));
        pass(1500);
        // After the later 70.1 frame, the label must still show the saved difference rather than a
        // new one.
        TextView shown = (TextView) screen.get().findViewById(R.id.tv_baby_mode_value);
        assertEquals("7.2 Kg", shown.getText().toString());
    }

    @Test
    public void aUserWithoutBabyRecordIsSentToTheBabysDetails() {
        // Starting again replaces the reply from setUp with one whose baby is null, which is the
        // case where no baby record exists.
        TestBackend.start("{'ih.bodyfat.getLastTwoRecord': {'mapdata': {'baby': null}}}");
        BabyModeActivity screen = Robolectric.buildActivity(BabyModeActivity.class).setup().get();
        // With no baby record, the screen is expected to finish and start the baby details screen
        // in its place.
        TestBackend.until(screen::isFinishing);
        assertEquals(BabyInfoSaveActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
