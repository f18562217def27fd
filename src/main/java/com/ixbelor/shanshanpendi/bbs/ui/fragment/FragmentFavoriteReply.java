/*
 * Lists the replies to one topic, whose id comes from the host activity's "topicid" extra,
 * reloading on every resume. Tapping a reply broadcasts its reply id and author name under the
 * ActivityTopicDetail_replyid action for the topic screen to pick up. getTopicReply takes only the
 * topic id, so each page request sends the same argument.
 */
package com.ixbelor.shanshanpendi.bbs.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.bbs.module.ModuleReply;
import com.ixbelor.shanshanpendi.bbs.protocol.TaskReply;
import com.ixbelor.shanshanpendi.bbs.ui.adapter.AdapterReply;
import com.ixbelor.shanshanpendi.core.Actions;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;

import java.util.List;

public class FragmentFavoriteReply extends BaseListFragmentReply<ModuleReply> {

	String topicid;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Read in onViewCreated, which runs before onResume, so the first load already has the id.
		topicid = getActivity().getIntent().getStringExtra("topicid");
	}

	@Override
	public void onResume() {
		super.onResume();
		reLoadData();

		// reLoadData only queues a background message, so the dialog closes before the replies
		// arrive.
		dismissProcessDialog();
	}

	@Override
	protected BaseListAdapter<ModuleReply> createAdapter() {
		return new AdapterReply(getActivity());
	}

	@Override
	protected List<ModuleReply> loadDatas() {
		final TaskReply task = new TaskReply();
		BaseHttpResponse res = task.getTopicReply(topicid);
		return res.getList();
	}

	@Override
	protected void onListItemClick(ModuleReply item) {
		super.onListItemClick(item);
		// A broadcast rather than a direct call reaches the host activity through the shared
		// ActivityTopicDetail_replyid action.
		Intent it = new Intent(Actions.ActionEnum.ActivityTopicDetail_replyid.name());
		it.putExtra("followreplyid", item.getReplyid());
		it.putExtra("name", item.getReplybyname());
		getActivity().sendBroadcast(it);
	}

	@Override
	protected View getFooterView() {
		return null;
	}

	@Override
	protected int findLayoutId() {
		return R.layout.fragment_favorite_reply;
	}

}
