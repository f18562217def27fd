/*
 * Lists the foods the user has collected, taken from FoodLibraryTask in one large page, and opens
 * a food's detail screen when it is tapped. It reloads when first created, and again on resume
 * whenever the application-wide refresh flag is set. The host must be FoodLibraryActivity, because
 * the adapter setup reads childId from it.
 */
package com.ixbelor.shanshanpendi.r4.nutrition.collection;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.r4.nutrition.FoodEntity;
import com.ixbelor.shanshanpendi.r4.nutrition.FoodLibraryActivity;
import com.ixbelor.shanshanpendi.r4.nutrition.FoodLibraryTask;
import com.ixbelor.shanshanpendi.r4.nutrition.detail.FoodLibraryDetailActivity;
import com.yuntongxun.ecdemo.storage.OnMessageChange;

import java.util.List;

/**
 * 收藏
 */
public class FoodLibraryCollectionFragment extends BaseListFragment<FoodEntity> implements OnMessageChange {


    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag after reloading means one request to refresh causes only one reload.
        if (VallaLixApplication.getInstance().nutrition_food_library_collection_is_need_refresh) {
            reLoadData();
            VallaLixApplication.getInstance().nutrition_food_library_collection_is_need_refresh = false;
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The custom empty view is set up before the first load, so an empty result shows the "not
        // collected yet" text.
        mViewNoData = getActivity().getLayoutInflater().inflate(R.layout.view_nodata_recommend, null);
        ((TextView) mViewNoData.findViewById(R.id.txt_warn1)).setText("数据为空");
        ((TextView) mViewNoData.findViewById(R.id.txt_warn2)).setText("你还没收藏过");
        reLoadData();
    }


    @Override
    protected View getFooterView() {
        return null;
    }

    @Override
    protected int findLayoutId() {
        return R.layout.common_listview_white;
    }

    @Override
    protected BaseListAdapter<FoodEntity> createAdapter() {
        // This must run before any click, because onListItemClick passes childId on to the detail
        // screen.
        childId = ((FoodLibraryActivity) getActivity()).childId;
        return new FoodLibraryCollectionAdapter(getActivity());
    }

    public Long childId;

    @Override
    protected List<FoodEntity> loadDatas() {
        // A page size of 9999 puts effectively all collected foods on the first page.
        PAGE_SIZE = 9999;
        return new FoodLibraryTask().getFoodLibraryCollection(getPageIndex(), PAGE_SIZE).getList();
    }

    @Override
    protected void onListItemClick(FoodEntity entity) {
        super.onListItemClick(entity);
        Intent intent = new Intent(getActivity(), FoodLibraryDetailActivity.class);
        intent.putExtra("foodName", entity.getName());
        intent.putExtra("foodId", entity.getId());
        intent.putExtra("childId", childId);
        // Request code 1024 identifies this launch when the detail screen returns a result.
        startActivityForResult(intent, 1024);
    }


    @Override
    public void onChanged(String tag) {
        // The adapter may still be null if a change arrives before it is created.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
