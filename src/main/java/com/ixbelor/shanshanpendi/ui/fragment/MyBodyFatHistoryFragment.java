/*
 * Shows the current user's body-fat history as a paged list from BodyFatTask, passing a start and
 * end day with each request. It loads once when its view is created, and again each time it
 * becomes visible while the network is available.
 */
package com.ixbelor.shanshanpendi.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.bodyFat.BodyFatHistoryAdapter;
import com.ixbelor.shanshanpendi.entity.bodyFat.BodyFatHistoryModel;
import com.vallalix.ujk.protocol.BodyFatTask;
import com.ixbelor.framework.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.List;

public class MyBodyFatHistoryFragment extends BaseListFragment<BodyFatHistoryModel> implements View.OnClickListener {

	@Override
	protected int findLayoutId() {
		return R.layout.common_listview_white;
	}

	@Override
	protected View getFooterView() {
		return null;
	}

	private String startDay;
	private String endDay;

	public static MyBodyFatHistoryFragment newInstance() {
		return new MyBodyFatHistoryFragment();
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Both bounds are reset before the first load. Nothing in this class changes them
		// afterwards.
		startDay = "";
		endDay = "";
		reLoadData();
	}

	@Override
	public void setUserVisibleHint(final boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// With no network the reload on becoming visible is skipped, and the current list
			// stays in place.
			if(!NetWorkUtil.isNetworkAvailable(VallaLixApplication.getContext())){
				return;
			}
			reLoadData();
		}
	}


	@Override
	protected void onListItemClick(final BodyFatHistoryModel item) {
		super.onListItemClick(item);
	}
	@Override
	protected List<BodyFatHistoryModel> loadDatas() {
		try {
			final BodyFatTask task = new BodyFatTask();
			// Uses the base class's page index and page size. The result object is cast unchecked
			// to a list of history models.
			return (List<BodyFatHistoryModel>)task.getHistoryRecord(UserManager.getUserInfo().getUserId(), startDay, endDay, this.getPageIndex(), PAGE_SIZE).getObject();
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<BodyFatHistoryModel>();
	}

	@Override
	protected BaseListAdapter<BodyFatHistoryModel> createAdapter() {
		return new BodyFatHistoryAdapter(mContext, this);
	}

	@Override
	public void onClick(final View v) {
	}

}
