/*
 * Tests ActivityPayCenter for balance recharges and deposits. Alipay recharges are checked with
 * and without an Alipay answer, and a WeChat recharge is confirmed through WXPayEntryActivity.
 * Deposits from the balance need the ismanager flag, enough balance and a pay password, and a
 * manager's deposit goes through ActivityDepositBalancePay. The recharge helper signs in, opens
 * the screen for entity U1 and types an amount. Deposit screens come from bulideIntent with
 * DEPOSITIN, an amount of 20 and an AccountModule; ismanager is set and removed through
 * VallaLixApplication so it does not carry into other tests.
 */
package com.pay.ui.activity;

import server.BackendStandIn;
import android.content.Intent;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.r4.verificationCode.VerificationCodeDialog;
import com.ixbelor.shanshanpendi.wxapi.WXPayEntryActivity;
import com.ixbelor.shanshanpendi.TestBackend;
import com.pay.module.AccountModule;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.Collections;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityPayCenterTest {
    /**
     * Shared replies: the recharge creates ledger L1, Alipay gets a signed order string, and
     * WeChat gets the fields its pay request needs.
     */
    private static final String DATA = "{'al/leger/doBalanceRecharge':{'data':{'legerno':'L1'}},"
            + "'pay/alipay/getPrivateSign':{'data':'signed-order'},"
            + "'pay/wxpay/getReadyPrivateSign':{'data':{'appId':'wx','partnerId':'p','prepayId':'pp','nonceStr':'n','timeStamp':'1','packageValue':'Sign=WXPay','sign':'s'}}}";

    @After
    public void unpaid() {
        PayTask.setAnswer(null);
    }

    private ActivityPayCenter recharge(String money) {
        TestBackend.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPayCenter.class).putExtra("entityId", "U1");
        // The amount is typed but not paid; each test taps pay itself.
        ActivityPayCenter activity = Robolectric.buildActivity(ActivityPayCenter.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.input_money)).setText(money);
        return activity;
    }

    @Test
    public void alipayRechargeStaysUnpaid() throws Exception {
        BackendStandIn server = TestBackend.start(DATA);
        ActivityPayCenter activity = recharge("10");
        activity.findViewById(R.id.txt_pay).performClick();
        // The sleep and the looper idle give any reply handling time to finish, so the missing
        // callback below means none was sent.
        until(() -> !server.requests("pay/alipay/getPrivateSign").isEmpty());
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // Without choosing a method, the recharge goes out as alipay, and the amount is sent as
        // the typed string.
        assertEquals("alipay", TestBackend.last("al/leger/doBalanceRecharge").get("thirdtype"));
        assertEquals("10", TestBackend.last("al/leger/doBalanceRecharge").get("total_price"));
        // The content to sign holds ledger L1 from the recharge reply, so signing comes after the
        // recharge request.
        assertTrue(TestBackend.last("pay/alipay/getPrivateSign").get("content").contains("L1"));
        assertTrue(server.requests("pay/alipay/doAppPayCallback").isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void paidAlipayRechargeIsReportedAndCloses() {
        BackendStandIn server = TestBackend.start(DATA);
        // The answer is set before the pay tap so the SDK call returns it.
        PayTask.setAnswer("resultStatus={9000};memo={};result={alipay-reply}");
        ActivityPayCenter activity = recharge("10");
        activity.findViewById(R.id.txt_pay).performClick();
        // A confirmed callback finishes the screen with RESULT_OK.
        until(activity::isFinishing);
        assertEquals("alipay-reply", TestBackend.last("pay/alipay/doAppPayCallback").get("callBackParams"));
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void weChatResultIsConfirmedWithTheServer() {
        BackendStandIn server = TestBackend.start(DATA);
        ActivityPayCenter activity = recharge("10");
        // div_wx switches the method, so the recharge goes out as weixin.
        activity.findViewById(R.id.div_wx).performClick();
        activity.findViewById(R.id.txt_pay).performClick();
        until(() -> !server.requests("pay/wxpay/getReadyPrivateSign").isEmpty());
        assertEquals("weixin", TestBackend.last("al/leger/doBalanceRecharge").get("thirdtype"));
        // The WeChat sign request carries the ledger number as out_trade_no.
        assertEquals("L1", TestBackend.last("pay/wxpay/getReadyPrivateSign").get("out_trade_no"));

        // WeChat hands its answer to the app's pay-result entry screen
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        // errCode 0 with the trade number in extData is handed straight to onResp.
        PayResp resp = new PayResp();
        resp.errCode = 0;
        resp.extData = "{\"out_trade_no\":\"L1\"}";
        entry.onResp(resp);
        until(activity::isFinishing);
        assertEquals("L1", TestBackend.last("pay/wxpay/doAppPayCallback").get("out_trade_no"));
        // The typed amount 10 is what goes to the callback as total_fee.
        assertEquals("10", TestBackend.last("pay/wxpay/doAppPayCallback").get("total_fee"));
    }

    @Test
    public void depositFromBalanceNeedsAManager() {
        // An empty set of replies: this test expects every outcome before any server answer.
        TestBackend.start("{}");
        TestBackend.signIn();
        AccountModule account = new AccountModule();
        account.setAccountid("S1");
        account.setBalanceamt(50.0);
        // A plain Activity serves as the context that bulideIntent needs.
        Intent intent = ActivityPayCenter.bulideIntent(Robolectric.buildActivity(android.app.Activity.class).get(),
                "S1", ActivityPayCenter.EnumSubmitModule.DEPOSITIN, "20", account);
        // Without the ismanager flag the balance method is refused with a toast.
        VallaLixApplication.removeKey("ismanager");
        ActivityPayCenter activity = Robolectric.buildActivity(ActivityPayCenter.class, intent).setup().get();
        // A tag of 1 marks the chosen method, so the click is made only when another method is
        // selected.
        if (!"1".equals(activity.findViewById(R.id.div_balance).getTag())) {
            activity.findViewById(R.id.div_balance).performClick();
        }
        activity.findViewById(R.id.txt_pay).performClick();
        assertEquals("非室主或管理员无权限使用“账户余额”充值", ShadowToast.getTextOfLatestToast());

        VallaLixApplication.putValue("ismanager", "Y");
        // the balance is chosen again, as the last way of paying
        activity = Robolectric.buildActivity(ActivityPayCenter.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.input_money)).setText("60");
        // 60 is more than the account's balance of 50, so the deposit is refused.
        activity.findViewById(R.id.txt_pay).performClick();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.input_money)).setText("20");
        // 20 fits within the balance of 50, so the check moves past the balance.
        activity.findViewById(R.id.txt_pay).performClick();
        // no pay password yet: the SMS check comes first
        assertNotNull(activity.generalVerifilySMS);
        // The SMS dialog is on screen.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The flag is removed so later tests start without it.
        VallaLixApplication.removeKey("ismanager");
    }

    @Test
    public void aManagerPaysTheDepositFromTheBalance() {
        // getAccount answers with balance 30, unlike the 50 in the intent, so a fresh read can be
        // told apart.
        BackendStandIn server = TestBackend.start("{'v4.0.legerService.doDepositBalanceTopup':{},"
                + "'al/account/getAccount':{'data':{'accountid':'S1','balanceamt':30,'paypassword':'set'}}}");
        TestBackend.signIn();
        AccountModule account = new AccountModule();
        account.setAccountid("S1");
        account.setBalanceamt(50.0);
        // With a pay password set, the pay tap opens the pad instead of the SMS check.
        account.setPaypassword("set");
        Intent intent = ActivityPayCenter.bulideIntent(Robolectric.buildActivity(android.app.Activity.class).get(),
                "S1", ActivityPayCenter.EnumSubmitModule.DEPOSITIN, "20", account);
        VallaLixApplication.putValue("ismanager", "Y");
        ActivityPayCenter center = Robolectric.buildActivity(ActivityPayCenter.class, intent).setup().get();
        if (!"1".equals(center.findViewById(R.id.div_balance).getTag())) {
            center.findViewById(R.id.div_balance).performClick();
        }
        center.findViewById(R.id.txt_pay).performClick();
        // The pad's start is already recorded, so the flag can be removed before reading it.
        VallaLixApplication.removeKey("ismanager");
        Intent padIntent = shadowOf(center).getNextStartedActivity();
        assertEquals(ActivityDepositBalancePay.class.getName(), padIntent.getComponent().getClassName());

        final ActivityDepositBalancePay pad = Robolectric.buildActivity(ActivityDepositBalancePay.class, padIntent).setup().get();
        for (int id : new int[]{R.id.txt_1, R.id.txt_2, R.id.txt_3, R.id.txt_4, R.id.txt_5, R.id.txt_6}) {
            pad.findViewById(id).performClick();
        }
        until(pad::isFinishing);
        // The account id and amount given to bulideIntent reach the deposit request unchanged.
        assertEquals("S1", TestBackend.last("v4.0.legerService.doDepositBalanceTopup").get("accountid"));
        assertEquals("20", TestBackend.last("v4.0.legerService.doDepositBalanceTopup").get("totalamount"));
        // back on the pay centre the balance is read again, whatever account call came last (a withdrawal here)
        com.pay.protocol.TaskAccount.setActionType(com.pay.protocol.TaskAccount.ACTION_TYPE.IFT_SUBMIT_WITHDRAW);
        // receiveResult delivers RESULT_OK as if the pad had returned, which makes the centre read
        // the balance again.
        shadowOf(center).receiveResult(padIntent, android.app.Activity.RESULT_OK, null);
        // The 30 from the getAccount reply is shown with the ￥ sign and two decimals.
        until(() -> "￥30.00".equals(((android.widget.TextView) center.findViewById(R.id.txt_balance)).getText().toString()));
        // No withdrawal request is sent, even though the last account action type was set to a
        // withdrawal.
        assertTrue(server.requests("al/leger/doBalanceWithdrawal").isEmpty());
    }

    @Test
    public void theStudioSmsCodeGoesToTheStudioPhone() {
        BackendStandIn server = TestBackend.start("{}");
        TestBackend.signIn();
        com.ixbelor.shanshanpendi.r4.studio.entity.StudioInfo studio = new com.ixbelor.shanshanpendi.r4.studio.entity.StudioInfo();
        studio.setStudioId("S1");
        studio.setUserInfo(new com.ixbelor.shanshanpendi.entity.UserInfo());
        studio.getUserInfo().setPhoneNum("13800000001");
        // The studio with its owner's phone is registered as the user's studio and as the current
        // studio id.
        UserManager.setMyStudio(new ArrayList<>(Collections.singletonList(studio)));
        UserManager.setStudioId("S1");
        AccountModule account = new AccountModule();
        account.setAccountid("S1");
        account.setBalanceamt(50.0);
        VallaLixApplication.putValue("ismanager", "Y");
        ActivityPayCenter activity = Robolectric.buildActivity(ActivityPayCenter.class, ActivityPayCenter.bulideIntent(
                Robolectric.buildActivity(android.app.Activity.class).get(), "S1", ActivityPayCenter.EnumSubmitModule.DEPOSITIN, "20", account)).setup().get();
        activity.findViewById(R.id.div_balance).performClick();
        activity.findViewById(R.id.txt_pay).performClick();
        VallaLixApplication.removeKey("ismanager");
        // Sending the code replaces the first dialog with a VerificationCodeDialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_send_code).performClick();
        until(() -> ShadowDialog.getLatestDialog() instanceof VerificationCodeDialog);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_verification_code)).setText("1234");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        // The vericode request is sent after this tap.
        until(() -> !server.requests("vericode").isEmpty());
        // The code request goes to the phone set on the studio's UserInfo.
        assertEquals("13800000001", TestBackend.last("vericode").get("mobile"));
    }
}
