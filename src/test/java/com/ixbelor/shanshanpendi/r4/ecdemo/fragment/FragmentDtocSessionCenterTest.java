package com.ixbelor.shanshanpendi.r4.ecdemo.fragment;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.PushServer;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.r4.studio.activity.ActivityVisitInfo;
import com.ixbelor.shanshanpendi.ui.activity.MainActivity;
import com.ixbelor.shanshanpendi.ui.activity.NoticesListActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendStandIn;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentDtocSessionCenterTest {

    /**
     * The sessions tab lists my groups, the consultations waiting for me and the notices; a new consultation opens for a reply;
     * a pushed new consultation reloads the list, sending the push service's token.
     */
    @Test
    public void sessionsListGroupsConsultationsAndNotices() throws Exception {
        BackendStandIn server = TestBackend.start("{'studio/list':{'data':[{'id':'S1','name':'骨科交流群','ronggroupid':'g1','isjoin':1,'user':{'userid':'D1'}}]},"
                + "'studio/getVisitedList':{'data':[{'visitid':'v1','visitcontent':'腰痛','recordstatus':'active','user':{'id':'u2','realname':'张三'}}]},"
                + "'messageannouncement/latest':{'data':{'notices':{'title':'停诊通知'}}}}");
        TestBackend.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", 1)).setup().get();
        FragmentDtocSessionCenter sessions = null;
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof FragmentDtocSessionCenter) sessions = (FragmentDtocSessionCenter) tab;
        }
        ListView list = (ListView) sessions.getView().findViewById(R.id.lv_list);
        int first = list.getHeaderViewsCount();
        // Three data rows are needed, because the assertions and clicks below use first, first + 1
        // and first + 2 for the group, the consultation and the notice.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() - first - list.getFooterViewsCount() >= 3);
        assertEquals("骨科交流群", ((TextView) list.getAdapter().getView(first, null, list).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("腰痛", ((TextView) list.getAdapter().getView(first + 1, null, list).findViewById(R.id.tv_title)).getText().toString());
        // The stored string quotes each id and joins them with commas: 'just_make_not_empty'
        // first, then the group S1 and the visit v1.
        assertEquals("'just_make_not_empty','S1','v1'", main.getIntent().getStringExtra("RongGroupIdStr"));

        list.performItemClick(null, first + 1, 0);
        Intent visit = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityVisitInfo.class.getName(), visit.getComponent().getClassName());
        // The consultation screen must be opened with flag 0.
        assertEquals("0", visit.getStringExtra("flag"));
        list.performItemClick(null, first + 2, 0);
        assertEquals(NoticesListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Clearing the log before the push means that the following wait can only be met by a
        // visit-list request made after the push.
        server.clearLog();
        PushServer.push(main.getApplication(), "您有新的问诊", Collections.singletonMap("pushtype", "newinivisit"));
        until(() -> TestBackend.last("studio/getVisitedList") != null);
        // The mobiletoken parameter must equal the token that UserManager returns.
        assertEquals(UserManager.getUmengToken(), TestBackend.last("studio/getVisitedList").get("mobiletoken"));
    }

    /** A push without a push type, such as a plain announcement, leaves the sessions list as it was. */
    @Test
    public void pushWithoutTypeLeavesTheList() throws Exception {
        // Only the notice is answered, so the first data row is the notice row, and it is titled
        // 通知公告 rather than with the notice's own title 停诊通知.
        TestBackend.start("{'messageannouncement/latest':{'data':{'notices':{'title':'停诊通知'}}}}");
        TestBackend.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", 1)).setup().get();
        ListView list = null;
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof FragmentDtocSessionCenter) list = (ListView) tab.getView().findViewById(R.id.lv_list);
        }
        // list is reassigned inside the loop, so it is not effectively final, and it is copied
        // into rows so the lambdas can use it.
        ListView rows = list;
        until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());

        PushServer.push(main.getApplication(), "系统将于今晚维护", Collections.emptyMap());
        // Idling runs everything the push posted to the main looper before the row is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("通知公告", ((TextView) rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.tv_title)).getText().toString());
    }
}
