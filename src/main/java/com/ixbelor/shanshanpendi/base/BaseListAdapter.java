/*
 * Keeps a list view's rows in one ArrayList: addDatas and addData fill it, clearDatas empties it,
 * and getCount and getItem read it. None of these calls notifyDataSetChanged, so the view redraws
 * only when that is called.
 */
package com.ixbelor.shanshanpendi.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a mutable list of rows; subclasses build the row views.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<T> mDatas = new ArrayList<T>();

	public BaseListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public List<T> getDatas() {
		return mDatas;
	}

	public void addDatas(List<T> datas) {
		// A null list is ignored, so adding null leaves the rows as they were.
		if (datas != null) {
			mDatas.addAll(datas);
		}
	}

	public void addData(T data) {
		mDatas.add(data);
	}

	public void clearDatas() {
		mDatas.clear();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids follow positions, so after a clear or an insert the same row can get another id.
		return position;
	}

	/** True when the text is null or empty. */
	protected boolean checkEmpty(String str) {
		return str == null || str.isEmpty();
	}
}
