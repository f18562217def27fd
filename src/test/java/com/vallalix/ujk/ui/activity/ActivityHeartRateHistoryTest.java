package com.vallalix.ujk.ui.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The ECG history charts the past heart rates; a measurement opens its waveform. */
@RunWith(RobolectricTestRunner.class)
public class ActivityHeartRateHistoryTest {

    @Test
    public void aPastMeasurementOpensItsWaveform() {
        TestBackend.start("{'v4.1.4.ecgLogService.getEcgHistory':{'datalist':[{'did':41,'bmp':72,'createdate':'2026-12-01 08:00:00','measuredata':'60,70,90'},"
                + "{'did':42,'bmp':80,'createdate':'2026-12-02 08:00:00','measuredata':'60,70,90'}]},"
                + "'v4.1.4.ecgLogService.getEcgMeasureDetil':{'data':{'did':42,'bmp':80,'createdate':'2026-12-02 08:00:00','measuredata':'[28, 38, 58]'}}}");
        TestBackend.signIn();
        ActivityHeartRateHistory history = Robolectric.buildActivity(ActivityHeartRateHistory.class).setup().get();
        ListView rates = (ListView) history.findViewById(R.id.lv_list1);
        until(() -> rates.getAdapter() != null && rates.getAdapter().getCount() == 2);
        rates.performItemClick(null, 1, 1);
        Intent waveform = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(42, waveform.getIntExtra("did", 0));

        ActivityHeartRateInfo info = Robolectric.buildActivity(ActivityHeartRateInfo.class, waveform).setup().get();
        TextView rate = (TextView) info.findViewById(R.id.txt_get_rate);
        until(() -> rate.getText().toString().endsWith("80bpm"));
        assertEquals("42", TestBackend.last("v4.1.4.ecgLogService.getEcgMeasureDetil").get("did"));
    }
}
