/*
 * Provides a paged list of baby weight records for BaseListFragment. Data loads when the view is
 * created and again each time the fragment becomes visible while the network is available.
 * loadDatas asks BodyFatTask for the current page index and PAGE_SIZE, and any failure yields an
 * empty list. Rows are drawn by BabyModeHistoryListAdapter, and there is no footer.
 */
package com.ixbelor.shanshanpendi.r4.fatsaid.babyMode;

import android.os.Bundle;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.vallalix.ujk.protocol.BodyFatTask;
import com.ixbelor.framework.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.List;

public class BabyModeHistoryListFragment extends BaseListFragment<BabyModeEntity>
        implements View.OnClickListener
{
    public static BabyModeHistoryListFragment newInstance(){
        return new BabyModeHistoryListFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        reLoadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            // When offline, becoming visible keeps the current list instead of reloading it.
            if(!NetWorkUtil.isNetworkAvailable(VallaLixApplication.getContext())){
                return;
            }
            reLoadData();
        }
    }

    @Override
    protected void onListItemClick(BabyModeEntity item) {
        super.onListItemClick(item);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected List<BabyModeEntity> loadDatas() {
        BodyFatTask task = new BodyFatTask();
        try {
            // The result object is cast unchecked to a list of records; any exception, including a
            // failed cast, falls through to the empty list below.
            return (List<BabyModeEntity>) task.getBabyModeHistoryRecord(getPageIndex(), PAGE_SIZE).getObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList();
    }

    @Override
    protected BaseListAdapter<BabyModeEntity> createAdapter() {
        return new BabyModeHistoryListAdapter(mContext, this);
    }

    @Override
    protected int findLayoutId() {
        return R.layout.common_listview_white;
    }

    @Override
    protected View getFooterView() {
        // Returning null means the list gets no footer view.
        return null;
    }
}
