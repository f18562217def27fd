/*
 * Fetches the board list on the worker thread and keeps the first board, then builds a tabbed
 * ViewPager with three topic lists ordered by creation, reply and best. Fetching begins once the
 * view exists, and a bbs_reLoadData broadcast repeats it. Each fetch rebuilds the pager with new
 * child fragments. The board request runs on the worker thread and all view work happens on the UI
 * thread.
 */
package com.ixbelor.shanshanpendi.bbs.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseWorkerFragment;
import com.ixbelor.shanshanpendi.bbs.module.ModuleBorad;
import com.ixbelor.shanshanpendi.bbs.protocol.TaskBbsBorad;
import com.ixbelor.shanshanpendi.core.Actions;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class FragmentFavoriteMain extends BaseWorkerFragment {

	/**
	 * First board from the most recent fetch; package-visible, and left unchanged when a fetch
	 * returns nothing.
	 */
	ModuleBorad moduleBorad;

	public static FragmentFavoriteMain newInstance() {
		return new FragmentFavoriteMain();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_social_main, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		initEvent();
		// The pager is not built until this fetch returns, so the tabs appear only after the first
		// UI message.
		sendEmptyBackgroundMessage(R.id.FragmentSocialMain_get_my_board_list);
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		// The network call stays on the worker thread, and its list is handed to the UI thread
		// under the same message code.
		if (msg.what == R.id.FragmentSocialMain_get_my_board_list) {
			final TaskBbsBorad task = new TaskBbsBorad();
			BaseHttpResponse res = task.getBoardList();
			Message m = obtainBackgroundMessage();
			m.obj = res.getList();
			m.what = msg.what;
			sendUiMessage(m);
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		if (msg.what == R.id.FragmentSocialMain_get_my_board_list) {
			// A null or empty list keeps the previous board but still builds the pager, so the
			// tabs appear even when the fetch fails.
			if (msg.obj != null) {
				List<ModuleBorad> list = (ArrayList<ModuleBorad>) msg.obj;
				if (list.size() > 0) {
					moduleBorad = list.get(0);
				}
			}
			// A LinkedHashMap keeps insertion order, which fixes the tab order as creation, reply,
			// best.
			final LinkedHashMap<String, Fragment> mapFragments = new LinkedHashMap<String, Fragment>();
			mapFragments.put("最新发表", new FragmentOrderbyCreate());
			mapFragments.put("最新回复", new FragmentOrderbyReply());
			mapFragments.put("热门帖子", new FragmentOrderbyBest());

			initViewPage(mapFragments, R.id.socialviewpager, null, getView());
			mViewPager.setCanScroll(true);

			PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) getView().findViewById(R.id.mytabs);
			tabs.setViewPager(mViewPager);
			tabs.setIndicatorColor(getResources().getColor(R.color.system_bg));
			tabs.setTextColorStateListResource(R.drawable.selector_font_system_bg);
			// PagerSlidingTabStrip takes this height in pixels.
			tabs.setIndicatorHeight(5);
			// Style 0 is Typeface.NORMAL for both the created face and the tab text.
			tabs.setTypeface(Typeface.create("simsun", 0), 0);
		}
	}

	@Override
	public void setupActions(List<String> actions) {
		super.setupActions(actions);
		actions.add(Actions.ActionEnum.bbs_reLoadData.name());
	}

	@Override
	public void handleBroadcast(Context context, Intent intent) {
		super.handleBroadcast(context, intent);

		if (intent.getAction().equals(Actions.ActionEnum.bbs_reLoadData.name())) {
			// Repeats the initial fetch, which rebuilds the pager and its three child fragments.
			sendEmptyBackgroundMessage(R.id.FragmentSocialMain_get_my_board_list);
		}
	}

	private void initEvent() {
	}

	private void initView(View mRoot) {
	}

}
