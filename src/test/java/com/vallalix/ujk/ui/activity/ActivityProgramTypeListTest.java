/*
 * Opens the program picker against a backend with two device types and two programs, one of each
 * type. The test ticks W1 (type 1) and then W2 (type 3). The second tick is refused with a toast,
 * so saving returns RESULT_OK with only W1 in the serializable "data" list.
 */
package com.vallalix.ujk.ui.activity;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.vallalix.ujk.entity.WorkOutModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The program picker (for a studio's intelligent plan) returns the ticked programs, all of one device type. */
@RunWith(RobolectricTestRunner.class)
public class ActivityProgramTypeListTest {

    @Test
    public void tickedProgramsOfOneDeviceTypeGoBack() {
        TestBackend.start("{'uplus/devicetype/list':{'data':{'devicetypelist':[{'devicetypeid':'1','devicetypealias':'理疗仪'},{'devicetypeid':'3','devicetypealias':'按摩仪'}]}},"
                + "'uplus/workout/listbycategory':{'data':{'workoutlist':[{'workoutid':'W1','name':'颈肩放松','duration':'600','devicetypeid':'1'},"
                + "{'workoutid':'W2','name':'腰背舒缓','duration':'600','devicetypeid':'3'}]}}}");
        TestBackend.signIn();
        ActivityProgramTypeList picker = Robolectric.buildActivity(ActivityProgramTypeList.class).setup().get();
        // The test waits for the list view first, then runs one second of main-looper time so that
        // delayed loads get posted.
        until(() -> picker.findViewById(R.id.lv_list) != null);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        ListView programs = (ListView) picker.findViewById(R.id.lv_list);
        // The wait needs exactly two data rows, one for each served program.
        until(() -> programs.getAdapter() != null && programs.getAdapter().getCount() - programs.getHeaderViewsCount() - programs.getFooterViewsCount() == 2);
        // The picker requests programs in the recipe_scheme category.
        assertEquals("recipe_scheme", TestBackend.last("uplus/workout/listbycategory").get("category"));

        int first = programs.getHeaderViewsCount();
        programs.performItemClick(null, first, 0);
        // W2's device type 3 differs from the already ticked W1's type 1, so this tick raises the
        // toast and is not kept.
        programs.performItemClick(null, first + 1, 1);
        assertEquals("只能选择一种设备类型下的程序", ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.btn_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The chosen programs come back as a serializable list under the "data" extra.
        List<WorkOutModule> chosen = (List<WorkOutModule>) shadowOf(picker).getResultIntent().getSerializableExtra("data");
        assertEquals(1, chosen.size());
        assertEquals("W1", chosen.get(0).getWorkoutid());
    }
}
