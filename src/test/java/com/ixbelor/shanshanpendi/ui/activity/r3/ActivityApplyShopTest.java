package com.ixbelor.shanshanpendi.ui.activity.r3;

import com.ixbelor.shanshanpendi.TestBackend;
import android.view.View;

import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.entity.StudioShopModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ActivityApplyShopTest {

    private static StudioShopModule shop(String status) {
        StudioShopModule shop = new StudioShopModule();
        shop.setShopid("5");
        shop.setShopname("康康优店");
        shop.setResume("家用理疗");
        shop.setLogo("http://127.0.0.1/logo.png");
        shop.setRecordstatus(status);
        shop.setRejecttreason("名称不符");
        return shop;
    }

    @Test
    public void reappliesARejectedShopAndLocksTheForm() throws Exception {
        BackendStandIn server = TestBackend.start("{}");
        VallaLixApplication.getInstance().setStudioShopModule(shop("rejected"));
        final ActivityApplyShop screen = Robolectric.buildActivity(ActivityApplyShop.class).setup().get();
        assertEquals("名称不符", screen.txt_status.getText().toString());
        screen.et_name.setText("康康理疗优店");
        screen.btn_submit.performClick();

        TestBackend.until(() -> screen.btn_submit.getVisibility() == View.GONE);
        BackendStandIn.Request apply = server.requests("shop.base.apply").get(0);
        assertEquals("康康理疗优店", apply.params.get("shopname"));
        assertEquals("5", apply.params.get("shopid"));
        assertEquals("http://127.0.0.1/logo.png", apply.params.get("logo"));
        assertFalse(screen.et_name.isEnabled());
    }

    @Test
    public void aPendingApplicationCannotBeEdited() throws Exception {
        TestBackend.start("{}");
        VallaLixApplication.getInstance().setStudioShopModule(shop("NEW"));
        ActivityApplyShop screen = Robolectric.buildActivity(ActivityApplyShop.class).setup().get();

        assertEquals(View.GONE, screen.btn_submit.getVisibility());
        assertFalse(screen.et_resume.isEnabled());
    }
}
