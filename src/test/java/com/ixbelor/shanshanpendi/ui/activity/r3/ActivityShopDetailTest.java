/*
 * Robolectric tests of the shop detail screen, which starts from the shop set on
 * VallaLixApplication. Field edits go through ActivityGeneralModify. The test clicks the row,
 * builds the editor from the captured intent, types, saves, and hands the editor's result back
 * with receiveResult. The screen then sends shop.base.update and shows the shop from
 * shop.base.detail. The opening time is chosen in a popup TimePicker instead. The last case has
 * the detail reply fail with a status code, and the edited value must still be shown.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import com.ixbelor.shanshanpendi.TestBackend;
import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TimePicker;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.entity.StudioShopModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import server.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityShopDetailTest {

    @Test
    public void savesTheEditedResumeAndShowsTheShopAsStored() throws Exception {
        // '09:00' is only in this reply, so seeing it on screen proves the reply has been applied.
        BackendStandIn server = TestBackend.start("{'shop.base.detail':{'data':"
                + "{'shopid':'5','shopname':'康康优店','resume':'专营家用理疗','recordstatus':'active','starttime':'09:00'}}}");
        StudioShopModule shop = new StudioShopModule();
        shop.setShopid("5");
        shop.setShopname("康康优店");
        // The stored resume differs from the one typed, so the update must carry the edit.
        shop.setResume("旧介绍");
        VallaLixApplication.getInstance().setStudioShopModule(shop);
        final ActivityShopDetail screen = Robolectric.buildActivity(ActivityShopDetail.class).setup().get();

        // div_resume starts the editor for a result, and the intent is captured next.
        screen.findViewById(R.id.div_resume).performClick();
        ShadowActivity.IntentForResult editor = shadowOf(screen).getNextStartedActivityForResult();
        ActivityGeneralModify modify = Robolectric.buildActivity(ActivityGeneralModify.class, editor.intent).setup().get();
        modify.et_text.setText("专营家用理疗");
        modify.findViewById(R.id.txt_save).performClick();
        // receiveResult feeds the editor's own result intent back to the screen, completing the
        // round trip by hand.
        shadowOf(screen).receiveResult(editor.intent, Activity.RESULT_OK, shadowOf(modify).getResultIntent());

        // The start time comes only from the detail reply, so waiting on it waits for the reload
        // after the save.
        TestBackend.until(() -> "09:00".equals(screen.txt_starttime.getText().toString()));
        assertEquals("专营家用理疗", server.requests("shop.base.update").get(0).params.get("resume"));
        // The update also carries the unchanged shopname of the shop set on the application.
        assertEquals("康康优店", server.requests("shop.base.update").get(0).params.get("shopname"));
        // The resume shown matches both the edit and the reloaded shop.
        assertEquals("专营家用理疗", screen.txt_resume.getText().toString());
    }

    @Test
    @SuppressWarnings("deprecation")
    public void theOpeningTimeIsPickedAndSaved() throws Exception {
        // The reply holds start 07:30 and end 21:00.
        TestBackend.start("{'shop.base.detail':{'data':{'shopid':'5','shopname':'康康优店','recordstatus':'active','starttime':'07:30','endtime':'21:00'}}}");
        StudioShopModule shop = new StudioShopModule();
        shop.setShopid("5");
        shop.setShopname("康康优店");
        VallaLixApplication.getInstance().setStudioShopModule(shop);
        final ActivityShopDetail screen = Robolectric.buildActivity(ActivityShopDetail.class).setup().get();
        // Right after opening, the start time reads 08:00, not the 07:30 in the reply.
        assertEquals("08:00", screen.txt_starttime.getText().toString());

        // the time picker opens on the shown time; 确定 saves the chosen one
        screen.findViewById(R.id.div_starttime).performClick();
        // The popup's content holds a row at child 0, whose child 1 is clicked to confirm, and the
        // TimePicker at child 1.
        ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TimePicker) popup.getChildAt(1)).setCurrentHour(7);
        ((TimePicker) popup.getChildAt(1)).setCurrentMinute(30);
        ((ViewGroup) popup.getChildAt(0)).getChildAt(1).performClick();

        // then the shop as stored
        TestBackend.until(() -> "21:00".equals(screen.txt_endtime.getText().toString()));
        // The picked hour 7 and minute 30 are sent zero-padded as '07:30'.
        assertEquals("07:30", TestBackend.last("shop.base.update").get("starttime"));
        // The shown start time follows the saved value.
        assertEquals("07:30", screen.txt_starttime.getText().toString());
    }

    @Test
    public void theNameIsEditedAndStaysShownWhenTheReloadBringsNoShop() throws Exception {
        // The detail reply carries statuscode 0001 and no data, so no shop comes back from any
        // load.
        BackendStandIn server = TestBackend.start("{'shop.base.detail':{'statuscode':'0001','statusmsg':'网络繁忙'}}");
        StudioShopModule shop = new StudioShopModule();
        shop.setShopid("5");
        shop.setShopname("康康优店");
        VallaLixApplication.getInstance().setStudioShopModule(shop);
        final ActivityShopDetail screen = Robolectric.buildActivity(ActivityShopDetail.class).setup().get();

        screen.findViewById(R.id.div_name).performClick();
        ShadowActivity.IntentForResult editor = shadowOf(screen).getNextStartedActivityForResult();
        // The 'sign' extra tells the editor which field it edits.
        assertEquals("shopname", editor.intent.getStringExtra("sign"));
        ActivityGeneralModify modify = Robolectric.buildActivity(ActivityGeneralModify.class, editor.intent).setup().get();
        modify.et_text.setText("健康优店");
        modify.findViewById(R.id.txt_save).performClick();
        shadowOf(screen).receiveResult(editor.intent, Activity.RESULT_OK, shadowOf(modify).getResultIntent());

        // With no shop from the reload, txt_name keeps the edited name.
        TestBackend.until(() -> "健康优店".equals(screen.txt_name.getText().toString()));
        // The update sends the new name as shopname.
        assertEquals("健康优店", server.requests("shop.base.update").get(0).params.get("shopname"));
    }
}
