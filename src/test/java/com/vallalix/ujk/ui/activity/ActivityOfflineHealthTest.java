/*
 * Downloads program W1 through TaskDeviceDetail on its own thread while the backend serves its
 * detail. The backend is then restarted with no routes, so the offline screen has only local
 * storage to draw from. The test finds W1's row in the offline list, taps it and checks that the
 * detail screen opens with the offline flag. It then checks that the detail screen shows W1's two
 * stages without any detail request reaching the server.
 */
package com.vallalix.ujk.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.vallalix.ujk.entity.WorkOutModule;
import com.vallalix.ujk.protocol.TaskDeviceDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Offline mode (the login screen's way in) lists the downloaded programs and opens them from the phone. */
@RunWith(RobolectricTestRunner.class)
public class ActivityOfflineHealthTest {

    /**
     * Counts data rows as the adapter count minus headers and footers, or returns -1 while there
     * is no adapter yet. For example, 4 items with one header and one footer give 2. A wait for ">
     * 0" therefore passes only once real rows exist.
     */
    private static int rows(ListView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void downloadedProgramsOpenWithoutTheServer() {
        TestBackend.start("{" + ActivityWorkoutDetailTest.detail("W1") + "}");
        TestBackend.signIn();
        // The download runs off the main thread, and the test joins it by polling isAlive.
        Thread download = new Thread(() -> new TaskDeviceDetail().downLoadDetail("W1"));
        download.start();
        until(() -> !download.isAlive());
        // Restarting the backend drops the earlier detail request, so the final null check sees
        // only requests made afterwards.
        TestBackend.start("{}");

        ActivityOfflineHealth offline = Robolectric.buildActivity(ActivityOfflineHealth.class).setup().get();
        final ListView programs = (ListView) offline.findViewById(R.id.lv_list);
        // Running four seconds of main-looper time lets delayed tasks post the list.
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        until(() -> rows(programs) > 0);
        int row = programs.getHeaderViewsCount();
        // The app's database lasts through the run and may also list other tests' programs. So the
        // rows are walked from the first data row until W1 is found.
        while (!"W1".equals(((WorkOutModule) programs.getAdapter().getItem(row)).getWorkoutid())) {
            row++;
        }
        programs.performItemClick(null, row, 0);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityWorkoutDetail.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("offline", false));

        ActivityWorkoutDetail detail = Robolectric.buildActivity(ActivityWorkoutDetail.class, opened).setup().get();
        final ListView stages = (ListView) detail.findViewById(R.id.lv_list);
        until(() -> rows(stages) == 2);
        assertTrue(TestBackend.last("uplus/workout/detail") == null);
    }
}
