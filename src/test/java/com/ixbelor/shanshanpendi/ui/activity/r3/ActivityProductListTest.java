/*
 * Checks product search. The list loads once when the screen opens. Typing a name and tapping
 * search sends a second shop.product.list carrying the name as key. Tapping the result opens the
 * detail screen with the product id and the "market" channel.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import com.ixbelor.shanshanpendi.TestBackend;
import android.content.Intent;
import android.widget.ListView;

import com.ixbelor.shanshanpendi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityProductListTest {

    @Test
    public void searchesTheProductsByTheTypedName() throws Exception {
        BackendStandIn server = TestBackend.start("{'shop.product.list':{'datalist':[{'productid':'7','name':'血压计','unitprice':'12.5'}]}}");
        final ActivityProductList screen = Robolectric.buildActivity(ActivityProductList.class).setup().get();
        // Waiting for the initial load first makes the count of 2 below come from the search
        // alone.
        TestBackend.until(() -> server.requests("shop.product.list").size() == 1);

        screen.tv_search_name.setText("血压计");
        screen.tv_getproduct.performClick();

        TestBackend.until(() -> server.requests("shop.product.list").size() == 2);
        assertEquals("血压计", TestBackend.last("shop.product.list").get("key"));
        ListView list = (ListView) screen.findViewById(R.id.fragment_product_list).findViewById(R.id.lv_list);
        // The list carries footer views, so they are subtracted to count the one data row.
        TestBackend.until(() -> list.getCount() - list.getFooterViewsCount() == 1);
        // performItemClick needs a row view; getView builds a fresh one for position 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals("7", detail.getStringExtra("productid"));
        assertEquals("market", detail.getStringExtra("app_chennel"));
    }
}
