/*
 * Robolectric tests that open the pay-password pad ActivityBalancePay directly with an
 * OrderModule, a PayModule and a type extra, tap its six digit keys, and wait for the pad to
 * finish. TestBackend.start loads canned replies keyed by request name before signIn, and
 * TestBackend.last reads the fields of the latest request sent under that name. Each test then
 * checks the order id the backend received and that the pad returned RESULT_OK. The two tests
 * differ in the type extra (10 or 101) and in which request and field names they expect.
 */
package com.pay.ui.activity;

import server.BackendStandIn;
import android.app.Activity;
import android.content.Intent;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.pay.module.OrderModule;
import com.pay.module.PayModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityBalancePayTest {
    /**
     * The six digit keys of the pad, tapped in this order; no confirm button is clicked
     * afterwards, so the pad must act on the sixth digit by itself.
     */
    private static final int[] PWD = {R.id.txt_1, R.id.txt_2, R.id.txt_3, R.id.txt_4, R.id.txt_5, R.id.txt_6};

    @Test
    public void receiptIsConfirmedWithThePayPassword() {
        // Only the receipt request gets a reply here, with an empty body, so the pad's success
        // path needs no data back from the server.
        BackendStandIn server = TestBackend.start("{'al.order.received':{}}");
        TestBackend.signIn();
        PayModule pay = new PayModule();
        pay.setName("确认收货");
        OrderModule order = new OrderModule();
        order.setOrderid("O2");
        order.setDocumentamt("20");
        // The pad reads the order, the PayModule and the type from these extras; type 10 leads to
        // the receipt request checked below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityBalancePay.class)
                .putExtra("orderModule", order).putExtra("payModule", pay).putExtra("type", 10);
        final ActivityBalancePay pad = Robolectric.buildActivity(ActivityBalancePay.class, intent).setup().get();
        for (int id : PWD) {
            pad.findViewById(id).performClick();
        }
        // The request and the close happen after the clicks return, so the test waits for
        // isFinishing before reading what the backend got.
        until(pad::isFinishing);
        assertEquals("O2", TestBackend.last("al.order.received").get("orderid"));
        assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
    }

    @Test
    public void aRefundIsApprovedWithThePayPassword() {
        TestBackend.start("{'al.order.refund.process':{}}");
        TestBackend.signIn();
        OrderModule refund = new OrderModule();
        refund.setOrderid("R1");
        refund.setDocumentamt("20");
        // With type 101 and an empty PayModule, the same order id travels as refundid, with
        // processtype refunded, to a different request than type 10.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityBalancePay.class)
                .putExtra("orderModule", refund).putExtra("payModule", new PayModule()).putExtra("type", 101);
        final ActivityBalancePay pad = Robolectric.buildActivity(ActivityBalancePay.class, intent).setup().get();
        for (int id : PWD) {
            pad.findViewById(id).performClick();
        }
        until(pad::isFinishing);
        assertEquals("R1", TestBackend.last("al.order.refund.process").get("refundid"));
        assertEquals("refunded", TestBackend.last("al.order.refund.process").get("processtype"));
        assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
    }
}
