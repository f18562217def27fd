/*
 * Shows notices page by page from NoticesTask and opens ShowNoticesActivity for a tapped notice. A
 * tapped notice is marked read on its entity. The list is redrawn on every resume, so the mark
 * shows after returning from the detail screen.
 */
package com.ixbelor.shanshanpendi.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.entity.Notices;
import com.ixbelor.shanshanpendi.protocol.NoticesTask;
import com.ixbelor.shanshanpendi.ui.activity.ShowNoticesActivity;
import com.ixbelor.shanshanpendi.ui.adapter.NoticesAdapter;

import java.util.ArrayList;

public class NoticesFragment extends BaseListFragment<Notices> implements View.OnClickListener {
	@Override
	protected int findLayoutId() {
		return R.layout.fragment_notices_list;
	}

	@Override
	protected View getFooterView() {
		return null;
	}

	public static NoticesFragment getInstand() {
		return new NoticesFragment();
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		reLoadData();
	}

	@Override
	protected BaseListAdapter<Notices> createAdapter() {
		return new NoticesAdapter(getActivity());
	}

	@Override
	protected ArrayList<Notices> loadDatas() {
		final NoticesTask protocol = new NoticesTask();
		// A null or failed response gives an empty list rather than null.
		final NoticesTask.MyData res = protocol.requestList(getPageIndex(), PAGE_SIZE);
		if (res != null && res.isOk()) {
			return res.getList();
		}
		return new ArrayList<Notices>();
	}

	@Override
	protected void onListItemClick(final Notices item) {
		super.onListItemClick(item);
		startActivity(ShowNoticesActivity.newIntent(item, item.getNoticeid()));
		// The flag is set after the detail screen is started. The adapter only shows it once
		// onResume calls notifyDataSetChanged.
		item.setReaded("true");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the first, so mAdapter must already exist by then.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(final View v) {
	}

}
