/*
 * Robolectric tests of the seller's refund detail screen. open starts the backend with one
 * al.refund.detail reply of the given refundtype, signs in as the seller and opens the screen for
 * refundid 51. It waits until the screen's module is loaded, then checks that the detail is
 * requested with sign 'saler' and that div_confirm_refund is hidden for an active refund. The
 * tests then agree to or reject the refund from that state. sellerSignedIn is also shared with
 * ActivityShopOrderManageTest.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.entity.StudioShopModule;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.pay.module.AccountModule;
import com.pay.module.OrderModule;
import com.pay.ui.activity.ActivityBalancePay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The seller's answer to a refund: money back goes through the balance pay (type 101), a return is answered at once. */
@RunWith(RobolectricTestRunner.class)
public class ActivityShopOrderRefundDetailTest {

    /** The user signed in with shop SH1 loaded, its account holding a pay password. */
    static void sellerSignedIn() {
        // Signs in first. The shop and account are then stored on the application instance that
        // the screens read.
        TestBackend.signIn();
        StudioShopModule shop = new StudioShopModule();
        shop.setShopid("SH1");
        VallaLixApplication.getInstance().setStudioShopModule(shop);
        AccountModule account = new AccountModule();
        account.setPaypassword("set");
        VallaLixApplication.getInstance().setStudioShopAccount(account);
    }

    private static ActivityShopOrderRefundDetail open(String refundtype) {
        // venderid SH1 matches the shop set by sellerSignedIn.
        TestBackend.start("{'al.refund.detail':{'data':{'refundid':'51','orderid':'41','refundtype':'" + refundtype + "','recordstatus':'active',"
                + "'refundamt':'40','productname':'血压计','venderid':'SH1','createdate':'2026-12-01'}}}");
        // Sign-in and shop are in place before setup() runs the screen's creation.
        sellerSignedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityShopOrderRefundDetail.class).putExtra("refundid", "51");
        final ActivityShopOrderRefundDetail screen = Robolectric.buildActivity(ActivityShopOrderRefundDetail.class, intent).setup().get();
        // Both a recorded request and a loaded module are needed, because the request alone does
        // not mean its reply has been applied.
        TestBackend.until(() -> TestBackend.last("al.refund.detail") != null && screen.module != null);
        assertEquals("saler", TestBackend.last("al.refund.detail").get("sign"));
        assertEquals(View.GONE, screen.findViewById(R.id.div_confirm_refund).getVisibility());
        return screen;
    }

    @Test
    public void agreeingToAMoneyRefundPaysItFromTheBalance() throws Exception {
        ActivityShopOrderRefundDetail screen = open("orderrefund");
        // On a money refund, txt_yes goes to the balance pay instead of answering the server
        // directly.
        screen.findViewById(R.id.txt_yes).performClick();
        // Peeking leaves the intent queued for getNextStartedActivity.
        TestBackend.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityBalancePay.class.getName(), pay.getComponent().getClassName());
        assertEquals(101, pay.getIntExtra("type", 0));
        // The refund id 51 travels as the OrderModule's orderid.
        assertEquals("51", ((OrderModule) pay.getSerializableExtra("orderModule")).getOrderid());
    }

    @Test
    public void rejectingAReturnAnswersTheServer() throws Exception {
        ActivityShopOrderRefundDetail screen = open("orderreturn");
        // On a return, txt_no sends al.order.return.process and then finishes the screen.
        screen.findViewById(R.id.txt_no).performClick();
        TestBackend.until(screen::isFinishing);
        // The rejection is sent as processtype 'rejected'.
        assertEquals("rejected", TestBackend.last("al.order.return.process").get("processtype"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
