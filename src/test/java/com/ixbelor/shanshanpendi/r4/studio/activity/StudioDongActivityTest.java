package com.ixbelor.shanshanpendi.r4.studio.activity;

import android.app.AlertDialog;
import android.content.Intent;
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
        until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() - rows.getFooterViewsCount() == 1);
        assertEquals("2026-12-01 至 2026-12-07", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_visitcontent)).getText().toString());
        rows.performItemClick(null, 0, 0);
        Intent page = shadowOf(list).getNextStartedActivity();
        assertEquals("https://mp.weixin.qq.com/s/yz", page.getStringExtra("protocolcode"));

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
}
