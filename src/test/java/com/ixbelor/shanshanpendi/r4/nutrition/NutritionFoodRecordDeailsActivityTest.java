/*
 * Checks two nutrition detail screens against canned backend replies. The first test opens a day's
 * details and reads the energy row, where the intake is set against the RNI. The second opens a
 * food's details for a weight eaten and reads the energy row scaled to that weight. Both read the
 * first data row through firstRow.
 */
package com.ixbelor.shanshanpendi.r4.nutrition;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The diary's details: a day's intake against the user's RNI, and a food's nutrients for the weight eaten. */
@RunWith(RobolectricTestRunner.class)
public class NutritionFoodRecordDeailsActivityTest {

    /**
     * Waits until the list has a data row, then binds the first row after the headers and returns
     * the view with the given id.
     */
    private static TextView firstRow(ListView list, int id) {
        TestBackend.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        return (TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(id);
    }

    @Test
    public void dayIntakeIsSetAgainstTheRni() {
        // The day totals are numbers while the RNI values are strings; both end up shown as
        // floats.
        TestBackend.start("{'4.2.2.ih.nutritivescale.dayEatTotalEnergys': {'data': {'daySumEatFoodEnergys': {'energy': 1500, 'protein': 60, 'fat': 50, 'carbohydrate': 200}}},"
                + " '4.2.2.ih.nutritivescale.getRNI': {'data': {'energy': '2000', 'protein': '65', 'fat': '60', 'carbohydrate': '300'}}}");
        NutritionFoodRecordDeailsActivity activity = Robolectric.buildActivity(NutritionFoodRecordDeailsActivity.class,
                NutritionFoodRecordDeailsActivity.newIntent("2026-12-01")).setup().get();
        TextView energy = firstRow((ListView) activity.findViewById(R.id.lv_list), R.id.tv_value);
        // The row shows the RNI target first and the intake second: 2000.0Kcal, then 1500.0Kcal.
        assertEquals("2000.0Kcal中的1500.0Kcal", energy.getText().toString());
        // The date given to newIntent is sent as the request's eatTime parameter.
        assertEquals("2026-12-01", TestBackend.last("4.2.2.ih.nutritivescale.dayEatTotalEnergys").get("eatTime"));
    }

    @Test
    public void foodNutrientsAreScaledToTheWeightEaten() {
        TestBackend.start("{'4.2.2.ih.nutritivescale.foodDetail': {'data': {'id': 77, 'name': '米饭', 'energy': '116', 'protein': '2.6'}, 'mapdata': {}}}");
        // Food 77 is opened for 200 grams eaten.
        NutritionFoodDeailsActivity activity = Robolectric.buildActivity(NutritionFoodDeailsActivity.class,
                NutritionFoodDeailsActivity.newIntent(77, 200)).setup().get();
        // The list view is looked up again until it exists, so the layout holding it is expected
        // to appear only after loading.
        TestBackend.until(() -> activity.findViewById(R.id.lv_list) != null);
        TextView energy = firstRow((ListView) activity.findViewById(R.id.lv_list), R.id.tv_value);
        // The energy of 116 is scaled by the weight: 116 × 200 / 100 = 232, shown with two
        // decimals.
        assertEquals("232.00", energy.getText().toString());
    }
}
