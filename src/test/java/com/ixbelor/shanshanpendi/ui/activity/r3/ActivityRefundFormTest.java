/*
 * Checks the courier form that ships an order through shop.order.deliver.goods. The courier comes
 * from a type-element list. Picking the "otherexpress" entry shows div_other, whose courier name
 * must be typed before submitting. A successful ship finishes the form with RESULT_OK.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import com.ixbelor.shanshanpendi.TestBackend;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ixbelor.shanshanpendi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityRefundFormTest {

    /**
     * Opens the courier chooser and picks a row, which follows reply order: 0 is SF and 1 is
     * otherexpress.
     */
    private static void pick(ActivityRefundForm form, int row) throws Exception {
        form.findViewById(R.id.div_express).performClick();
        TestBackend.pickTypeElement(form, row);
    }

    @Test
    public void shipsTheOrderWithTheCourierPicked() throws Exception {
        BackendStandIn server = TestBackend.start("{'base/getTypeElementListByCode':{'data':["
                + "{'elementcode':'SF','elementname':'顺丰速运'},{'elementcode':'otherexpress','elementname':'其他'}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityRefundForm.class)
                .putExtra("orderid", "31").putExtra("name", "张三").putExtra("address", "杭州文一路1号").putExtra("phone", "13800000000");
        final ActivityRefundForm form = Robolectric.buildActivity(ActivityRefundForm.class, intent).setup().get();

        pick(form, 1);
        // Picking otherexpress reveals the field for the courier's name.
        assertEquals(View.VISIBLE, form.div_other.getVisibility());
        form.et_express_no.setText("SF1001");
        form.findViewById(R.id.txt_submit).performClick();
        // No request is expected, so the main looper is idled once to let the toast show instead
        // of waiting on a condition.
        ShadowLooper.idleMainLooper();
        assertEquals("请输入物流公司名称", ShadowToast.getTextOfLatestToast());
        // The empty courier name blocks submission before anything is sent.
        assertTrue(server.requests("shop.order.deliver.goods").isEmpty());

        // After switching to SF, the empty name field no longer blocks, and the tracking number
        // typed earlier is kept.
        pick(form, 0);
        form.findViewById(R.id.txt_submit).performClick();
        TestBackend.until(form::isFinishing);
        BackendStandIn.Request ship = server.requests("shop.order.deliver.goods").get(0);
        assertEquals("31", ship.params.get("orderid"));
        assertEquals("SF", ship.params.get("expresscode"));
        assertEquals("SF1001", ship.params.get("expressno"));
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    }

    @Test
    public void shipsWithTheNameTypedForAnotherCourier() throws Exception {
        BackendStandIn server = TestBackend.start("{'base/getTypeElementListByCode':{'data':["
                + "{'elementcode':'SF','elementname':'顺丰速运'},{'elementcode':'otherexpress','elementname':'其他'}]}}");
        // Only orderid is passed, since shipping needs neither the name, address nor phone extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityRefundForm.class).putExtra("orderid", "31");
        final ActivityRefundForm form = Robolectric.buildActivity(ActivityRefundForm.class, intent).setup().get();

        pick(form, 1);
        form.et_other.setText("韵达快递");
        form.et_express_no.setText("YD1001");
        form.findViewById(R.id.txt_submit).performClick();
        TestBackend.until(form::isFinishing);
        BackendStandIn.Request ship = server.requests("shop.order.deliver.goods").get(0);
        assertEquals("otherexpress", ship.params.get("expresscode"));
        // With otherexpress, the typed name travels as expressname alongside the code.
        assertEquals("韵达快递", ship.params.get("expressname"));
    }
}
