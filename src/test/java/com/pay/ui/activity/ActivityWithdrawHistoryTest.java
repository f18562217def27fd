/*
 * Loads the withdrawal history for the account id passed through the intent from getInstend. It
 * checks that the two returned records fill the list and that the reply's total is shown with two
 * decimals.
 */
package com.pay.ui.activity;

import server.BackendStandIn;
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

@RunWith(RobolectricTestRunner.class)
public class ActivityWithdrawHistoryTest {

    @Test
    public void listsTheWithdrawalsAndTheirTotal() {
        // The total comes in data.totalcreditamt, separately from the rows in datalist.
        BackendStandIn server = TestBackend.start("{'v4.1.3.legerService.getRequestWithdrawList':{'data':{'totalcreditamt':'1200'},"
                + "'datalist':[{'legerno':'W1','bankname':'工商银行','bankaccountno':'6222000011112222','creditamt':'1000','recordstatus':'posted','recordstatusdesc':'已到账'},{'legerno':'W2','bankname':'工商银行','bankaccountno':'6222000011112222','creditamt':'200','recordstatus':'active','recordstatusdesc':'处理中'}]}}");
        TestBackend.signIn();
        final ActivityWithdrawHistory activity = Robolectric.buildActivity(ActivityWithdrawHistory.class,
                ActivityWithdrawHistory.getInstend(Robolectric.buildActivity(android.app.Activity.class).get(), "A1")).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.lv_list);
        // Header and footer views are subtracted so that only data rows are counted. The wait also
        // covers the total text, which may be filled in separately from the list.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2
                && ((TextView) activity.findViewById(R.id.txt_total)).getText().length() > 0);
        assertEquals("A1", TestBackend.last("v4.1.3.legerService.getRequestWithdrawList").get("accountid"));
        // '1200' is shown with two decimals, after the yuan sign and followed by 元.
        assertEquals("￥1200.00元", ((TextView) activity.findViewById(R.id.txt_total)).getText().toString());
    }
}
