/*
 * Opens the user's medical record list as the signed-in user u7 and checks both the request that
 * was sent and the single row it shows. Setup starts the backend and sets the token and user info
 * directly on UserManager, and teardown clears the user info again.
 */
package com.ixbelor.shanshanpendi.ui.activity.r2;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendStandIn;

import static org.junit.Assert.assertEquals;

/** My medical records: the signed-in user's records are asked for and listed with patient, date and hospital. */
@RunWith(RobolectricTestRunner.class)
public class MyMedicalRecordListActivityTest {

    /**
     * Kept so the test can read every request recorded for an endpoint, not only the last one.
     */
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        // The records sit under datas.content, and modifydate carries a time part as well as the
        // date.
        backend = TestBackend.start("{\"medical.record.listbyuser\":{\"datas\":{\"content\":["
                + "{\"name\":\"张三\",\"modifydate\":\"2026-12-01 09:30:00\",\"hospitalname\":\"康复医院\"}]}}}");
        UserManager.setToken("token-1");
        UserInfo user = new UserInfo();
        user.setUserId("u7");
        UserManager.setUserInfo(user);
    }

    @After
    public void tearDown() {
        // Clears the user set in setUp; the token is left as it is.
        UserManager.setUserInfo(null);
    }

    @Test
    public void listsTheUsersRecords() throws Exception {
        MyMedicalRecordListActivity screen = Robolectric.buildActivity(MyMedicalRecordListActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_list);
        // Waits for at least one data row, then asserts that there is exactly one.
        TestBackend.until(() -> rows(list) >= 1);
        assertEquals(1, rows(list));
        // The user id from UserInfo is sent as userid.
        assertEquals("u7", backend.requests("medical.record.listbyuser").get(0).params.get("userid"));
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("张三", ((TextView) row.findViewById(R.id.txt_patientname)).getText().toString());
        // The row shows modifydate cut down to its date part.
        assertEquals("2026-12-01", ((TextView) row.findViewById(R.id.txt_patienttime)).getText().toString());
        assertEquals("康复医院", ((TextView) row.findViewById(R.id.txt_hospitalname)).getText().toString());
    }

    /**
     * Counts data rows only: the adapter's count minus its header and footer views, or 0 while no
     * adapter is set.
     */
    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
