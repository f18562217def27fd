/*
 * Checks the product detail screen against a canned product with SKUs. It covers the price range
 * shown, the add-to-cart dialog where a SKU is chosen, the favourite toggle, and the dialog's
 * quantity stepper when its field has been emptied. Screen fields such as tv_product_name,
 * alertDialog and div_addkeeping are read directly, which works because the test sits in the
 * screen's package.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import com.ixbelor.shanshanpendi.TestBackend;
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

@RunWith(RobolectricTestRunner.class)
public class ActivityProductDetailTest {

    @Test
    public void putsTheChosenSkuIntoTheCartAndKeepsTheProduct() throws Exception {
        // Two SKUs with discount prices 15 and 30, plus an empty scoring.base.list reply for the
        // product's review list.
        BackendStandIn server = TestBackend.start("{'shop.product.detail':{'data':{'favProduct':'false','spu':{'productid':'7','name':'血压计',"
                + "'freefreight':'Y','skus':[{'keepingid':'71','keepingname':'标准','quantity':'5','marketprice':'20','discountprice':'15'},"
                + "{'keepingid':'72','keepingname':'豪华','quantity':'5','marketprice':'40','discountprice':'30'}]}}},"
                + "'scoring.base.list':{'datas':{'content':[]}}}");
        TestBackend.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityProductDetail.class).putExtra("productid", "7");
        final ActivityProductDetail screen = Robolectric.buildActivity(ActivityProductDetail.class, intent).setup().get();
        // The product loads asynchronously; its name appearing marks that the price and SKU views
        // are filled too.
        TestBackend.until(() -> "血压计".equals(screen.tv_product_name.getText().toString()));
        // The range runs from the lowest to the highest discountprice: 15 and 30 give
        // ￥15.00~30.00, and marketprice plays no part.
        assertEquals("￥15.00~30.00", screen.tv_product_discountprice.getText().toString());

        // tv_joincard opens alertDialog, and div_addkeeping holds one child per SKU in reply
        // order, so child 1 is keeping 72.
        screen.tv_joincard.performClick();
        screen.div_addkeeping.getChildAt(1).findViewById(R.id.tv_addname).performClick();
        screen.alertDialog.getWindow().getDecorView().findViewById(R.id.tv_medicalfinish).performClick();
        // The toast appears only after shop.cart.insert is answered, so it marks that the request
        // with the chosen skuid has been sent.
        TestBackend.until(() -> "成功加入购物车!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("72", TestBackend.last("shop.cart.insert").get("skuid"));

        // favProduct is 'false', so this click adds the favourite; the label turns to 取消收藏 once
        // base/doFavorite has been answered.
        screen.div_keep.performClick();
        TestBackend.until(() -> "取消收藏".equals(screen.tv_iskeep.getText().toString()));
        assertEquals("shopproduct", TestBackend.last("base/doFavorite").get("refrecordtype"));
    }

    @Test
    public void aClearedQuantityCountsFromNothing() throws Exception {
        TestBackend.start("{'shop.product.detail':{'data':{'spu':{'productid':'7','name':'血压计',"
                + "'skus':[{'keepingid':'71','keepingname':'标准','quantity':'5','marketprice':'20','discountprice':'15'}]}}}}");
        TestBackend.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityProductDetail.class).putExtra("productid", "7");
        final ActivityProductDetail screen = Robolectric.buildActivity(ActivityProductDetail.class, intent).setup().get();
        TestBackend.until(() -> "血压计".equals(screen.tv_product_name.getText().toString()));

        screen.tv_joincard.performClick();
        // An emptied quantity is read as 0, so one press of the add button shows 1.
        screen.tv_product_num.setText("");
        screen.alertDialog.getWindow().getDecorView().findViewById(R.id.tv_product_add).performClick();
        assertEquals("1", screen.tv_product_num.getText().toString());
    }
}
