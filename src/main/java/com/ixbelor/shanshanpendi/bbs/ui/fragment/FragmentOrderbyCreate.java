/*
 * Lists the topics of the board passed in the host activity's intent, ordered by the server's
 * "createdate" sort key, one page at a time. The list reloads in onResume and on each
 * bbs_reLoadorder broadcast. A tap opens ActivityTopicDetail for that topic.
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
import com.ixbelor.shanshanpendi.bbs.module.ModuleTopic;
import com.ixbelor.shanshanpendi.bbs.protocol.TaskTopic;
import com.ixbelor.shanshanpendi.bbs.ui.activity.ActivityTopicDetail;
import com.ixbelor.shanshanpendi.bbs.ui.adapter.AdapterTopics;
import com.ixbelor.shanshanpendi.core.Actions;

import java.util.List;

public class FragmentOrderbyCreate extends BaseListFragment<ModuleTopic> {
	public ModuleBorad moduleBorad;
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// This is the only place moduleBorad is set. loadDatas calls getBoardid on it, so it has
		// to be filled before any load runs.
		moduleBorad = (ModuleBorad) getActivity().getIntent().getSerializableExtra("moduleBorad");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs a fresh load on every resume, not only on the first display.
		reLoadData();
	}

	@Override
	protected BaseListAdapter<ModuleTopic> createAdapter() {
		return new AdapterTopics(getActivity());
	}

	@Override
	protected List<ModuleTopic> loadDatas() {
		// Same request as the other order fragments except the sort key. The page index and
		// PAGE_SIZE are turned into strings by concatenation with "".
		List<ModuleTopic> modules = new TaskTopic().getTopicList("" + getPageIndex(), "" + PAGE_SIZE, moduleBorad.getBoardid(),
				"createdate").getList();
		return modules;
	}

	@Override
	protected View getFooterView() {
		// A null footer means the list is shown without a footer row.
		return null;
	}
	
	@Override
	protected int findLayoutId() {
		return R.layout.fragment_orderby_create;
	}
	
	@Override
	protected void onListItemClick(ModuleTopic model) {
		super.onListItemClick(model);
		Intent intent = new Intent(getActivity(), ActivityTopicDetail.class);
		intent.putExtra("topicid", model.getTopicid());
		// Adds the clicked topic to the intent under the "moduleBorad" key.
		intent.putExtra("moduleBorad", model);
		startActivity(intent);
	}

	@Override
	public void setupActions(List<String> actions) {
		// Keeps the actions the base class registers, then adds the reload action after them.
		super.setupActions(actions);
		// s添加注册刷新数据的广播
		actions.add(Actions.ActionEnum.bbs_reLoadorder.name());
	}

	@Override
	public void handleBroadcast(Context context, Intent intent) {
		super.handleBroadcast(context, intent);
		// Only bbs_reLoadorder triggers a reload here; other actions are left to the base class
		// handler called above.
		if (intent.getAction().equals(Actions.ActionEnum.bbs_reLoadorder.name())) {
			reLoadData();
		}
	}
	
}
