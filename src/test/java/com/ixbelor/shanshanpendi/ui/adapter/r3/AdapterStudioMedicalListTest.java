/*
 * Checks the price text of a studio service row in AdapterStudioMedicalList. shownPrice binds a
 * one-item adapter on a fresh activity and reads tv_medical_price. The package test changes a spec
 * between two calls, so the same model objects are bound again with new state. A package shows no
 * price until each of its parts has a spec chosen.
 */
package com.ixbelor.shanshanpendi.ui.adapter.r3;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.entity.ProductManageModule;
import com.ixbelor.shanshanpendi.entity.ShopProductModule;
import com.ixbelor.shanshanpendi.entity.r4.SkuListModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

/** The price a studio's service row shows: the service plus one chosen spec of each part of a package. */
@RunWith(RobolectricTestRunner.class)
public class AdapterStudioMedicalListTest {

    private static SkuListModule spec(String name, String price) {
        SkuListModule spec = new SkuListModule();
        spec.setKeepingname(name);
        spec.setDiscountprice(price);
        return spec;
    }

    /**
     * Builds a package part from its lowest price and its specs, holding them in a mutable list.
     */
    private static ProductManageModule part(String lowest, SkuListModule... specs) {
        ProductManageModule part = new ProductManageModule();
        part.setMindiscountprice(lowest);
        part.setSkulist(new ArrayList<>(Arrays.asList(specs)));
        return part;
    }

    private static String shownPrice(ShopProductModule service) {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        AdapterStudioMedicalList adapter = new AdapterStudioMedicalList(screen, null);
        adapter.addDatas(Collections.singletonList(service));
        View row = adapter.getView(0, null, new FrameLayout(screen));
        return ((TextView) row.findViewById(R.id.tv_medical_price)).getText().toString();
    }

    @Test
    public void aPackageIsPricedOnceEachPartHasItsSpec() {
        ShopProductModule pkg = new ShopProductModule();
        pkg.setDiscountprice_min("100");
        ProductManageModule patch = part("20", spec("盒装", "20"));
        ProductManageModule belt = part("30", spec("S", "30"), spec("M", "35"));
        pkg.setRefproducts(Arrays.asList(patch, belt));
        // The belt has two specs and neither is checked, so the text stays empty.
        assertEquals("", shownPrice(pkg));

        // Checking the 35 spec completes the choice, because the patch's single spec counts
        // without a check. That gives 100 + 20 + 35 = 155, written with two decimals.
        belt.getSkulist().get(1).setChecked(1);
        assertEquals("￥155.00", shownPrice(pkg));
    }

    @Test
    public void aServiceWithoutDiscountShowsItsMarketPrice() {
        ShopProductModule service = new ShopProductModule();
        service.setMarketprice_min("88");
        service.setRefproducts(new ArrayList<ProductManageModule>());
        // With no discount minimum set, the market price of 88 is used and formatted as 88.00.
        assertEquals("￥88.00", shownPrice(service));
    }
}
