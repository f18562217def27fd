/*
 * Robolectric test of the shopping cart. The shop.cart.list reply groups cart lines under a studio
 * name, and the list shows the group and its line. Ticking the line totals its price, and raising
 * its count sends shop.cart.update and retotals. Checking out sends v4.1 checkDiscount with the
 * ticked sku and count, then starts ActivityOrderConfirmation.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import com.ixbelor.shanshanpendi.TestBackend;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityShoppingCartTest {

    @Test
    public void picksARowRaisesItsCountAndGoesToCheckout() throws Exception {
        BackendStandIn server = TestBackend.start("{'shop.cart.list':{'data':{'康复小店':[{'keepingid':'71','productid':'7','keepingname':'标准',"
                + "'productname':'血压计','count':'2','quantity':'5','marketprice':'20','discountprice':'15','studioid':'S1','isinvoice':'N'}]}}}");
        // The cart is loaded for a signed-in user.
        TestBackend.signIn();
        final ActivityShoppingCart screen = Robolectric.buildActivity(ActivityShoppingCart.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.lv_list);
        // One group with one line gives 2 rows besides the footer. The product line clicked below
        // is at position 1.
        TestBackend.until(() -> list.getCount() - list.getFooterViewsCount() == 2);
        TextView total = (TextView) screen.findViewById(R.id.tv_allprice);

        list.getAdapter().getView(1, null, list).findViewById(R.id.frame_box).performClick();
        // The line is ticked at count 2 with discountprice 15, so 2 × 15 = 30.00. The market price
        // of 20 is not used.
        assertEquals("30.00", total.getText().toString());
        list.getAdapter().getView(1, null, list).findViewById(R.id.tv_product_num_add).performClick();
        // After the add click the count is 3, so 3 × 15 = 45.00.
        TestBackend.until(() -> "45.00".equals(total.getText().toString()));
        // The new count reaches the server as '3'.
        assertEquals("3", TestBackend.last("shop.cart.update").get("count"));

        screen.findViewById(R.id.tv_tofinish).performClick();
        TestBackend.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent checkout = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityOrderConfirmation.class.getName(), checkout.getComponent().getClassName());
        // app_chennel carries 'market' for a cart checkout.
        assertEquals("market", checkout.getStringExtra("app_chennel"));
        // skuids is a JSON array of the ticked lines, each with the keepingid as skuid and the
        // current count.
        assertEquals("[{\"count\":\"3\",\"skuid\":\"71\"}]", TestBackend.last("v4.1.comprehensiveSelectService.checkDiscount").get("skuids"));
    }
}
