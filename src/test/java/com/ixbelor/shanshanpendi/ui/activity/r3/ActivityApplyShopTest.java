/*
 * Checks the shop application screen, which reads the current shop from the application singleton
 * while it is created. A rejected shop shows its rejection reason and is resubmitted with its
 * existing id and logo. With no shop on the application, the form is applied for without an id,
 * after a logo goes through the album, crop and upload path. A shop with status NEW opens
 * read-only. Each submission is confirmed by waiting for the submit button to be hidden, after
 * which the form fields are disabled.
 */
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
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityApplyShopTest {

    /**
     * Builds a shop fixture with id 5, a logo URL and a rejection reason; only the record status
     * differs between tests.
     */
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
        // Must be set before buildActivity, because the screen reads the shop during creation.
        VallaLixApplication.getInstance().setStudioShopModule(shop("rejected"));
        final ActivityApplyShop screen = Robolectric.buildActivity(ActivityApplyShop.class).setup().get();
        assertEquals("名称不符", screen.txt_status.getText().toString());
        screen.et_name.setText("康康理疗优店");
        screen.btn_submit.performClick();

        // The submit button is hidden once the apply reply is handled, so this wait also
        // guarantees the shop.base.apply request has been recorded before it is read.
        TestBackend.until(() -> screen.btn_submit.getVisibility() == View.GONE);
        BackendStandIn.Request apply = server.requests("shop.base.apply").get(0);
        assertEquals("康康理疗优店", apply.params.get("shopname"));
        assertEquals("5", apply.params.get("shopid"));
        assertEquals("http://127.0.0.1/logo.png", apply.params.get("logo"));
        assertFalse(screen.et_name.isEnabled());
    }

    @Test
    public void aNewShopIsAppliedForWithAnUploadedLogo() throws Exception {
        // The canned image/upload reply supplies the URL that must end up in logoPath and then in
        // the apply request's logo parameter.
        TestBackend.start("{'image/upload':{'url':'http://img.example/logo9.png'}}");
        TestBackend.signIn();
        // no shop yet: the Mine tab's shop.base.detail failed and left none on the application
        final ActivityApplyShop screen = Robolectric.buildActivity(ActivityApplyShop.class).setup().get();
        screen.et_name.setText("康复小店");
        screen.et_resume.setText("家用理疗器械");

        // the logo: album, the crop app writes its file, the upload
        screen.img_logo.performClick();
        TestBackend.pickFromAlbum(screen);
        // The upload reply arrives asynchronously; logoPath holds the uploaded URL only after it
        // has been handled.
        TestBackend.until(() -> "http://img.example/logo9.png".equals(screen.logoPath));

        screen.btn_submit.performClick();
        TestBackend.until(() -> screen.btn_submit.getVisibility() == View.GONE);
        assertEquals("http://img.example/logo9.png", TestBackend.last("shop.base.apply").get("logo"));
        assertEquals("康复小店", TestBackend.last("shop.base.apply").get("shopname"));
        // With no shop on the application, no shopid is sent, unlike the reapply case, which sends
        // 5.
        assertNull(TestBackend.last("shop.base.apply").get("shopid"));
        assertFalse(screen.img_logo.isEnabled());
    }

    @Test
    public void aPendingApplicationCannotBeEdited() throws Exception {
        TestBackend.start("{}");
        VallaLixApplication.getInstance().setStudioShopModule(shop("NEW"));
        ActivityApplyShop screen = Robolectric.buildActivity(ActivityApplyShop.class).setup().get();

        // A NEW shop hides the submit button and disables the fields from the start, before any
        // request is made.
        assertEquals(View.GONE, screen.btn_submit.getVisibility());
        assertFalse(screen.et_resume.isEnabled());
    }
}
