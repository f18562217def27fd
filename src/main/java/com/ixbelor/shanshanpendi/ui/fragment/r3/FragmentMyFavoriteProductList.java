/*
 * Shows the user's favourited shop products as a paged list and opens a product's detail screen on
 * tap. Rows are fetched through TaskFavoritelistbytype with the fixed kind "shopproduct", using
 * the base class page index and page size. The list loads when the view is created and again each
 * time the fragment becomes visible.
 */
package com.ixbelor.shanshanpendi.ui.fragment.r3;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.entity.r4.FavoriteListByTypeModule;
import com.ixbelor.shanshanpendi.protocol.r3.TaskFavoritelistbytype;
import com.ixbelor.shanshanpendi.ui.activity.r3.ActivityProductDetail;
import com.ixbelor.shanshanpendi.ui.adapter.r3.AdapterMyFavoriteProductList;

import java.util.List;

public class FragmentMyFavoriteProductList extends BaseListFragment<FavoriteListByTypeModule> {

	@Override
	protected BaseListAdapter<FavoriteListByTypeModule> createAdapter() {
		return new AdapterMyFavoriteProductList(this.getActivity());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		reLoadData();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// The reload is requested before the base class records the new visibility, so each time
		// this page comes back on screen the favourites are fetched again.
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
		// Only the list part of the response is returned; paging state comes from the base class
		// fields.
		return task.getFavoritelistbytype("shopproduct", this.mPageIndex,
				this.PAGE_SIZE).getList();
	}

	@Override
	protected int findLayoutId() {
		return R.layout.fragment_scoring_list;
	}

	@Override
	protected void onListItemClick(FavoriteListByTypeModule item) {
		super.onListItemClick(item);
		Intent intent = new Intent(mContext, ActivityProductDetail.class);
		// The detail screen gets the product id and the fixed channel value "market".
		intent.putExtra("productid", item.getProductid());
		VallaLixApplication.getInstance();
		intent.putExtra("app_chennel", "market");
		startActivity(intent);
	}

	@Override
	protected View getFooterView() {
		return null;
	}

}
