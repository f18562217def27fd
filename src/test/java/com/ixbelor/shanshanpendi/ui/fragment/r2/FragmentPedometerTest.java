/*
 * Robolectric test that stores yesterday's pedometer row in the local database, hosts
 * FragmentPedometer, and feeds accelerometer events straight into the shared step detector until
 * the step count shows. It then opens the pedometer log from the captured intent and checks that
 * today's page shows the same count. Finally it moves to the previous day and claims that day's
 * award, checking both the amount shown and the rundate sent.
 */
package com.ixbelor.shanshanpendi.ui.fragment.r2;

import android.content.Intent;
import android.hardware.Sensor;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.db.base.DatabaseHelper;
import com.ixbelor.shanshanpendi.db.table.Pedometer;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityPedometerLog;
import com.ixbelor.shanshanpendi.utils.DateUtil;
import com.solrovo.sensor.SersorServable;
import com.solrovo.sensor.StepDetector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.Date;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Pedometer: accelerometer swings count as a step of today's record; the log shows it and takes yesterday's award. */
@RunWith(RobolectricTestRunner.class)
public class FragmentPedometerTest {

    @Test
    public void aStepIsCountedAndYesterdaysAwardIsTaken() {
        // The award reply gives 0.50, which the award button must later show exactly.
        TestBackend.start("{'general.pedometer.award':{'data':{'awardamt':'0.50','fat':'12','calorie':'90'}}}");
        TestBackend.signIn();
        Pedometer yesterday = new Pedometer();
        yesterday.setUserid(UserManager.getUserId());
        // %tF formats the date as year-month-day, one day before now. This string is compared
        // later with the rundate of the award request.
        yesterday.setRundate(String.format("%tF", DateUtil.getDateBefore(new Date(), 1)));
        yesterday.setStepcount("5000");
        // The 5000-step row is stored before the fragment is added, so the log's previous-day page
        // has a record to claim against.
        DatabaseHelper.getInstand().inertEntity(yesterday);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentPedometer pedometer = new FragmentPedometer();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pedometer).commitNow();
        // the accelerometer's readings as the sensor service hands them to the app's step detector
        StepDetector detector = SersorServable.getInstand().getStepDetector();
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Z goes 0, 30, 0, 30 with the same timestamp each time, and the test expects these four
        // readings to count as exactly one step.
        for (float z : new float[] {0, 30, 0, 30}) {
            detector.onSensorChanged(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[] {0, 0, z}).setTimestamp(1).build());
        }
        TextView steps = (TextView) pedometer.getView().findViewById(R.id.tv_step);
        // The step text updates asynchronously, so it is polled until it reads 1.
        until(() -> "1".equals(steps.getText().toString()));

        pedometer.getView().findViewById(R.id.div_more).performClick();
        // The log screen may be started after a delay, so the test peeks until an intent exists
        // before taking it.
        until(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent open = shadowOf(host).getNextStartedActivity();
        ActivityPedometerLog log = Robolectric.buildActivity(ActivityPedometerLog.class, open).setup().get();
        ViewPager days = (ViewPager) log.findViewById(R.id.viewpager);
        // Page 0 is today's record and must read back the single counted step.
        FragmentPedometerLogCenter today = (FragmentPedometerLogCenter) ((FragmentPagerAdapter) days.getAdapter()).getItem(0);
        until(() -> "1".equals(((TextView) today.getView().findViewById(R.id.tv_step)).getText().toString()));
        days.setCurrentItem(1);
        FragmentPedometerLogCenter before = (FragmentPedometerLogCenter) ((FragmentPagerAdapter) days.getAdapter()).getItem(1);
        until(() -> before.getView() != null);
        // The settled scroll state is delivered by hand, so the log runs its end-of-swipe handling
        // before the award is tapped.
        log.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        before.getView().findViewById(R.id.div_award).performClick();
        TextView award = (TextView) before.getView().findViewById(R.id.btn_award);
        until(() -> "0.50".equals(award.getText().toString()));
        // The award request must name the same rundate string that was stored above.
        assertEquals(yesterday.getRundate(), TestBackend.last("general.pedometer.award").get("rundate"));
    }
}
