/*
 * Lists food library categories and opens a second-level index for the tapped category. Data comes
 * from a single FoodLibraryTask category request made in loadDatas, and an empty result shows a
 * no-data view whose first line reads 食品库为空. The fragment must be hosted by FoodLibraryActivity,
 * because a click reads that activity's childId.
 */
package com.ixbelor.shanshanpendi.r4.nutrition;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.r4.nutrition.index.FoodLibrarySecondIndexActivity;
import com.yuntongxun.ecdemo.storage.OnMessageChange;

import java.util.List;

public class FoodLibraryListRecentFragment extends BaseListFragment<FoodLibraryItemModel> implements OnMessageChange {



    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The no-data view is replaced, with its second warning line blanked, before reLoadData
        // runs, so it is in place when the first load finishes.
        mViewNoData = getActivity().getLayoutInflater().inflate(R.layout.view_nodata_recommend,
                null);
        TextView tv = (TextView) mViewNoData.findViewById(R.id.txt_warn1);
        tv.setText("食品库为空");
        tv = (TextView) mViewNoData.findViewById(R.id.txt_warn2);
        tv.setText("");
        reLoadData();


    }


    @Override
    protected int findLayoutId() {
        return R.layout.common_listview_white;
    }

    @Override
    protected View getFooterView() {
        //没有页脚
        return null;
    }

    @Override
    protected BaseListAdapter<FoodLibraryItemModel> createAdapter() {
        return new FoodLibraryItemAdapter(getActivity());
    }

    @Override
    protected List<FoodLibraryItemModel> loadDatas() {
        // PAGE_SIZE is raised to 9999 before the fetch. A new task is made on each load because
        // FoodLibraryTask keeps its request kind in a field. The list returned is the one stored
        // by the task's 0x01 parse.
        PAGE_SIZE = 9999;
        return new FoodLibraryTask().getFoodLibraryList().getList();
    }

    @Override
    protected void onListItemClick(FoodLibraryItemModel data) {
        super.onListItemClick(data);
        Intent intent=new Intent(getActivity(),FoodLibrarySecondIndexActivity.class);
        intent.putExtra("category",data.getElementcode());
        intent.putExtra("elementname",data.getElementname());
        // This cast throws ClassCastException if the fragment is hosted by any other activity.
        intent.putExtra("childId",((FoodLibraryActivity)getActivity()).childId);;
        startActivity(intent);
    }

    @Override
    public void onChanged(String key) {
        // A change notice can arrive before the adapter exists, so the refresh is skipped in that
        // case.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
