package com.ixbelor.shanshanpendi.r4.nutrition.customize.edit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.r4.nutrition.NutritionMainActivity;
import com.ixbelor.shanshanpendi.r4.nutrition.entity.NutrientInfo;

import com.ixbelor.shanshanpendi.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import server.BackendStandIn;

/** A custom food chosen from its page goes to the nutrition scale screen. */
@RunWith(RobolectricTestRunner.class)
public class FoodEditActivityTest {

    private BackendStandIn server;

    @Before
    public void setUp() throws Exception {
        // The favourite flag sits in mapdata, beside the food's own data.
        server = TestBackend.start("{\"4.2.2.ih.nutritivescale.foodDetail\": {\"data\": {\"id\": 901, \"name\": \"自制酸奶\","
                + " \"energy\": \"72\", \"protein\": \"3.1\", \"fat\": \"2.7\", \"carbohydrate\": \"9.3\"}, \"mapdata\": {\"isFavorited\": false}}}");
    }

    @After
    public void tearDown() {
    }

    @Test
    public void chosenCustomFoodReachesTheScaleScreen() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FoodEditActivity.class)
                .putExtra("foodName", "自制酸奶").putExtra("foodId", 901L);
        FoodEditActivity activity = Robolectric.buildActivity(FoodEditActivity.class, open).setup().get();
        // Waits up to 100 × 10 ms for the detail request to be sent.
        for (int i = 0; i < 100 && server.requests("4.2.2.ih.nutritivescale.foodDetail").isEmpty(); i++) {
            Thread.sleep(10);
        }
        // The real sleep lets the reply arrive, and the looper advance then runs its handling on
        // the main thread before the click.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);

        ((ViewGroup) activity.findViewById(R.id.layout_common_title_right)).getChildAt(0).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NutritionMainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(901L, started.getLongExtra("foodId", 0));
        // The chosen food is handed over through the application's value store, not as an intent
        // extra, so its name is read from there.
        assertEquals("自制酸奶", ((NutrientInfo) VallaLixApplication.getValue("food")).getName());
    }
}
