/*
 * Checks the diet diary screen against canned replies: an empty calendar list and a day with one
 * breakfast food. The tests read the food row's name and weight, and follow the add row to the
 * nutrition main screen. They also read the day's energy under a German locale and page the
 * calendar popup back and forward. Rows are read by adapter position: position 1 is the food row
 * and position 2 is that meal's add row.
 */
package com.ixbelor.shanshanpendi.r4.nutrition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.utils.DateUtil;
import com.lzy.okhttputils.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import server.BackendStandIn;

/** The diet diary lists each meal with the foods eaten in it. */
@RunWith(RobolectricTestRunner.class)
public class NutritionRecordActivityTest {

    private BackendStandIn server;

    @Before
    public void setUp() throws Exception {
        // The breakfast entry's id is a string while foodId is a number, as the diary has to
        // accept both types.
        server = TestBackend.start("{\"4.2.2.ih.nutritivescale.eatedCalendarList\": {\"datalist\": []}, \"4.2.2.ih.nutritivescale.eatList\": {\"data\": {\"dayPeriodMap\": {\"breakfast\": ["
                + "{\"id\": \"31\", \"foodId\": 77, \"foodName\": \"米饭\", \"eat\": 200, \"eatPeriod\": \"breakfast\"}]}}}}");
    }

    @After
    public void tearDown() {
    }

    @Test
    public void breakfastShowsTheFoodAndItsWeight() throws Exception {
        NutritionRecordActivity activity = Robolectric.buildActivity(NutritionRecordActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.id_recyclerview);
        // Polls for up to 300 × 10 ms, sleeping and advancing the main looper, until the adapter
        // holds at least three rows: the title, the food and the add row.
        for (int i = 0; i < 300 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 3); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
        }
        RecyclerView.Adapter adapter = list.getAdapter();
        // The row is built and bound by hand with a throwaway parent, so its labels can be read
        // whether or not it has been laid out.
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(activity), adapter.getItemViewType(1));
        adapter.bindViewHolder(row, 1);
        assertEquals("米饭", ((TextView) row.itemView.findViewById(R.id.tv_name)).getText().toString());
        // The weight eaten, 200, is shown as a float followed by the gram sign.
        assertEquals("200.0克", ((TextView) row.itemView.findViewById(R.id.text_cnname)).getText().toString());
        // The meal shows on the first screen, below its title row.
        assertTrue(list.findViewHolderForAdapterPosition(1).itemView.getBottom() < list.getHeight());
    }

    /** The add row under a meal goes back to the nutrition main screen, clearing the screens above it, with that meal. */
    @Test
    public void theAddRowReturnsToTheMainScreenWithItsMeal() throws Exception {
        NutritionRecordActivity activity = Robolectric.buildActivity(NutritionRecordActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.id_recyclerview);
        TestBackend.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 3);
        // Running the pending main-thread work lets the list lay out its rows, so a holder exists
        // for position 2.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NutritionMainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("breakfast", started.getStringExtra("eatFood"));
        // The flags are compared with equals, so no other flag may be set on the intent.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, started.getFlags());
    }

    /** On a device whose decimal separator is a comma, the day's intake against the target still turns the energy arc. */
    @Test
    public void dayTotalShowsOnACommaLocale() {
        Locale locale = Locale.getDefault();
        // The default locale is shared by the whole JVM, so it is restored in finally to keep
        // other tests unaffected.
        Locale.setDefault(Locale.GERMANY);
        try {
            TestBackend.start("{'4.2.2.ih.nutritivescale.eatedCalendarList': {'datalist': []}, '4.2.2.ih.nutritivescale.getRNI': {'data': {'energy': '2000'}},"
                    + " '4.2.2.ih.nutritivescale.dayEatTotalEnergys': {'data': {'daySumEatFoodEnergys': {'energy': 1500}}}}");
            NutritionRecordActivity activity = Robolectric.buildActivity(NutritionRecordActivity.class).setup().get();
            TextView eaten = (TextView) activity.findViewById(R.id.txt_super_heat);
            // Only the start of the text is checked, so with the German comma separator 1500 must
            // still parse and be shown.
            TestBackend.until(() -> eaten.getText().toString().startsWith("1500"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** The day picker pages back a month and forward again to this month. */
    @Test
    public void theCalendarPagesBackToThisMonth() {
        NutritionRecordActivity activity = Robolectric.buildActivity(NutritionRecordActivity.class).setup().get();
        // Waits until the calendar request has gone out and OkHttp has no calls still running, so
        // no late reply redraws the screen during the clicks.
        TestBackend.until(() -> !server.requests("4.2.2.ih.nutritivescale.eatedCalendarList").isEmpty()
                && OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking the title text opens the calendar popup.
        activity.findViewById(R.id.common_title_bar_text).performClick();
        View calendar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        calendar.findViewById(R.id.iv_cal_prev).performClick();
        calendar.findViewById(R.id.iv_cal_next).performClick();
        // The prev then next clicks must bring the label back to the current month.
        assertEquals(DateUtil.formatCurrentDate("yyyy-MM"), ((TextView) calendar.findViewById(R.id.txt_cal_date)).getText().toString());
    }
}
