/*
 * Tests the settings screen. Tapping the bank row opens ActivityBank with the fetched account's
 * id, and tapping logout finishes the screen and clears the stored user.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.core.UserManager;
import android.content.Intent;

import com.ixbelor.shanshanpendi.R;
import com.pay.ui.activity.ActivityBank;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityMySettingTest {

    @Test
    public void opensTheBankCardsOfTheAccountThenLogsOut() throws Exception {
        TestBackend.start("{'al/account/getAccount':{'data':{'accountid':'A1'}},'al/account/getAccountInfo':{'data':{'accountid':'A1'}}}");
        TestBackend.signIn();
        final ActivityMySetting screen = Robolectric.buildActivity(ActivityMySetting.class).setup().get();

        screen.findViewById(R.id.div_bank).performClick();
        // The bank screen is started only after the account reply, so the test peeks until an
        // intent is queued rather than reading it at once.
        TestBackend.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent bank = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityBank.class.getName(), bank.getComponent().getClassName());
        assertEquals("A1", bank.getStringExtra("accountid"));

        screen.findViewById(R.id.layout_logout).performClick();
        TestBackend.until(screen::isFinishing);
        // After logout UserManager holds no user info.
        assertNull(UserManager.getUserInfo());
    }
}
