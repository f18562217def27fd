/*
 * Checks the plan history mode of ActivityIntelligent. Opened with TYPE_LIST, it sends
 * recipe.search and lists each plan with its name and number. The test polls for the list and its
 * first data row, then reads the search parameters from the backend's recorded requests.
 */
package com.ixbelor.shanshanpendi.r4.studio.activity;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Therapy plans: the history list shows the studio's plans found by the recipe search. */
@RunWith(RobolectricTestRunner.class)
public class ActivityIntelligentTest {

    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        // One plan with two groups, one finished and one not, returned under datas.content.
        backend = TestBackend.start("{\"v4.1.3.di.recipe.search\":{\"datas\":{\"content\":["
                + "{\"recipeid\":7,\"recipename\":\"腰背放松\",\"recipeno\":\"R007\",\"createdate\":\"2026-12-01 10:00:00\","
                + "\"groups\":[{\"finished\":\"Y\"},{\"finished\":\"N\"}]}]}}}");
    }


    @Test
    public void listsTheStudioPlans() throws Exception {
        ActivityIntelligent screen = Robolectric.buildActivity(ActivityIntelligent.class,
                ActivityIntelligent.newIntent(ActivityIntelligent.TYPE_LIST)).setup().get();
        // The list view is looked up again on each pass because it may not be found at first. The
        // loop runs up to 100 rounds of a 50 ms sleep and a main-looper idle, and stops once a
        // data row exists.
        ListView list = null;
        for (int i = 0; i < 100 && (list == null || list.getAdapter() == null
                || list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() < 1); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            list = (ListView) screen.findViewById(R.id.lv_list);
        }
        // The first data row comes right after the header views.
        int position = list.getHeaderViewsCount();
        View row = list.getAdapter().getView(position, null, list);
        assertEquals("腰背放松", ((TextView) row.findViewById(R.id.tv_fanan_name)).getText().toString());
        assertEquals("R007", ((TextView) row.findViewById(R.id.tv_fanan_devenno)).getText().toString());
        // Scans all recorded requests and keeps the last search, so a repeated search is judged by
        // its latest parameters.
        BackendStandIn.Request search = null;
        for (BackendStandIn.Request r : backend.requests()) {
            if (r.name.equals("v4.1.3.di.recipe.search")) search = r;
        }
        // type studio and usein recipe_scheme must be sent with the history search.
        assertEquals("studio", search.params.get("type"));
        assertEquals("recipe_scheme", search.params.get("usein"));
    }
}
