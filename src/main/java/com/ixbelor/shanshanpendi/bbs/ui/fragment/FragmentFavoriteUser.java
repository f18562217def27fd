/*
 * Lists topics from the favorites request made with "user", reloading on every resume and whenever
 * the bbs_reLoadData broadcast arrives. Tapping a topic opens its detail screen. The inherited
 * page index and the shared PAGE_SIZE are sent with each request, so paging follows the base list
 * fragment.
 */
package com.ixbelor.shanshanpendi.bbs.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.bbs.module.ModuleTopic;
import com.ixbelor.shanshanpendi.bbs.protocol.TaskTopicFavorite;
import com.ixbelor.shanshanpendi.bbs.ui.activity.ActivityTopicDetail;
import com.ixbelor.shanshanpendi.bbs.ui.adapter.AdapterSocial;
import com.ixbelor.shanshanpendi.core.Actions;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;

import java.util.List;

public class FragmentFavoriteUser extends BaseListFragment<ModuleTopic> {

	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// Runs on each return to the screen, so favorites changed on the detail screen show up.
		reLoadData();
	}

	@Override
	protected BaseListAdapter<ModuleTopic> createAdapter() {
		return new AdapterSocial(getActivity());
	}

	@Override
	protected List<ModuleTopic> loadDatas() {
		final TaskTopicFavorite task = new TaskTopicFavorite();
		// Same request as FragmentFavoriteBoard except for the third argument, "user".
		BaseHttpResponse res = task.getTopicFavoriteList("" + getPageIndex(), "" + PAGE_SIZE, "user");
		return res.getList();
	}

	@Override
	protected void onListItemClick(ModuleTopic item) {
		super.onListItemClick(item);
		Intent it = new Intent(getActivity(), ActivityTopicDetail.class);
		it.putExtra("topicid", item.getTopicid());
		// The topic object is passed under "moduleBorad" together with its id under "topicid".
		it.putExtra("moduleBorad", item);
		startActivity(it);
	}

	@Override
	protected View getFooterView() {
		return null;
	}

	@Override
	protected int findLayoutId() {
		return R.layout.fragment_favorite_user;
	}

	@Override
	public void setupActions(List<String> actions) {
		super.setupActions(actions);
		// Registering the action is what routes the broadcast to handleBroadcast.
		actions.add(Actions.ActionEnum.bbs_reLoadData.name());
	}

	@Override
	public void handleBroadcast(Context context, Intent intent) {
		super.handleBroadcast(context, intent);

		if (intent.getAction().equals(Actions.ActionEnum.bbs_reLoadData.name())) {
			// Lets other screens force a refresh without waiting for the next resume.
			reLoadData();
		}
	}
}
