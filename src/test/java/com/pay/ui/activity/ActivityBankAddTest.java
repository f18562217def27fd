/*
 * Tests that ActivityBankAdd, opened through its getInstend factory for account A1, sends a
 * filled-in card to the addCard request and hands the server's card back. The form fields are set,
 * the default switch is tapped and txt_ok confirms. The test then waits for the screen to finish
 * and parses the cardinfo field of the last addCard request as JSON. The returned BankModule is
 * checked against the bid in the canned reply.
 */
package com.pay.ui.activity;

import server.BackendStandIn;
import android.app.Activity;
import android.widget.EditText;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.pay.module.BankModule;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityBankAddTest {

    @Test
    public void aNewDefaultCardIsAddedToTheAccount() throws Exception {
        // The canned addCard reply carries bid 8, a value the form never holds, so the bid checked
        // at the end can only come from this reply.
        BackendStandIn server = TestBackend.start("{'v4.1.3.bankService.addCard':{'data':{'bid':8,'bankname':'建设银行','bankaccount':'6217000033334444','isdefault':'Y'}}}");
        TestBackend.signIn();
        ActivityBankAdd activity = Robolectric.buildActivity(ActivityBankAdd.class,
                ActivityBankAdd.getInstend(RuntimeEnvironment.getApplication(), "A1")).setup().get();
        ((EditText) activity.findViewById(R.id.et_open_user_name)).setText("张三");
        ((EditText) activity.findViewById(R.id.et_open_bank_name)).setText("建设银行");
        ((EditText) activity.findViewById(R.id.et_bank_account)).setText("6217000033334444");
        // After this tap the card is sent with isdefault Y, as asserted below.
        activity.findViewById(R.id.div_default).performClick();
        activity.findViewById(R.id.txt_ok).performClick();
        until(activity::isFinishing);

        // cardinfo arrives as one JSON string field, so it is parsed before its keys are read.
        JSONObject card = new JSONObject(TestBackend.last("v4.1.3.bankService.addCard").get("cardinfo"));
        assertEquals("A1", card.getString("accountid"));
        assertEquals("6217000033334444", card.getString("bankaccount"));
        assertEquals("Y", card.getString("isdefault"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Result intent extra bankModule must carry bid 8 from the server reply, not anything
        // typed into the form.
        assertEquals(Integer.valueOf(8), ((BankModule) shadowOf(activity).getResultIntent().getSerializableExtra("bankModule")).getBid());
    }
}
