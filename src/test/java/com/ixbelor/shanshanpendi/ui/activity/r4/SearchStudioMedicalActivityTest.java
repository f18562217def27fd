package com.ixbelor.shanshanpendi.ui.activity.r4;

import android.content.Intent;
import android.view.View;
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
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertEquals("G1", TestBackend.last("studio/listStudioMedicalByCode").get("code"));
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("康复工作室", ((TextView) row.findViewById(R.id.tv_top)).getText().toString());

        row.findViewById(R.id.txt_do_favorite).performClick();
        until(() -> "已关注".equals(((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
                .findViewById(R.id.txt_do_favorite)).getText().toString()));
        assertEquals("S5", TestBackend.last("base/doFavorite").get("refrecordid"));
    }
}
