/*
 * Checks the seller's product row of AdapterProductManageSale: how the discount price range is
 * written, and when the selection box and its tick show. Rows are bound through getView, each one
 * reusing the previous view, so a mark left from an earlier row would fail the asserts. In these
 * cases modifilying 1 goes with the editing rows and 2 with the browsing row. checked 1 marks the
 * picked row.
 */
package com.ixbelor.shanshanpendi.ui.adapter.r3;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.entity.ProductManageModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** A seller's product row: its price range, and the selection marks of batch editing. */
@RunWith(RobolectricTestRunner.class)
public class AdapterProductManageSaleTest {

    /**
     * Builds a product from its lowest and highest discount price, its edit mode and its check
     * state.
     */
    private static ProductManageModule product(String min, String max, int modifilying, int checked) {
        ProductManageModule product = new ProductManageModule();
        product.setDiscountprice_min(min);
        product.setDiscountprice_max(max);
        product.setModifilying(modifilying);
        product.setChecked(checked);
        return product;
    }

    @Test
    public void showsOnePriceForEqualBoundsAndMarksOnlyPickedRowsInBatchEditing() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The second constructor argument is null, since only binding is exercised.
        AdapterProductManageSale adapter = new AdapterProductManageSale(screen, null);
        adapter.addDatas(Arrays.asList(product("20", "35", 1, 1), product("20", "20", 1, 2), product("20", "20", 2, 0)));

        View picked = adapter.getView(0, null, new FrameLayout(screen));
        // Bounds of 20 and 35 show as a range, while equal bounds of 20 and 20 show a single
        // price.
        assertEquals("￥20 - 35", ((TextView) picked.findViewById(R.id.txt_price2)).getText().toString());
        assertEquals(View.VISIBLE, picked.findViewById(R.id.frame_box).getVisibility());
        assertEquals(View.VISIBLE, picked.findViewById(R.id.img_box).getVisibility());

        View unpicked = adapter.getView(1, picked, new FrameLayout(screen));
        assertEquals("￥20", ((TextView) unpicked.findViewById(R.id.txt_price2)).getText().toString());
        assertEquals(View.VISIBLE, unpicked.findViewById(R.id.frame_box).getVisibility());
        // An unpicked row in editing keeps the box but makes the tick INVISIBLE, so the tick still
        // takes its space.
        assertEquals(View.INVISIBLE, unpicked.findViewById(R.id.img_box).getVisibility());

        View browsing = adapter.getView(2, unpicked, new FrameLayout(screen));
        // Outside editing the whole box is GONE.
        assertEquals(View.GONE, browsing.findViewById(R.id.frame_box).getVisibility());
    }
}
