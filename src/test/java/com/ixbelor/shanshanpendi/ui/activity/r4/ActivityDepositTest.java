/*
 * Follows the deposit flow across two screens. The deposit screen loads the studio's account and a
 * description parameter, and its submit button starts the post-deposit screen. That screen then
 * hands an amount to the pay centre. The signed-in user and the studio id set in UserManager are
 * shared state, so they are set before the first activity is built. A RESULT_OK from the pay
 * centre closes the post-deposit screen.
 */
package com.ixbelor.shanshanpendi.ui.activity.r4;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.pay.ui.activity.ActivityPayCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityDepositTest {

    /** The studio's deposit is shown; paying more goes to the pay centre as a deposit and closes when paid. */
    @Test
    public void depositGoesToThePayCentre() {
        TestBackend.start("{'al/account/getAccount':{'data':{'accountid':'S1','entityid':'ST1','depositamt':200}},"
                + "'param/getparambycode':{'datalist':[{'fullvalue':'押金说明'}]}}");
        TestBackend.signIn();
        UserManager.setStudioId("ST1");
        ActivityDeposit deposit = Robolectric.buildActivity(ActivityDeposit.class).setup().get();
        TextView amount = (TextView) deposit.findViewById(R.id.txt_depositamt);
        // depositamt 200 is shown with a currency sign and two decimals.
        until(() -> "￥200.00".equals(amount.getText().toString()));
        assertEquals("押金说明", ((TextView) deposit.findViewById(R.id.txt_desc)).getText().toString());
        // The account is requested for the studio id, sent as entityId.
        assertEquals("ST1", TestBackend.last("al/account/getAccount").get("entityId"));

        deposit.findViewById(R.id.txt_submit_depositamt).performClick();
        Intent next = shadowOf(deposit).getNextStartedActivity();
        // The started intent is built straight into an activity, so the second screen gets exactly
        // the extras the first one sent.
        ActivityPostDeposit post = Robolectric.buildActivity(ActivityPostDeposit.class, next).setup().get();
        // Waits until the amount view carries a tag before typing.
        until(() -> post.findViewById(R.id.txt_depositamt).getTag() != null);
        ((EditText) post.findViewById(R.id.et_depositamt)).setText("50.129");
        post.findViewById(R.id.txt_submit).performClick();
        Intent pay = shadowOf(post).getNextStartedActivity();
        assertEquals(ActivityPayCenter.class.getName(), pay.getComponent().getClassName());
        assertEquals("DEPOSITIN", pay.getStringExtra("submitModule"));
        // Typed 50.129 becomes 50.12, so the third decimal is cut off rather than rounded up to
        // 50.13.
        assertEquals("50.12", pay.getStringExtra("money"));
        assertEquals("ST1", pay.getStringExtra("entityId"));
        // Answering the pay intent with RESULT_OK must finish the screen.
        shadowOf(post).receiveResult(pay, Activity.RESULT_OK, null);
        assertEquals(true, post.isFinishing());
    }
}
