package com.ixbelor.shanshanpendi.bbs.ui.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.bbs.module.ModuleBorad;
import com.ixbelor.shanshanpendi.bbs.ui.activity.ActivityFavoriteMain;
import com.ixbelor.shanshanpendi.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import server.BackendStandIn;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The community tab: the favourite boards' and people's topics, and all boards, one of which opens. */
@RunWith(RobolectricTestRunner.class)
public class FragmentSocialMainTest {

    /**
     * Returns null while the page's fragment has no view yet, as happens before the pager has
     * built that page, so every caller tests for null before touching the list.
     */
    public static ListView list(ViewPager pager, int page) {
        View view = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
        return view == null ? null : (ListView) view.findViewById(R.id.lv_list);
    }

    /**
     * The data index is shifted by the header count because adapter positions include header rows,
     * so i of 0 is the first data row; a null convert view makes the adapter build a fresh row.
     */
    public static View row(ListView list, int i) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    @Test
    public void listsTheFavouritesAndAllBoardsAndOpensABoard() {
        BackendStandIn server = TestBackend.start("{'bbs/favorite/list':{'data':[{'topicid':'t1','nickname':'李四',"
                + "'createdate':'2026-12-01 10:00:00','content':'术后第一周'}]},"
                + "'bbs/board/list':{'data':[{'boardid':'b1','boardname':'康复交流','popularity':'120','isfavorite':'false'}]}}");
        TestBackend.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", 3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ViewPager social = (ViewPager) main.findViewById(R.id.socialviewpager);
        // The assertion below reads data row 0, so the first page must have its view and its
        // adapter must hold more than one position before the test goes on.
        until(() -> list(social, 0) != null && list(social, 0).getAdapter().getCount() > 1);
        assertEquals("术后第一周", ((TextView) row(list(social, 0), 0).findViewById(R.id.txt_base)).getText().toString());
        // Two favourite-list requests are expected, and the set of their favoritetype values must
        // be exactly board and user, so two requests of one type would fail.
        until(() -> server.requests("bbs/favorite/list").size() == 2);
        Set<String> kinds = new HashSet<String>();
        for (BackendStandIn.Request r : server.requests("bbs/favorite/list")) {
            kinds.add(r.params.get("favoritetype"));
        }
        assertEquals(new HashSet<String>(Arrays.asList("board", "user")), kinds);

        social.setCurrentItem(2);
        until(() -> list(social, 2) != null && list(social, 2).getAdapter().getCount() > 1);
        ListView boards = list(social, 2);
        View board = row(boards, 0);
        assertEquals("人气：120", ((TextView) board.findViewById(R.id.txt_goods)).getText().toString());
        // The clicked position is the header count, which is the same first data row that
        // row(boards, 0) built above.
        boards.performItemClick(board, boards.getHeaderViewsCount(), 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityFavoriteMain.class.getName(), open.getComponent().getClassName());
        assertEquals("b1", ((ModuleBorad) open.getSerializableExtra("moduleBorad")).getBoardid());
    }

    @Test
    public void aFavouriteTopicShowsItsFirstFigure() {
        // Only the topic's figure paths are answered by name; the test looks the picture requests
        // up by their img paths.
        BackendStandIn server = TestBackend.start("{'bbs/favorite/list':{'data':[{'topicid':'t1','nickname':'李四',"
                + "'createdate':'2026-12-01 10:00:00','topicfigures':[{'url':'{base}img/t1.png'},{'url':'{base}img/t2.png'}]}]}}");
        TestBackend.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", 3);
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        until(() -> !server.requests("img/t1.png").isEmpty());
        // The zero count for the second picture is read right after the first picture is
        // requested, so it holds only at that moment.
        assertEquals(0, server.requests("img/t2.png").size());
    }
}
