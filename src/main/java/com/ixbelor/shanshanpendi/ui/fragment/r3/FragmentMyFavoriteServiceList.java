/*
 * Lists the user's favorites of type "studioservice" page by page, loading when the fragment is
 * marked visible to the user rather than on resume. Row taps do nothing beyond the base handling.
 */
package com.ixbelor.shanshanpendi.ui.fragment.r3;

import android.os.Bundle;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.entity.r4.FavoriteListByTypeModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.r3.TaskFavoritelistbytype;
import com.ixbelor.shanshanpendi.ui.adapter.r3.AdapterMyFavoriteServiceList;

import java.util.List;

public class FragmentMyFavoriteServiceList extends BaseListFragment<FavoriteListByTypeModule> {

    @Override
    protected BaseListAdapter<FavoriteListByTypeModule> createAdapter() {
        return new AdapterMyFavoriteServiceList(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The reload is requested before the base class records the new hint, and only when
        // turning visible, so each showing triggers a fresh load.
        if (isVisibleToUser) {
            reLoadData();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected List<FavoriteListByTypeModule> loadDatas() {
        TaskFavoritelistbytype task = new TaskFavoritelistbytype();

        // The type string selects the favorite category; the studio list uses "studio" with the
        // same task and layout.
        BaseHttpResponse response = task.getFavoritelistbytype("studioservice", mPageIndex, PAGE_SIZE);

        return response.getList();
    }

    @Override
    protected void onListItemClick(FavoriteListByTypeModule bean) {
        super.onListItemClick(bean);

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
