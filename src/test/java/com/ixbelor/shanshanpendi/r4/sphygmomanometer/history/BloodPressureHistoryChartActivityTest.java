/*
 * Checks the blood pressure history. The chart screen loads daily averages into a pressure chart
 * and a heart-rate chart. The title's first right-hand button then starts the list screen, which
 * the test builds from that intent and which shows the recorded readings. Both screens get their
 * data from the canned answers given at the start.
 */
package com.ixbelor.shanshanpendi.r4.sphygmomanometer.history;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.view.LineChartView;

/** The trend draws the daily averages; its "血压数据" button lists the readings. */
@RunWith(RobolectricTestRunner.class)
public class BloodPressureHistoryChartActivityTest {

    @Test
    public void trendShowsDailyAveragesAndOpensTheList() {
        // One day of averages: avghp 82 and avglp 126 for pressure, and avgrate 71 for heart rate.
        // The list answer holds a single reading with lowPressure 128.
        TestBackend.start("{'ih.bloodpressure.dailyavgdata': {'mapdata': {'pressList': [{'avgdate': '12-01', 'avghp': '82', 'avglp': '126'}],"
                + " 'rateList': [{'avgdate': '12-01', 'avgrate': '71'}]}},"
                + " 'ih.bloodpressure.list': {'datas': {'content': [{'bloodSugar': '70', 'createDate': '2026-12-01 08:00', 'highPressure': '84',"
                + " 'id': '9', 'lowPressure': '128', 'stdcnDesc': '正常', 'userid': 'U1'}]}}}");
        BloodPressureHistoryChartActivity chart = Robolectric.buildActivity(BloodPressureHistoryChartActivity.class).setup().get();
        LineChartView pressure = (LineChartView) chart.findViewById(R.id.lcv_blood_pressure_history_chart);
        // Four lines are awaited in the pressure chart before any value is read.
        TestBackend.until(() -> pressure.getLineChartData().getLines().size() == 4);
        List<Line> lines = pressure.getLineChartData().getLines();
        assertEquals(82f, lines.get(1).getValues().get(0).getY(), 0f);
        assertEquals(126f, lines.get(3).getValues().get(0).getY(), 0f);
        LineChartView rate = (LineChartView) chart.findViewById(R.id.lcv_heart_rate_history_chart);
        assertEquals(71f, rate.getLineChartData().getLines().get(1).getValues().get(0).getY(), 0f);

        ((ViewGroup) chart.findViewById(R.id.layout_common_title_right)).getChildAt(0).performClick();
        // The started intent is passed to the list screen unchanged, so any extras the chart puts
        // in it reach the list.
        Intent started = shadowOf(chart).getNextStartedActivity();
        BloodPressureHistoryListActivity listScreen = Robolectric.buildActivity(BloodPressureHistoryListActivity.class, started).setup().get();
        ListView list = (ListView) listScreen.findViewById(R.id.lv_list);
        // Waits until at least one data row follows the headers.
        TestBackend.until(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        TextView sbp = (TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_blood_history_sbp);
        // The sbp label shows lowPressure 128 with a 收缩压： prefix and an mmHg unit.
        assertEquals("收缩压：128mmHg", sbp.getText().toString());
    }
}
