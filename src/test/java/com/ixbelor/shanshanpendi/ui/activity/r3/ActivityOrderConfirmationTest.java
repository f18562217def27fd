/*
 * Tests order confirmation for goods lines that are put on the application under keepingModules
 * before the activity is built. The screen fetches the address list and uses the first address,
 * then asks getOrderConfirmInfo for the freight and total and shows the total. On finish it saves
 * the order with al.order.save, starts ActivityCommonPay and finishes. The tests check the address
 * text, the shown total, and the JSON ordercontent, including each line's amount and unit price.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.entity.ProductKeepingModule;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.pay.ui.activity.ActivityCommonPay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityOrderConfirmationTest {

    @Test
    public void savesTheOrderToTheFirstAddressAndOpensThePayScreen() throws Exception {
        // Canned replies: one address with no isdefault flag, confirm info with freight 10 and
        // total 40, and saved order 31. For the single line below, 2 × 15 = 30 plus freight 10
        // also gives 40.
        BackendStandIn server = TestBackend.start("{'general.user.address.list':{'data':{'address':[{'addressid':'5','receiver':'张三',"
                + "'phonenumber':'13800000000','provincename':'浙江','cityname':'杭州','address':'西湖路1号'}]}},"
                + "'v4.0.comprehensiveSelectService.getOrderConfirmInfo':{'data':[{'freight':'10','totalamlunt':40}]},"
                + "'al.order.save':{'data':{'orderid':'31','orderno':'S0031'}}}");
        TestBackend.signIn();
        ProductKeepingModule line = new ProductKeepingModule();
        line.setKeepingid("71");
        line.setProductid("7");
        line.setKeepingname("标准");
        line.setProductname("血压计");
        line.setCount("2");
        line.setDiscountprice("15");
        line.setStudioid("S1");
        line.setStudioname("康复小店");
        List<ProductKeepingModule> lines = new ArrayList<>();
        lines.add(line);
        // Lines reach the screen through this application-wide value, not the intent, so it must
        // be set before buildActivity.
        VallaLixApplication.putValue("keepingModules", lines);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityOrderConfirmation.class).putExtra("app_chennel", "market");
        final ActivityOrderConfirmation screen = Robolectric.buildActivity(ActivityOrderConfirmation.class, intent).setup().get();
        TextView total = (TextView) screen.findViewById(R.id.txt_love_total);
        // The confirm-info reply arrives asynchronously; its total 40 is shown as ￥40.00元.
        TestBackend.until(() -> "￥40.00元".equals(total.getText().toString()));
        // The address text appends 省 and 市 to the province and city names before the street.
        assertEquals("浙江省杭州市西湖路1号", ((TextView) screen.findViewById(R.id.tv_order_address)).getText().toString());
        ViewGroup rows = (ViewGroup) screen.findViewById(R.id.div_addorder);
        // The second child of the order rows spans the full width of its container.
        assertEquals(rows.getWidth(), rows.getChildAt(1).getWidth());

        screen.findViewById(R.id.tv_orderfinish).performClick();
        TestBackend.until(screen::isFinishing);
        String order = TestBackend.last("al.order.save").get("ordercontent");
        // documentamt is sent as the string 40.00, the confirm-info total with two decimals.
        assertTrue(order, order.contains("\"addressid\":\"5\"") && order.contains("\"skuid\":\"71\"") && order.contains("\"documentamt\":\"40.00\""));
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityCommonPay.class.getName(), pay.getComponent().getClassName());
        // getIntExtra falls back to 0, so the check fails if the pay screen gets no type.
        assertEquals(3, pay.getIntExtra("type", 0));
    }

    @Test
    public void eachLineOfATwoLineOrderCarriesItsOwnPrice() throws Exception {
        TestBackend.start("{'general.user.address.list':{'data':{'address':[{'addressid':'5','receiver':'张三',"
                + "'phonenumber':'13800000000','provincename':'浙江','cityname':'杭州','address':'西湖路1号'}]}},"
                + "'v4.0.comprehensiveSelectService.getOrderConfirmInfo':{'data':[{'freight':'10','totalamlunt':60}]},"
                + "'al.order.save':{'data':{'orderid':'31','orderno':'S0031'}}}");
        TestBackend.signIn();
        List<ProductKeepingModule> lines = new ArrayList<>();
        // Each row holds keepingid, count and discount price; the product and studio fields are
        // shared.
        for (String[] l : new String[][]{{"71", "2", "15"}, {"72", "1", "20"}}) {
            ProductKeepingModule line = new ProductKeepingModule();
            line.setKeepingid(l[0]);
            line.setProductid("7");
            line.setKeepingname("标准");
            line.setProductname("血压计");
            line.setCount(l[1]);
            line.setDiscountprice(l[2]);
            line.setStudioid("S1");
            line.setStudioname("康复小店");
            lines.add(line);
        }
        VallaLixApplication.putValue("keepingModules", lines);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityOrderConfirmation.class).putExtra("app_chennel", "market");
        final ActivityOrderConfirmation screen = Robolectric.buildActivity(ActivityOrderConfirmation.class, intent).setup().get();
        TextView total = (TextView) screen.findViewById(R.id.txt_love_total);
        TestBackend.until(() -> "￥60.00元".equals(total.getText().toString()));

        screen.findViewById(R.id.tv_orderfinish).performClick();
        TestBackend.until(screen::isFinishing);
        String order = TestBackend.last("al.order.save").get("ordercontent");
        // Each line's amount is its count times its own discount price with two decimals: 2 × 15 =
        // 30.00 for 71 and 1 × 20 = 20.00 for 72. unitprice is that line's own price, not the
        // first line's.
        assertTrue(order, order.contains("\"skuid\":\"71\",\"amount\":\"30.00\",\"unitprice\":\"15.00\"")
                && order.contains("\"skuid\":\"72\",\"amount\":\"20.00\",\"unitprice\":\"20.00\""));
    }
}
