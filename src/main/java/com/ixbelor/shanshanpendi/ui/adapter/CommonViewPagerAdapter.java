/*
 * Pages fragments from a list and titles from a parallel array, which setFragments replaces
 * together. Until setFragments is called the list is empty and the pager shows no pages. getItem
 * and getPageTitle index both with the same position, so the titles array is expected to be at
 * least as long as the list.
 */
package com.ixbelor.shanshanpendi.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用的 Fragment 页面适配器，页面和标题由 setFragments 给出
 */
public class CommonViewPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private String[] mTitles;

	public CommonViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setFragments(List<Fragment> fragments, String[] titles) {
		mFragments = fragments;
		mTitles = titles;
		// Tells the pager that the count and titles changed; without it the pager keeps its old
		// page count.
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTitles[position];
	}
}
