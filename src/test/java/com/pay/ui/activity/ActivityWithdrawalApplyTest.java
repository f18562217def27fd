/*
 * Covers the withdrawal form. On opening it loads the bank cards, the minimum-withdrawal parameter
 * and the account balance. A valid amount opens an SMS-code dialog, and confirming the code sends
 * the withdrawal to the default card and opens the success screen. Amounts above the balance,
 * below the minimum or not a number are turned back with a toast before any dialog or request.
 * DATA holds the replies for all these calls, and apply() waits for the opening loads before
 * returning.
 */
package com.pay.ui.activity;

import server.BackendStandIn;
import android.app.Dialog;
import android.widget.EditText;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityWithdrawalApplyTest {
    /**
     * The one card is the default (isdefault Y) and has bid 7, which the request sends as bankid.
     * The minimum of 10 and the balance of 100 are the bounds that the tests probe.
     */
    private static final String DATA = "{'v4.1.3.bankService.getBankList':{'datalist':[{'bid':7,'bankname':'工商银行','bankaccount':'6222000011112222','openusername':'张三','isdefault':'Y'}]},"
            + "'param/getparambycode':{'datalist':[{'parametercode':'withdraw_min_self_account','paramvalue':'10'}]},"
            + "'al/account/getAccountInfo':{'data':{'accountid':'A1','accounttype':'user','entityid':'U1','balanceamt':100}},"
            + "'al/leger/doBalanceWithdrawal':{'data':{}},'base.sms.checkverifycode':{}}";

    private ActivityWithdrawalApply apply(BackendStandIn server) {
        TestBackend.signIn();
        final ActivityWithdrawalApply activity = Robolectric.buildActivity(ActivityWithdrawalApply.class,
                ActivityWithdrawalApply.getInstend(RuntimeEnvironment.getApplication(), "A1")).setup().get();
        // thread_port reaching 0 is taken as the point where the opening loads have finished, so
        // the balance and minimum are known before any amount is typed.
        until(() -> activity.thread_port == 0);
        return activity;
    }

    private void withdraw(ActivityWithdrawalApply activity, String amount) {
        ((EditText) activity.findViewById(R.id.et_total)).setText(amount);
        activity.findViewById(R.id.txt_ok).performClick();
    }

    @Test
    public void withdrawalToTheDefaultCardAfterTheSmsCheck() {
        BackendStandIn server = TestBackend.start(DATA);
        final ActivityWithdrawalApply activity = apply(server);
        // balanceamt 100 is shown with two decimals.
        assertEquals("￥100.00", ((android.widget.TextView) activity.findViewById(R.id.txt_balance)).getText().toString());
        withdraw(activity, "50");
        // The latest dialog is the SMS-code window that the valid amount opened.
        Dialog sms = ShadowDialog.getLatestDialog();
        ((EditText) sms.findViewById(R.id.et_code)).setText("1357");
        sms.findViewById(R.id.txt_next).performClick();
        // The withdrawal is sent only after the code check, so the test waits for the success
        // screen to be started. Peeking leaves the intent in place for the assertions below.
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals("A1", TestBackend.last("al/leger/doBalanceWithdrawal").get("accountid"));
        // The amount typed as "50" is sent as "50.00" and passed on to the success screen the same
        // way.
        assertEquals("50.00", TestBackend.last("al/leger/doBalanceWithdrawal").get("withdrawamount"));
        assertEquals("7", TestBackend.last("al/leger/doBalanceWithdrawal").get("bankid"));
        Intent done = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityWithdrawalSuccess.class.getName(), done.getComponent().getClassName());
        assertEquals("50.00", done.getStringExtra("withdrawAmt"));
    }

    @Test
    public void theAmountStaysWithinTheBalanceAndAboveTheMinimum() {
        BackendStandIn server = TestBackend.start(DATA);
        ActivityWithdrawalApply activity = apply(server);
        // 100.01 is one cent above the balance of 100, and 9.99 below is one cent under the
        // minimum of 10, so each bound is tested at its edge.
        withdraw(activity, "100.01");
        assertEquals("超出可提金额", ShadowToast.getTextOfLatestToast());
        withdraw(activity, "9.99");
        assertEquals("提现金额不能小于￥10元", ShadowToast.getTextOfLatestToast());
        // Neither refusal gets as far as the SMS window or the withdrawal request.
        assertNull(activity.smsWin);
        assertEquals(0, server.requests("al/leger/doBalanceWithdrawal").size());
    }

    @Test
    public void anAmountThatIsNoNumberIsAskedForAgain() {
        BackendStandIn server = TestBackend.start(DATA);
        ActivityWithdrawalApply activity = apply(server);
        // A lone "." is not a parseable number, so it gets the prompt to enter an amount and no
        // dialog opens.
        withdraw(activity, ".");
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        assertNull(activity.smsWin);
    }
}
