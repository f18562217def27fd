/*
 * Lets the user pick a board: the board list is loaded as soon as the view exists, and tapping a
 * board hands its id and name back to the calling activity, which is then closed. getBoardList
 * takes no page argument, so every load issues the same request.
 */
package com.ixbelor.shanshanpendi.bbs.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.bbs.module.ModuleBorad;
import com.ixbelor.shanshanpendi.bbs.protocol.TaskBbsBorad;
import com.ixbelor.shanshanpendi.bbs.ui.adapter.AdapterBbsBorad;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;

import java.util.List;

public class FragmentBbsBorad extends BaseListFragment<ModuleBorad> {
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Loads once per view creation rather than on every resume.
		reLoadData();
	}

	@Override
	protected BaseListAdapter<ModuleBorad> createAdapter() {
		return new AdapterBbsBorad(getActivity());
	}

	@Override
	protected List<ModuleBorad> loadDatas() {
		final TaskBbsBorad task = new TaskBbsBorad();
		final BaseHttpResponse res = task.getBoardList();
		return res.getList();
	}

	@Override
	protected void onListItemClick(ModuleBorad item) {
		super.onListItemClick(item);
		Intent data = new Intent();
		// These extra keys are what the calling activity reads from the result intent.
		data.putExtra("moduleBoradid", item.getBoardid());
		data.putExtra("moduleBoradname", item.getBoardname());
		getActivity().setResult(Activity.RESULT_OK, data);
		getActivity().finish();
	}

	@Override
	protected View getFooterView() {
		return null;
	}

	@Override
	protected int findLayoutId() {
		return R.layout.fragment_bbs_borad;
	}

}
