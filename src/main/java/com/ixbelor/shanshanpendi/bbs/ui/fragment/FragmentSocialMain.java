/*
 * Builds a three-tab pager with a sliding tab strip above it, each tab holding a separate
 * favorites or board-list fragment. The view pager is set up first, then the tab strip is bound to
 * it and styled.
 */
package com.ixbelor.shanshanpendi.bbs.ui.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseWorkerFragment;
import com.ixbelor.shanshanpendi.bbs.module.ModuleBorad;

import java.util.LinkedHashMap;

public class FragmentSocialMain extends BaseWorkerFragment {

	ModuleBorad moduleBorad;

	public static FragmentSocialMain newInstance() {
		return new FragmentSocialMain();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null parent means the root's layout parameters are not taken from the
		// container.
		return inflater.inflate(R.layout.fragment_social_main, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		initEvent();
	}

	private void initView(View view) {
		// LinkedHashMap keeps insertion order, so the tabs appear in the order of the put calls
		// and each key becomes a tab title.
		LinkedHashMap<String, Fragment> map = new LinkedHashMap<String, Fragment>();
		map.put("关注的社区", new FragmentFavoriteBoard());
		map.put("关注的大咖", new FragmentFavoriteUser());
		map.put("所有社区", new FragmentFavoriteList());
		// The tab strip below uses mViewPager, so this base class setup has to run before it.
		initViewPage(map, R.id.socialviewpager, null, getView());
		mViewPager.setCanScroll(true);
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) getView().findViewById(R.id.mytabs);
		tabs.setViewPager(mViewPager);
		tabs.setIndicatorColor(getResources().getColor(R.color.system_bg));
		tabs.setTextColorStateListResource(R.drawable.selector_font_system_bg);
		tabs.setIndicatorHeight(5);
		// Typeface.create by family name falls back to a default font if the family is not
		// installed.
		tabs.setTypeface(Typeface.create("simsun", Typeface.NORMAL), 0);
	}

	private void initEvent() {

	}

}
