/*
 * Checks the pay-finish screen for a paid shop order. It is built from an order, a pay result and
 * type 3 in its intent, and shows the total, the order number and the pay method while hiding the
 * order remark. Its done button opens the order list and closes the screen.
 */
package com.pay.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.ui.activity.r3.ActivityMyOrders;
import com.ixbelor.shanshanpendi.TestBackend;
import com.pay.module.OrderModule;
import com.pay.module.PayResultModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityPayFinishTest {

    @Test
    public void aShopOrderPaidLeadsToTheOrders() {
        // No replies are set up, so the assertions below rest only on what the intent carries.
        TestBackend.start("{}");
        TestBackend.signIn();
        OrderModule order = new OrderModule();
        order.setOrderno("NO1");
        order.setDocumentamt("20");
        PayResultModule result = new PayResultModule();
        result.setPaymethod("余额支付");
        result.setPaytime("2026-12-15 10:00:00");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPayFinish.class)
                .putExtra("orderModule", order).putExtra("payresult", result).putExtra("type", 3);
        ActivityPayFinish activity = Robolectric.buildActivity(ActivityPayFinish.class, intent).setup().get();
        // The amount "20" appears after the yuan sign as given, with no decimals added.
        assertEquals("￥20", ((TextView) activity.findViewById(R.id.txt_total)).getText().toString());
        assertEquals("NO1", ((TextView) activity.findViewById(R.id.txt_pay_no)).getText().toString());
        assertEquals("余额支付", ((TextView) activity.findViewById(R.id.txt_pay_type)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.div_order_remark).getVisibility());

        activity.findViewById(R.id.txt_done).performClick();
        // getNextStartedActivity consumes the recorded start, so a second call here would return
        // null.
        assertEquals(ActivityMyOrders.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
