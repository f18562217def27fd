/*
 * Walks the product publishing flow end to end. It uploads a main photo to shop/image/upload,
 * picks a category in ActivityCfTypeList, writes a spec through ActivityProductSpection and
 * ActivityProductSpectionModify, and enters a description in ActivityProductDesc. It then checks
 * that shop.product.insert carries each piece and the shop id. Each child screen is built from the
 * intent the parent just started, and any result intent is handed back with receiveResult, so
 * steps must run in this order. The description and spec screens work on the ProductEntity cached
 * under GlobalEnum.CACHE_KEY_PUBLISH_PRODUCT, which the last two tests place there before building
 * the screen.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.entity.StudioShopModule;
import com.ixbelor.shanshanpendi.ui.fragment.r3.FragmentProductImgs;
import com.ixbelor.shanshanpendi.bbs.ui.activity.ActivityAlbum;
import com.ixbelor.shanshanpendi.entity.ProductEntity;
import com.ixbelor.shanshanpendi.entity.SkuModule;
import com.ixbelor.shanshanpendi.entity.SpuContentModule;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.utils.Bimp;
import com.ixbelor.shanshanpendi.utils.ImageItem;
import android.graphics.Bitmap;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import com.ixbelor.shanshanpendi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityPublishProductTest {

    @Test
    public void publishesAProductWithPhotoCategorySpecAndDescription() throws Exception {
        // The upload reply yields url u/p1.jpg; the type list offers one category with typecode
        // 002.
        TestBackend.start("{'shop/image/upload':{'datalist':[{'url':'u/p1.jpg','width':'300','height':'300'}]},"
                + "'general.base.typelist':{'datalist':[{'typeid':5,'typename':'器械','typecode':'002','haveChild':'N'}]}}");
        TestBackend.signIn();
        StudioShopModule shop = new StudioShopModule();
        shop.setShopid("SH1");
        // The shop is set before the publish screen is built; its id goes with the upload and into
        // the inserted product as studioid.
        VallaLixApplication.getInstance().setStudioShopModule(shop);
        final ActivityPublishProduct publish = Robolectric.buildActivity(ActivityPublishProduct.class).setup().get();

        // a main photo: album, the crop app writes its file, the upload
        publish.findViewById(R.id.img_add).performClick();
        TestBackend.pickFromAlbum(publish);
        // The uploaded url is stored as portrait1 of the product's spu.
        TestBackend.until(() -> "u/p1.jpg".equals(publish.productEntity.getSpu().getPortrait1()));
        assertEquals("SH1", TestBackend.last("shop/image/upload").get("shopid"));
        // the pager shows the photo's page, not the placeholder page it started with
        assertEquals("u/p1.jpg", ((FragmentProductImgs) publish.getSupportFragmentManager().findFragmentById(R.id.viewpager)).getUrl());

        // the category picker
        publish.div_types.performClick();
        // Building the picker from the intent publish started keeps whatever extras publish gave
        // it.
        Intent types = shadowOf(publish).getNextStartedActivity();
        ActivityCfTypeList picker = Robolectric.buildActivity(ActivityCfTypeList.class, types).setup().get();
        final ListView list = (ListView) picker.findViewById(R.id.lv_list);
        // Footer views are subtracted to wait for the one category row.
        TestBackend.until(() -> list.getCount() - list.getFooterViewsCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.div_next).performClick();
        // The picker's own result intent is handed back, and publish then shows the chosen
        // typename.
        shadowOf(publish).receiveResult(types, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("器械", publish.txt_type_desc.getText().toString());

        // one spec through the spec editor
        publish.div_spection.performClick();
        Intent specs = shadowOf(publish).getNextStartedActivity();
        ActivityProductSpection spection = Robolectric.buildActivity(ActivityProductSpection.class, specs).setup().get();
        // The first row's txt_text opens the spec editor, as the next started intent shows.
        spection.container.getChildAt(0).findViewById(R.id.txt_text).performClick();
        Intent edit = shadowOf(spection).getNextStartedActivity();
        ActivityProductSpectionModify modify = Robolectric.buildActivity(ActivityProductSpectionModify.class, edit).setup().get();
        modify.et_name.setText("标准");
        modify.et_price1.setText("20");
        modify.et_price2.setText("15");
        modify.et_kucun.setText("5");
        modify.findViewById(R.id.txt_save).performClick();
        // The editor's result adds the spec to the spec screen, and that screen's txt_save then
        // closes it.
        shadowOf(spection).receiveResult(edit, Activity.RESULT_OK, shadowOf(modify).getResultIntent());
        spection.findViewById(R.id.txt_save).performClick();
        // Publish receives no result data, yet shows 标准, so it reads the spec from the shared
        // product rather than the intent.
        shadowOf(publish).receiveResult(specs, Activity.RESULT_OK, null);
        assertEquals("标准", publish.txt_spection_desc.getText().toString());

        // the description
        publish.div_desc.performClick();
        // The description screen is built from the intent publish just started, and txt_done
        // stores the text without a result being handed back.
        ActivityProductDesc desc = Robolectric.buildActivity(ActivityProductDesc.class, shadowOf(publish).getNextStartedActivity()).setup().get();
        ((EditText) desc.findViewById(R.id.et_desc)).setText("家用电子血压计");
        desc.findViewById(R.id.txt_done).performClick();

        publish.txt_name.setText("血压计");
        publish.txt_price.setText("15");
        publish.findViewById(R.id.txt_publish).performClick();
        // Publishing sends shop.product.insert and then finishes the screen, so isFinishing marks
        // that the request has been made.
        TestBackend.until(publish::isFinishing);
        String product = TestBackend.last("shop.product.insert").get("product");
        // product is the whole product as JSON, so each step is checked by a substring; the
        // message shows the JSON on failure.
        assertTrue(product, product.contains("\"typecode\":\"002\"") && product.contains("\"portrait1\":\"u/p1.jpg\"")
                && product.contains("\"keepingname\":\"标准\"") && product.contains("家用电子血压计") && product.contains("\"studioid\":\"SH1\""));
        // After publishing, the screen opens the product management screen.
        assertEquals(ActivityProductManage.class.getName(), shadowOf(publish).getNextStartedActivity().getComponent().getClassName());
    }
    /**
     * Lazy application loading lets the storage state set on the first line take effect before the
     * application object is created.
     */
    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void aDescriptionPictureFromTheAlbumGoesUpToTheShop() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's card, before the app starts
        TestBackend.start("{'shop/image/upload':{'datalist':[{'url':'u/d1.jpg','width':'640','height':'480'}]}}");
        TestBackend.signIn();
        StudioShopModule shop = new StudioShopModule();
        shop.setShopid("SH1");
        VallaLixApplication.getInstance().setStudioShopModule(shop);
        ProductEntity product = new ProductEntity();
        // The product is cached before the description screen is built, and txt_done writes its
        // content list into this same object.
        VallaLixApplication.putValue(GlobalEnum.CACHE_KEY_PUBLISH_PRODUCT.getName(), product);
        // The controller is kept so the screen can be paused and resumed once the picture is
        // queued.
        ActivityController<ActivityProductDesc> screen = Robolectric.buildActivity(ActivityProductDesc.class).setup();
        final ActivityProductDesc desc = screen.get();

        desc.findViewById(R.id.txt_add_phone).performClick();
        // The photo dialog's album button starts ActivityAlbum, and that screen is not run here.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_from_album).performClick();
        assertEquals(ActivityAlbum.class.getName(), shadowOf(desc).getNextStartedActivity().getComponent().getClassName());
        // the album's 完成 queues the picked picture; back on this screen it is compressed into the image cache and sent
        File picture = new File(Environment.getExternalStorageDirectory(), "d.jpg");
        // A real 20×20 JPEG is written so the resume path has a decodable file to compress.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ImageItem item = new ImageItem();
        item.setImagePath(picture.getPath());
        // Bimp.tempSelectBitmap is a static list that the screen reads when it comes back, so the
        // item is appended before the resume.
        Bimp.tempSelectBitmap.add(item);
        screen.pause().resume();
        // The screen's existsAddViews reaching 3 marks that the picture was added and uploaded.
        TestBackend.until(() -> desc.existsAddViews.size() == 3);
        assertEquals("SH1", TestBackend.last("shop/image/upload").get("shopid"));

        desc.findViewById(R.id.txt_done).performClick();
        // Entry 1 of the content list is the picture, carrying the url and the width 640 from the
        // upload reply.
        SpuContentModule content = product.getSpuContents().get(1);
        assertEquals("u/d1.jpg", content.getPicurl());
        assertEquals(640, content.getWidth());
    }

    @Test
    public void aSpecAddedAfterDeletingTheSelectedOneIsKept() throws Exception {
        // An empty reply map is used, since this test checks no requests.
        TestBackend.start("{}");
        ProductEntity product = new ProductEntity();
        SkuModule old = new SkuModule();
        old.setKeepingid("71");
        old.setKeepingname("大号");
        product.setSkus(new ArrayList<SkuModule>());
        product.getSkus().add(old);
        VallaLixApplication.putValue(GlobalEnum.CACHE_KEY_PUBLISH_PRODUCT.getName(), product);
        // Built without an intent, the spec screen lists the cached product's one SKU, 大号.
        ActivityProductSpection spection = Robolectric.buildActivity(ActivityProductSpection.class).setup().get();

        // the only spec is selected as the screen opens; it is deleted, then a new one is written
        spection.container.getChildAt(0).findViewById(R.id.img_del).performClick();
        // div_edit opens the editor for a new spec.
        spection.div_edit.performClick();
        Intent edit = shadowOf(spection).getNextStartedActivity();
        ActivityProductSpectionModify modify = Robolectric.buildActivity(ActivityProductSpectionModify.class, edit).setup().get();
        modify.et_name.setText("小号");
        modify.et_price1.setText("10");
        modify.et_price2.setText("8");
        modify.et_kucun.setText("3");
        modify.findViewById(R.id.txt_save).performClick();
        shadowOf(spection).receiveResult(edit, Activity.RESULT_OK, shadowOf(modify).getResultIntent());
        // Once the old spec is gone, the new one becomes entry 0 of the adapter's data.
        assertEquals("小号", spection.adapter.getData().get(0).getKeepingname());
    }
}
