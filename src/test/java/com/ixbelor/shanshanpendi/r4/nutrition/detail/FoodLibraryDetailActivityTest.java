/*
 * Drives the food detail screen with canned backend answers. The screen opens with a food id and a
 * child id in its intent. The test waits for the favourite label and taps it, then checks the
 * doFavorite request. It then taps the first right-hand child of the title bar and checks the
 * screen started next and the food stored in the application. The favourite tap happens only after
 * the detail answer has set the label to 收藏, so the request goes out from the not-favourited
 * state.
 */
package com.ixbelor.shanshanpendi.r4.nutrition.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.r4.nutrition.NutritionMainActivity;
import com.ixbelor.shanshanpendi.r4.nutrition.entity.NutrientInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** A food's details: it is added to the favourites of the nutrition user, and 选择 takes it to the scale. */
@RunWith(RobolectricTestRunner.class)
public class FoodLibraryDetailActivityTest {

    @Test
    public void favouriteThenChoose() {
        // The detail answer has isFavorited false, so the label starts as 收藏. Its energy is the
        // string '116', which the last assertion expects as the number 116.0 on the stored
        // NutrientInfo.
        TestBackend.start("{'4.2.2.ih.nutritivescale.foodDetail': {'data': {'id': 77, 'name': '米饭', 'img': '', 'energy': '116'}, 'mapdata': {'isFavorited': false}},"
                + " 'base/doFavorite': {'statusmsg': '收藏成功'}}");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FoodLibraryDetailActivity.class)
                .putExtra("foodName", "米饭").putExtra("foodId", 77L).putExtra("childId", 5L);
        FoodLibraryDetailActivity activity = Robolectric.buildActivity(FoodLibraryDetailActivity.class, open).setup().get();
        TextView favourite = (TextView) activity.findViewById(R.id.tv_isFavorite);
        TestBackend.until(() -> "收藏".equals(favourite.getText().toString()));
        assertEquals("米饭", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());

        activity.findViewById(R.id.ll_right_favorite).performClick();
        TestBackend.until(() -> "已收藏".equals(favourite.getText().toString()));
        // refrecordid and uid must carry the intent's foodId 77 and childId 5, sent as strings.
        Map<String, String> sent = TestBackend.last("base/doFavorite");
        assertEquals("77", sent.get("refrecordid"));
        assertEquals("5", sent.get("uid"));

        ((ViewGroup) activity.findViewById(R.id.layout_common_title_right)).getChildAt(0).performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue, so it is read only once
        // here.
        Intent chosen = shadowOf(activity).getNextStartedActivity();
        assertEquals(NutritionMainActivity.class.getName(), chosen.getComponent().getClassName());
        // Delta 0 requires the exact value parsed from '116', not an approximation.
        assertEquals(116.0, ((NutrientInfo) VallaLixApplication.getValue("food")).getEnergy(), 0);
    }
}
