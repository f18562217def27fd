/*
 * Opens ActivityFavoriteMain for a board that is passed as an extra and not yet followed. It
 * checks that the pager asks for bbs/topic/list once per sort order: two requests come at once,
 * and the third only after paging to the last tab. It then toggles the follow button twice,
 * checking that the label changes at once and that the insert and delete requests carry the board
 * id. Finally it taps the first topic of the third list to open ActivityTopicDetail, using the
 * list and row helpers from FragmentSocialMainTest.
 */
package com.ixbelor.shanshanpendi.bbs.ui.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.bbs.module.ModuleBorad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import server.BackendStandIn;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static com.ixbelor.shanshanpendi.bbs.ui.fragment.FragmentSocialMainTest.list;
import static com.ixbelor.shanshanpendi.bbs.ui.fragment.FragmentSocialMainTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A board: its topics newest, last replied and best first; following the board; a topic opened. */
@RunWith(RobolectricTestRunner.class)
public class ActivityFavoriteMainTest {

    @Test
    public void listsTheBoardsTopicsInThreeOrdersAndFollowsTheBoard() {
        BackendStandIn server = TestBackend.start("{'bbs/board/list':{'data':[{'boardid':'b1','boardname':'康复交流'}]},"
                + "'bbs/topic/list':{'data':[{'topicid':'t1','nickname':'李四','createdate':'2026-12-01 10:00:00','content':'术后第一周'}]}}");
        TestBackend.signIn();
        ModuleBorad board = new ModuleBorad();
        board.setBoardid("b1");
        board.setBoardname("康复交流");
        board.setIsfavorite("false");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityFavoriteMain.class).putExtra("moduleBorad", board);
        ActivityFavoriteMain screen = Robolectric.buildActivity(ActivityFavoriteMain.class, intent).setup().get();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.socialviewpager);
        // Two requests arrive before any paging, which fits ViewPager building the current page
        // and its neighbour; the third page's list is fetched only after setCurrentItem(2).
        until(() -> pager != null && pager.getAdapter() != null && server.requests("bbs/topic/list").size() == 2);
        pager.setCurrentItem(2);
        until(() -> server.requests("bbs/topic/list").size() == 3);
        Set<String> orders = new HashSet<String>();
        for (BackendStandIn.Request r : server.requests("bbs/topic/list")) {
            assertEquals("b1", r.params.get("boardid"));
            orders.add(r.params.get("sortby"));
        }
        // Three distinct sortby values across the three requests show that each page asks for its
        // own order.
        assertEquals(3, orders.size());

        TextView follow = (TextView) screen.findViewById(R.id.btn_favorite);
        follow.performClick();
        // The label flips before the request is answered; the wait below then holds until the
        // insert reaches the server.
        assertEquals("已关注", follow.getText().toString());
        until(() -> TestBackend.last("bbs/favorite/insert") != null);
        assertEquals("b1", TestBackend.last("bbs/favorite/insert").get("refrecordid"));
        assertEquals("board", TestBackend.last("bbs/favorite/insert").get("favoritetype"));
        follow.performClick();
        assertEquals("加关注", follow.getText().toString());
        until(() -> TestBackend.last("bbs/favorite/delete") != null);
        assertEquals("b1", TestBackend.last("bbs/favorite/delete").get("refrecordid"));
        // The second click sent a delete, not another insert.
        assertEquals(1, server.requests("bbs/favorite/insert").size());

        ListView best = list(pager, 2);
        // Waits until the list counts past one item, so the topic row is present alongside any
        // extra view.
        until(() -> best.getAdapter().getCount() > 1);
        // Passing the header count as the position makes the click land on the first data row.
        best.performItemClick(row(best, 0), best.getHeaderViewsCount(), 0);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityTopicDetail.class.getName(), open.getComponent().getClassName());
        assertEquals("t1", open.getStringExtra("topicid"));
    }
}
