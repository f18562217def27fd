/*
 * Tests the course repeat list, which loads lecture categories, builds one pager tab per category,
 * and has each tab request its own repeats. The second test makes the category call fail with a
 * non-success status code and checks that the loading dialog opened for it is dismissed.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import com.ixbelor.shanshanpendi.TestBackend;
import android.support.v4.view.ViewPager;

import com.ixbelor.shanshanpendi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActivityCourseRepeatListTest {

    @Test
    public void makesOneTabPerLectureCategoryAndListsItsRepeats() throws Exception {
        BackendStandIn server = TestBackend.start("{'4.1.2.typeElementService.getLectureCategory':{'datalist':["
                + "{'elementcode':'L01','elementname':'康复'},{'elementcode':'L02','elementname':'营养'}]}}");
        TestBackend.signIn();
        final ActivityCourseRepeatList screen = Robolectric.buildActivity(ActivityCourseRepeatList.class).setup().get();
        final ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
        // The adapter is set only after the category reply arrives, so reading it earlier would
        // hit null.
        TestBackend.until(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("营养", pager.getAdapter().getPageTitle(1).toString());

        // The repeat requests carry a category code as lecturetype and category set to repeat; L01
        // is the first canned category.
        TestBackend.until(() -> server.requests().stream().anyMatch(r -> "L01".equals(r.params.get("lecturetype"))));
        assertTrue(server.requests().stream().anyMatch(r -> "repeat".equals(r.params.get("category"))));
    }

    @Test
    public void aFailedCategoryLoadClosesTheLoadingDialog() throws Exception {
        BackendStandIn server = TestBackend.start("{'4.1.2.typeElementService.getLectureCategory':{'statuscode':'9999','statusmsg':'服务器繁忙'}}");
        TestBackend.signIn();
        Robolectric.buildActivity(ActivityCourseRepeatList.class).setup();
        TestBackend.until(() -> !server.requests("4.1.2.typeElementService.getLectureCategory").isEmpty());
        // The latest dialog must exist before the wait below, which calls isShowing on it without
        // a null check.
        assertNotNull(ShadowDialog.getLatestDialog());
        TestBackend.until(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
