/*
 * Robolectric test that opens ActivityBalancePay1 for order O2 of amount 20 with type 10 and
 * enters six digits on its keypad, while the canned receipt call fails with status 2001. The keys
 * must be disabled while the request is out and enabled again once the refusal is handled. The
 * typed password must also be cleared, and the screen must stay open.
 */
package com.pay.ui.activity;

import android.content.Intent;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.pay.module.OrderModule;
import com.pay.module.PayModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ActivityBalancePay1Test {

    @Test
    public void aRefusedReceiptPasswordClearsThePad() {
        // The reply carries status 2001 and a message, with no data.
        TestBackend.start("{'al.order.received':{'statuscode':'2001','statusmsg':'支付密码错误'}}");
        TestBackend.signIn();
        OrderModule order = new OrderModule();
        order.setOrderid("O2");
        order.setDocumentamt("20");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityBalancePay1.class)
                .putExtra("orderModule", order).putExtra("payModule", new PayModule()).putExtra("type", 10);
        final ActivityBalancePay1 pad = Robolectric.buildActivity(ActivityBalancePay1.class, intent).setup().get();
        for (int id : new int[]{R.id.txt_1, R.id.txt_2, R.id.txt_3, R.id.txt_4, R.id.txt_5, R.id.txt_6}) {
            pad.findViewById(id).performClick();
        }
        // Checked right after the sixth tap: the keys are off while the request runs.
        assertFalse(pad.findViewById(R.id.txt_1).isEnabled());
        // The keys come back once the refusal has been handled.
        until(() -> pad.findViewById(R.id.txt_1).isEnabled());
        assertEquals("O2", TestBackend.last("al.order.received").get("orderid"));
        // sb_pwd is read directly, and a length of zero means the typed digits were cleared.
        assertEquals(0, pad.sb_pwd.length());
        assertFalse(pad.isFinishing());
    }
}
