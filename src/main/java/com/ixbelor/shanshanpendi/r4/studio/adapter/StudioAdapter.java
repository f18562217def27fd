/*
 * Binds StudioInfo items to item_studio rows, loading the logo through BaseGlide and setting the
 * name and description texts.
 */
package com.ixbelor.shanshanpendi.r4.studio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.r4.studio.entity.StudioInfo;

/**
 * Studios with logo, name and description (item_studio).
 */
public class StudioAdapter extends BaseListAdapter<StudioInfo> {

	public StudioAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are, and each of the three views is set again below for
		// the new item.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_studio, null);
		}
		StudioInfo info = getItem(position);
		// getLogoUrl is passed straight through; BaseGlide decides what an empty or null address
		// does.
		BaseGlide.image(mContext, (ImageView) convertView.findViewById(R.id.iv_logo), info.getLogoUrl());
		((TextView) convertView.findViewById(R.id.tv_name)).setText(info.getStudioName());
		((TextView) convertView.findViewById(R.id.tv_desc)).setText(info.getDesc());
		return convertView;
	}
}
