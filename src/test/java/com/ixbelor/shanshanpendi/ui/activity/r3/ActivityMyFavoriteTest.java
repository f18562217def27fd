/*
 * Tests the favourites screen. The pager's first page lists kept products loaded from
 * base/favoritelistbytype, and a tapped row opens product detail with that row's productid. Moving
 * to page 1 makes the service and studio pages load with their own refrecordtype. The same canned
 * reply answers every favourites request whatever its type.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import com.ixbelor.shanshanpendi.TestBackend;
import android.content.Intent;
import android.support.v4.view.ViewPager;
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
public class ActivityMyFavoriteTest {

    @Test
    public void listsTheKeptProductsOpensOneAndPagesToTheServicesAndStudios() throws Exception {
        BackendStandIn server = TestBackend.start("{'base/favoritelistbytype':{'datas':{'content':[{'id':'F1','productid':'7','name':'血压计',"
                + "'skudiscountprice':'15','skumarketprice':'20','servicetotal':'1','studioverified':'N','studionature':'N','studiodeposit':'N'}]}}}");
        TestBackend.signIn();
        final ActivityMyFavorite screen = Robolectric.buildActivity(ActivityMyFavorite.class).setup().get();
        // The product list is found inside the pager's first child page.
        final ListView products = (ListView) ((ViewPager) screen.findViewById(R.id.viewpager)).getChildAt(0).findViewById(R.id.lv_list);
        // The list count includes footer views, so they are subtracted to count data rows only;
        // one canned favourite gives 1.
        TestBackend.until(() -> products.getCount() - products.getFooterViewsCount() == 1);

        // performItemClick needs a clicked view; a row built by the adapter for position 0 is
        // passed in.
        products.performItemClick(products.getAdapter().getView(0, null, products), 0, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityProductDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("7", detail.getStringExtra("productid"));

        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Paging triggers these loads. Each wait searches all recorded requests, so the service
        // and studio requests may arrive in either order.
        TestBackend.until(() -> server.requests("base/favoritelistbytype").stream().anyMatch(r -> "studioservice".equals(r.params.get("refrecordtype"))));
        TestBackend.until(() -> server.requests("base/favoritelistbytype").stream().anyMatch(r -> "studio".equals(r.params.get("refrecordtype"))));
    }
}
