/*
 * Checks the studio's lecture list. It asks lecture/simplelist with the studio id taken from the
 * intent, and each row shows the lecture's name and play count. Tapping a row starts
 * CourseDetailReplayActivity with the lecture as a CourseInfo in the "info" extra. The reply nests
 * its rows under datas.content.
 */
package com.ixbelor.shanshanpendi.r4.studio.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.entity.CourseInfo;
import com.ixbelor.shanshanpendi.ui.activity.CourseDetailReplayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StudioCourseListActivityTest {

    /** The studio's lectures are listed with their play counts; a lecture opens its replay. */
    @Test
    public void studioLecturesOpenTheirReplay() {
        // playtimes is a JSON number, not a string, and still shows up in the row's text.
        TestBackend.start("{'lecture/simplelist':{'datas':{'content':[{'courseId':'L1','courseName':'颈椎保健','playtimes':12,"
                + "'teacherrealname':'李医生','isfreelecture':'true'}]}}}");
        TestBackend.signIn();
        StudioCourseListActivity screen = Robolectric.buildActivity(StudioCourseListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StudioCourseListActivity.class).putExtra("studioId", "S1")).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_list);
        int first = list.getHeaderViewsCount();
        // Headers and footers are subtracted, so the wait ends only once a real lecture row is
        // there.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() - first - list.getFooterViewsCount() >= 1);
        assertEquals("S1", TestBackend.last("lecture/simplelist").get("studioid"));
        // Asking the adapter for the row builds its view directly, without depending on the list's
        // layout having run.
        View row = list.getAdapter().getView(first, null, list);
        assertEquals("颈椎保健", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // The count of 12 is wrapped in fixed label text, so this check also guards the row's
        // format.
        assertEquals("播放12次", ((TextView) row.findViewById(R.id.text_hname)).getText().toString());

        list.performItemClick(null, first, 0);
        Intent replay = shadowOf(screen).getNextStartedActivity();
        assertEquals(CourseDetailReplayActivity.class.getName(), replay.getComponent().getClassName());
        assertEquals("L1", ((CourseInfo) replay.getSerializableExtra("info")).getCourseId());
    }
}
