/*
 * Robolectric test that gives the shop product list two items, hosts FragmentRecommendProductList,
 * and waits for both rows. It then clicks the second row and checks that the product detail screen
 * opens with that row's product id. No user is signed in here.
 */
package com.ixbelor.shanshanpendi.ui.fragment.r3;

import com.ixbelor.shanshanpendi.TestBackend;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.ui.activity.r3.ActivityProductDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentRecommendProductListTest {

    @Test
    public void listsTheShopsProductsAndOpensOne() throws Exception {
        TestBackend.start("{'shop.product.list':{'datalist':[{'productid':'7','name':'血压计','unitprice':'12.5'},{'productid':'8','name':'体脂秤','unitprice':'99'}]}}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentRecommendProductList fragment = new FragmentRecommendProductList();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final ListView list = (ListView) fragment.getView().findViewById(R.id.lv_list);
        // getCount includes footer rows, so they are subtracted. The list fills after the reply,
        // so it is polled.
        TestBackend.until(() -> list.getCount() - list.getFooterViewsCount() == 2);

        // Position 1 is the second product, id 8. With no header, the adapter position and the
        // product index match.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(ActivityProductDetail.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the id as the string extra "productid".
        assertEquals("8", detail.getStringExtra("productid"));
    }
}
