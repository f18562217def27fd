/*
 * Checks the studio activities list. Rows show a date range, and a tap starts ProtocolViewActivity
 * with the activity's address in "protocolcode". Sharing from that page, marked as from
 * "studio_active", records the shared address through doShareMark. The second test fills a first
 * page of 15 and flings to the end to fetch page 1. ShareAction.setShareCompletes is static, so it
 * is reset in finally.
 */
package com.ixbelor.shanshanpendi.r4.studio.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StudioDongActivityTest {

    /** A studio activity opens its page; sharing the page of a studio's activity is recorded once shared. */
    @Test
    public void anActivityPageIsOpenedAndShared() {
        TestBackend.start("{'studio/listActivity':{'data':[{'entity':{'name':'义诊周','starttime':'2026-12-01 09:00:00',"
                + "'endtime':'2026-12-07 18:00:00','joinNum':'30','recordstatus':'active','activityUrl':'https://mp.weixin.qq.com/s/yz'}}]},"
                + "'v4.1.5.shareLogServiec.doShareMark':{}}");
        TestBackend.signIn();
        StudioDongActivity list = Robolectric.buildActivity(StudioDongActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.lv_list);
        // The list adds a footer row, which is subtracted to count only activities.
        until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() - rows.getFooterViewsCount() == 1);
        // Only the date part of starttime and endtime appears in the row; the clock times are
        // dropped.
        assertEquals("2026-12-01 至 2026-12-07", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_visitcontent)).getText().toString());
        rows.performItemClick(null, 0, 0);
        Intent page = shadowOf(list).getNextStartedActivity();
        assertEquals("https://mp.weixin.qq.com/s/yz", page.getStringExtra("protocolcode"));

        // Makes sharing report completion so the share mark is sent. It is reset afterward so
        // later tests see the default.
        ShareAction.setShareCompletes(true);
        try {
            ProtocolViewActivity web = Robolectric.buildActivity(ProtocolViewActivity.class, page.putExtra("from", "studio_active")).setup().get();
            web.findViewById(R.id.iv_to_share).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
            until(() -> TestBackend.last("v4.1.5.shareLogServiec.doShareMark") != null);
            assertEquals("https://mp.weixin.qq.com/s/yz", TestBackend.last("v4.1.5.shareLogServiec.doShareMark").get("shareurl"));
        } finally {
            ShareAction.setShareCompletes(false);
        }
    }

    /** A full page of 15 activities is followed by the next page once the list is flung to its end. */
    @Test
    public void flingingToTheEndLoadsTheNextPage() {
        StringBuilder page = new StringBuilder();
        // Builds 15 comma-joined entries. A full page of 15 is what lets the list ask for another
        // page.
        for (int i = 0; i < 15; i++) {
            page.append(i == 0 ? "" : ",").append("{'entity':{'name':'义诊").append(i)
                    .append("','starttime':'2026-12-01 09:00:00','endtime':'2026-12-07 18:00:00'}}");
        }
        TestBackend.start("{'studio/listActivity':{'data':[" + page + "]}}");
        TestBackend.signIn();
        StudioDongActivity list = Robolectric.buildActivity(StudioDongActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.lv_list);
        until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() - rows.getFooterViewsCount() == 15);
        // Pages are counted from 0.
        assertEquals("0", TestBackend.last("studio/listActivity").get("page"));

        // Scrolling far past the content lands at the end. Idling the main looper for 2 seconds
        // lets the 300 ms scroll and its callbacks run.
        rows.smoothScrollBy(100000, 300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The backend answers page 1 with the same 15 entries, so the list grows to 30 rows.
        until(() -> rows.getAdapter().getCount() - rows.getFooterViewsCount() == 30);
        assertEquals("1", TestBackend.last("studio/listActivity").get("page"));
    }
}
