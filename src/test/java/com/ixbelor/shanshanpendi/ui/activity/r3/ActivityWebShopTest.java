package com.ixbelor.shanshanpendi.ui.activity.r3;

import com.ixbelor.shanshanpendi.TestBackend;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityWebShopTest {

    @Test
    public void showsTheMallCategoriesAndTheProductsOfTheTileType() throws Exception {
        // The category reply holds three entries but the list is expected to show two. The keys
        // are the request names the screen calls.
        BackendStandIn server = TestBackend.start("{'general.base.typelist':{'datalist':["
                + "{'typecode':'000','typename':'推荐'},{'typecode':'002','typename':'器械'},{'typecode':'003','typename':'保健'}]},"
                + "'shop.product.list':{'datalist':[{'productid':'7','name':'血压计','portrait1':'','unitprice':'12.5'}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityWebShop.class).putExtra("typecode", "002");
        final ActivityWebShop shop = Robolectric.buildActivity(ActivityWebShop.class, intent).setup().get();

        // Polls until both adapters are set, because getAdapter stays null until the replies are
        // handled.
        TestBackend.until(() -> shop.lv_webtype_list.getAdapter() != null && shop.gv_showproduct.getAdapter() != null);
        assertEquals(2, shop.lv_webtype_list.getAdapter().getCount());
        assertEquals(1, shop.gv_showproduct.getAdapter().getCount());
        assertEquals("002", server.requests("shop.product.list").get(0).params.get("typecode"));

        // Building the first grid cell and clicking it starts the product detail, carrying product
        // id 7 and a channel value of market.
        shop.gv_showproduct.getAdapter().getView(0, null, shop.gv_showproduct).performClick();
        Intent detail = shadowOf(shop).getNextStartedActivity();
        assertEquals(ActivityProductDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("7", detail.getStringExtra("productid"));
        assertEquals("market", detail.getStringExtra("app_chennel"));
    }
}
