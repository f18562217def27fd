/*
 * Shows the user's custom foods as a list fetched in one large page, and opens the edit screen for
 * a tapped entry. The list loads when the view is created and loads again on resume whenever the
 * application-wide refresh flag, set by FoodLibraryCustomizeActivity after a save, is raised. It
 * must be hosted by FoodLibraryActivity, which supplies the childId passed on to the edit screen.
 */
package com.ixbelor.shanshanpendi.r4.nutrition.customize;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.r4.nutrition.FoodEntity;
import com.ixbelor.shanshanpendi.r4.nutrition.FoodLibraryActivity;
import com.ixbelor.shanshanpendi.r4.nutrition.FoodLibraryTask;
import com.ixbelor.shanshanpendi.r4.nutrition.customize.edit.FoodEditActivity;
import com.yuntongxun.ecdemo.storage.OnMessageChange;

import java.util.List;

public class FoodLibraryCustomizeFragment extends BaseListFragment<FoodEntity> implements OnMessageChange {

    ListView mLv;
    List<FoodEntity> mDatas;
    public Long childId;

    @Override
    public void onResume() {
        super.onResume();
        // The check reloads first and then resets the flag, so a later resume without a new save
        // does not fetch again.
        if (VallaLixApplication.getInstance().nutrition_food_library_customize_is_need_refresh) {
            //刷新自己
            this.reLoadData();
            VallaLixApplication.getInstance().nutrition_food_library_customize_is_need_refresh = false;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewNoData = getActivity().getLayoutInflater().inflate(R.layout.view_nodata_recommend, null);
        ((TextView) mViewNoData.findViewById(R.id.txt_warn1)).setText("数据为空");
        ((TextView) mViewNoData.findViewById(R.id.txt_warn2)).setText("你还没添加过食物");
        reLoadData();
    }

    @Override
    protected BaseListAdapter<FoodEntity> createAdapter() {
        // The cast throws ClassCastException if this fragment is hosted by any activity other than
        // FoodLibraryActivity.
        childId = ((FoodLibraryActivity) getActivity()).childId;
        return new FoodLibraryCustomizeAdapter(getActivity());
    }

    @Override
    protected List<FoodEntity> loadDatas() {
        // Overrides the base page size before each fetch so that one request asks for up to 9999
        // entries.
        PAGE_SIZE = 9999;
        return new FoodLibraryTask().getFoodLibraryCustomize(getPageIndex(), PAGE_SIZE).getList();
    }

    @Override
    protected void onListItemClick(FoodEntity entity) {
        super.onListItemClick(entity);
        // The edit screen receives the food's name and id plus this fragment's childId. Request
        // code 1024 comes back with the result to this fragment, because startActivityForResult is
        // called on the fragment.
        Intent intent = new Intent(getActivity(), FoodEditActivity.class);
        intent.putExtra("foodName", entity.getName());
        intent.putExtra("foodId", entity.getId());
        intent.putExtra("childId", childId);
        startActivityForResult(intent, 1024);
    }

    @Override
    protected int findLayoutId() {
        return R.layout.common_listview_white;
    }

    @Override
    public void onChanged(String account) {
        if ((mAdapter) != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected View getFooterView() {
        return null;
    }
}
