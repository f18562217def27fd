/*
 * Robolectric tests for the account centre. The open helper signs in, starts ActivityAccountCenter
 * for entity U1, and waits until the account request has gone out and the balance text is filled,
 * so every test begins from a loaded account. The tests check the balance format, the withdrawal
 * path through the pay-password pad to the application screen, and the refusal when the balance is
 * zero.
 */
package com.pay.ui.activity;

import server.BackendStandIn;
import android.content.Intent;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityAccountCenterTest {

    /**
     * Both conditions are needed: the request shows the load ran, and the non-empty text shows its
     * reply was applied.
     */
    private ActivityAccountCenter open(BackendStandIn server) {
        TestBackend.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityAccountCenter.class)
                .putExtra("entityId", "U1");
        final ActivityAccountCenter activity = Robolectric.buildActivity(ActivityAccountCenter.class, intent).setup().get();
        until(() -> !server.requests("al/account/getAccount").isEmpty()
                && ((TextView) activity.findViewById(R.id.txt_rmb)).getText().length() > 0);
        return activity;
    }

    @Test
    public void showsTheAccountBalance() {
        BackendStandIn server = TestBackend.start("{'al/account/getAccount':{'data':{'accountid':'A1','accounttype':'user','entityid':'U1','balanceamt':12.5}}}");
        ActivityAccountCenter activity = open(server);
        // A balance of 12.5 is shown with two decimals.
        assertEquals("12.50", ((TextView) activity.findViewById(R.id.txt_rmb)).getText().toString());
        // The entity id from the intent is sent as entityId.
        assertEquals("U1", TestBackend.last("al/account/getAccount").get("entityId"));
    }

    @Test
    public void withdrawalAsksThePayPasswordThenOpensTheApplication() {
        // The balance is 80 and a pay password is set. The verify reply is an empty object, which
        // the flow treats as success.
        BackendStandIn server = TestBackend.start("{'al/account/getAccount':{'data':{'accountid':'A1','accounttype':'user','entityid':'U1','balanceamt':80,'paypassword':'set'}},"
                + "'v4.1.3.accountService.veryfyPayPwd':{}}");
        ActivityAccountCenter activity = open(server);
        activity.findViewById(R.id.div_withdraw).performClick();
        Intent verify = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityAccountPayPwdVerify.class.getName(), verify.getComponent().getClassName());
        // The verify screen is started with the int flag 1.
        assertEquals(1, verify.getIntExtra("flag", 0));

        // The pad is built from the captured intent, and six digit taps fill the password.
        final ActivityAccountPayPwdVerify pad = Robolectric.buildActivity(ActivityAccountPayPwdVerify.class, verify).setup().get();
        for (int id : new int[]{R.id.txt_1, R.id.txt_2, R.id.txt_3, R.id.txt_4, R.id.txt_5, R.id.txt_6}) {
            pad.findViewById(id).performClick();
        }
        // The centre starts the application screen once the pad has verified, so the centre's
        // shadow is polled.
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent apply = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityWithdrawalApply.class.getName(), apply.getComponent().getClassName());
        assertEquals("A1", apply.getStringExtra("accountid"));
        assertEquals("A1", TestBackend.last("v4.1.3.accountService.veryfyPayPwd").get("accountid"));
        // Only the presence of a password value is checked, not its form.
        assertFalse(TestBackend.last("v4.1.3.accountService.veryfyPayPwd").get("pwd").isEmpty());
    }

    @Test
    public void noWithdrawalWithoutBalance() {
        BackendStandIn server = TestBackend.start("{'al/account/getAccount':{'data':{'accountid':'A1','accounttype':'user','entityid':'U1','balanceamt':0}}}");
        ActivityAccountCenter activity = open(server);
        activity.findViewById(R.id.div_withdraw).performClick();
        assertEquals("没有足够的余额可以提现", ShadowToast.getTextOfLatestToast());
        // With a zero balance, a toast appears and no screen is started.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
