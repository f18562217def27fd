/*
 * Robolectric test of the health-helper search screen. Opening the screen sends one
 * getHealthHelpList request. Typing a key and clicking tv_getproduct sends a second request. The
 * list nested in fragment_healthHelp_list then fills from the reply. Clicking the row sets
 * RESULT_OK, with the picked HealthHelpModule under 'helpModule'.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.entity.r4.HealthHelpModule;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.ixbelor.shanshanpendi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivitySearchHealthHelpTest {

    @Test
    public void searchesTheProductsHelpersAndHandsThePickedOneBack() throws Exception {
        BackendStandIn server = TestBackend.start("{'v4.0.comprehensiveSelectService.getHealthHelpList':{'datalist':["
                + "{'userid':'H1','realname':'李助手','mobile':'13900000000','studioname':'康复小店'}]}}");
        // The extra is put as 'priductid'. The request is still expected to carry the value as
        // 'productid', as checked below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySearchHealthHelp.class)
                .putExtra("priductid", "7").putExtra("studioid", "S1");
        final ActivitySearchHealthHelp screen = Robolectric.buildActivity(ActivitySearchHealthHelp.class, intent).setup().get();
        // Waiting for the request sent on opening means the count of 2 below can only come from
        // the search click.
        TestBackend.until(() -> server.requests("v4.0.comprehensiveSelectService.getHealthHelpList").size() == 1);

        screen.tv_search_name.setText("李");
        screen.tv_getproduct.performClick();
        TestBackend.until(() -> server.requests("v4.0.comprehensiveSelectService.getHealthHelpList").size() == 2);
        // lv_list is looked up inside fragment_healthHelp_list, the container holding the result
        // list.
        final ListView list = (ListView) screen.findViewById(R.id.fragment_healthHelp_list).findViewById(R.id.lv_list);
        // getCount minus the footer leaves the one helper row from the reply.
        TestBackend.until(() -> list.getCount() - list.getFooterViewsCount() == 1);
        // TestBackend.last gives the parameters of the latest call, here the one sent by the
        // search click.
        assertEquals("李", TestBackend.last("v4.0.comprehensiveSelectService.getHealthHelpList").get("searchkey"));
        assertEquals("7", TestBackend.last("v4.0.comprehensiveSelectService.getHealthHelpList").get("productid"));

        // Clicking position 0 picks the helper with userid H1, which must come back in the result
        // intent.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("H1", ((HealthHelpModule) shadowOf(screen).getResultIntent().getSerializableExtra("helpModule")).getUserid());
    }
}
