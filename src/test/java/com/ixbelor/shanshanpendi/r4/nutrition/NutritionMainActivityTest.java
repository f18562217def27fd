package com.ixbelor.shanshanpendi.r4.nutrition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixbelor.shanshanpendi.BleDeviceStandIn;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.r4.nutrition.entity.NutrientInfo;

import com.ixbelor.shanshanpendi.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.UUID;

import cn.net.zalvotia.pabulumlibrary.pabulum.PabulumService;
import server.BackendStandIn;

/** A weighing from the nutrition scale gives the food's nutrients and is saved to the chosen meal. */
@RunWith(RobolectricTestRunner.class)
public class NutritionMainActivityTest {

    private static final UUID SERVICE = UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000ffb1-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb");
    private BackendStandIn server;

    @Before
    public void setUp() throws Exception {
        // An empty reply map, since the test only inspects the save request the screen sends.
        server = TestBackend.start("{}");
    }

    /**
     * Builds an eight-byte frame from five payload values and ends it with their sum truncated to
     * a byte. Example: 0x07, 0xD0, 0, 0, 0xCA sum to 7 + 208 + 0 + 0 + 202 = 417, truncated to
     * 161.
     */
    private static byte[] frame(int... payload) {
        byte[] bytes = {(byte) 0xAC, 0x04, 0, 0, 0, 0, 0, 0};
        int sum = 0;
        for (int i = 0; i < 5; i++) {
            bytes[i + 2] = (byte) payload[i];
            sum += payload[i];
        }
        bytes[7] = (byte) sum;
        return bytes;
    }

    @Test
    public void weighingShowsNutrientsAndIsSavedToTheChosenMeal() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BleDeviceStandIn scale = new BleDeviceStandIn("C0:15:83:00:00:03", "Scale", SERVICE, WRITE, NOTIFY);
        ServiceController<PabulumService> service = Robolectric.buildService(PabulumService.class).create();
        // The chosen food is stored before the screen is built, so the screen can read it when it
        // is created; its energy is 116.
        VallaLixApplication.putValue("food", new Gson().fromJson(
                "{\"id\": \"77\", \"name\": \"米饭\", \"energy\": 116, \"protein\": 2.6, \"fat\": 0.3, \"carbohydrate\": 25.9}", NutrientInfo.class));

        // Animations off, as on a test device: the connection ring repeats for hours otherwise.
        ValueAnimator.setDurationScale(0);
        // Binding without starting reaches no service, as on Android; the readings come by broadcast.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, PabulumService.class));
        ActivityController<NutritionMainActivity> controller = Robolectric.buildActivity(NutritionMainActivity.class).setup();
        NutritionMainActivity activity = controller.get();
        // The advertised record bytes are given as they stand; the screen's scan has to accept
        // them before it starts the service.
        scale.advertise(-50, new byte[]{3, 0x03, (byte) 0xB0, (byte) 0xFF, 3, (byte) 0xFF, (byte) 0xAC, 0x04});
        Intent started = shadowOf(app).getNextStartedService();
        // Other services may have been started first, so the queue is read until the
        // PabulumService intent turns up.
        while (!PabulumService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        service.withIntent(started).startCommand(0, 1);
        scale.acceptConnection();

        // The asserts run right after play, with no looper idling in between.
        scale.play(NOTIFY, frame(0x07, 0xD0, 0x00, 0x00, 0xCA));
        assertEquals("200.00", ((TextView) activity.findViewById(R.id.ed_weight)).getText().toString());
        // 116 energy at 200.00 grams gives 116 × 200 / 100 = 232.0.
        assertEquals("232.0", ((TextView) activity.findViewById(R.id.txt_energy)).getText().toString());

        // With no meal chosen yet, 配餐 asks for one first.
        activity.findViewById(R.id.view_config).performClick();
        // The popup shows that, without a meal, the click asks for one instead of saving.
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());

        // The diary's add row of a meal comes back here with that meal chosen.
        controller.newIntent(new Intent(app, NutritionMainActivity.class).putExtra("eatFood", "breakfast"));
        activity.findViewById(R.id.view_config).performClick();
        // The save is sent in the background, so the test waits for the request before reading it.
        TestBackend.until(() -> !server.requests("4.2.2.ih.nutritivescale.eatSave").isEmpty());
        List<BackendStandIn.Request> saves = server.requests("4.2.2.ih.nutritivescale.eatSave");
        assertEquals(1, saves.size());
        assertEquals("breakfast", saves.get(0).params.get("eatPeriod"));
        // foodId is sent as the string "77", taken from the stored food's id.
        assertEquals("77", saves.get(0).params.get("foodId"));
    }
}
