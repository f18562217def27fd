/*
 * Checks that the invoice screen, opened with showType 3, puts a company picked in the tax search
 * into the section whose search icon was tapped. The search is started for a result. The test
 * takes that pending request and answers it with RESULT_OK and an InvoiceModle in the invoice
 * extra.
 */
package com.ixbelor.shanshanpendi.ui.activity.r4;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.entity.r4.InvoiceModle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityInvoiceTest {

    /** The company found by the tax search lands in the section whose search was tapped. */
    @Test
    public void platformCompanySearchFillsThePlatformTitle() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ActivityInvoice.class).putExtra("showType", 3);
        ActivityInvoice screen = Robolectric.buildActivity(ActivityInvoice.class, start).setup().get();

        screen.findViewById(R.id.img_server_search_tax).performClick();
        // receiveResult looks up the request made for this intent, so the result is routed back to
        // the screen as a real reply would be.
        ShadowActivity.IntentForResult search = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ActivityInvoiceSearch.class.getName(), search.intent.getComponent().getClassName());

        InvoiceModle company = new InvoiceModle();
        company.setInvoicetitle("Acme Ltd");
        company.setTaxpayercode("91310000");
        shadowOf(screen).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra("invoice", company));

        assertEquals("Acme Ltd", ((EditText) screen.findViewById(R.id.et_server_organ_name)).getText().toString());
        assertEquals("91310000", ((EditText) screen.findViewById(R.id.et_server_organ_code)).getText().toString());
        // The other section's name field stays empty, which shows the result went only to the
        // tapped section.
        assertEquals("", ((EditText) screen.findViewById(R.id.et_spu_organ_name)).getText().toString());
    }
}
