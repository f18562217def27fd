package com.ixbelor.shanshanpendi.ui.activity.r3;

import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.entity.StudioShopModule;
import com.ixbelor.shanshanpendi.ui.fragment.r3.FragmentShopOrderStatus;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.ixbelor.shanshanpendi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityShopOrderManageTest {

    @Test
    public void shipsAPaidOrderWithoutLogisticsOrOpensTheShippingForm() throws Exception {
        BackendStandIn server = TestBackend.start("{'shop.order.list':{'datalist':[{'orderid':'41','orderno':'S0041','recordstatus':'paid',"
                + "'customername':'张三','phonenumber':'13800000000','provincename':'浙江','cityname':'杭州','address':'西湖路1号','documentamt':40,"
                + "'orderdetail':[{'productname':'血压计','unitprice':40,'quantity':1}],'details':[{'productname':'血压计','unitprice':40,'quantity':1}]}]}}");
        TestBackend.signIn();
        StudioShopModule shop = new StudioShopModule();
        shop.setShopid("SH1");
        VallaLixApplication.getInstance().setStudioShopModule(shop);
        final ActivityShopOrderManage screen = Robolectric.buildActivity(ActivityShopOrderManage.class).setup().get();
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(2);
        TestBackend.until(() -> paidList(screen) != null && paidList(screen).getCount() - paidList(screen).getFooterViewsCount() == 1);
        ListView list = paidList(screen);

        list.getAdapter().getView(0, null, list).findViewById(R.id.div_fahuo_yes).performClick();
        Intent form = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityRefundForm.class.getName(), form.getComponent().getClassName());
        assertEquals("浙江杭州西湖路1号", form.getStringExtra("address"));

        list.getAdapter().getView(0, null, list).findViewById(R.id.txt_fahuo_no).performClick();
        TestBackend.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        int loads = server.requests("shop.order.list").size();
        TestBackend.until(() -> server.requests("shop.order.list").size() > loads);
        assertEquals("41", TestBackend.last("shop.order.deliver.goods").get("orderid"));
        assertEquals("0", TestBackend.last("shop.order.deliver.goods").get("module"));
    }

    private static ListView paidList(ActivityShopOrderManage screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentShopOrderStatus && "paid".equals(((FragmentShopOrderStatus) f).getStatus()) && f.getView() != null) {
                return (ListView) f.getView().findViewById(R.id.lv_list);
            }
        }
        return null;
    }
}
