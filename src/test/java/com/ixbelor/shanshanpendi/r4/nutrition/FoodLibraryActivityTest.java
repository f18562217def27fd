/*
 * Walks the food library from category to food to details against canned backend replies. The
 * library is opened with a childId extra. The test clicks the first category and builds the
 * category screen from the intent that was started. It then clicks the first food and checks that
 * the details intent carries the food id and the same childId. The loaded helper waits until a
 * list has data rows beyond its headers and footers.
 */
package com.ixbelor.shanshanpendi.r4.nutrition;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.r4.nutrition.detail.FoodLibraryDetailActivity;
import com.ixbelor.shanshanpendi.r4.nutrition.index.FoodLibrarySecondIndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The library's 全部 page lists the categories; a category lists its foods; a food opens its details. */
@RunWith(RobolectricTestRunner.class)
public class FoodLibraryActivityTest {

    /**
     * Waits until the list has an adapter with at least one row that is neither a header nor a
     * footer, then returns the same list.
     */
    private static ListView loaded(ListView list) {
        TestBackend.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        return list;
    }

    @Test
    public void categoryThenFoodThenDetails() {
        TestBackend.start("{'base/getTypeElementListByCode': {'data': [{'detail': '', 'elementcode': 'grain', 'elementname': '谷类', 'icon': ''}]},"
                + " '4.2.2.ih.nutritivescale.foodList': {'data': [{'id': 77, 'name': '米饭'}]}}");
        // childId 5 is set here so the test can check that it reaches the details screen two
        // screens later.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FoodLibraryActivity.class).putExtra("childId", 5L);
        FoodLibraryActivity library = Robolectric.buildActivity(FoodLibraryActivity.class, open).setup().get();
        // The categories list is found inside the 全部 fragment's view, because the same list id may
        // occur in more than one page.
        ListView categories = loaded((ListView) library.findViewById(R.id.fragment_food_library_all).findViewById(R.id.lv_list));
        // Clicks the first data row, skipping any headers; the category's elementcode is sent as
        // the category extra.
        categories.performItemClick(null, categories.getHeaderViewsCount(), 0);
        Intent category = shadowOf(library).getNextStartedActivity();
        assertEquals("grain", category.getStringExtra("category"));

        FoodLibrarySecondIndexActivity foods = Robolectric.buildActivity(FoodLibrarySecondIndexActivity.class, category).setup().get();
        // The food list is taken as the first child of the content view, as the category screen
        // has no list id to look up.
        ListView list = loaded((ListView) ((ViewGroup) foods.findViewById(android.R.id.content)).getChildAt(0));
        // The food list request must carry the category that came through the intent.
        assertEquals("grain", TestBackend.last("4.2.2.ih.nutritivescale.foodList").get("category"));
        // Position 0 is the first food, so this list is expected to have no header.
        list.performItemClick(null, 0, 0);
        Intent food = shadowOf(foods).getNextStartedActivity();
        assertEquals(FoodLibraryDetailActivity.class.getName(), food.getComponent().getClassName());
        assertEquals(77L, food.getLongExtra("foodId", 0));
        // childId was never given to the category screen directly; it has to pass from the library
        // to the category screen and on to the details.
        assertEquals(5L, food.getLongExtra("childId", 0));
    }
}
