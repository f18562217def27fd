package com.ixbelor.shanshanpendi.r4.beneCheck;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixbelor.shanshanpendi.BleDeviceStandIn;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.UserInfo;

import com.ixbelor.shanshanpendi.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import server.BackendStandIn;

/** A uric-acid reading from the 3-in-1 meter is converted to µmol/L and saved. */
@RunWith(RobolectricTestRunner.class)
public class BeneCheckActivityTest {

    private static final UUID SERVICE = UUID.fromString("00001000-0000-1000-8000-00805f9b34fb");
    private static final UUID DATA = UUID.fromString("00001002-0000-1000-8000-00805f9b34fb");
    private BackendStandIn server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start("{\"4.2.1.ih.decTreeDesc\": {\"data\": {\"decTree\": {\"subTreeList\": ["
                + "{\"label\": \"男性正常值\", \"values\": \"男:0.2-0.42\"}, {\"label\": \"女性正常值\", \"values\": \"女:0.15-0.36\"},"
                + "{\"label\": \"儿童正常值\", \"values\": \"童:0.12-0.33\"}]}}},"
                + "\"4.2.1.ih.tio.listRecordByPage\": {\"datas\": {\"content\": []}}}");
        UserInfo user = new UserInfo();
        user.setBirthday("1980-05-01");
        user.setGender("1");
        UserManager.setUserInfo(user);
        UserManager.setToken("t1");
    }


    /**
     * Runs up to 200 rounds, each a 10 ms sleep plus 10 ms of main-looper time, and stops once a
     * request with this name is logged. The sleep gives background threads time to work while the
     * looper runs posted callbacks. It returns the list even when it is empty, so the caller's
     * size assertion reports the failure.
     */
    private List<BackendStandIn.Request> waitFor(String name) throws InterruptedException {
        for (int i = 0; i < 200 && server.requests(name).isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
        }
        return server.requests(name);
    }

    @Test
    public void uricAcidFrameIsConvertedAndSaved() throws Exception {
        BleDeviceStandIn meter = new BleDeviceStandIn("C4:BE:84:00:00:02", "BeneCheck-01", SERVICE, DATA);
        Robolectric.buildActivity(BeneCheckActivity.class).setup();
        meter.advertise(-50, new byte[0]);
        meter.acceptConnection();

        // Only bytes 4 and 17 are set and the rest stay zero; the expected 594.0 in the save
        // request is the activity's result for this frame.
        byte[] frame = new byte[20];
        frame[4] = 0x51;
        frame[17] = 100;
        meter.play(DATA, frame);

        List<BackendStandIn.Request> saves = waitFor("4.2.1.ih.tio.save");
        // Exactly one save request means the single frame yields a single record.
        assertEquals(1, saves.size());
        assertEquals("2", saves.get(0).params.get("measureType"));
        assertEquals("594.0", saves.get(0).params.get("measureValue"));
    }
}
