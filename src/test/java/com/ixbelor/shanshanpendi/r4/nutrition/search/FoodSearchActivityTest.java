/*
 * Checks the food search screen. Text in the search box and a tap on the search button send a
 * foodList request whose name parameter is the typed text. The answer fills the recycler view. A
 * tap on the bound first row then starts the detail screen with the food's id and also writes the
 * food into the recentJson preferences.
 */
package com.ixbelor.shanshanpendi.r4.nutrition.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.r4.nutrition.detail.FoodLibraryDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A search lists the foods found; a tap keeps the food among the recent ones and opens its details. */
@RunWith(RobolectricTestRunner.class)
public class FoodSearchActivityTest {

    @Test
    public void foundFoodIsKeptAsRecentAndOpened() {
        // The answer nests foods under data[0].foodList. The single food has id 77, which the
        // opened intent must carry as foodId.
        TestBackend.start("{'4.2.2.ih.nutritivescale.foodList': {'data': [{'foodList': [{'id': 77, 'name': '米饭'}]}]}}");
        FoodSearchActivity activity = Robolectric.buildActivity(FoodSearchActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.edit_search)).setText("米");
        activity.findViewById(R.id.btn_sreach).performClick();
        // Waits for the adapter to be set, because no row can be created or bound before it
        // exists.
        TestBackend.until(() -> activity.recyclerview.getAdapter() != null);
        assertEquals("米", TestBackend.last("4.2.2.ih.nutritivescale.foodList").get("name"));

        RecyclerView.Adapter adapter = activity.recyclerview.getAdapter();
        // The row is created and bound by hand, with a new FrameLayout as parent, instead of being
        // read from a laid-out list.
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        assertEquals("米饭", ((TextView) row.itemView.findViewById(R.id.tv_typename)).getText().toString());
        row.itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(FoodLibraryDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(77L, opened.getLongExtra("foodId", 0));
        // A substring check only: the test fixes no format for the stored JSON, just that it
        // contains the food's name.
        assertTrue(activity.getSharedPreferences("recentJson", Context.MODE_PRIVATE).getString("recentJson", "").contains("米饭"));
    }
}
