/*
 * Checks the parcel-tracking screen for a refund. getInstend builds the start intent from an order
 * id and type_refund, and the screen requests the express info with those values. It then lays out
 * one row per track in div_expresstracks. The first track of the reply is the first row and shows
 * the red marker, and the second row's gray marker is gone.
 */
package com.ixbelor.shanshanpendi.ui.activity.r4;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ExpressInfoActivityTest {

    /** A refund's parcel shows its carrier and a timeline with the newest step marked. */
    @Test
    public void refundParcelShowsItsTracks() {
        TestBackend.start("{'v4.1.3.comprehensiveSelectService.getExpressInfo':{'data':{'expressname':'顺丰','expressno':'SF100',"
                + "'expresstracks':[{'time':'12-02 10:00','desc':'已签收'},{'time':'12-01 09:00','desc':'已揽件'}]}}}");
        ExpressInfoActivity screen = Robolectric.buildActivity(ExpressInfoActivity.class,
                ExpressInfoActivity.getInstend(RuntimeEnvironment.getApplication(), "O9", ExpressInfoActivity.type_refund)).setup().get();
        LinearLayout tracks = (LinearLayout) screen.findViewById(R.id.div_expresstracks);
        // Rows are added only once the reply is handled, so the test waits for both tracks.
        until(() -> tracks.getChildCount() == 2);
        assertEquals("SF100", ((TextView) screen.findViewById(R.id.txt_expressno)).getText().toString());
        assertEquals("已签收", ((TextView) tracks.getChildAt(0).findViewById(R.id.txt_status_desc)).getText().toString());
        assertEquals(View.VISIBLE, tracks.getChildAt(0).findViewById(R.id.img_red).getVisibility());
        assertEquals(View.GONE, tracks.getChildAt(1).findViewById(R.id.img_gray).getVisibility());
        // The order id passed to getInstend reaches the server as orderid, and type_refund reaches
        // it as the text refund.
        assertEquals("O9", TestBackend.last("v4.1.3.comprehensiveSelectService.getExpressInfo").get("orderid"));
        assertEquals("refund", TestBackend.last("v4.1.3.comprehensiveSelectService.getExpressInfo").get("type"));
    }
}
