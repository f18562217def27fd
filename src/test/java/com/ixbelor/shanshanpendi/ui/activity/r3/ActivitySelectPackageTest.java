/*
 * Robolectric test of package selection. The screen opens with product 9 as a ShopProductModule
 * extra and loads shop.product.detail. It then fills div_add_package with three children: one
 * leading view and one per refproduct. Ticking a part's frame_box and clicking tv_package_finish
 * returns RESULT_OK. The ticked parts come back under 'productManageModules'.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.entity.ProductManageModule;
import com.ixbelor.shanshanpendi.entity.ShopProductModule;
import android.app.Activity;
import android.content.Intent;

import com.ixbelor.shanshanpendi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivitySelectPackageTest {

    @Test
    public void ticksAPackagePartAndHandsItBack() throws Exception {
        TestBackend.start("{'shop.product.detail':{'data':{'spu':{'productid':'9','name':'康复套餐',"
                + "'skus':[{'keepingid':'91','discountprice':'80'}],"
                + "'refproducts':[{'productid':'10','name':'理疗','discountprice_min':'30'},{'productid':'11','name':'针灸','discountprice_min':'40'}]}}}}");
        ShopProductModule chosen = new ShopProductModule();
        chosen.setProductid("9");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySelectPackage.class).putExtra("shopProductModule", chosen);
        final ActivitySelectPackage screen = Robolectric.buildActivity(ActivitySelectPackage.class, intent).setup().get();
        // Three children means the detail has been applied. Index 2 is the second refproduct,
        // productid 11.
        TestBackend.until(() -> screen.div_add_package.getChildCount() == 3);

        // frame_box is the tick control inside that part's view.
        screen.div_add_package.getChildAt(2).findViewById(R.id.frame_box).performClick();
        screen.tv_package_finish.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The list comes back as a Serializable extra, hence the unchecked cast.
        List<ProductManageModule> picked = (List<ProductManageModule>) shadowOf(screen).getResultIntent().getSerializableExtra("productManageModules");
        // Only the ticked part is returned. The part at index 1, productid 10, was left unticked.
        assertEquals(1, picked.size());
        assertEquals("11", picked.get(0).getProductid());
    }
}
