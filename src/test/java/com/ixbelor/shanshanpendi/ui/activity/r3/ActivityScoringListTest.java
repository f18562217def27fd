/*
 * Robolectric tests for the review list screen. Each test gives TestBackend.start a JSON reply for
 * scoring.base.list and opens ActivityScoringList with productid 7. It then waits until the
 * ListView holds the expected number of review rows. The first test checks the productid sent with
 * the request. The second builds the single row and reads its review text. The rows are waited for
 * with TestBackend.until because the list fills only after the reply is handled.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import com.ixbelor.shanshanpendi.TestBackend;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendStandIn;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ActivityScoringListTest {

    @Test
    public void listsAllReviewsOfTheProduct() throws Exception {
        BackendStandIn server = TestBackend.start("{'scoring.base.list':{'datas':{'content':["
                + "{'scoringid':'1','scoring':'5','remark':'好用','isanonymous':'N'},{'scoringid':'2','scoring':'4','remark':'还行','isanonymous':'N'}]}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityScoringList.class).putExtra("productid", "7");
        final ActivityScoringList screen = Robolectric.buildActivity(ActivityScoringList.class, intent).setup().get();

        ListView list = (ListView) screen.findViewById(R.id.lv_list);
        // Header and footer views are subtracted so only review rows count. Two entries in the
        // reply's content give exactly 2, whatever the list adds around them.
        TestBackend.until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        // requests(...) holds the calls recorded for that method. The first call must carry the
        // productid put in the intent.
        assertEquals("7", server.requests("scoring.base.list").get(0).params.get("productid"));
    }

    /** An anonymous review whose reviewer has no name is listed, its name shown as it is. */
    @Test
    public void anAnonymousReviewWithoutANameIsListed() throws Exception {
        // The review text here is under 'comment' rather than 'remark'. The reviewer name is empty
        // and isanonymous is Y.
        TestBackend.start("{'scoring.base.list':{'datas':{'content':[{'scoringid':'3','scoring':'4','comment':'不错','scoringbyname':'','isanonymous':'Y'}]}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityScoringList.class).putExtra("productid", "7");
        final ActivityScoringList screen = Robolectric.buildActivity(ActivityScoringList.class, intent).setup().get();

        ListView list = (ListView) screen.findViewById(R.id.lv_list);
        TestBackend.until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        // Building the view at position getHeaderViewsCount() gives the first review row, skipping
        // any header rows.
        TextView review = (TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.txt_evaluate_base);
        // The comment field reaches txt_evaluate_base unchanged.
        assertEquals("不错", review.getText().toString());
    }
}
