/*
 * Tests the shop hub. It shows the shop put on the application, fetches the shop's account with
 * entityId S1, and stores that account on the application. Its account row opens the finance
 * centre for the same entity, which shows the balance with two decimals. The centre's title-right
 * button opens the bill list, labelled with the shop's account type description and entity id.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.entity.StudioShopModule;
import com.pay.ui.activity.ActivityAccountCenter;
import com.pay.ui.activity.ActivityAccountDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityMyShopTest {

    @Test
    public void loadsTheShopsAccountAndOpensItsFinanceCentreAsTheShops() {
        // One canned account with balance 260 and a pay password answers every getAccount call,
        // both the hub's and the centre's.
        TestBackend.start("{'al/account/getAccount':{'data':{'accountid':'A9','accounttype':'studio','entityid':'S1','balanceamt':260,'paypassword':'set'}}}");
        TestBackend.signIn();
        StudioShopModule shop = new StudioShopModule();
        shop.setShopid("S1");
        shop.setShopname("康复小店");
        VallaLixApplication.getInstance().setStudioShopModule(shop);
        ActivityMyShop hub = Robolectric.buildActivity(ActivityMyShop.class).setup().get();

        assertEquals("康复小店", hub.txt_name.getText().toString());
        // the shop's account is kept for the seller's refund approvals
        TestBackend.until(() -> VallaLixApplication.getInstance().getStudioShopAccount() != null);
        assertEquals("S1", TestBackend.last("al/account/getAccount").get("entityId"));
        assertEquals("set", VallaLixApplication.getInstance().getStudioShopAccount().getPaypassword());

        hub.findViewById(R.id.div_account).performClick();
        // Built from the hub's started intent, so the centre receives the hub's extras, which
        // decide which entity it loads.
        final ActivityAccountCenter centre = Robolectric.buildActivity(ActivityAccountCenter.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        final TextView rmb = (TextView) centre.findViewById(R.id.txt_rmb);
        TestBackend.until(() -> rmb.getText().length() > 0);
        // 260 from the account reply is shown with two decimals.
        assertEquals("260.00", rmb.getText().toString());
        // The centre's own account call also asks for the shop entity S1.
        assertEquals("S1", TestBackend.last("al/account/getAccount").get("entityId"));

        // 账单: the shop's bill list
        ((ViewGroup) centre.findViewById(R.id.layout_common_title_right)).getChildAt(0).performClick();
        Intent bills = shadowOf(centre).getNextStartedActivity();
        assertEquals(ActivityAccountDetail.class.getName(), bills.getComponent().getClassName());
        assertEquals("商铺", bills.getStringExtra("accountTypeDesc"));
        assertEquals("S1", bills.getStringExtra("entityId"));
    }
}
