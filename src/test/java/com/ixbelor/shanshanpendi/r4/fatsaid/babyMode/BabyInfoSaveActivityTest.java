package com.ixbelor.shanshanpendi.r4.fatsaid.babyMode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/** The baby's birthday and the gender picked are saved, and weighing opens again. */
@RunWith(RobolectricTestRunner.class)
public class BabyInfoSaveActivityTest {

    @Test
    public void babyInfoIsSavedAndWeighingReopens() {
        // An empty reply map is enough here, as the test reads only the request sent, not any
        // reply.
        TestBackend.start("{}");
        TestBackend.signIn();
        BabyInfoSaveActivity activity = Robolectric.buildActivity(BabyInfoSaveActivity.class).setup().get();
        activity.findViewById(R.id.rl_gender).performClick();
        // Item position 1 in the gender dialog is expected to be sent as sex "1".
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        ((TextView) activity.findViewById(R.id.tv_birthday)).setText("2026-03-01");
        ((ViewGroup) activity.findViewById(R.id.layout_common_title_right)).getChildAt(0).performClick();
        // The screen finishes only after the save, so waiting on isFinishing also waits for the
        // update request.
        TestBackend.until(activity::isFinishing);
        Map<String, String> saved = TestBackend.last("4.2.3.ih.bodyfat.updateBabyInfo");
        assertEquals("1", saved.get("sex"));
        assertEquals("2026-03-01", saved.get("birthday"));
        // After saving, the next started activity must be the weighing screen, which shows that
        // weighing is reopened.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BabyModeActivity.class.getName(), started.getComponent().getClassName());
    }
}
