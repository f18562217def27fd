/*
 * Exercises the product edit screen for product 7 of shop SH1. open() seeds canned replies for the
 * product detail, image upload and rating list, signs in, puts the shop on the application, and
 * waits until the detail fills the name field; both tests start from it. One test swaps the first
 * picture and saves, then checks the serialized product sent to shop.product.update and the OK
 * result. The other opens the review screen and checks that it shows the edited, unsaved name with
 * the SKU's discount price and no buy bar.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.entity.StudioShopModule;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ixbelor.shanshanpendi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityModifilyProductTest {

    /**
     * Returns only after the detail reply is shown, so callers can edit fields without racing the
     * load.
     */
    private ActivityModifilyProduct open() {
        TestBackend.start("{'shop/image/upload':{'datalist':[{'url':'u/p9.jpg','width':'300','height':'300'}]},"
                + "'shop.product.detail':{'data':{'spu':{'productid':'7','name':'血压计','typecode':'002','unitprice':'40',"
                + "'portrait1':'u/p1.jpg','portrait2':'u/p2.jpg'},'skus':[{'keepingid':'71','keepingname':'标准','quantity':'5',"
                + "'marketprice':'20','discountprice':'15'}],'spuContents':[{'contenttype':'word','content':'上臂式'}]}},"
                + "'scoring.base.list':{'datas':{'content':[]}}}");
        TestBackend.signIn();
        StudioShopModule shop = new StudioShopModule();
        shop.setShopid("SH1");
        // The shop id set here comes back as studioid in the saved product.
        VallaLixApplication.getInstance().setStudioShopModule(shop);
        final ActivityModifilyProduct screen = Robolectric.buildActivity(ActivityModifilyProduct.class,
                new Intent().putExtra("productid", "7")).setup().get();
        TestBackend.until(() -> "血压计".equals(screen.txt_name.getText().toString()));
        assertEquals("7", TestBackend.last("shop.product.detail").get("productid"));
        return screen;
    }

    @Test
    public void savesTheChangedNameAndPicturesAndReturnsOk() throws Exception {
        final ActivityModifilyProduct screen = open();
        // the first picture out, a new one in: it takes the first empty place
        screen.findViewById(R.id.img_del_p).performClick();
        screen.findViewById(R.id.img_add).performClick();
        TestBackend.pickFromAlbum(screen);
        // The upload reply's url is written into the product entity; waiting for it ensures the
        // save below carries the new picture.
        TestBackend.until(() -> "u/p9.jpg".equals(screen.productEntity.getSpu().getPortrait1()));

        screen.txt_name.setText("电子血压计");
        screen.txt_price.setText("45");
        screen.findViewById(R.id.txt_save).performClick();
        TestBackend.until(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        String product = TestBackend.last("shop.product.update").get("product");
        // The price typed as text 45 is sent as the number 45.0, while ids stay strings. The
        // assertion message prints the whole JSON if it fails.
        assertTrue(product, product.contains("\"name\":\"电子血压计\"") && product.contains("\"unitprice\":45.0")
                && product.contains("\"portrait1\":\"u/p9.jpg\"") && product.contains("\"portrait2\":\"u/p2.jpg\"")
                && product.contains("\"studioid\":\"SH1\"") && product.contains("\"keepingid\":\"71\""));
    }

    @Test
    public void reviewShowsTheEditedProductWithoutTheBuyBar() {
        ActivityModifilyProduct screen = open();
        screen.txt_name.setText("电子血压计");
        screen.findViewById(R.id.txt_review).performClick();
        Intent review = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityProductReviewDetail.class.getName(), review.getComponent().getClassName());
        // Built from the captured intent, so the review screen receives the extras the edit screen
        // sent.
        final ActivityProductReviewDetail detail = Robolectric.buildActivity(ActivityProductReviewDetail.class, review).setup().get();
        TestBackend.until(() -> "电子血压计".equals(detail.tv_product_name.getText().toString()));
        // 15 is the SKU's discountprice, shown with two decimals.
        assertEquals("￥15.00", detail.tv_product_discountprice.getText().toString());
        assertEquals(View.GONE, detail.div_bottom.getVisibility());
        assertTrue(!detail.tv_shopping.isShown() && !detail.div_keep.isShown());
    }
}
