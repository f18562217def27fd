/*
 * Lists the user's favorite studios page by page through the favorites-by-type task with type
 * "studio", refreshing on every resume. A tap on a row opens the studio info screen for that
 * favorite's id.
 */
package com.ixbelor.shanshanpendi.ui.fragment.r3;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.entity.r4.FavoriteListByTypeModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.r3.TaskFavoritelistbytype;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityStudioInfo;
import com.ixbelor.shanshanpendi.ui.adapter.r3.AdapterMyFavoriteStudioList;

import java.util.List;

/**
 * 我的收藏
 */
public class FragmentMyFavoriteStudioList extends BaseListFragment<FavoriteListByTypeModule> {
    @Override
    protected BaseListAdapter<FavoriteListByTypeModule> createAdapter() {
        return new AdapterMyFavoriteStudioList(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume refreshes the list whenever the user comes back, for example
        // from the studio info screen this list opens.
        reLoadData();

    }

    @Override
    protected List<FavoriteListByTypeModule> loadDatas() {
        TaskFavoritelistbytype task = new TaskFavoritelistbytype();

        // mPageIndex and PAGE_SIZE come from the base list fragment, which calls this method for
        // each page.
        BaseHttpResponse response = task.getFavoritelistbytype("studio", mPageIndex, PAGE_SIZE);

        return response.getList();
    }

    @Override
    protected void onListItemClick(FavoriteListByTypeModule bean) {
        super.onListItemClick(bean);
        Intent intent = new Intent(mContext, ActivityStudioInfo.class);
        // The favorite's own id is passed as the studio id under "id", the same key the medical
        // list uses for ActivityStudioInfo.
        intent.putExtra("id", bean.getId());
        startActivity(intent);

    }

    @Override
    protected int findLayoutId() {
        return R.layout.fragment_scoring_list;
    }

    @Override
    protected View getFooterView() {
        return null;
    }
}
