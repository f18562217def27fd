/*
 * Checks that confirming the height wheel on the personal-information screen shows the height. It
 * also checks that the sure button saves the height twice, first in the profile update and then in
 * the body-fat child save, before the screen closes. The signed-in user's birthday, stature and
 * target weight are set before the screen is built, so they appear in the profile request.
 */
package com.ixbelor.shanshanpendi.ui.activity.r4;

import android.os.Looper;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.r4.ui.wheel.SettingDataSelDlg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityPersonalInformationTest {

    /** The height picked on the wheel is saved with the profile, then with the body-fat child, and the screen closes. */
    @Test
    public void pickedHeightIsSavedTwice() {
        TestBackend.start("{}");
        TestBackend.signIn();
        UserManager.getUserInfo().setBirthday("1990-01-02");
        UserManager.getUserInfo().setStature("172");
        UserManager.getUserInfo().setTargetweight("60");
        ActivityPersonalInformation screen = Robolectric.buildActivity(ActivityPersonalInformation.class).setup().get();

        // The rl_region row opens the wheel dialog. Confirming without scrolling keeps the stature
        // of 172 set above.
        screen.findViewById(R.id.rl_region).performClick();
        SettingDataSelDlg wheel = (SettingDataSelDlg) ShadowDialog.getLatestDialog();
        wheel.findViewById(R.id.mian_wheel_ok).performClick();
        // Idling runs the posted work that writes the picked height into the label.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("172 cm ", ((TextView) screen.findViewById(R.id.tv_body_height)).getText().toString());

        screen.findViewById(R.id.btn_sure).performClick();
        // The saves are asynchronous, so the test waits for the screen to finish before reading
        // the recorded requests.
        TestBackend.until(screen::isFinishing);
        Map<String, String> profile = TestBackend.last("user/update");
        assertEquals("172", profile.get("stature"));
        assertEquals("60", profile.get("targetweight"));
        assertEquals("1990-01-02", profile.get("birthday"));
        assertEquals("172", TestBackend.last("4.2.7.userchild.bodyfat.saveChild").get("height"));
    }
}
