/*
 * Loads ActivityChooseBoard with two boards in the backend and waits until its list shows both. It
 * then taps the second board and checks the id and name the screen returns as its result before
 * finishing. Rows are counted without header and footer views, because the list may carry extra
 * views around the data.
 */
package com.ixbelor.shanshanpendi.bbs.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Creating a topic: the board chooser lists the boards from the server and hands the tapped one back. */
@RunWith(RobolectricTestRunner.class)
public class ActivityChooseBoardTest {

    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start("{\"bbs/board/list\":{\"data\":["
                + "{\"boardid\":\"b1\",\"boardname\":\"康复交流\",\"boarddesc\":\"术后康复\"},"
                + "{\"boardid\":\"b2\",\"boardname\":\"饮食健康\",\"boarddesc\":\"营养\"}]}}");
    }


    /**
     * Returns 0 before an adapter is set, so the wait in the test can poll from the first frame.
     */
    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void listsBoardsAndReturnsTheChosenOne() throws Exception {
        ActivityController<ActivityChooseBoard> controller = Robolectric.buildActivity(ActivityChooseBoard.class).setup();
        ActivityChooseBoard screen = controller.get();
        ListView list = (ListView) screen.findViewById(R.id.lv_list);
        TestBackend.until(() -> rows(list) >= 2);
        assertEquals(2, rows(list));
        // Adapter positions include headers, so the second board sits one past the header count.
        int position = list.getHeaderViewsCount() + 1;
        android.view.View row = list.getAdapter().getView(position, null, list);
        assertEquals("饮食健康", ((TextView) row.findViewById(R.id.txt_socialname)).getText().toString());

        list.performItemClick(row, position, 1);
        // Read straight after the click with no wait, so the result must be set while the click is
        // handled.
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("b2", result.getStringExtra("moduleBoradid"));
        assertEquals("饮食健康", result.getStringExtra("moduleBoradname"));
        assertEquals(true, screen.isFinishing());
    }
}
