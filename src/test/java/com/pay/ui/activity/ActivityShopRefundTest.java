/*
 * Exercises the refund form opened with an order line's info. A valid amount, a reason and a
 * picked option submit the refund request, while an amount over the paid price is refused by a
 * toast before anything is sent. open() signs in and builds the screen, and each test starts the
 * backend before calling it.
 */
package com.pay.ui.activity;

import server.BackendStandIn;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.entity.OrderInfoModule;
import com.ixbelor.shanshanpendi.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActivityShopRefundTest {

    private ActivityShopRefund open() {
        TestBackend.signIn();
        OrderInfoModule info = new OrderInfoModule();
        info.setOrderid(5);
        info.setOrderdetailid("51");
        // The paid price of 30 is the ceiling that the typed refund amount is checked against.
        info.setMentprice("30");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityShopRefund.class).putExtra("info", info);
        return Robolectric.buildActivity(ActivityShopRefund.class, intent).setup().get();
    }

    @Test
    public void aRefundRequestGoesToTheSeller() {
        BackendStandIn server = TestBackend.start("{'al.order.refund':{}}");
        ActivityShopRefund activity = open();
        ((EditText) activity.findViewById(R.id.ed_reason_price)).setText("25");
        ((EditText) activity.findViewById(R.id.ed_reason)).setText("尺码不合适");
        ((RadioGroup) activity.findViewById(R.id.radioGroup)).check(R.id.radioButton);
        // Checking radioButton before submitting is expected to make the request carry the refund
        // type "orderrefund".
        activity.findViewById(R.id.btn_submit).performClick();
        until(activity::isFinishing);
        // The order id was set as the int 5 and arrives as the string "5".
        assertEquals("5", TestBackend.last("al.order.refund").get("orderid"));
        assertEquals("51", TestBackend.last("al.order.refund").get("orderdetailid"));
        assertEquals("orderrefund", TestBackend.last("al.order.refund").get("refundtype"));
        // The amount typed as "25" arrives as "25.0", so the form turns it into a floating value
        // before sending.
        assertEquals("25.0", TestBackend.last("al.order.refund").get("refundamt"));
    }

    @Test
    public void theRefundStaysWithinWhatWasPaid() {
        BackendStandIn server = TestBackend.start("{}");
        ActivityShopRefund activity = open();
        ((EditText) activity.findViewById(R.id.ed_reason_price)).setText("30.5");
        ((EditText) activity.findViewById(R.id.ed_reason)).setText("尺码不合适");
        ((RadioGroup) activity.findViewById(R.id.radioGroup)).check(R.id.radioButton);
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("退款金额不能超出最多可退金额", ShadowToast.getTextOfLatestToast());
        // The refusal happens before any request, so the server has recorded no refund call.
        assertTrue(server.requests("al.order.refund").isEmpty());
    }
}
