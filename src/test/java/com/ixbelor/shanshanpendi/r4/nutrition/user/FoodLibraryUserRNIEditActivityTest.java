/*
 * Checks the RNI edit screen. It loads the user's RNI and shows each value in a list row. The
 * title's save button then sends updateRNI with the RNI's id and the edited values, and the screen
 * finishes.
 */
package com.ixbelor.shanshanpendi.r4.nutrition.user;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** A value of the user's RNI changed in its list is saved under the RNI's id. */
@RunWith(RobolectricTestRunner.class)
public class FoodLibraryUserRNIEditActivityTest {

    @Test
    public void changedValueIsSaved() {
        // The RNI id 3 must come back in updateRNI as id. The energy '2000' is shown with two
        // decimals as 2000.00.
        TestBackend.start("{'4.2.2.ih.nutritivescale.getRNI': {'data': {'id': 3, 'energy': '2000', 'protein': '65'}},"
                + " '4.2.2.ih.nutritivescale.updateRNI': {'data': {'id': 3}}}");
        FoodLibraryUserRNIEditActivity activity = Robolectric.buildActivity(FoodLibraryUserRNIEditActivity.class).setup().get();
        TestBackend.until(() -> activity.findViewById(R.id.lv_list) != null);
        ListView list = (ListView) activity.findViewById(R.id.lv_list);
        // Waits until the adapter holds at least one row beyond headers and footers, so the first
        // data row sits at position getHeaderViewsCount().
        TestBackend.until(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // The energy row is the first data row. Its tv_value is edited in place, and the save must
        // send 1800 from it.
        View energy = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("2000.00", ((TextView) energy.findViewById(R.id.tv_value)).getText().toString());
        ((TextView) energy.findViewById(R.id.tv_value)).setText("1800");
        ((ViewGroup) activity.findViewById(R.id.layout_common_title_right)).getChildAt(0).performClick();
        // The screen finishing marks the end of the save; the updateRNI parameters are read only
        // after that.
        TestBackend.until(activity::isFinishing);
        Map<String, String> sent = TestBackend.last("4.2.2.ih.nutritivescale.updateRNI");
        assertEquals("3", sent.get("id"));
        assertEquals("1800", sent.get("energy"));
    }
}
