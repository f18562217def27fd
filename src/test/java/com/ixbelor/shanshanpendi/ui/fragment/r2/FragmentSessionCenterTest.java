/*
 * Robolectric tests for two message fragments, each hosted by the host helper after a canned reply
 * is given and a user is signed in. The aggregate test checks that the list puts the studio first,
 * then the consultation, then the notices row, and that clicking the last two starts their
 * screens. The top-line test checks that the latest notice title is shown and that tapping it
 * opens the notices list.
 */
package com.ixbelor.shanshanpendi.ui.fragment.r2;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.entity.StudioInfo;
import com.ixbelor.shanshanpendi.r4.studio.activity.ActivityVisitInfo;
import com.ixbelor.shanshanpendi.ui.activity.NoticesListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The session centre lists studios, consultations and the notices row, each opening its screen; its top line shows the latest notice. */
@RunWith(RobolectricTestRunner.class)
public class FragmentSessionCenterTest {

    /**
     * commitNow attaches the fragment synchronously, so callers can call getView at once. The
     * activity is returned so its shadow can read started intents.
     */
    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    @Test
    public void listsStudiosConsultationsAndNotices() {
        // One studio, one visit and one notice summary, so the list holds three data rows once the
        // reply lands.
        TestBackend.start("{'v4.0.comprehensiveSelectService.getMessageCenterAggregate':{'data':{"
                + "'studios':[{'id':'S1','name':'康复工作室','ronggroupid':'g1'}],"
                + "'visits':[{'visitid':'V1','visitcontent':'头晕','recordstatus':'active','receiverid':'D1','receivername':'王医生',"
                + "'refrecordname':'康复工作室','createdate':'2026-12-01','user':{'id':'U1','realname':'张三'}}],"
                + "'messages':{'noticeUnreadCount':'1','notices':{'title':'门诊时间调整','createdate':'2026-12-01'}}}}}");
        TestBackend.signIn();
        FragmentSessionCenter centre = new FragmentSessionCenter();
        FragmentActivity host = host(centre);
        ListView list = (ListView) centre.getView().findViewById(R.id.lv_list);
        // Header and footer rows are subtracted because ListView wraps its adapter when they
        // exist, so adapter counts and positions include them.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3);
        // first is the adapter position of the first data row, just past the headers.
        int first = list.getHeaderViewsCount();
        assertEquals("康复工作室", ((StudioInfo) list.getAdapter().getItem(first)).getStudioName());
        // The visit becomes a StudioInfo whose studio id holds the visit id V1.
        assertEquals("V1", ((StudioInfo) list.getAdapter().getItem(first + 1)).getStudioId());
        assertEquals("通知公告", ((StudioInfo) list.getAdapter().getItem(first + 2)).getStudioName());
        // Building the visit row's view runs its binding code; the result is not checked.
        list.getAdapter().getView(first + 1, null, list);

        // Position and id are both passed as the adapter position.
        list.performItemClick(null, first + 1, first + 1);
        Intent visit = shadowOf(host).getNextStartedActivity();
        assertEquals(ActivityVisitInfo.class.getName(), visit.getComponent().getClassName());
        // The visit screen receives the flag "0" as a string.
        assertEquals("0", visit.getStringExtra("flag"));
        list.performItemClick(null, first + 2, first + 2);
        assertEquals(NoticesListActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theTopLineShowsTheLatestNotice() {
        TestBackend.start("{'messageannouncement/latest':{'data':{'notices':{'noticeid':'N7','title':'春节门诊安排'}}}}");
        TestBackend.signIn();
        FragmentSessionTop top = new FragmentSessionTop();
        FragmentActivity host = host(top);
        TextView latest = (TextView) top.getView().findViewById(R.id.txt_new_msg);
        // The title is filled after the latest-notice reply, so it is polled.
        until(() -> "春节门诊安排".equals(latest.getText().toString()));
        top.getView().findViewById(R.id.div_new_msg).performClick();
        assertEquals(NoticesListActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
