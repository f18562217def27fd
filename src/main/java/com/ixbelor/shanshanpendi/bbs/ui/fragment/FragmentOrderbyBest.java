/*
 * Shows one board's topics as a paged list ordered by the server's "isbest" sort key. The board
 * comes from the host activity's intent, and the list is fetched again on every resume and
 * whenever a bbs_reLoadorder broadcast arrives. Tapping a topic opens its detail screen with the
 * topic id.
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

public class FragmentOrderbyBest extends BaseListFragment<ModuleTopic> {
	public ModuleBorad moduleBorad;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// loadDatas reads moduleBorad, so it must be set before the first load; onResume runs
		// after onViewCreated, which keeps that order.
		moduleBorad = (ModuleBorad) getActivity().getIntent().getSerializableExtra("moduleBorad");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refetches the list each time the fragment comes back to the front, for example after
		// returning from the topic detail screen.
		reLoadData();
	}

	@Override
	protected BaseListAdapter<ModuleTopic> createAdapter() {
		return new AdapterTopics(getActivity());
	}

	@Override
	protected List<ModuleTopic> loadDatas() {
		// Builds a single page request. Page index and page size go out as strings, so page index
		// 2 is sent as "2", together with the board id and the "isbest" key.
		List<ModuleTopic> modules = new TaskTopic().getTopicList("" + getPageIndex(), "" + PAGE_SIZE, moduleBorad.getBoardid(),
				"isbest").getList();
		return modules;
	}

	@Override
	protected View getFooterView() {
		// Returning null gives the list no footer view.
		return null;
	}

	@Override
	protected int findLayoutId() {
		return R.layout.fragment_orderby_best;
	}

	@Override
	protected void onListItemClick(ModuleTopic model) {
		super.onListItemClick(model);
		Intent intent = new Intent(getActivity(), ActivityTopicDetail.class);
		// The detail screen gets the clicked topic's id under the key "topicid".
		intent.putExtra("topicid", model.getTopicid());
		intent.putExtra("moduleBorad", model);
		startActivity(intent);
	}

	@Override
	public void setupActions(List<String> actions) {
		super.setupActions(actions);
		// s添加注册刷新数据的广播
		actions.add(Actions.ActionEnum.bbs_reLoadorder.name());
	}

	@Override
	public void handleBroadcast(Context context, Intent intent) {
		super.handleBroadcast(context, intent);
		// The other two order fragments register the same action name, so one bbs_reLoadorder
		// broadcast reloads all three lists.
		if (intent.getAction().equals(Actions.ActionEnum.bbs_reLoadorder.name())) {
			reLoadData();
		}
	}

}
