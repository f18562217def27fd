/*
 * Lists boards from getBoardList and opens ActivityFavoriteMain for the tapped board, passing the
 * board object along. The list is reloaded on every resume and whenever the bbs_reLoadData
 * broadcast arrives. The board request takes no page argument, so each load fetches the same list.
 */
package com.ixbelor.shanshanpendi.bbs.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.bbs.module.ModuleBorad;
import com.ixbelor.shanshanpendi.bbs.protocol.TaskBbsBorad;
import com.ixbelor.shanshanpendi.bbs.ui.activity.ActivityFavoriteMain;
import com.ixbelor.shanshanpendi.bbs.ui.adapter.AdapterSocialAll;
import com.ixbelor.shanshanpendi.core.Actions;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;

import java.util.List;

public class FragmentFavoriteList extends BaseListFragment<ModuleBorad> {

	public ModuleBorad moduleBorad;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on each return to the screen, so the list reflects changes made in the screens it
		// opens.
		reLoadData();
	}

	@Override
	protected BaseListAdapter<ModuleBorad> createAdapter() {
		return new AdapterSocialAll(getActivity());
	}

	@Override
	protected List<ModuleBorad> loadDatas() {
		final TaskBbsBorad task = new TaskBbsBorad();
		BaseHttpResponse res = task.getBoardList();
		return res.getList();
	}

	@Override
	protected void onListItemClick(ModuleBorad item) {
		super.onListItemClick(item);
		Intent it = new Intent(getActivity(), ActivityFavoriteMain.class);
		// The whole board object goes under "moduleBorad", which the opened activity reads.
		it.putExtra("moduleBorad", item);
		startActivity(it);
	}

	@Override
	protected View getFooterView() {
		return null;
	}

	@Override
	protected int findLayoutId() {
		return R.layout.fragment_favorite_list;
	}

	@Override
	public void setupActions(List<String> actions) {
		super.setupActions(actions);
		// Adding the action here lets handleBroadcast receive the reload request.
		actions.add(Actions.ActionEnum.bbs_reLoadData.name());
	}

	@Override
	public void handleBroadcast(Context context, Intent intent) {
		super.handleBroadcast(context, intent);

		if (intent.getAction().equals(Actions.ActionEnum.bbs_reLoadData.name())) {
			reLoadData();
		}
	}
}
