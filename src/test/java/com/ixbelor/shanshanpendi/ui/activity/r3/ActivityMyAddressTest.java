/*
 * Tests the address list screen against a backend holding two addresses, the first of them the
 * default. onCreate and onResume each request the list, and each reply redraws the rows, so the
 * test waits for two requests and two rows. Tapping the default label's parent on the second row
 * sends an update with that address id and isdefault Y. The list is then fetched a third time and
 * redrawn.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import com.ixbelor.shanshanpendi.TestBackend;
import android.view.View;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendStandIn;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ActivityMyAddressTest {

    @Test
    public void listsTheAddressesAndMakesAnotherOneTheDefault() throws Exception {
        BackendStandIn server = TestBackend.start("{'general.user.address.list':{'data':{'address':["
                + "{'addressid':'1','receiver':'张三','phonenumber':'13800000000','provincename':'浙江','cityname':'杭州','address':'文一路1号','isdefault':'Y'},"
                + "{'addressid':'2','receiver':'李四','phonenumber':'13900000000','provincename':'江苏','cityname':'南京','address':'中山路2号','isdefault':'N'}]}}}");
        final ActivityMyAddress screen = Robolectric.buildActivity(ActivityMyAddress.class).setup().get();

        // onCreate and onResume each ask for the list
        TestBackend.until(() -> server.requests("general.user.address.list").size() == 2
                && screen.div_address_list.getChildCount() == 2);
        // Row text joins province, city and street with no separators.
        assertEquals("江苏南京中山路2号",
                ((TextView) screen.div_address_list.getChildAt(1).findViewById(R.id.tv_my_address)).getText().toString());
        // the tap on the 设为默认地址 label lands on the row part around it
        ((View) screen.div_address_list.getChildAt(1).findViewById(R.id.tv_acquiesce_address).getParent()).performClick();
        // The update is sent after the tap is handled, so the test waits for it before reading its
        // parameters.
        TestBackend.until(() -> !server.requests("general.user.address.update").isEmpty());
        // Address 2 is the second row, the one that was not the default.
        assertEquals("2", server.requests("general.user.address.update").get(0).params.get("addressid"));
        assertEquals("Y", server.requests("general.user.address.update").get(0).params.get("isdefault"));
        // the screen shows the server's list again after the change
        TestBackend.until(() -> server.requests("general.user.address.list").size() == 3
                && screen.div_address_list.getChildCount() == 2);
    }
}
