/*
 * Drives the order detail screen under Robolectric with canned backend replies and checks what the
 * order and its single line offer in two states. An unpaid ("active") order hides the line's
 * return button, and its cancel button sends al.order.cancel with the order id. For a delivered
 * order, the same line button opens the refund screen for an ordinary product. If the line carries
 * a servicedesc, it opens the consultation screen instead. Every test goes through open, which
 * loads one order, signs in and waits until the order number is drawn before any view is touched.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.entity.OrderInfoModule;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityConsultation;
import com.ixbelor.shanshanpendi.R;
import com.pay.ui.activity.ActivityShopRefund;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityOrderDeailtsTest {

    /**
     * status becomes the order's recordstatus, and line is spliced as raw text at the front of the
     * only orderdetail object, so it must be empty or end in a comma: "'servicedesc':'图文咨询',"
     * gives {'servicedesc':'图文咨询','orderdetailid':'331',...}.
     */
    private ActivityOrderDeailts open(String status, String line) {
        TestBackend.start("{'al.order.detail':{'data':{'orderid':'33','orderno':'S0033','recordstatus':'" + status + "','recordstatusdesc':'状态','venderid':'S1',"
                + "'documentamt':40,'orderdetail':[{" + line + "'orderdetailid':'331','productname':'血压计','recordstatus':'active','canrefund':'Y',"
                + "'unitprice':40,'quantity':1,'refundmaxamount':40}]}}}");
        TestBackend.signIn();
        // Order id "33" matches the orderid in the reply; the order loads asynchronously, so the
        // line list can be empty until tv_order_no shows S0033.
        final ActivityOrderDeailts screen = Robolectric.buildActivity(ActivityOrderDeailts.class, ActivityOrderDeailts.newIntent("33", null)).setup().get();
        TestBackend.until(() -> "S0033".equals(((TextView) screen.findViewById(R.id.tv_order_no)).getText().toString()));
        return screen;
    }

    @Test
    public void cancelsAnUnpaidOrder() throws Exception {
        ActivityOrderDeailts screen = open("active", "");
        ViewGroup lines = (ViewGroup) screen.findViewById(R.id.ll_layout_shoplist);
        // The line has canrefund Y, yet the active status alone keeps its return button hidden.
        assertFalse(lines.getChildAt(0).findViewById(R.id.btn_submit_return).isShown());
        screen.findViewById(R.id.btn_cancel_order).performClick();
        // last can return null until the cancel request has arrived, so the test waits before
        // reading it.
        TestBackend.until(() -> TestBackend.last("al.order.cancel") != null);
        assertEquals("33", TestBackend.last("al.order.cancel").get("orderid"));
    }

    @Test
    public void asksARefundForALineOfADeliveredOrder() throws Exception {
        ActivityOrderDeailts screen = open("delivered", "");
        ViewGroup lines = (ViewGroup) screen.findViewById(R.id.ll_layout_shoplist);
        lines.getChildAt(0).findViewById(R.id.btn_submit_return).performClick();
        // The click starts an activity rather than sending a request, so the started intent is
        // read at once without waiting.
        Intent refund = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityShopRefund.class.getName(), refund.getComponent().getClassName());
        // The refund screen receives the whole line as the serializable "info" extra, identified
        // here by its orderdetailid.
        assertEquals("331", ((OrderInfoModule) refund.getSerializableExtra("info")).getOrderdetailid());
    }

    @Test
    public void aServiceLineOpensItsConsultation() throws Exception {
        // Only the added servicedesc differs from the refund test, and it switches the same button
        // to the consultation screen.
        ActivityOrderDeailts screen = open("delivered", "'servicedesc':'图文咨询',");
        ViewGroup lines = (ViewGroup) screen.findViewById(R.id.ll_layout_shoplist);
        lines.getChildAt(0).findViewById(R.id.btn_submit_return).performClick();
        Intent consult = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityConsultation.class.getName(), consult.getComponent().getClassName());
        // refrecordid carries the order's venderid S1, while orderid and orderdetailid come from
        // the order and its line.
        assertEquals("S1", consult.getStringExtra("refrecordid"));
        assertEquals("33", consult.getStringExtra("orderid"));
        assertEquals("331", consult.getStringExtra("orderdetailid"));
    }
}
