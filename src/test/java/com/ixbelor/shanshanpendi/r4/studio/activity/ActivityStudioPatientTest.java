/*
 * Checks the studio patient screen. Its first fragment's list fills from studio/getPatientList.
 * Tapping a patient fetches the visit by id and starts ActivityVisitInfo with flag "1" and the
 * fetched visit. Requests recorded by the backend are read back by endpoint to check the
 * parameters sent.
 */
package com.ixbelor.shanshanpendi.r4.studio.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.r4.studio.entity.VisitInfo;

import org.junit.Test;
import server.BackendStandIn;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityStudioPatientTest {

    /** My patients are listed; a patient taken by another doctor opens the consultation read-only. */
    @Test
    public void aPatientOpensTheConsultation() {
        BackendStandIn server = TestBackend.start("{'studio/getPatientList':{'data':[{'realname':'王五','gender':'M','ages':'40','visitid':'v3'}]},"
                + "'visit/getVisit':{'data':{'visitid':'v3','receiverid':'D2','doctor':{'realname':'李医生'}}}}");
        TestBackend.signIn();
        UserManager.setStudioId("ST1");
        ActivityStudioPatient screen = Robolectric.buildActivity(ActivityStudioPatient.class).setup().get();
        // The list lives in the pager's first fragment, so it is reached through the fragment
        // manager rather than the activity's own views.
        ListView list = (ListView) screen.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.lv_list);
        // Header and footer rows also count in the adapter. For example, with 1 header and no
        // footer, the count must reach 2 before a patient row exists.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // The first patient row comes right after the header rows.
        int row = list.getHeaderViewsCount();
        assertEquals("王五", ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_realname)).getText().toString());
        // the pager loads both tabs: mine asks with selectType 1
        assertTrue(server.requests("studio/getPatientList").stream().anyMatch(r -> "1".equals(r.params.get("selectType"))));

        list.performItemClick(null, row, 0);
        // The visit is fetched before the screen starts, so the start happens later. peek leaves
        // the intent in place for getNextStartedActivity.
        until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent visit = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityVisitInfo.class.getName(), visit.getComponent().getClassName());
        assertEquals("1", visit.getStringExtra("flag"));
        // The receiver name comes from the nested doctor.realname of the getVisit reply, carried
        // into VisitInfo's receivername.
        assertEquals("李医生", ((VisitInfo) visit.getSerializableExtra("visit_module")).getReceivername());
        assertEquals("v3", TestBackend.last("visit/getVisit").get("visitId"));
    }
}
