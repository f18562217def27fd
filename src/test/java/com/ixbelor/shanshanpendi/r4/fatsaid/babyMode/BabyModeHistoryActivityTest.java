package com.ixbelor.shanshanpendi.r4.fatsaid.babyMode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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

/** The growth chart draws the standard band and the baby's weights; 详情 lists the weighings. */
@RunWith(RobolectricTestRunner.class)
public class BabyModeHistoryActivityTest {

    @Test
    public void chartAndRecords() {
        // The standard reply's lists are JSON arrays written as strings, and each list holds one
        // value per month listed in months.
        TestBackend.start("{'4.2.3.ih.bodyfat.babyWeightStd': {'mapdata': {'months': '[0,1]', 'hightLimitWeight': '[4.2,5.5]',"
                + " 'lowLimitWeight': '[2.5,3.4]', 'avgWeightList': '[3.3,4.6]'}},"
                + " '4.2.3.ih.bodyfat.babyWeightList': {'datas': {'content': [{'id': 3, 'userid': 'U1', 'createDate': '2026-12-01 09:30:00',"
                + " 'weight1': 65.0, 'weight2': 69.6, 'weight3': 4.6}]}}}");
        TestBackend.signIn();
        BabyModeHistoryActivity activity = Robolectric.buildActivity(BabyModeHistoryActivity.class).setup().get();
        LineChartView chart = (LineChartView) activity.findViewById(R.id.baby_mode_history_chart);
        TestBackend.until(() -> chart.getLineChartData().getLines().size() == 4);
        List<Line> lines = chart.getLineChartData().getLines();
        // Index 1 is the second month's point, so its value comes from the second entries of the
        // lists: 5.5, 3.4 and 4.6.
        assertEquals(5.5f, lines.get(1).getValues().get(1).getY(), 0f);
        assertEquals(3.4f, lines.get(2).getValues().get(1).getY(), 0f);
        assertEquals(4.6f, lines.get(3).getValues().get(1).getY(), 0f);

        ((ViewGroup) activity.findViewById(R.id.layout_common_title_right)).getChildAt(0).performClick();
        // The list screen is built from the intent that the title button started, so any extras it
        // carries reach the list screen.
        BabyModeHistoryListActivity records = Robolectric.buildActivity(BabyModeHistoryListActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView list = (ListView) records.findViewById(R.id.lv_list);
        // The adapter's count includes header and footer views, so a data row exists only when the
        // count is above both together.
        TestBackend.until(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // Binds the first data row, which sits just after the headers, and reads its weight label.
        TextView weight = (TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_body_fat_history_values);
        // The row shows weight3, 69.6 − 65.0 = 4.6, and trim() removes padding around the label.
        assertEquals("4.6 Kg", weight.getText().toString().trim());
    }
}
