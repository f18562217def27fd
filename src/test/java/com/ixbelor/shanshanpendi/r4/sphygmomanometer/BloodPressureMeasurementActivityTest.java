/*
 * Checks the blood pressure meter screen against a BleDeviceStandIn that offers the listener's
 * data service and characteristic. The first test connects, plays one frame on the data
 * characteristic, and checks the dial texts and a single save request. The second test leaves for
 * manual entry and drives the activity through pause, stop, restart, start and resume. It then
 * checks that the meter is still found and connected. Each test creates the meter before building
 * the screen and advertises only after setup.
 */
package com.ixbelor.shanshanpendi.r4.sphygmomanometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.BleDeviceStandIn;
import com.ixbelor.shanshanpendi.R;
import com.peldadex.ebelterhealth.bluetooth.BlueToothMessageListener;

import com.ixbelor.shanshanpendi.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.TimeUnit;

import server.BackendStandIn;

/** A reading from the blood-pressure meter shows on the dial screen and is saved once. */
@RunWith(RobolectricTestRunner.class)
public class BloodPressureMeasurementActivityTest {

    private BackendStandIn server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start("{}");
    }


    /**
     * Polls up to 200 rounds of a 10 ms sleep plus 10 ms of main-looper time for a request with
     * this name. It then idles the looper once more so queued UI work has run, and returns the
     * matching requests, which may be empty.
     */
    private List<BackendStandIn.Request> waitFor(String name) throws InterruptedException {
        for (int i = 0; i < 200 && server.requests(name).isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return server.requests(name);
    }

    @Test
    public void meterFrameShowsTheReadingAndSavesIt() throws Exception {
        // The frame below is played on the same data characteristic the meter is created with.
        BleDeviceStandIn meter = new BleDeviceStandIn("88:1B:99:00:00:01", "BP",
                BlueToothMessageListener.DATA_SERVICE, BlueToothMessageListener.DATA_CHARACTERISTIC);
        BloodPressureMeasurementActivity activity = Robolectric.buildActivity(BloodPressureMeasurementActivity.class).setup().get();
        // A positive height shows setup laid out the dial before any reading arrives.
        assertTrue(activity.findViewById(R.id.circle_view).getHeight() > 0);
        // Advertises with signal strength -60 and an empty payload. The connection is accepted
        // right after, and the label must read 已连接 with no looper idling in between.
        meter.advertise(-60, new byte[0]);
        meter.acceptConnection();
        assertEquals("已连接", ((TextView) activity.findViewById(R.id.ib_conn_state)).getText().toString());

        // One frame on the data characteristic; the assertions below fix what the screen makes of
        // it.
        meter.play(BlueToothMessageListener.DATA_CHARACTERISTIC, new byte[]{(byte) 255, (byte) 253, 2, 0, 12, 0, (byte) 128, 0, 84, 0, 0, 0, 72});

        // The dial shows the two pressures joined by a slash, and the heart rate in its own label.
        assertEquals("128/84", ((TextView) activity.findViewById(R.id.tv_blood_pressure)).getText().toString());
        assertEquals("72", ((TextView) activity.findViewById(R.id.tv_heart_rate)).getText().toString());
        List<BackendStandIn.Request> saves = waitFor("ih.bloodpressure.save");
        assertEquals(1, saves.size());
        // The save sends the same three numbers shown on the dial, as lowPressure, highPressure
        // and bloodSugar.
        assertEquals("128", saves.get(0).params.get("lowPressure"));
        assertEquals("84", saves.get(0).params.get("highPressure"));
        assertEquals("72", saves.get(0).params.get("bloodSugar"));
    }

    @Test
    public void meterIsFoundAfterReturningFromManualEntry() throws Exception {
        BleDeviceStandIn meter = new BleDeviceStandIn("88:1B:99:00:00:01", "BP",
                BlueToothMessageListener.DATA_SERVICE, BlueToothMessageListener.DATA_CHARACTERISTIC);
        // The controller is kept, not just the activity, so the lifecycle can be driven after the
        // tap on manual entry.
        ActivityController<BloodPressureMeasurementActivity> screen = Robolectric.buildActivity(BloodPressureMeasurementActivity.class).setup();
        screen.get().findViewById(R.id.manualEntryButton).performClick();
        // Replays leaving and coming back: pause and stop, then restart, start and resume. The
        // meter advertises only afterwards, so finding it depends on what the screen does on its
        // return.
        screen.pause().stop().restart().start().resume();
        meter.advertise(-60, new byte[0]);
        meter.acceptConnection();
        assertEquals("已连接", ((TextView) screen.get().findViewById(R.id.ib_conn_state)).getText().toString());
    }
}
