/*
 * Exercises the screen that adds a nutrition user. The first test fills the signed-in profile,
 * opens the screen, types a weight, picks an activity level and taps the title's save button. It
 * then checks the save, switch and resetRNI requests and the scale screen started with the user
 * list. The second test sets the account's target weight before the screen opens and checks that
 * confirming the weight dialog leaves that value in the weight label. Both tests call signIn and
 * change the profile before the activity is built.
 */
package com.ixbelor.shanshanpendi.r4.nutrition.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.shanshanpendi.r4.nutrition.NutritionMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** The first nutrition user, filled from the profile, is saved, made current, given the default RNI, and the scale opens. */
@RunWith(RobolectricTestRunner.class)
public class FoodLibraryAddUserActivityTest {

    @Test
    public void firstUserIsSavedAndTheScaleOpens() {
        // The save answer's id 21 must come back as childId in the switch request and appear in
        // the scale intent's userlist.
        TestBackend.start("{'4.2.2.userchild.saveNutritionUserChild': {'data': {'id': 21}},"
                + " '4.2.2.userchild.switchNutritionUserChild': {'data': {'id': 21, 'nickname': '张三', 'isCurrentUse': 'Y'}}}");
        TestBackend.signIn();
        UserInfo user = UserManager.getUserInfo();
        // The profile is filled before the activity is built. The save request must repeat
        // realname, gender and stature as nickname, sex and height.
        user.setRealname("张三");
        user.setGender("1");
        user.setBirthday("1990-01-01");
        user.setStature("165");
        UserManager.setUserInfo(user);
        FoodLibraryAddUserActivity activity = Robolectric.buildActivity(FoodLibraryAddUserActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.tv_weight)).setText("55");
        activity.findViewById(R.id.rl_movement).performClick();
        // Item position 1 of the movement dialog must be sent as labour 3.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        ((ViewGroup) activity.findViewById(R.id.layout_common_title_right)).getChildAt(0).performClick();
        // resetRNI has no canned answer. The save and switch checks below run only after it has
        // been recorded.
        TestBackend.until(() -> TestBackend.last("4.2.2.ih.nutritivescale.resetRNI") != null);
        Map<String, String> saved = TestBackend.last("4.2.2.userchild.saveNutritionUserChild");
        assertEquals("张三", saved.get("nickname"));
        assertEquals("1", saved.get("sex"));
        assertEquals("165", saved.get("height"));
        assertEquals("3", saved.get("labour"));
        assertEquals("21", TestBackend.last("4.2.2.userchild.switchNutritionUserChild").get("childId"));
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity call
        // that follows still gets it.
        TestBackend.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent scale = shadowOf(activity).getNextStartedActivity();
        assertEquals(NutritionMainActivity.class.getName(), scale.getComponent().getClassName());
        // userlist is a JSON string, and only the presence of the switched user's id 21 is
        // checked.
        assertTrue(scale.getStringExtra("userlist").contains("\"id\":21"));
    }

    /** The weight picker starts at the account's target weight, tenth included, and OK keeps it. */
    @Test
    public void weightPickerKeepsTheTargetWeight() {
        // No canned answers are given, so this test depends only on the signed-in profile.
        TestBackend.start("{}");
        TestBackend.signIn();
        // 55.3 has one decimal, so the picker must carry the tenth as well as the whole number for
        // OK to give back the same text.
        UserManager.getUserInfo().setTargetweight("55.3");
        FoodLibraryAddUserActivity activity = Robolectric.buildActivity(FoodLibraryAddUserActivity.class).setup().get();
        activity.findViewById(R.id.rl_food_library_add_user_weight).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mian_wheel_ok).performClick();
        // Idles the main looper so any work queued by the OK tap has run before the label is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("55.3", ((TextView) activity.findViewById(R.id.tv_weight)).getText().toString());
    }
}
