package com.ixbelor.shanshanpendi.r4.fatsaid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendStandIn;

/** The weight trend shows the day's figures and bars, and asks for the week when 周 is chosen. */
@RunWith(RobolectricTestRunner.class)
public class BodyFatHistoryActivityTest {

    @Test
    public void dayFiguresThenTheWeek() {
        // The day reply has one datalist point, and its figures are strings: the average 61.27 is
        // later shown rounded to one decimal, as 61.3Kg.
        BackendStandIn server = TestBackend.start("{'ih.bodyfat.historyRecordReport': {'data': {'minval': '60.2', 'maxval': '62.4', 'avgwetght': '61.27'},"
                + " 'datalist': [{'times': '08:00', 'avgwetght': '61.27'}]}}");
        TestBackend.signIn();
        // setup() takes the activity through create, start and resume, so the screen's first
        // report request is sent here.
        BodyFatHistoryActivity activity = Robolectric.buildActivity(BodyFatHistoryActivity.class).setup().get();
        TextView avg = (TextView) activity.findViewById(R.id.tv_avg_weight);
        // This wait runs before any assertion, because the first report fills the text views only
        // once its reply has been handled.
        TestBackend.until(() -> "61.3Kg".equals(avg.getText().toString()));
        assertEquals("62.4Kg", ((TextView) activity.findViewById(R.id.tv_max_weight)).getText().toString());
        BarChart chart = (BarChart) activity.findViewById(R.id.chart1);
        // The bar set is expected to hold five entries, although the reply lists a single time
        // point.
        assertEquals(5, chart.getData().getDataSetByIndex(0).getEntryCount());
        // The first request's type parameter shows which period the screen asks for when it opens.
        assertEquals("day", TestBackend.last("ih.bodyfat.historyRecordReport").get("type"));

        activity.findViewById(R.id.button22).performClick();
        // Waiting for the second request keeps the next assertion from reading the first request's
        // parameters.
        TestBackend.until(() -> server.requests("ih.bodyfat.historyRecordReport").size() == 2);
        assertEquals("week", TestBackend.last("ih.bodyfat.historyRecordReport").get("type"));
        // The tip label changes with the period, so it shows that the view switched as well as the
        // request.
        assertEquals("本周平均", ((TextView) activity.findViewById(R.id.tv_avg_tip)).getText().toString());
    }

    @Test
    public void aPeriodWithoutRecordsClearsTheDaysBars() {
        // Same day reply as the first test, so the screen starts from the same drawn state.
        TestBackend.start("{'ih.bodyfat.historyRecordReport': {'data': {'minval': '60.2', 'maxval': '62.4', 'avgwetght': '61.27'},"
                + " 'datalist': [{'times': '08:00', 'avgwetght': '61.27'}]}}");
        TestBackend.signIn();
        BodyFatHistoryActivity activity = Robolectric.buildActivity(BodyFatHistoryActivity.class).setup().get();
        TextView avg = (TextView) activity.findViewById(R.id.tv_avg_weight);
        TestBackend.until(() -> "61.3Kg".equals(avg.getText().toString()));

        // Starting the backend again replaces the reply before the click, so the week request gets
        // empty strings and an empty datalist.
        TestBackend.start("{'ih.bodyfat.historyRecordReport': {'data': {'minval': '', 'maxval': '', 'avgwetght': ''}, 'datalist': []}}");
        activity.findViewById(R.id.button22).performClick();
        // Empty figures are expected to show as 0Kg, not as a blank label.
        TestBackend.until(() -> "0Kg".equals(avg.getText().toString()));
        // The chart keeps no data at all rather than an empty set, which is why the check is for
        // null.
        assertNull(((BarChart) activity.findViewById(R.id.chart1)).getData());
    }
}
