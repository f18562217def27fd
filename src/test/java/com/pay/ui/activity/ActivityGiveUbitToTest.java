/*
 * Walks a ubit transfer across three screens, building each one from the intent the previous
 * screen started. ActivityGiveUbitTo looks up the typed phone through getAccountByKey and opens
 * ActivityGiveUbitConfirm. That screen shows the found name masked, and its submit sends
 * doGiveUbit with the amount and note, then starts ActivityGiveDone. The checks cover the request
 * fields, that the search screen closes too, and the masked text on the done screen.
 */
package com.pay.ui.activity;

import server.BackendStandIn;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.pay.module.AccountModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityGiveUbitToTest {

    @Test
    public void ubitGoesToTheAccountFoundByPhone() {
        BackendStandIn server = TestBackend.start("{'al/account/getAccountByKey':{'data':{'id':'U2','realname':'李四','mobile':'13900000000'}},"
                + "'al/account/doGiveUbit':{}}");
        TestBackend.signIn();
        AccountModule mine = new AccountModule();
        // Own balance of 100 is above the 30 given, so the transfer is not refused for lack of
        // ubit.
        mine.setUbalanceamt(100.0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityGiveUbitTo.class)
                .putExtra("accountModule", mine).putExtra("entityId", "U1").putExtra("accountType", "user");
        final ActivityGiveUbitTo search = Robolectric.buildActivity(ActivityGiveUbitTo.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.input_account_name)).setText("13900000000");
        search.findViewById(R.id.txt_next).performClick();
        // The lookup reply arrives after the click returns, so the test waits for the confirm
        // screen to be started.
        until(() -> shadowOf(search).peekNextStartedActivity() != null);
        assertEquals("13900000000", TestBackend.last("al/account/getAccountByKey").get("userKey"));

        final ActivityGiveUbitConfirm confirm = Robolectric.buildActivity(ActivityGiveUbitConfirm.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        // The found real name is shown as four asterisks and its last character.
        assertEquals("****四", ((TextView) confirm.findViewById(R.id.txt_name)).getText().toString());
        ((EditText) confirm.findViewById(R.id.input_ubit)).setText("30");
        ((EditText) confirm.findViewById(R.id.input_mark)).setText("谢谢");
        confirm.findViewById(R.id.txt_submit).performClick();
        until(confirm::isFinishing);

        // userId is the id from the lookup reply, not the typed phone.
        assertEquals("U2", TestBackend.last("al/account/doGiveUbit").get("userId"));
        assertEquals("30", TestBackend.last("al/account/doGiveUbit").get("ubit"));
        // No studioId goes with a transfer made as a user account.
        assertNull(TestBackend.last("al/account/doGiveUbit").get("studioId"));
        // Submitting on the confirm screen also closes the search screen behind it.
        assertTrue(search.isFinishing());
        Intent done = shadowOf(confirm).getNextStartedActivity();
        ActivityGiveDone doneScreen = Robolectric.buildActivity(ActivityGiveDone.class, done).setup().get();
        assertEquals("30", ((TextView) doneScreen.findViewById(R.id.txt_ubit)).getText().toString());
        // The account line is the phone, two spaces and the masked name.
        assertEquals("13900000000  ****四", ((TextView) doneScreen.findViewById(R.id.txt_account)).getText().toString());
    }
}
