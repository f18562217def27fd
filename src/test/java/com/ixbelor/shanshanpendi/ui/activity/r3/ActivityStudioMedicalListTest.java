/*
 * Robolectric tests of a studio's service list and its checkout. The screen opens with a
 * ShopProductModule for studio S1 and loads v4.0.spuService.getStudioProduct. Ticking a row and
 * clicking tv_medical_finish starts ActivityMedicalOrderConfirmation, which the test builds from
 * that intent. The confirmation shows the total, and on tv_orderfinish it sends al.order.save and
 * starts ActivityCommonPay. The second case checks the price of a service with a package part
 * whose mindiscountprice is empty.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.entity.ShopProductModule;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.pay.ui.activity.ActivityCommonPay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityStudioMedicalListTest {

    @Test
    public void buysAStudioServiceThroughTheServiceCheckout() throws Exception {
        // One service with one sku at 80 (market 100), plus a reply for al.order.save giving order
        // 32.
        BackendStandIn server = TestBackend.start("{'v4.0.spuService.getStudioProduct':{'datalist':[{'productid':'9','name':'康复理疗',"
                + "'studioid':'S1','discountprice_min':'80','skus':[{'keepingid':'91','discountprice':'80','marketprice':'100'}]}]},"
                + "'al.order.save':{'data':{'orderid':'32','orderno':'S0032'}}}");
        // Checkout needs a signed-in user.
        TestBackend.signIn();
        ShopProductModule found = new ShopProductModule();
        found.setStudioid("S1");
        found.setStudioname("康复小店");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityStudioMedicalList.class).putExtra("shopProductModule", found);
        final ActivityStudioMedicalList screen = Robolectric.buildActivity(ActivityStudioMedicalList.class, intent).setup().get();
        // lv_list may not exist yet, so it is checked for null first. One service gives an adapter
        // count of 2.
        TestBackend.until(() -> screen.findViewById(R.id.lv_list) != null
                && ((ListView) screen.findViewById(R.id.lv_list)).getAdapter().getCount() == 2);
        ListView list = (ListView) screen.findViewById(R.id.lv_list);
        // The studioid from the extra is the one queried.
        assertEquals("S1", TestBackend.last("v4.0.spuService.getStudioProduct").get("studioid"));

        // Ticking row 0 selects the service, and tv_medical_finish then starts the checkout.
        list.getAdapter().getView(0, null, list).findViewById(R.id.frame_box).performClick();
        screen.findViewById(R.id.tv_medical_finish).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityMedicalOrderConfirmation.class.getName(), next.getComponent().getClassName());

        // The checkout is built from the intent the list started, so it sees the same selection.
        final ActivityMedicalOrderConfirmation checkout = Robolectric.buildActivity(ActivityMedicalOrderConfirmation.class, next).setup().get();
        // The total is the ticked sku's discountprice 80, not its market price 100, shown as
        // ￥80.00元.
        assertEquals("￥80.00元", ((TextView) checkout.findViewById(R.id.txt_love_total)).getText().toString());
        checkout.findViewById(R.id.tv_orderfinish).performClick();
        // The checkout finishes once the saved order's reply is handled.
        TestBackend.until(checkout::isFinishing);
        // ordercontent is a JSON string holding the order lines.
        String order = TestBackend.last("al.order.save").get("ordercontent");
        // The order must name sku 91 and venderid S1, the service's studio. The whole string is
        // the failure message, so a mismatch shows the order.
        assertTrue(order, order.contains("\"skuid\":\"91\"") && order.contains("\"venderid\":\"S1\""));
        // Payment continues in ActivityCommonPay.
        assertEquals(ActivityCommonPay.class.getName(), shadowOf(checkout).getNextStartedActivity().getComponent().getClassName());
    }

    /** A package part of one spec without its lowest price is priced from its discount, in the list and at the checkout. */
    @Test
    public void aPartWithoutItsLowestPriceIsPricedFromItsDiscount() throws Exception {
        // One service at 80, plus one package part whose mindiscountprice is empty and whose
        // single sku 101 costs 20.
        TestBackend.start("{'v4.0.spuService.getStudioProduct':{'datalist':[{'productid':'9','name':'康复理疗','studioid':'S1','discountprice_min':'80',"
                + "'skus':[{'keepingid':'91','discountprice':'80'}],'refproducts':[{'productid':'10','name':'理疗贴','mindiscountprice':'',"
                + "'discountprice_min':'20','skulist':[{'keepingid':'101','keepingname':'盒装','discountprice':'20'}]}]}]}}");
        TestBackend.signIn();
        ShopProductModule found = new ShopProductModule();
        found.setStudioid("S1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityStudioMedicalList.class).putExtra("shopProductModule", found);
        final ActivityStudioMedicalList screen = Robolectric.buildActivity(ActivityStudioMedicalList.class, intent).setup().get();
        TestBackend.until(() -> screen.findViewById(R.id.lv_list) != null
                && ((ListView) screen.findViewById(R.id.lv_list)).getAdapter().getCount() == 2);
        ListView list = (ListView) screen.findViewById(R.id.lv_list);
        View row = list.getAdapter().getView(0, null, list);
        // The row adds the part's discount to the service: 80 + 20 = ￥100.00.
        assertEquals("￥100.00", ((TextView) row.findViewById(R.id.tv_medical_price)).getText().toString());

        row.findViewById(R.id.frame_box).performClick();
        screen.findViewById(R.id.tv_medical_finish).performClick();
        ActivityMedicalOrderConfirmation checkout = Robolectric.buildActivity(ActivityMedicalOrderConfirmation.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // The checkout total is the same 80 + 20, shown as ￥100.00元.
        assertEquals("￥100.00元", ((TextView) checkout.findViewById(R.id.txt_love_total)).getText().toString());
    }
}
