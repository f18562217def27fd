/*
 * Checks which badges a favourite-studio row shows by binding two studios through getView on a
 * plain activity. The first studio is verified, an organization, and has a deposit. The second is
 * unverified, personal, and has a null deposit. The second row reuses the first row's view, so
 * each badge must be set again on every bind rather than left over from the last row.
 */
package com.ixbelor.shanshanpendi.ui.adapter.r3;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.entity.r4.FavoriteListByTypeModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** The badges of a favourite studio: qualification by its nature once verified, deposit, nature. */
@RunWith(RobolectricTestRunner.class)
public class AdapterMyFavoriteStudioListTest {

    /**
     * Builds a studio with a fixed name, passing the verified, nature and deposit fields as text.
     */
    private static FavoriteListByTypeModule studio(String verified, String nature, String deposit) {
        FavoriteListByTypeModule studio = new FavoriteListByTypeModule();
        studio.setName("康复工作室");
        studio.setStudioverified(verified);
        studio.setStudionature(nature);
        studio.setStudiodeposit(deposit);
        return studio;
    }

    @Test
    public void badgesFollowVerificationNatureAndDeposit() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        AdapterMyFavoriteStudioList adapter = new AdapterMyFavoriteStudioList(screen);
        adapter.addDatas(Arrays.asList(studio("true", "organization", "true"), studio("false", "personal", null)));

        View organization = adapter.getView(0, null, new FrameLayout(screen));
        // A verified organization shows iv_isQualification_person, not iv_isQualification. It also
        // shows the deposit badge and the text nature label.
        assertEquals(View.VISIBLE, organization.findViewById(R.id.iv_isQualification_person).getVisibility());
        assertEquals(View.GONE, organization.findViewById(R.id.iv_isQualification).getVisibility());
        assertEquals(View.VISIBLE, organization.findViewById(R.id.iv_isDeposit).getVisibility());
        assertEquals(View.VISIBLE, organization.findViewById(R.id.tv_studio_nature).getVisibility());
        // No service count is set, so the middle line shows zero.
        assertEquals("家康服务数  0", ((TextView) organization.findViewById(R.id.tv_middle)).getText().toString());

        View person = adapter.getView(1, organization, new FrameLayout(screen));
        // An unverified studio hides both qualification badges.
        assertEquals(View.GONE, person.findViewById(R.id.iv_isQualification_person).getVisibility());
        assertEquals(View.GONE, person.findViewById(R.id.iv_isQualification).getVisibility());
        assertEquals(View.GONE, person.findViewById(R.id.iv_isDeposit).getVisibility());
        // A personal studio shows its nature as an image and hides the text label. A null deposit
        // hides the deposit badge.
        assertEquals(View.VISIBLE, person.findViewById(R.id.img_studio_nature).getVisibility());
        assertEquals(View.GONE, person.findViewById(R.id.tv_studio_nature).getVisibility());
    }
}
