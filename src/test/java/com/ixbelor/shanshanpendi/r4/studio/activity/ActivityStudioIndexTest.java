/*
 * Checks the studio home screen in two states of UserManager's static data. With an empty studio
 * list, the join button is gated on the user's real-name flag. With studios, the saved studio id
 * picks the one shown, and the title's drop-down changes both the label and the saved id.
 */
package com.ixbelor.shanshanpendi.r4.studio.activity;

import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.r4.studio.entity.StudioInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityStudioIndexTest {

    /**
     * Builds a StudioInfo with only an id and a name, which is all the name label and the
     * drop-down read here.
     */
    private static StudioInfo studio(String id, String name) {
        StudioInfo studio = new StudioInfo();
        studio.setStudioId(id);
        studio.setStudioName(name);
        return studio;
    }

    /** Without a studio the set-up page sends an uncertified user to the real-name certificate before joining. */
    @Test
    public void joiningNeedsTheRealNameCertificate() {
        TestBackend.signIn();
        // An empty list puts the screen in its no-studio state, which is where the join button
        // lives.
        UserManager.setMyStudio(new ArrayList<StudioInfo>());
        ActivityStudioIndex index = Robolectric.buildActivity(ActivityStudioIndex.class).setup().get();
        index.findViewById(R.id.ll_join_studio).performClick();
        // Before the flag is set, the join tap leads to the certificate screen.
        assertEquals(ActivityCertificateSubmit.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
        // The flag is changed on the same user object, so the next tap is routed differently
        // without rebuilding the screen.
        UserManager.getUserInfo().setIsrealnamecert("Y");
        index.findViewById(R.id.ll_join_studio).performClick();
        assertEquals(StudioListActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
    }

    /** With studios the work room shows the saved one; the title's drop-down switches to another. */
    @Test
    public void theTitleSwitchesTheWorkRoom() {
        TestBackend.signIn();
        ArrayList<StudioInfo> mine = new ArrayList<StudioInfo>();
        mine.add(studio("S1", "骨科工作室"));
        mine.add(studio("S2", "康复工作室"));
        UserManager.setMyStudio(mine);
        // S2 is second in the list, so seeing its name proves the screen picks by saved id, not by
        // position.
        UserManager.setStudioId("S2");
        ActivityStudioIndex index = Robolectric.buildActivity(ActivityStudioIndex.class).setup().get();
        TextView name = (TextView) index.findViewById(R.id.tv_studio_name);
        assertEquals("康复工作室", name.getText().toString());

        index.findViewById(R.id.common_title_bar_text).performClick();
        PopupWindow drop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView studios = (ListView) drop.getContentView().findViewById(R.id.lv_list);
        // Entry 0 of the drop-down maps to S1, the first studio set above.
        studios.performItemClick(null, 0, 0);
        assertEquals("骨科工作室", name.getText().toString());
        // The choice is saved in UserManager as well as shown on screen.
        assertEquals("S1", UserManager.getStudioId());
    }
}
