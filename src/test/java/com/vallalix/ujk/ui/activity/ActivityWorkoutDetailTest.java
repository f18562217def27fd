/*
 * Supplies detail() and open() to the other screen tests and checks the detail screen itself. For
 * W2, the two served stages must be listed, and the request must carry W2's id. Tapping download
 * must store a local template and an offline detail whose name reads back without a request.
 */
package com.vallalix.ujk.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.preference.GlobalInfoHelper;
import com.ixbelor.shanshanpendi.r4.studio.protocol.ProgramTemplateHelper;
import com.vallalix.ujk.entity.WorkOutModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A program's detail lists its stages; its download keeps the program for offline use. */
@RunWith(RobolectricTestRunner.class)
public class ActivityWorkoutDetailTest {

    /** The detail of program id (the app's database lasts through the run: each test keeps to its own id). */
    static String detail(String id) {
        // Returns one backend route as a single-quoted JSON fragment without braces. Callers wrap
        // it and may append more routes after a comma, as in "{" + detail("W3") + ",...}".
        return "'uplus/workout/detail':{'data':{'workoutid':'" + id + "','name':'颈肩放松','duration':'600','devicetypeid':'1',"
                + "'workoutitemlist':[{'workoutitemid':'I1','partname':'颈部','seqno':'1'},{'workoutitemid':'I2','partname':'肩部','seqno':'2'}]}}";
    }

    /**
     * The intent carries a WorkOutModule with only an id and a name; the screen requests the rest
     * by that id.
     */
    static Intent open(String workoutid) {
        WorkOutModule module = new WorkOutModule();
        module.setWorkoutid(workoutid);
        module.setName("颈肩放松");
        return new Intent(RuntimeEnvironment.getApplication(), ActivityWorkoutDetail.class).putExtra("module", module);
    }

    @Test
    public void theStagesShowAndTheDownloadKeepsTheProgram() {
        TestBackend.start("{" + detail("W2") + "}");
        TestBackend.signIn();
        // With "1" the download tap downloads directly, without the questionnaire.
        GlobalInfoHelper.getInstance().putValue("survey", "1");
        ActivityWorkoutDetail activity = Robolectric.buildActivity(ActivityWorkoutDetail.class, open("W2")).setup().get();
        final ListView stages = (ListView) activity.findViewById(R.id.lv_list);
        // Exactly two data rows are expected, one for each served stage.
        until(() -> stages.getAdapter() != null && stages.getAdapter().getCount() - stages.getHeaderViewsCount() - stages.getFooterViewsCount() == 2);
        assertEquals("W2", TestBackend.last("uplus/workout/detail").get("workoutid"));

        activity.findViewById(R.id.iv_download_state).performClick();
        // findfangan turns positive once the template is stored.
        until(() -> new ProgramTemplateHelper().findfangan("W2", 0) > 0);
        // Four seconds of main-looper time let the rest of the download's delayed tasks finish
        // within this test.
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        // The offline detail is read back from local storage, and it keeps the served name.
        assertEquals("颈肩放松", new com.vallalix.ujk.protocol.TaskDeviceDetail().getOfflineDetail("W2").getName());
    }
}
