package com.ixbelor.shanshanpendi.r4.ecdemo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.r4.studio.entity.StudioInfo;
import com.ixbelor.shanshanpendi.ui.adapter.r2.AdapterSessionCenter;

import java.util.List;

/**
 * Session list on the r4 studio entity; rows are drawn by the session center's adapter, which
 * holds the same list.
 */
public class AdapterDtocSessionCenter extends BaseListAdapter<StudioInfo> {

	private AdapterSessionCenter sessionCenter;

	@SuppressWarnings("unchecked")
	public AdapterDtocSessionCenter(Context context) {
		super(context);
		sessionCenter = new AdapterSessionCenter(context);
		mDatas = (List) sessionCenter.getDatas();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return sessionCenter.getView(position, convertView, parent);
	}
}
