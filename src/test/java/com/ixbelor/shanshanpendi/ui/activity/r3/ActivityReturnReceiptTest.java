/*
 * Checks the return-parcel screen for a refund the seller has agreed to. The OrderReundInfo passed
 * as "info" supplies the refund id. A courier is picked from the type-element list and a tracking
 * number typed in. Submit then sends al.order.refund.delivery and finishes the screen.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import com.ixbelor.shanshanpendi.TestBackend;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.entity.OrderReundInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendStandIn;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ActivityReturnReceiptTest {

    @Test
    public void sendsTheReturnParcelOfAnAgreedRefund() throws Exception {
        BackendStandIn server = TestBackend.start("{'base/getTypeElementListByCode':{'data':["
                + "{'elementcode':'SF','elementname':'顺丰速运'},{'elementcode':'YTO','elementname':'圆通速递'}]}}");
        OrderReundInfo refund = new OrderReundInfo();
        // The int refund id 12 is sent as the string "12".
        refund.setRefundid(12);
        refund.setRecordstatus("agreed");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityReturnReceipt.class).putExtra("info", refund);
        final ActivityReturnReceipt screen = Robolectric.buildActivity(ActivityReturnReceipt.class, intent).setup().get();

        screen.findViewById(R.id.tv_express_name).performClick();
        // Row 1 of the courier list is YTO.
        TestBackend.pickTypeElement(screen, 1);
        ((EditText) screen.findViewById(R.id.ed_express_no)).setText("YT123456");
        screen.findViewById(R.id.btn_submit).performClick();

        // Submitting sends the request and then finishes the screen, so isFinishing marks that it
        // was made.
        TestBackend.until(screen::isFinishing);
        BackendStandIn.Request delivery = server.requests("al.order.refund.delivery").get(0);
        assertEquals("12", delivery.params.get("refundid"));
        assertEquals("YTO", delivery.params.get("expresscode"));
        assertEquals("YT123456", delivery.params.get("expressno"));
        // The courier list is requested with root expresscode; the same prefix on both sides does
        // not change the comparison.
        assertEquals("root=expresscode", "root=" + server.requests("base/getTypeElementListByCode").get(0).params.get("root"));
    }
}
