/*
 * Tests the orders screen, which holds one fragment per tab in its list and opens on the tab named
 * by the type extra; here active is index 1, delivered 2 and aftermarket 4. Order tabs read
 * shop.order.paystauts filtered by status, and the after-sales tab reads al.refund.list. Each
 * row's buttons start follow-up work: cancel triggers a reload, pay opens balance pay, a service
 * line opens its consultation and studio, and an agreed refund opens the return form. Each test
 * waits for a tab's view and enough adapter entries before building row views from the adapter.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import com.ixbelor.shanshanpendi.TestBackend;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.entity.OrderReundInfo;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityConsultation;
import com.pay.ui.activity.ActivityBalancePay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityMyOrdersTest {

    /**
     * Canned replies: a payment account with a pay password set, an active order with no lines,
     * and a delivered order with one line from vendor S1.
     */
    private static final String ORDERS = "{'al/account/getAccount':{'data':{'accountid':'A1','paypassword':'set'}},"
            + "'al/account/getAccountInfo':{'data':{'accountid':'A1','paypassword':'set'}},"
            + "'shop.order.paystauts':{'datalist':[{'orderid':'31','orderno':'S0031','recordstatus':'active','documentamt':30,'details':[]},"
            + "{'orderid':'32','orderno':'S0032','recordstatus':'delivered','documentamt':40,'venderid':'S1',"
            + "'details':[{'productname':'血压计','orderdetailid':'321','recordstatus':'inactive','unitprice':40,'quantity':1}]}]}}";

    @Test
    public void cancelsAnUnpaidOrderAndConfirmsTheReceiptOfADeliveredOne() throws Exception {
        BackendStandIn server = TestBackend.start(ORDERS);
        TestBackend.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityMyOrders.class).putExtra("type", "active");
        final ActivityMyOrders screen = Robolectric.buildActivity(ActivityMyOrders.class, intent).setup().get();
        // the tab's first load may run before its filter is read: wait for the filtered one
        TestBackend.until(() -> screen.accountModule != null && screen.list.get(1).getView() != null
                && server.requests("shop.order.paystauts").stream().anyMatch(r -> "active".equals(r.params.get("recordstatus")))
                && ((ListView) screen.list.get(1).getView().findViewById(R.id.lv_list)).getAdapter().getCount() >= 3);
        // The same list the wait above checked, now read for row views.
        ListView list = (ListView) screen.list.get(1).getView().findViewById(R.id.lv_list);

        // Built before the cancel reloads the list, so the row used later is order 32 as first
        // listed.
        View delivered = list.getAdapter().getView(1, null, list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_cancel_order).performClick();
        // The request count before the cancel lets the wait below tell the reload that follows the
        // cancel apart from earlier loads.
        int loads = server.requests("shop.order.paystauts").size();
        // The reload must also refill the adapter before the test continues.
        TestBackend.until(() -> server.requests("shop.order.paystauts").size() > loads && list.getAdapter().getCount() >= 3);
        // The cancel call carries the first row's orderid, 31.
        assertEquals("31", TestBackend.last("al.order.cancel").get("orderid"));

        // On the delivered order this button starts ActivityBalancePay with type 10, as the
        // asserts below check.
        delivered.findViewById(R.id.btn_now_pay).performClick();
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityBalancePay.class.getName(), pay.getComponent().getClassName());
        // getIntExtra falls back to 0 here, so a missing type extra fails the check.
        assertEquals(10, pay.getIntExtra("type", 0));
    }

    @Test
    public void aServiceLineOpensItsConsultationAndItsAdvisingStudio() throws Exception {
        // One delivered order whose single line has isvisittype Y and studiosupportid S2.
        TestBackend.start("{'shop.order.paystauts':{'datalist':[{'orderid':'34','orderno':'S0034','recordstatus':'delivered','documentamt':40,'venderid':'S1',"
                + "'details':[{'productname':'图文咨询','orderdetailid':'341','isvisittype':'Y','studiosupportid':'S2','unitprice':40,'quantity':1}]}]}}");
        TestBackend.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityMyOrders.class).putExtra("type", "delivered");
        final ActivityMyOrders screen = Robolectric.buildActivity(ActivityMyOrders.class, intent).setup().get();
        TestBackend.until(() -> screen.list.get(2).getView() != null
                && ((ListView) screen.list.get(2).getView().findViewById(R.id.lv_list)).getAdapter().getCount() >= 2);
        ListView list = (ListView) screen.list.get(2).getView().findViewById(R.id.lv_list);
        View row = list.getAdapter().getView(0, null, list);

        // On this service line the button starts ActivityConsultation with the order's vendor S1
        // as refrecordid, plus the order and line ids.
        row.findViewById(R.id.btn_submit_return).performClick();
        Intent consult = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityConsultation.class.getName(), consult.getComponent().getClassName());
        assertEquals("S1", consult.getStringExtra("refrecordid"));
        assertEquals("34", consult.getStringExtra("orderid"));
        assertEquals("341", consult.getStringExtra("orderdetailid"));
        // The advisory button passes the line's studiosupportid, S2, as id.
        row.findViewById(R.id.btn_advisory_workroom).performClick();
        assertEquals("S2", shadowOf(screen).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void theAfterSalesTabOpensTheReturnFormOfAnAgreedRefund() throws Exception {
        // refundid and orderid come as JSON numbers; the refund is agreed and of type orderreturn.
        TestBackend.start("{'al.refund.list':{'datas':{'content':[{'refundid':51,'orderid':41,'recordstatus':'agreed','refundtype':'orderreturn',"
                + "'productname':'血压计','documentamt':40}]}}}");
        TestBackend.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityMyOrders.class).putExtra("type", "aftermarket");
        final ActivityMyOrders screen = Robolectric.buildActivity(ActivityMyOrders.class, intent).setup().get();
        TestBackend.until(() -> screen.list.get(4).getView() != null
                && ((ListView) screen.list.get(4).getView().findViewById(R.id.lv_list)).getAdapter().getCount() >= 2);
        ListView list = (ListView) screen.list.get(4).getView().findViewById(R.id.lv_list);

        // For an agreed return, btn_now_pay on the refund row opens ActivityReturnReceipt with the
        // whole refund record as the info extra.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_now_pay).performClick();
        Intent form = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityReturnReceipt.class.getName(), form.getComponent().getClassName());
        assertEquals(51, ((OrderReundInfo) form.getSerializableExtra("info")).getRefundid());
    }

    /** A refund whose product has no name is listed in the after-sales tab. */
    @Test
    public void theAfterSalesTabListsARefundWithoutAProductName() throws Exception {
        // The record has no productname and no documentamt; the row must still be built and show
        // vendername in the store name field.
        TestBackend.start("{'al.refund.list':{'datas':{'content':[{'refundid':52,'orderid':42,'recordstatus':'agreed','refundtype':'orderreturn','vendername':'康复小店'}]}}}");
        TestBackend.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityMyOrders.class).putExtra("type", "aftermarket");
        final ActivityMyOrders screen = Robolectric.buildActivity(ActivityMyOrders.class, intent).setup().get();
        TestBackend.until(() -> screen.list.get(4).getView() != null
                && ((ListView) screen.list.get(4).getView().findViewById(R.id.lv_list)).getAdapter().getCount() >= 2);
        ListView list = (ListView) screen.list.get(4).getView().findViewById(R.id.lv_list);

        assertEquals("康复小店", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_store_name)).getText().toString());
    }
}
