/*
 * Shows the foods the user most recently opened, newest first, read from a JSON list stored under
 * "recentJson" in the "recentJson" preferences. loadDatas parses that list and reverses it;
 * FoodSearchResultAdapter appends to the same list on each tap. onResume reloads only when the
 * application-wide refresh flag set by that adapter is true, then clears the flag. Tapping an
 * entry opens the detail screen with the food and the child id taken from the host activity.
 */
package com.ixbelor.shanshanpendi.r4.nutrition.recent;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.r4.nutrition.FoodEntity;
import com.ixbelor.shanshanpendi.r4.nutrition.FoodLibraryActivity;
import com.ixbelor.shanshanpendi.r4.nutrition.detail.FoodLibraryDetailActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yuntongxun.ecdemo.storage.OnMessageChange;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FoodLibraryRecentFragment extends BaseListFragment<FoodEntity> implements OnMessageChange {

    public Long childId;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The page size is raised before the first reLoadData because loadDatas returns the whole
        // stored list at once.
        PAGE_SIZE = 9999;
        mViewNoData = getActivity().getLayoutInflater().inflate(R.layout.view_nodata_recommend, null);
        ((TextView) mViewNoData.findViewById(R.id.txt_warn1)).setText("数据为空");
        ((TextView) mViewNoData.findViewById(R.id.txt_warn2)).setText("你还没有浏览过食物");

        reLoadData();
    }

    @Override
    protected int findLayoutId() {
        return R.layout.common_listview_white;
    }

    @Override
    protected View getFooterView() {
        return null;
    }

    @Override
    protected BaseListAdapter<FoodEntity> createAdapter() {
        // The host activity must be a FoodLibraryActivity; childId is captured here and later
        // forwarded on item clicks.
        childId = ((FoodLibraryActivity) getActivity()).childId;
        return new FoodLibraryRecentAdapter(getActivity());
    }

    @Override
    protected List<FoodEntity> loadDatas() {
        // Entries are stored oldest first because the adapter appends each tapped food, so
        // reversing puts the newest at the top; e.g. stored [A, B, C] with C tapped last is shown
        // as C, B, A.
        SharedPreferences spf = mContext.getSharedPreferences("recentJson", mContext.MODE_PRIVATE);
        String recentJson = spf.getString("recentJson", null);
        if (recentJson != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<FoodEntity>>() {
            }.getType();
            List<FoodEntity> list = new ArrayList<>();

            list = gson.fromJson(recentJson, type);
            Collections.reverse(list);
            return list;
        }
        // With no stored key the result is an empty list rather than null.
        return new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter sets this flag after writing a recent entry; clearing it after the reload
        // stops later resumes from re-reading preferences.
        if (VallaLixApplication.getInstance().nutrition_food_library_recent_is_need_refresh) {
            reLoadData();
            VallaLixApplication.getInstance().nutrition_food_library_recent_is_need_refresh = false;
        }
    }

    @Override
    protected void onListItemClick(FoodEntity fo) {
        super.onListItemClick(fo);

        Intent intent = new Intent(getActivity(), FoodLibraryDetailActivity.class);
        intent.putExtra("foodName", fo.getName());
        intent.putExtra("foodId", fo.getId());
        intent.putExtra("childId", childId);
        startActivityForResult(intent, 1024);
    }

    @Override
    public void onChanged(String key) {
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
