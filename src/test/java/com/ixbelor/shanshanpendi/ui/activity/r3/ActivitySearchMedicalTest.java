/*
 * Robolectric test of the medical search screen. The opening query and the keyword search both go
 * to general.search.listbykey. The reply's servicelist fills the list under fragment_medical_list.
 * Clicking a service starts ActivityStudioMedicalList with that row's ShopProductModule.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.entity.ShopProductModule;
import android.content.Intent;
import android.widget.ListView;

import com.ixbelor.shanshanpendi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivitySearchMedicalTest {

    @Test
    public void findsAServiceByKeyAndOpensItsStudiosServices() throws Exception {
        BackendStandIn server = TestBackend.start("{'general.search.listbykey':{'mapdata':{'servicelist':["
                + "{'productid':'9','name':'康复理疗','studioid':'S1','studioname':'康复小店'}],'studiolist':[]}}}");
        final ActivitySearchMedical screen = Robolectric.buildActivity(ActivitySearchMedical.class).setup().get();
        // The opening query is waited for first, so the second request counted below is the
        // search.
        TestBackend.until(() -> server.requests("general.search.listbykey").size() == 1);

        // The typed text is sent as 'key' once tv_getproduct is clicked.
        screen.tv_search_name.setText("理疗");
        screen.tv_getproduct.performClick();
        TestBackend.until(() -> server.requests("general.search.listbykey").size() == 2);
        final ListView list = (ListView) screen.findViewById(R.id.fragment_medical_list).findViewById(R.id.lv_list);
        // Subtracting the footer leaves the single service row from servicelist.
        TestBackend.until(() -> list.getCount() - list.getFooterViewsCount() == 1);
        assertEquals("理疗", TestBackend.last("general.search.listbykey").get("key"));
        // The search also sends filter '8'.
        assertEquals("8", TestBackend.last("general.search.listbykey").get("filter"));

        // Clicking row 0 opens that service's studio, not a product page.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityStudioMedicalList.class.getName(), next.getComponent().getClassName());
        // The clicked row's studioid S1 travels in the 'shopProductModule' extra.
        assertEquals("S1", ((ShopProductModule) next.getSerializableExtra("shopProductModule")).getStudioid());
    }
}
