package com.ixbelor.shanshanpendi.ui.activity.r4;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.entity.r4.StudioGroupModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendStandIn;

import static com.ixbelor.shanshanpendi.TestBackend.last;
import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SearchStudioMedicalActivityTest {

    /** A group's studios are searched by its code; following one marks it followed. */
    @Test
    public void groupStudiosAreListedAndFollowed() {
        TestBackend.start("{'studio/listStudioMedicalByCode':{'datas':{'content':[{'id':'S5','name':'康复工作室','isFavorite':'0'}]}},"
                + "'base/doFavorite':{}}");
        TestBackend.signIn();
        StudioGroupModule group = new StudioGroupModule();
        group.setElementcode("G1");
        group.setElementname("骨科");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SearchStudioMedicalActivity.class).putExtra("module", group);
        SearchStudioMedicalActivity screen = Robolectric.buildActivity(SearchStudioMedicalActivity.class, start).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_list);
        // The adapter count includes header and footer views, so a studio row exists only once the
        // count exceeds both together.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertEquals("G1", TestBackend.last("studio/listStudioMedicalByCode").get("code"));
        // Position getHeaderViewsCount is the first studio row.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("康复工作室", ((TextView) row.findViewById(R.id.tv_top)).getText().toString());

        // The label is re-read from a freshly built row until it turns to the followed text. The
        // request carries the studio id S5 as refrecordid.
        row.findViewById(R.id.txt_do_favorite).performClick();
        until(() -> "已关注".equals(((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
                .findViewById(R.id.txt_do_favorite)).getText().toString()));
        assertEquals("S5", TestBackend.last("base/doFavorite").get("refrecordid"));
    }

    private static SearchStudioMedicalActivity openGroup() {
        TestBackend.signIn();
        StudioGroupModule group = new StudioGroupModule();
        group.setElementcode("G1");
        group.setElementname("骨科");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SearchStudioMedicalActivity.class).putExtra("module", group);
        return Robolectric.buildActivity(SearchStudioMedicalActivity.class, start).setup().get();
    }

    /** A keyword of two words goes to the server as typed, and its studios are listed. */
    @Test
    public void aKeywordWithASpaceIsSearchedAsTyped() {
        TestBackend.start("{'studio/listStudioMedicalByCode':{'datas':{'content':[{'id':'S5','name':'颈椎康复工作室','isFavorite':'0'}]}}}");
        SearchStudioMedicalActivity screen = openGroup();
        ListView list = (ListView) screen.findViewById(R.id.lv_list);
        // Waits for the startup request, so the keyword search that follows is a second request
        // and last returns that one.
        until(() -> last("studio/listStudioMedicalByCode") != null);

        ((EditText) screen.findViewById(R.id.et_keyword)).setText("颈椎 康复");
        screen.findViewById(R.id.btn_search).performClick();
        // The keyword keeps its inner space in searchkey, and the group code is still sent with
        // it.
        until(() -> "颈椎 康复".equals(last("studio/listStudioMedicalByCode").get("searchkey"))
                && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertEquals("G1", last("studio/listStudioMedicalByCode").get("code"));
    }

    /** After a short list ended paging, a new search with a full page shows the footer to load more again. */
    @Test
    public void aNewSearchWithAFullPageOffersMorePagesAgain() {
        BackendStandIn backend = TestBackend.start("{'studio/listStudioMedicalByCode':{'datas':{'content':[{'id':'S5','name':'康复工作室','isFavorite':'0'}]}}}");
        SearchStudioMedicalActivity screen = openGroup();
        ListView list = (ListView) screen.findViewById(R.id.lv_list);
        // A one-item reply gives one studio row, and the last adapter position is then the footer.
        until(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 1 + list.getFooterViewsCount());
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        // A reply shorter than a page hides the footer.
        assertEquals(View.GONE, footer.getVisibility());

        StringBuilder rows = new StringBuilder();
        // Ten rows make a full page in this test, which is what brings the footer back.
        for (int i = 0; i < 10; i++) {
            rows.append(i == 0 ? "" : ",").append("{'id':'S").append(i).append("','name':'康复工作室").append(i).append("','isFavorite':'0'}");
        }
        backend.setData(("{'studio/listStudioMedicalByCode':{'datas':{'content':[" + rows + "]}}}").replace('\'', '"'));
        ((EditText) screen.findViewById(R.id.et_keyword)).setText("康复");
        screen.findViewById(R.id.btn_search).performClick();
        until(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 10 + list.getFooterViewsCount());
        // The footer view taken before the new search is checked afterwards, so the screen keeps
        // the same footer object.
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertEquals("加载更多", ((TextView) footer.findViewById(R.id.tv_loading_tips)).getText().toString());
    }
}
