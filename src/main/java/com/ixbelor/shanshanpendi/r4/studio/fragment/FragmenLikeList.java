/*
 * Shows a paged list of users for the current studio, fetched through
 * LikeAttentionHelper.getLikeList and drawn by LikeAdapter. The base list fragment calls loadDatas
 * for each page with getPageIndex and PAGE_SIZE, while this class only supplies the request, the
 * adapter and the layout.
 */
package com.ixbelor.shanshanpendi.r4.studio.fragment;

import android.os.Bundle;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.r4.studio.adapter.LikeAdapter;
import com.ixbelor.shanshanpendi.r4.studio.protocol.LikeAttentionHelper;
import com.ixbelor.shanshanpendi.ui.widgets.TipsLayout;

import java.util.List;

public class FragmenLikeList extends BaseListFragment<UserInfo> {
	/**
	 * Defaults to "1" and is only read and written through its accessors; loading here never uses
	 * it.
	 */
	private String selectType="1";
	
	public String getSelectType() {
		return selectType;
	}

	public void setSelectType(String selectType) {
		this.selectType = selectType;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The loading tips are shown before the first request so the screen is not blank while it
		// runs.
		mTipsLayout.show(TipsLayout.TYPE_LOADING);
		reLoadData();
	}
	
	@Override
	protected BaseListAdapter<UserInfo> createAdapter() {
		return new LikeAdapter(getActivity());
	}
	
	@Override
	protected List<UserInfo> loadDatas() {
		BaseHttpResponse response = new LikeAttentionHelper().getLikeList(UserManager.getStudioId(),getPageIndex(),PAGE_SIZE);
		if(null != response && response.isOk()){
			return response.getList();
		}
		// Returns null when the response is missing or not OK; how the list reacts to that is left
		// to BaseListFragment.
		return null;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onListItemClick(UserInfo info) {
		super.onListItemClick(info);
	}

	@Override
	protected int findLayoutId() {
		return R.layout.common_listview;
	}
	
	@Override
	protected View getFooterView() {
		return null;
	}

}
