/*
 * Drives the search screen. A key is typed into the box and sent with the search button; the
 * history list is hidden and the key is stored in the sreachlist preferences. Results fill a
 * RecyclerView in which each list gets a header row followed by its items. The row helper binds
 * one position outside of layout, so tests can read row views by index. Topic rows are checked for
 * showing and loading only their first figure.
 */
package com.ixbelor.shanshanpendi.ui.activity.r2;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import server.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Search: the key is sent and kept in the history; results come in sections, a studio opens its page. */
@RunWith(RobolectricTestRunner.class)
public class SreachActivityTest {

    @Test
    public void aKeyFindsStudiosThatOpenTheirPage() {
        // Only a studio list comes back, so the results are one section header and two studio
        // rows.
        TestBackend.start("{'general.search.listbykey':{'mapdata':{'studiolist':[{'id':'S1','name':'康复工作室'},{'id':'S2','name':'理疗工作室'}]}}}");
        TestBackend.signIn();
        SreachActivity screen = Robolectric.buildActivity(SreachActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edit_search)).setText("康复");
        screen.findViewById(R.id.btn_sreach).performClick();
        RecyclerView results = (RecyclerView) screen.findViewById(R.id.id_recyclerview);
        until(() -> results.getAdapter() != null);
        assertEquals("康复", TestBackend.last("general.search.listbykey").get("key"));
        assertEquals(View.GONE, screen.findViewById(R.id.listview_hiostroy).getVisibility());
        // The key is stored in the history preferences with the value '1'.
        assertEquals("1", screen.getSharedPreferences("sreachlist", 0).getString("康复", null));

        // Two studios plus their section header make three positions, and the header shows the
        // count in brackets.
        assertEquals(3, results.getAdapter().getItemCount());
        assertEquals("工作室(2)", ((TextView) row(results, 0).findViewById(R.id.tv_typename)).getText().toString());
        // Position 0 is the header, so position 2 is the second studio.
        View second = row(results, 2);
        assertEquals("理疗工作室", ((TextView) second.findViewById(R.id.tv_top)).getText().toString());
        second.performClick();
        Intent studio = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityStudioInfo.class.getName(), studio.getComponent().getClassName());
        // Tapping a studio row opens the studio page with that studio's id.
        assertEquals("S2", studio.getStringExtra("id"));
    }

    @Test
    public void aTopicShowsItsFirstFigureOrNone() {
        // T1 has no figures and T2 has two; the server records each request for their image paths.
        BackendStandIn server = TestBackend.start("{'general.search.listbykey':{'mapdata':{'topiclist':[{'topicid':'T1','nickname':'小王','createdate':'2020-01-02 03:04:05','topicfigures':[]},"
                + "{'topicid':'T2','nickname':'小李','createdate':'2020-01-02 03:04:05','topicfigures':[{'url':'{base}img/t1.png'},{'url':'{base}img/t2.png'}]}]}}}");
        TestBackend.signIn();
        SreachActivity screen = Robolectric.buildActivity(SreachActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edit_search)).setText("康复");
        screen.findViewById(R.id.btn_sreach).performClick();
        RecyclerView results = (RecyclerView) screen.findViewById(R.id.id_recyclerview);
        until(() -> results.getAdapter() != null);
        View topic = row(results, 1);
        assertEquals("小王", ((TextView) topic.findViewById(R.id.txt_name)).getText().toString());
        // An empty figure list hides the figure view.
        assertEquals(View.GONE, topic.findViewById(R.id.topicfigure).getVisibility());
        assertEquals(View.VISIBLE, row(results, 2).findViewById(R.id.topicfigure).getVisibility());
        // Only the first figure is loaded, so t1 must be requested.
        until(() -> !server.requests("img/t1.png").isEmpty());
        // This check runs only once t1 has been requested, which is as far as the test waits.
        assertEquals(0, server.requests("img/t2.png").size());
    }

    /**
     * Creates and binds a holder for one position directly through the adapter, so a row can be
     * read without the RecyclerView laying it out. The view type comes from the same position, so
     * header rows and item rows each get their own layout.
     */
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }
}
