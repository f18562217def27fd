/*
 * Robolectric tests of the seller's order detail screen for an active order. Once al.order.detail
 * is shown, the row holding txt_close_order is visible and the one holding txt_fahuo_no is gone.
 * Clicking close sends al.order.cancel. A successful cancel finishes the screen with RESULT_OK. A
 * reply with statuscode 0001 instead shows the toast 操作失败 and leaves the screen open.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import com.ixbelor.shanshanpendi.TestBackend;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ixbelor.shanshanpendi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityShopOrderDetailTest {

    @Test
    public void theSellerClosesAnUnpaidOrder() throws Exception {
        // One order line at quantity 1, so the item total reads 共1项商品.
        BackendStandIn server = TestBackend.start("{'al.order.detail':{'data':{'orderid':'31','orderno':'S0031','recordstatus':'active',"
                + "'recordstatusdesc':'待付款','customername':'张三','documentamt':120,'freight':'10',"
                + "'orderdetail':[{'productname':'电子血压计','unitprice':110,'quantity':1}]}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityShopOrderDetail.class).putExtra("orderid", "31");
        final ActivityShopOrderDetail screen = Robolectric.buildActivity(ActivityShopOrderDetail.class, intent).setup().get();

        final View close = screen.findViewById(R.id.txt_close_order);
        // The item total text is set from orderdetail, so matching it marks the detail as applied.
        TestBackend.until(() -> "共1项商品".equals(screen.txt_item_total.getText().toString()));
        // The close button's parent is the row checked: closing is offered.
        assertEquals(View.VISIBLE, ((View) close.getParent()).getVisibility());
        // The grandparent of txt_fahuo_no is the shipping row, which is hidden for this status.
        assertEquals(View.GONE, ((View) screen.findViewById(R.id.txt_fahuo_no).getParent().getParent()).getVisibility());
        close.performClick();

        // isFinishing turns true once the cancel reply has been handled.
        TestBackend.until(screen::isFinishing);
        // The cancel carries the orderid from the intent.
        assertEquals("31", server.requests("al.order.cancel").get(0).params.get("orderid"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void aRefusedCloseKeepsTheOrderOpen() throws Exception {
        // The detail reply is the same as before. The cancel is refused with statuscode 0001.
        TestBackend.start("{'al.order.detail':{'data':{'orderid':'31','orderno':'S0031','recordstatus':'active',"
                + "'recordstatusdesc':'待付款','customername':'张三','documentamt':120,'freight':'10',"
                + "'orderdetail':[{'productname':'电子血压计','unitprice':110,'quantity':1}]}},"
                + "'al.order.cancel':{'statuscode':'0001','statusmsg':'订单已支付'}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityShopOrderDetail.class).putExtra("orderid", "31");
        final ActivityShopOrderDetail screen = Robolectric.buildActivity(ActivityShopOrderDetail.class, intent).setup().get();
        TestBackend.until(() -> "共1项商品".equals(screen.txt_item_total.getText().toString()));

        screen.findViewById(R.id.txt_close_order).performClick();
        // The toast shows the screen's own text, not the server's statusmsg.
        TestBackend.until(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
        // A refused cancel must not close the screen.
        assertFalse(screen.isFinishing());
    }
}
