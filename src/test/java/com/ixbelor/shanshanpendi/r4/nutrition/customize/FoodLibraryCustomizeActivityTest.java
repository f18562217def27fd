/*
 * Adds a custom food from the food library's 自定义 button and checks the save request. The test
 * builds the add screen from the intent that the library started. It fills in name, energy and one
 * other nutrient field, then presses the title bar's right button. It waits for the screen to
 * finish and compares the request's parameters with the text typed.
 */
package com.ixbelor.shanshanpendi.r4.nutrition.customize;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.r4.nutrition.FoodLibraryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** A custom food added from the library's 自定义 page is saved with its nutrients. */
@RunWith(RobolectricTestRunner.class)
public class FoodLibraryCustomizeActivityTest {

    @Test
    public void customFoodIsSaved() {
        // The save reply hands back an id, although the test checks only the request.
        TestBackend.start("{'4.2.2.ih.nutritivescale.customfoodSave': {'data': {'id': 901}}}");
        FoodLibraryActivity library = Robolectric.buildActivity(FoodLibraryActivity.class).setup().get();
        library.findViewById(R.id.btn_add_customize).performClick();
        Intent add = shadowOf(library).getNextStartedActivity();
        FoodLibraryCustomizeActivity activity = Robolectric.buildActivity(FoodLibraryCustomizeActivity.class, add).setup().get();
        ((TextView) activity.findViewById(R.id.et_customize_name)).setText("自制酸奶");
        ((TextView) activity.findViewById(R.id.et_customize_energy)).setText("72");
        ((TextView) activity.findViewById(R.id.et_customize_se)).setText("1.2");
        ((ViewGroup) activity.findViewById(R.id.layout_common_title_right)).getChildAt(0).performClick();
        // The screen finishes after the save, so once it is finishing the request has been
        // recorded.
        TestBackend.until(activity::isFinishing);
        Map<String, String> saved = TestBackend.last("4.2.2.ih.nutritivescale.customfoodSave");
        assertEquals("自制酸奶", saved.get("name"));
        assertEquals("72", saved.get("energy"));
        // Values are sent as typed, as strings, with no change of number format.
        assertEquals("1.2", saved.get("se"));
    }
}
