/*
 * Tests the bank card list ActivityBank, loaded from a canned getBankList reply with two cards,
 * bid 7 (default) and bid 8. The cards helper waits until the adapter holds both cards plus the
 * add row, then measures and lays out the list so rows exist as child views. With the mode
 * argument 1 a tapped card goes back as the screen's result. With 0 the edit button shows delete
 * icons, and a confirmed delete sends removeCard and drops the row.
 */
package com.pay.ui.activity;

import server.BackendStandIn;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.pay.module.BankModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityBankTest {
    /**
     * Canned replies shared by both tests: two cards for getBankList and an empty reply for
     * removeCard.
     */
    private static final String CARDS = "{'v4.1.3.bankService.getBankList':{'datalist':[{'bid':7,'bankname':'工商银行','bankaccount':'6222000011112222','isdefault':'Y'},"
            + "{'bid':8,'bankname':'建设银行','bankaccount':'6217000033334444','isdefault':'N'}]},'v4.1.3.bankService.removeCard':{}}";

    /**
     * The count waited for leaves out header and footer views, since the adapter's count includes
     * them.
     */
    private ListView cards(ActivityBank activity) {
        final ListView list = (ListView) activity.findViewById(R.id.lv_list);
        // two cards and the add row
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3);
        // Without a measure and layout pass the ListView creates no child views, and getChildAt
        // would return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    @Test
    public void aPickedCardGoesBackToTheWithdrawal() {
        TestBackend.start(CARDS);
        TestBackend.signIn();
        ActivityBank activity = Robolectric.buildActivity(ActivityBank.class,
                ActivityBank.getInstend(RuntimeEnvironment.getApplication(), "A1", 1)).setup().get();
        ListView list = cards(activity);
        // Row positions start after the header views, so header count plus one is the second card,
        // bid 8.
        int second = list.getHeaderViewsCount() + 1;
        // The same index is passed as view position and id; the screen finishes with that card as
        // its result.
        list.performItemClick(list.getChildAt(second), second, second);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Integer.valueOf(8), ((BankModule) shadowOf(activity).getResultIntent().getSerializableExtra("bankModule")).getBid());
    }

    @Test
    public void anUnboundCardLeavesTheList() {
        BackendStandIn server = TestBackend.start(CARDS);
        TestBackend.signIn();
        ActivityBank activity = Robolectric.buildActivity(ActivityBank.class,
                ActivityBank.getInstend(RuntimeEnvironment.getApplication(), "A1", 0)).setup().get();
        final ListView list = cards(activity);
        // txt_edit switches the rows to show delete icons; the main looper is idled and the list
        // laid out again so the rebuilt rows exist before one is clicked.
        activity.findViewById(R.id.txt_edit).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list.layout(0, 0, 480, 2000);
        // The first card row after the headers, bid 7, is the one deleted.
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.img_del).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The count falls from three to two once the removed card leaves the adapter.
        until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        // The card id and account id are both sent as strings.
        assertEquals("7", TestBackend.last("v4.1.3.bankService.removeCard").get("cardid"));
        assertEquals("A1", TestBackend.last("v4.1.3.bankService.removeCard").get("accountid"));
    }
}
