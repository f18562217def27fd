/*
 * Robolectric test that opens ActivityAccountDetail for entity U1 with the rmb balance title and
 * checks its ledger list. The request must carry type rmb and the entity id, and each row shows
 * its amount with a sign for its direction.
 */
package com.pay.ui.activity;

import server.BackendStandIn;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ActivityAccountDetailTest {

    @Test
    public void listsTheAccountsIncomeAndSpending() {
        // Ledger 1 is a debit of 50 and ledger 2 a credit of 20. The debit is expected to show
        // with a plus and the credit with a minus.
        BackendStandIn server = TestBackend.start("{'al/account/getAccount':{'data':{'accountid':'A1','accounttype':'user','entityid':'U1','balanceamt':30}},"
                + "'al/leger/getLegerList':{'data':[{'legerid':1,'subtranstypeDesc':'充值','transactiondate':'2026-12-01','debitamt':50},"
                + "{'legerid':2,'subtranstypeDesc':'消费','transactiondate':'2026-12-02','creditamt':20}]}}");
        TestBackend.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityAccountDetail.class)
                .putExtra("entityId", "U1").putExtra("accountTypeDesc", "个人").putExtra("title", R.string.title_account_balance_rmb);
        final ActivityAccountDetail activity = Robolectric.buildActivity(ActivityAccountDetail.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.lv_list);
        // The test waits for at least two rows, not exactly two.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);

        assertEquals("rmb", TestBackend.last("al/leger/getLegerList").get("type"));
        assertEquals("U1", TestBackend.last("al/leger/getLegerList").get("entityId"));
        // Measuring and laying out at 480 by 800 gives the list a size before rows are built
        // directly with no recycled view.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // The debit of 50 shows as +50.00, and the credit of 20 below shows as -20.00.
        assertEquals("+50.00", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txt_monery)).getText().toString());
        assertEquals("-20.00", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.txt_monery)).getText().toString());
    }
}
