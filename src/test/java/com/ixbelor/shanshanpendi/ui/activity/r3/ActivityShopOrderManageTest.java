/*
 * Robolectric tests of the seller's order management pager. Each page holds either a
 * FragmentShopOrderStatus for one status or the after-sales FragmentShopOrderRefundStatus, and
 * loads its list from shop.order.list or shop.refund.list. The list helper finds a page's ListView
 * among the attached fragments. The shown helper judges visibility up the parent chain, since a
 * row's action can be hidden through a parent. The tests check which actions a row offers for its
 * status and how shipping and refunds go. Shipping opens a form, or confirms in a dialog and then
 * sends shop.order.deliver.goods and reloads. Agreeing to a refund starts the balance pay.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.ui.fragment.r3.FragmentShopOrderRefundStatus;
import com.ixbelor.shanshanpendi.ui.fragment.r3.FragmentShopOrderStatus;
import com.pay.module.OrderModule;
import com.pay.ui.activity.ActivityBalancePay;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.ixbelor.shanshanpendi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityShopOrderManageTest {

    @Test
    public void shipsAPaidOrderWithoutLogisticsOrOpensTheShippingForm() throws Exception {
        // One paid order, with the province, city and address the shipping form receives.
        BackendStandIn server = TestBackend.start("{'shop.order.list':{'datalist':[{'orderid':'41','orderno':'S0041','recordstatus':'paid',"
                + "'customername':'张三','phonenumber':'13800000000','provincename':'浙江','cityname':'杭州','address':'西湖路1号','documentamt':40,"
                + "'orderdetail':[{'productname':'血压计','unitprice':40,'quantity':1}],'details':[{'productname':'血压计','unitprice':40,'quantity':1}]}]}}");
        // Signs in with shop SH1 and a pay password set.
        ActivityShopOrderRefundDetailTest.sellerSignedIn();
        final ActivityShopOrderManage screen = Robolectric.buildActivity(ActivityShopOrderManage.class).setup().get();
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(2);
        // list stays null until the 'paid' fragment has a view, so it is checked before its
        // adapter is read. The adapter reports 2 for the one order.
        TestBackend.until(() -> list(screen, FragmentShopOrderStatus.class, "paid") != null && list(screen, FragmentShopOrderStatus.class, "paid").getAdapter().getCount() == 2);
        ListView list = list(screen, FragmentShopOrderStatus.class, "paid");
        // A paid row offers no close action.
        assertFalse(shown(list.getAdapter().getView(0, null, list).findViewById(R.id.txt_daifukuan_close)));

        // div_fahuo_yes opens ActivityRefundForm with province, city and address joined without
        // separators.
        list.getAdapter().getView(0, null, list).findViewById(R.id.div_fahuo_yes).performClick();
        Intent form = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityRefundForm.class.getName(), form.getComponent().getClassName());
        assertEquals("浙江杭州西湖路1号", form.getStringExtra("address"));

        // txt_fahuo_no asks for confirmation in an AlertDialog before anything is sent.
        list.getAdapter().getView(0, null, list).findViewById(R.id.txt_fahuo_no).performClick();
        TestBackend.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // List loads are counted before confirming, so a reload after shipping can be told apart
        // from earlier loads.
        int loads = server.requests("shop.order.list").size();
        // another page's list may load first
        TestBackend.until(() -> TestBackend.last("shop.order.deliver.goods") != null && server.requests("shop.order.list").size() > loads);
        // The shipped order is identified by orderid.
        assertEquals("41", TestBackend.last("shop.order.deliver.goods").get("orderid"));
        // Shipping without logistics sends module '0'.
        assertEquals("0", TestBackend.last("shop.order.deliver.goods").get("module"));
    }

    /** A row offers only its status's actions; agreeing to a refund pays it from the balance; a page left and come back to shows its list. */
    @Test
    public void theAfterSalesTabAgreesToARefundThroughTheBalancePay() throws Exception {
        // The order list holds one active order. The refund list holds a money refund
        // (orderrefund, active) and a goods return (orderreturn, return).
        TestBackend.start("{'shop.order.list':{'datalist':[{'orderid':'41','recordstatus':'active','customername':'张三','orderdetail':[{'productname':'血压计','quantity':1}]}]},"
                + "'shop.refund.list':{'datas':{'content':[{'refundid':'51','refundtype':'orderrefund','recordstatus':'active','refundamt':'40','productname':'血压计'},"
                + "{'refundid':'52','refundtype':'orderreturn','recordstatus':'return','refundamt':'30','productname':'体脂秤'}]}}}");
        ActivityShopOrderRefundDetailTest.sellerSignedIn();
        final ActivityShopOrderManage screen = Robolectric.buildActivity(ActivityShopOrderManage.class).setup().get();
        final ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
        // With smoothScroll false the pager switches at once to page 3, the after-sales page.
        pager.setCurrentItem(3, false);
        // Status null skips the status test in list, so the refund fragment is never cast to
        // FragmentShopOrderStatus. Two refunds give an adapter count of 3.
        TestBackend.until(() -> list(screen, FragmentShopOrderRefundStatus.class, null) != null && list(screen, FragmentShopOrderRefundStatus.class, null).getAdapter().getCount() == 3);
        // The refund list is requested for shop SH1 from sellerSignedIn.
        assertEquals("SH1", TestBackend.last("shop.refund.list").get("shopid"));
        ListView refunds = list(screen, FragmentShopOrderRefundStatus.class, null);
        View asked = refunds.getAdapter().getView(0, null, refunds), returned = refunds.getAdapter().getView(1, null, refunds);
        // The active money refund offers txt_refund_yes only, and the return offers
        // txt_confirm_refund only.
        assertTrue(shown(asked.findViewById(R.id.txt_refund_yes)));
        assertFalse(shown(asked.findViewById(R.id.txt_confirm_refund)));
        assertFalse(shown(returned.findViewById(R.id.txt_refund_yes)));
        assertTrue(shown(returned.findViewById(R.id.txt_confirm_refund)));

        asked.findViewById(R.id.txt_refund_yes).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // returns it.
        TestBackend.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityBalancePay.class.getName(), pay.getComponent().getClassName());
        // The pay screen gets type 101 and the refund id 51 as the OrderModule's orderid.
        assertEquals(101, pay.getIntExtra("type", 0));
        assertEquals("51", ((OrderModule) pay.getSerializableExtra("orderModule")).getOrderid());

        // Page 0 holds the fragment whose status is the empty string. Coming back to it must show
        // its list again.
        pager.setCurrentItem(0, false);
        TestBackend.until(() -> list(screen, FragmentShopOrderStatus.class, "") != null && list(screen, FragmentShopOrderStatus.class, "").getAdapter().getCount() == 2);
        // custom_tipslayout is looked up beside the list in its parent, and it stays hidden when
        // the list has rows.
        assertFalse(shown(((View) list(screen, FragmentShopOrderStatus.class, "").getParent()).findViewById(R.id.custom_tipslayout)));
    }

    /**
     * Returns true only if the view and every ancestor that is a View are VISIBLE. A null view
     * counts as shown, because the loop ends at once.
     */
    private static boolean shown(View v) {
        for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the lv_list of the first attached fragment of the given type that has a view and,
     * unless status is null, whose getStatus equals status. Returns null if none matches, for
     * example before the page has built its view.
     */
    private static ListView list(ActivityShopOrderManage screen, Class<?> type, String status) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // status.equals(...) is used so that a fragment with a null status never matches a
            // non-null one. The cast is reached only when status is not null.
            if (type.isInstance(f) && f.getView() != null && (status == null || status.equals(((FragmentShopOrderStatus) f).getStatus()))) {
                return (ListView) f.getView().findViewById(R.id.lv_list);
            }
        }
        return null;
    }
}
