/*
 * Drives one treatment through the real screens against a fake backend and a simulated trainer.
 * The detail screen's stage list leads to the be-ready screen, then the current setting screen,
 * then the in-treatment screen, and each screen is built from the intent the one before started.
 * After each tap the test waits with until for the trainer's last command to match an expected
 * frame, so the frames are checked in the order the screens send them. A second test builds
 * IncreasingColumnView from an attribute set and checks that it reads total_size.
 */
package com.vallalix.ujk.ui.activity;

import android.content.Intent;
import android.widget.ListView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.vallalix.ujk.Trainer;
import com.vallalix.ujk.preference.GlobalInfoHelper;
import com.vallalix.ujk.view.IncreasingColumnView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A treatment from a program's stage: the program, the currents, start and pause reach the trainer, and the session is logged; a current bar keeps its layout's column count. */
@RunWith(RobolectricTestRunner.class)
public class ActivityInTreatmentTest {

    /**
     * Pops the application's next started-activity intent from Robolectric's shadow. Each call
     * consumes one intent, so each call must follow the tap that starts the screen it is meant to
     * return.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theTreatmentsCommandsReachTheTrainer() throws Exception {
        // The detail carries init, finish and phase command strings and one stage. The log insert
        // route answers empty, so the session's log request can be read back later with
        // TestBackend.last.
        TestBackend.start("{'uplus/workout/detail':{'data':{'workoutid':'W1','name':'颈肩放松','duration':'600','initcommand':'DATA:i,1,106',"
                + "'finishcommand':'DATA:f,1,103','workoutphaselist':[{'seqno':'1','phasecommand':'DATA:p,1,113'}],"
                + "'workoutitemlist':[{'workoutitemid':'I1','workoutid':'W1','partname':'颈部','seqno':'1'}]}},'uplus/traininglog/insert':{}}");
        TestBackend.signIn();
        GlobalInfoHelper.getInstance().setIntValue("tran_fiexd_length", 1800);
        // This GlobalInfoHelper is a different class from the one imported above. The two
        // preference stores are separate, and each key is set in the store named here.
        com.ixbelor.shanshanpendi.preference.GlobalInfoHelper.getInstance().putValue("isShowWarn", "true");
        Trainer trainer = new Trainer();
        // The trainer is connected before any screen opens, so lastCommand reports the frames the
        // screens write to it.
        trainer.connect();

        ActivityWorkoutDetail detail = Robolectric.buildActivity(ActivityWorkoutDetail.class, ActivityWorkoutDetailTest.open("W1")).setup().get();
        ListView stages = (ListView) detail.findViewById(R.id.lv_list);
        // The detail loads asynchronously, so the test waits for at least one row beyond headers
        // and footers. Clicking any earlier would hit no stage.
        until(() -> stages.getAdapter() != null && stages.getAdapter().getCount() > stages.getHeaderViewsCount() + stages.getFooterViewsCount());
        // Position getHeaderViewsCount() is the first stage row. For example, with one header view
        // the stage sits at position 1.
        stages.performItemClick(null, stages.getHeaderViewsCount(), 0);
        ActivityBeReady ready = Robolectric.buildActivity(ActivityBeReady.class, next()).setup().get();
        ready.findViewById(R.id.txt_begin).performClick();
        ActivityCurrentSetting setting = Robolectric.buildActivity(ActivityCurrentSetting.class, next()).setup().get();
        // Opening the current setting screen sends the program's finish command string from the
        // detail.
        until(() -> "DATA:f,1,103\r\n\0".equals(trainer.lastCommand()));

        setting.findViewById(R.id.img_plan1_add).performClick();
        until(() -> "DATA:k,3,110\r\n\0".equals(trainer.lastCommand()));
        // A heartbeat report from the trainer arrives before the begin tap; its arguments are used
        // as they stand.
        trainer.heartbeat(1, 20, 20, 2, 1, 600);
        setting.findViewById(R.id.txt_begin).performClick();
        // The begin tap finishes the setting screen, and the intent it started is read next.
        until(() -> setting.isFinishing());

        Intent treatment = next();
        // currPhase matches seqno "1" of the program's single phase.
        assertEquals("1", treatment.getStringExtra("currPhase"));
        ActivityInTreatment inTreatment = Robolectric.buildActivity(ActivityInTreatment.class, treatment).setup().get();
        // The command and the log insert arrive independently, so one wait covers both.
        until(() -> "DATA:k,7,114\r\n\0".equals(trainer.lastCommand()) && TestBackend.last("uplus/traininglog/insert") != null);
        // The session is logged against the connected trainer's MAC.
        assertEquals(Trainer.MAC, TestBackend.last("uplus/traininglog/insert").get("deviceid"));
        trainer.heartbeat(1, 20, 20, 1, 1, 590);
        // After a further heartbeat, the begin/wait toggle sends another command frame.
        inTreatment.findViewById(R.id.img_begin_or_wait).performClick();
        until(() -> "DATA:k,6,113\r\n\0".equals(trainer.lastCommand()));
    }

    @Test
    public void aCurrentBarKeepsItsLayoutsColumnCount() {
        // The view is built straight from an attribute set with total_size "20", so no layout file
        // is inflated.
        IncreasingColumnView bar = new IncreasingColumnView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.total_size, "20").build());
        assertEquals(20, bar.total_size);
    }
}
