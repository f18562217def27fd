package com.ixbelor.shanshanpendi.ui.activity.r3;

import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.entity.StudioShopModule;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.ixbelor.shanshanpendi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import server.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityProductManageTest {

    @Test
    public void takesAPickedProductOffSaleAndReloadsBothLists() throws Exception {
        BackendStandIn server = TestBackend.start("{'shop.product.self.list':{'datalist':[{'productid':'7','name':'血压计',"
                + "'discountprice_min':'15','discountprice_max':'15','soldcount':'3','quantity':'5'}]}}");
        TestBackend.signIn();
        StudioShopModule shop = new StudioShopModule();
        shop.setShopid("SH1");
        VallaLixApplication.getInstance().setStudioShopModule(shop);
        final ActivityProductManage screen = Robolectric.buildActivity(ActivityProductManage.class).setup().get();
        final Fragment onSale = screen.fragmentList.get(0);
        TestBackend.until(() -> onSale.getView() != null
                && ((ListView) onSale.getView().findViewById(R.id.lv_list)).getAdapter().getCount() == 2);
        assertEquals("SH1", TestBackend.last("shop.product.self.list").get("shopid"));
        ListView list = (ListView) onSale.getView().findViewById(R.id.lv_list);

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent modify = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityModifilyProduct.class.getName(), modify.getComponent().getClassName());
        assertEquals("7", modify.getStringExtra("productid"));

        onSale.getView().findViewById(R.id.div_modifily).performClick();
        list.getAdapter().getView(0, null, list).findViewById(R.id.frame_box).performClick();
        int loads = server.requests("shop.product.self.list").size();
        onSale.getView().findViewById(R.id.div_modifily_done).performClick();
        TestBackend.until(() -> server.requests("shop.product.self.list").size() >= loads + 2);
        Map<String, String> down = TestBackend.last("shop.product.upordown");
        assertEquals("[\"7\"]", down.get("productids"));
        assertEquals("down", down.get("module"));
    }
}
