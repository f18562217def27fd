/*
 * Checks the manual blood pressure entry screen. Values are typed into the systolic, diastolic and
 * heart-rate fields and save is tapped. The test then polls the server for a single
 * ih.bloodpressure.save request. The fields must arrive as lowPressure, highPressure and
 * bloodSugar, and the date sent must equal the text on the screen's datetime label.
 */
package com.ixbelor.shanshanpendi.r4.sphygmomanometer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;

import com.ixbelor.shanshanpendi.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.TimeUnit;

import server.BackendStandIn;

/** A blood pressure typed in is saved with its date and time. */
@RunWith(RobolectricTestRunner.class)
public class ActivityAddBloodPressureMeasuremrementRecordTest {

    /**
     * Set in setUp from the started backend, so the test can read recorded requests by name.
     */
    private BackendStandIn server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start("{}");
    }


    @Test
    public void typedReadingIsSaved() throws Exception {
        ActivityAddBloodPressureMeasuremrementRecord activity =
                Robolectric.buildActivity(ActivityAddBloodPressureMeasuremrementRecord.class).setup().get();
        ((TextView) activity.findViewById(R.id.tv_systolic_pressure)).setText("135");
        ((TextView) activity.findViewById(R.id.tv_diastolic_pressure)).setText("88");
        ((TextView) activity.findViewById(R.id.tv_heart_rate)).setText("70");
        activity.findViewById(R.id.button_save).performClick();
        // Polls at most 200 times, sleeping 10 ms and idling the main looper 10 ms on each pass,
        // which is roughly two seconds. The loop stops as soon as a save is recorded.
        for (int i = 0; i < 200 && server.requests("ih.bloodpressure.save").isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
        }
        List<BackendStandIn.Request> saves = server.requests("ih.bloodpressure.save");
        // Exactly one save: a second request from the same tap would fail here.
        assertEquals(1, saves.size());
        assertEquals("135", saves.get(0).params.get("lowPressure"));
        assertEquals("88", saves.get(0).params.get("highPressure"));
        assertEquals("70", saves.get(0).params.get("bloodSugar"));
        // The expected date is the datetime label's text at assertion time, so the test holds for
        // whatever format the screen shows.
        assertEquals(((TextView) activity.findViewById(R.id.tv_datetime)).getText().toString(), saves.get(0).params.get("date"));
    }
}
