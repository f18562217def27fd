/*
 * List adapter that shows each Area's name. getView inflates item_area only when no recycled row
 * is passed in, then sets the tv_name text from getItem(position).
 */
package com.ixbelor.shanshanpendi.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.entity.Area;

/**
 * 地区列表适配器
 */
public class AdapterArea extends BaseListAdapter<Area> {

	public AdapterArea(Context mContext) {
		super(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_area, null);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(getItem(position).getName());
		return convertView;
	}
}
