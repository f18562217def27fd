/*
 * Shows the paged blood pressure history as a list fragment on top of BaseListFragment. The parent
 * fetches each page through loadDatas, and rows are drawn by BloodHistoryListAdapter. Data reloads
 * when the view is created, and again each time the fragment becomes visible while the network is
 * up. An empty result shows a "no data" view with its second line left blank.
 */
package com.ixbelor.shanshanpendi.r4.sphygmomanometer.history;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.vallalix.ujk.protocol.BodyFatTask;
import com.ixbelor.framework.utils.NetWorkUtil;

import java.util.List;

public class BloodHistoryListFragment extends
        BaseListFragment<BloodHistoryEntity> implements View.OnClickListener{

    public static BloodHistoryListFragment newInstance() {
        return new BloodHistoryListFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The no-data view is built here, before the first reload, so an empty first page already
        // has a view to show.
        mViewNoData = (getActivity().getLayoutInflater().inflate(R.layout.view_nodata_recommend, null));
        ((TextView) mViewNoData.findViewById(R.id.txt_warn1)).setText("暂无数据");
        ((TextView) mViewNoData.findViewById(R.id.txt_warn2)).setText("");

        reLoadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads only when the fragment becomes visible and the network is available. Offline,
        // the current list stays as it is.
        if (isVisibleToUser) {
            // 刷新数据
            if (NetWorkUtil.isNetworkAvailable(VallaLixApplication.getContext())){
                reLoadData();
            }
        }
    }

    @Override
    protected void onListItemClick(BloodHistoryEntity t) {
        super.onListItemClick(t);
    }

    @Override
    protected List<BloodHistoryEntity> loadDatas() {

        // Fetches one page, set by the parent's page index and PAGE_SIZE. The raw List cast is
        // unchecked, so the item type is only checked when an element is read as
        // BloodHistoryEntity.
        BodyFatTask bft = new BodyFatTask();

        return (List) bft.getBloodPressureHistoryRecord(getPageIndex(), PAGE_SIZE).getObject();
    }

    @Override
    protected BaseListAdapter<BloodHistoryEntity> createAdapter() {
        // Passes this fragment in as the adapter's click listener.
        return new BloodHistoryListAdapter(mContext,this);
    }


    @Override
    protected int findLayoutId() {
        return R.layout.common_listview_white;
    }

    @Override
    protected View getFooterView() {
        // A null return means the list gets no footer view.
        return null;
    }


    @Override
    public void onClick(View v) {
    }
}
