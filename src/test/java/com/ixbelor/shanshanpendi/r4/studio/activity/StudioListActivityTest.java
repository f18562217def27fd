/*
 * Checks studio search results. The search is sent with studiotype "workroom". A studio with
 * isjoin 1 opens ActivityStudioProfile with its id. A studio with isjoin 0 opens
 * ActivityJoinStudio, whose request button sends studio/doApplyStudio with the studio id as sid
 * and the typed reason as context.
 */
package com.ixbelor.shanshanpendi.r4.studio.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StudioListActivityTest {

    /** Found studios open their profile when joined, else the application, which is sent with its reason. */
    @Test
    public void aStudioIsAppliedFor() {
        TestBackend.start("{'studio/search':{'data':[{'id':'S1','name':'骨科工作室','isjoin':1,'studionature':'personal','studionaturedesc':'个人','user':{'userid':'D1'}},"
                + "{'id':'S2','name':'康复工作室','isjoin':0,'studionature':'organ','studionaturedesc':'机构','user':{'userid':'D2','realname':'王医生'}}]}}");
        TestBackend.signIn();
        StudioListActivity screen = Robolectric.buildActivity(StudioListActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_list);
        int first = list.getHeaderViewsCount();
        // At least two data rows, after headers and footers are taken off, must be present before
        // either is tapped.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() - first - list.getFooterViewsCount() >= 2);
        assertEquals("workroom", TestBackend.last("studio/search").get("studiotype"));

        // The first row is S1 with isjoin 1, so it goes to the profile.
        list.performItemClick(null, first, 0);
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityStudioProfile.class.getName(), profile.getComponent().getClassName());
        assertEquals("S1", profile.getStringExtra("studioId"));

        // The second row is S2 with isjoin 0. Its join screen is built by hand from the recorded
        // intent.
        list.performItemClick(null, first + 1, 0);
        ActivityJoinStudio join = Robolectric.buildActivity(ActivityJoinStudio.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // The join screen shows the studio owner's name from the nested user.realname of the
        // search reply.
        assertEquals("王医生", ((TextView) join.findViewById(R.id.tv_realname)).getText().toString());
        ((EditText) join.findViewById(R.id.et_applycontent)).setText("我是康复师");
        join.findViewById(R.id.btn_request_sign).performClick();
        // Waiting for the join screen to finish makes sure the apply request is recorded before it
        // is read.
        until(join::isFinishing);
        assertEquals("S2", TestBackend.last("studio/doApplyStudio").get("sid"));
        assertEquals("我是康复师", TestBackend.last("studio/doApplyStudio").get("context"));
    }
}
