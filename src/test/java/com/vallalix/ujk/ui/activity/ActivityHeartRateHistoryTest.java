/*
 * Checks the ECG screens in three ways. The history lists past measurements from the server, and
 * tapping one opens the waveform screen with its did, which loads the detail and shows its rate. A
 * detail request answered with an error status leaves the rate unset. A reading handed over in the
 * intent is drawn as a trace in the view's middle half, which the third test renders with native
 * graphics so drawing produces real pixels.
 */
package com.vallalix.ujk.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.vallalix.ujk.db.table.HeartRateHLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ECG history charts the past heart rates; a measurement opens its waveform. */
@RunWith(RobolectricTestRunner.class)
public class ActivityHeartRateHistoryTest {

    @Test
    public void aPastMeasurementOpensItsWaveform() {
        // There are two rows, with did 41 and 42. The detail reply has did 42 and bmp 80, which
        // the info screen is expected to show as text ending in 80bpm.
        TestBackend.start("{'v4.1.4.ecgLogService.getEcgHistory':{'datalist':[{'did':41,'bmp':72,'createdate':'2026-12-01 08:00:00','measuredata':'60,70,90'},"
                + "{'did':42,'bmp':80,'createdate':'2026-12-02 08:00:00','measuredata':'60,70,90'}]},"
                + "'v4.1.4.ecgLogService.getEcgMeasureDetil':{'data':{'did':42,'bmp':80,'createdate':'2026-12-02 08:00:00','measuredata':'[28, 38, 58]'}}}");
        TestBackend.signIn();
        ActivityHeartRateHistory history = Robolectric.buildActivity(ActivityHeartRateHistory.class).setup().get();
        ListView rates = (ListView) history.findViewById(R.id.lv_list1);
        // getCount is compared to 2 without subtracting headers, so the wait assumes this list has
        // no header or footer rows.
        until(() -> rates.getAdapter() != null && rates.getAdapter().getCount() == 2);
        // Position 1 is the second row, did 42, which the intent below is expected to carry.
        rates.performItemClick(null, 1, 1);
        Intent waveform = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(42, waveform.getIntExtra("did", 0));

        ActivityHeartRateInfo info = Robolectric.buildActivity(ActivityHeartRateInfo.class, waveform).setup().get();
        TextView rate = (TextView) info.findViewById(R.id.txt_get_rate);
        // The detail is requested after setup, so waiting on the rate text covers its reply.
        until(() -> rate.getText().toString().endsWith("80bpm"));
        assertEquals("42", TestBackend.last("v4.1.4.ecgLogService.getEcgMeasureDetil").get("did"));
    }

    /** A measurement the server has no record of leaves its waveform screen open and empty. */
    @Test
    public void aMissingMeasurementLeavesTheWaveformEmpty() {
        // Only the detail reply is set, and it carries an error status code and message.
        TestBackend.start("{'v4.1.4.ecgLogService.getEcgMeasureDetil':{'statuscode':'40404','statusmsg':'记录不存在'}}");
        TestBackend.signIn();
        ActivityHeartRateInfo info = Robolectric.buildActivity(ActivityHeartRateInfo.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityHeartRateInfo.class).putExtra("did", 43)).setup().get();
        // A logged request does not mean its reply has been handled. Draining the worker and main
        // loopers makes the error path run before the check.
        until(() -> TestBackend.last("v4.1.4.ecgLogService.getEcgMeasureDetil") != null);
        shadowOf(TestBackend.worker(info)).idle();
        shadowOf(Looper.getMainLooper()).idle();
        // A successful reply would have ended the rate text with bpm, so here it must not.
        assertFalse(((TextView) info.findViewById(R.id.txt_get_rate)).getText().toString().endsWith("bpm"));
    }

    /** A reading just taken opens its waveform: the trace lies around the view's middle (its height is read once laid out). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aReadingsTraceIsDrawnInsideTheView() {
        // The reading comes in the intent as "data" rather than as a did, so no backend is started
        // for this test.
        HeartRateHLog log = new HeartRateHLog();
        log.setBmp(72);
        log.setMeasuredata("100,110,120,130,120,110,100,90");
        ActivityHeartRateInfo info = Robolectric.buildActivity(ActivityHeartRateInfo.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityHeartRateInfo.class).putExtra("data", log)).setup().get();
        // Idling the main looper lets layout run so the view has a size. createBitmap below throws
        // on a width or height of zero.
        shadowOf(Looper.getMainLooper()).idle();
        View ecg = info.findViewById(R.id.ecgView);
        Bitmap bitmap = Bitmap.createBitmap(ecg.getWidth(), ecg.getHeight(), Bitmap.Config.ARGB_8888);
        ecg.draw(new Canvas(bitmap));
        // A pixel must match this color resource exactly to count as the trace.
        int trace = info.getResources().getColor(R.color.common_gray_darker);
        boolean drawn = false;
        // Only rows from a quarter to three quarters of the height are scanned, for example rows
        // 100 to 299 of a 400-pixel view. Both loops stop at the first matching pixel.
        for (int y = bitmap.getHeight() / 4; y < bitmap.getHeight() * 3 / 4 && !drawn; y++) {
            for (int x = 0; x < bitmap.getWidth() && !drawn; x++) {
                drawn = bitmap.getPixel(x, y) == trace;
            }
        }
        assertTrue(drawn);
    }
}
