/*
 * Tests the checkout ActivityCommonPay for order O1 of amount 20 with type 3, over balance, Alipay
 * and WeChat payment. The checkout helper signs in, opens the screen, and waits for the getAccount
 * request and its account. It then picks a pay method unless that method is already chosen,
 * optionally pauses the screen's worker looper, and taps txt_pay. The fields holdWorker and
 * noAccount are set by a test before calling checkout; JUnit builds a new instance per test, so
 * they start false. Canned replies decide each path: balance, pay password, error status codes or
 * an Alipay answer set through PayTask.setAnswer.
 */
package com.pay.ui.activity;

import server.BackendStandIn;
import android.content.Intent;
import android.os.Looper;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.core.Actions;
import com.pay.module.OrderModule;
import com.pay.module.PayModule;
import com.pay.module.PayResultModule;

import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityCommonPayTest {
    /**
     * The six digit keys of the balance pad, tapped in this order.
     */
    private static final int[] PWD = {R.id.txt_1, R.id.txt_2, R.id.txt_3, R.id.txt_4, R.id.txt_5, R.id.txt_6};

    /**
     * The Alipay answer is set through a static call on PayTask, so it is cleared after each test
     * to keep it from reaching the next one.
     */
    @After
    public void unpaid() {
        PayTask.setAnswer(null);
    }

    /** The checkout as a shop order opens it, after the balance method is chosen. */
    private ActivityCommonPay checkout(BackendStandIn server) {
        // The balance method is the default for callers that do not name one.
        return checkout(server, R.id.div_balance);
    }

    /** When set, checkout holds the screen's worker thread (held) before paying. */
    private boolean holdWorker;
    /**
     * Stays null unless holdWorker is set; the double-tap test unpauses it after its second tap.
     */
    private Looper held;
    /** When set, checkout expects the account load to fail. */
    private boolean noAccount;

    private ActivityCommonPay checkout(BackendStandIn server, int method) {
        TestBackend.signIn();
        PayModule pay = new PayModule();
        pay.setName("体检套餐");
        OrderModule order = new OrderModule();
        order.setOrderid("O1");
        order.setOrderno("NO1");
        order.setDocumentamt("20");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCommonPay.class)
                .putExtra("payModule", pay).putExtra("orderModule", order).putExtra("type", 3);
        final ActivityCommonPay activity = Robolectric.buildActivity(ActivityCommonPay.class, intent).setup().get();
        // Waits until getAccount was requested and, unless noAccount is set, until accountModule
        // is filled; a failing load never fills it, so without noAccount this wait would not end.
        until(() -> !server.requests("al/account/getAccount").isEmpty() && (noAccount || activity.accountModule != null));
        // the method last used is chosen again on opening
        if (!"1".equals(activity.findViewById(method).getTag())) {
            // A tag of 1 marks the chosen method, so the click is made only when another method is
            // selected.
            activity.findViewById(method).performClick();
        }
        if (holdWorker) {
            // The looper is paused before the pay tap, so the payment's background work queues on
            // it and is_paying stays set until it is released.
            held = TestBackend.worker(activity);
            shadowOf(held).pause();
        }
        activity.findViewById(R.id.txt_pay).performClick();
        return activity;
    }

    @Test
    public void balancePaymentTakesThePayPasswordAndShowsTheResult() {
        // Balance 50 covers the order's 20 and a pay password is set, so the pay tap opens the pad
        // instead of the SMS check.
        BackendStandIn server = TestBackend.start("{'al/account/getAccount':{'data':{'accountid':'A1','balanceamt':50,'paypassword':'set'}},"
                + "'al.leger.save':{'data':{'legerno':'L9','orderid':'O1','paymethod':'余额支付','paytime':'2026-12-15 10:00:00'}}}");
        ActivityCommonPay checkout = checkout(server);
        // The pad is built from the intent the checkout started, so it gets the same extras the
        // app would pass.
        Intent padIntent = shadowOf(checkout).getNextStartedActivity();
        assertEquals(ActivityBalancePay.class.getName(), padIntent.getComponent().getClassName());

        final ActivityBalancePay pad = Robolectric.buildActivity(ActivityBalancePay.class, padIntent).setup().get();
        for (int id : PWD) {
            pad.findViewById(id).performClick();
        }
        until(pad::isFinishing);
        assertEquals("O1", TestBackend.last("al.leger.save").get("orderid"));
        assertEquals("balance", TestBackend.last("al.leger.save").get("paymentmethod"));
        // Finishing the pad also finishes the checkout behind it.
        assertTrue(checkout.isFinishing());
        Intent finish = shadowOf(pad).getNextStartedActivity();
        assertEquals(ActivityPayFinish.class.getName(), finish.getComponent().getClassName());
        assertEquals("L9", ((PayResultModule) finish.getSerializableExtra("payresult")).getLegerno());
        // The type 3 given to the checkout is carried through the pad to the finish screen.
        assertEquals(3, finish.getSerializableExtra("type"));
    }

    @Test
    public void aRefusedPasswordClearsThePadForAnotherTry() {
        // leger.save answers with an error status, so the password is refused.
        BackendStandIn server = TestBackend.start("{'al/account/getAccount':{'data':{'accountid':'A1','balanceamt':50,'paypassword':'set'}},"
                + "'al.leger.save':{'statuscode':'2001','statusmsg':'支付密码错误'}}");
        final ActivityBalancePay pad = Robolectric.buildActivity(ActivityBalancePay.class,
                shadowOf(checkout(server)).getNextStartedActivity()).setup().get();
        for (int id : PWD) {
            pad.findViewById(id).performClick();
        }
        // The keys are disabled as soon as the sixth digit is in, and enabled again once the error
        // reply has been handled.
        assertFalse(pad.findViewById(R.id.txt_1).isEnabled());
        until(() -> pad.findViewById(R.id.txt_1).isEnabled());
        assertFalse(pad.isFinishing());
        // sb_pwd is emptied so six new digits can be entered.
        assertEquals(0, pad.sb_pwd.length());
        assertNull(shadowOf(pad).getNextStartedActivity());
    }

    @Test
    public void balanceMustCoverTheOrder() {
        // A balance of 19.99, one cent below the order's 20, is already refused, so the pad never
        // opens.
        BackendStandIn server = TestBackend.start("{'al/account/getAccount':{'data':{'accountid':'A1','balanceamt':19.99,'paypassword':'set'}}}");
        ActivityCommonPay checkout = checkout(server);
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(checkout).getNextStartedActivity());
    }

    @Test
    public void withoutAPayPasswordTheSmsCheckLeadsToSettingOne() {
        // The account has no paypassword field, so the pay tap opens the SMS dialog instead of the
        // pad.
        BackendStandIn server = TestBackend.start("{'al/account/getAccount':{'data':{'accountid':'A1','balanceamt':50}},"
                + "'base.sms.checkverifycode':{}}");
        ActivityCommonPay checkout = checkout(server);
        android.app.Dialog sms = ShadowDialog.getLatestDialog();
        assertNotNull(sms);
        ((android.widget.EditText) sms.findViewById(R.id.et_code)).setText("2468");
        sms.findViewById(R.id.txt_next).performClick();
        // The verify request and the next screen come after the click returns, so the test waits
        // for the started activity.
        until(() -> shadowOf(checkout).peekNextStartedActivity() != null);
        assertEquals("2468", TestBackend.last("base.sms.checkverifycode").get("verifycode"));
        Intent set = shadowOf(checkout).getNextStartedActivity();
        assertEquals(ActivitySetPayPwd.class.getName(), set.getComponent().getClassName());
        assertEquals("2468", set.getStringExtra("code"));
    }

    @Test
    public void aFailedAccountLoadLeavesPayWaiting() {
        // getAccount answers with an error status, so accountModule stays empty and noAccount
        // keeps checkout from waiting for it.
        BackendStandIn server = TestBackend.start("{'al/account/getAccount':{'statuscode':'2001','statusmsg':'账户不存在'}}");
        noAccount = true;
        ActivityCommonPay checkout = checkout(server);
        // Both loopers are idled so any queued reply handling has run before the checks.
        shadowOf(TestBackend.worker(checkout)).idle();
        shadowOf(Looper.getMainLooper()).idle();
        // The balance label keeps its loading text, and the pay tap only shows a toast asking to
        // wait.
        assertEquals("正在载入", ((android.widget.TextView) checkout.findViewById(R.id.txt_balance)).getText().toString());
        assertTrue(ShadowToast.showedToast("账户信息正在载入，请稍候"));
        assertNull(shadowOf(checkout).getNextStartedActivity());
    }

    @Test
    public void anAlipayCheckoutStaysUnpaidUntilAlipaySaysPaid() throws Exception {
        // Balance 0 rules out paying from the balance; the same replies serve both checkouts
        // below.
        String data = "{'al/account/getAccount':{'data':{'accountid':'A1','balanceamt':0}},"
                + "'al.leger.save':{'data':{'legerno':'L7','orderid':'O1'}},'pay/alipay/getPrivateSign':{'data':'signed-order'},"
                + "'pay/alipay/doAppPayCallback':{'legerno':'L7','paymethod':'支付宝','paytime':'2026-12-15 10:00:00'}}";
        final BackendStandIn server = TestBackend.start(data);
        final ActivityCommonPay unpaid = checkout(server, R.id.div_zfb);
        // With no Alipay answer set, is_paying is cleared but no callback is sent and the screen
        // stays open.
        until(() -> !server.requests("pay/alipay/getPrivateSign").isEmpty() && !unpaid.is_paying);
        assertEquals("alipay", TestBackend.last("al.leger.save").get("paymentmethod"));
        assertTrue(server.requests("pay/alipay/doAppPayCallback").isEmpty());
        assertFalse(unpaid.isFinishing());

        PayTask.setAnswer("resultStatus={9000};memo={};result={alipay-reply}");
        // A new backend and checkout start the second run, so the requests checked below come from
        // this run only.
        final BackendStandIn again = TestBackend.start(data);
        final ActivityCommonPay paid = checkout(again, R.id.div_zfb);
        until(paid::isFinishing);
        // The part in braces after result in the Alipay answer is what goes to the server as
        // callBackParams.
        assertEquals("alipay-reply", TestBackend.last("pay/alipay/doAppPayCallback").get("callBackParams"));
        Intent finish = shadowOf(paid).getNextStartedActivity();
        assertEquals(ActivityPayFinish.class.getName(), finish.getComponent().getClassName());
        assertEquals("L7", ((PayResultModule) finish.getSerializableExtra("payresult")).getLegerno());
    }

    @Test
    public void anAlipayPaymentTheServerDoesNotConfirmIsNotShownAsPaid() {
        // Alipay reports success, but the callback request answers with an error status.
        PayTask.setAnswer("resultStatus={9000};memo={};result={alipay-reply}");
        final BackendStandIn server = TestBackend.start("{'al/account/getAccount':{'data':{'accountid':'A1','balanceamt':0}},"
                + "'al.leger.save':{'data':{'legerno':'L7','orderid':'O1'}},'pay/alipay/getPrivateSign':{'data':'signed-order'},"
                + "'pay/alipay/doAppPayCallback':{'statuscode':'2001','statusmsg':'验签失败'}}");
        final ActivityCommonPay checkout = checkout(server, R.id.div_zfb);
        until(() -> !server.requests("pay/alipay/doAppPayCallback").isEmpty() && !checkout.is_paying);
        // When the server refuses the callback, the screen stays open and no finish screen starts.
        assertTrue(ShadowToast.showedToast("操作异常"));
        assertFalse(checkout.isFinishing());
        assertNull(shadowOf(checkout).getNextStartedActivity());
    }

    @Test
    public void aWeChatPaymentTheServerDoesNotConfirmClosesTheLoadingDialog() {
        final BackendStandIn server = TestBackend.start("{'al/account/getAccount':{'data':{'accountid':'A1','balanceamt':0}},"
                + "'pay/wxpay/doAppPayCallback':{'statuscode':'2001','statusmsg':'验签失败'}}");
        final ActivityCommonPay checkout = checkout(server, R.id.div_zfb);
        // The WeChat result reaches the checkout as a broadcast carrying code 0 and app_data with
        // the trade number.
        checkout.sendBroadcast(new Intent(Actions.ActionEnum.ActivityPayCenter_wx_pay_finish.name())
                .putExtra("code", 0).putExtra("app_data", "{'out_trade_no':'L7'}"));
        // The loading dialog must close even though the callback fails.
        until(() -> !server.requests("pay/wxpay/doAppPayCallback").isEmpty() && !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowToast.showedToast("操作异常"));
        assertNull(shadowOf(checkout).getNextStartedActivity());
    }

    @Test
    public void aSecondTapWhilePayingStartsNoSecondPayment() throws Exception {
        final BackendStandIn server = TestBackend.start("{'al/account/getAccount':{'data':{'accountid':'A1','balanceamt':0}},"
                + "'al.leger.save':{'data':{'legerno':'L7','orderid':'O1'}},'pay/alipay/getPrivateSign':{'data':'signed-order'}}");
        holdWorker = true; // the payment's background work waits until the second tap
        final ActivityCommonPay checkout = checkout(server, R.id.div_zfb);
        // Idling the main looper runs the first pay tap's main-thread part while its background
        // work is held, so is_paying is already set.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(checkout.is_paying);
        // The second tap comes while the first payment is still held.
        checkout.findViewById(R.id.txt_pay).performClick();
        // Releasing the worker lets the queued background work run.
        shadowOf(held).unPause();
        until(() -> !server.requests("pay/alipay/getPrivateSign").isEmpty() && !checkout.is_paying);
        // A short wait lets a second leger.save, if one were queued, reach the server before the
        // count.
        Thread.sleep(300);
        // Only the first tap may create a ledger entry.
        assertEquals(1, server.requests("al.leger.save").size());
    }
}
