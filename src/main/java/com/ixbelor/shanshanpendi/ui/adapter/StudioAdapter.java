/*
 * Shows each studio as a row of logo, name and description through a view holder. A new row
 * inflates the layout once and keeps its three child views in a Holder stored as the row's tag. A
 * recycled row gets them back from that tag instead of searching the layout again.
 */
package com.ixbelor.shanshanpendi.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.entity.StudioInfo;

/**
 * 工作室列表适配器
 */
public class StudioAdapter extends BaseListAdapter<StudioInfo> {

	public StudioAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_studio, null);
			holder = new Holder();
			holder.ivLogo = (ImageView) convertView.findViewById(R.id.iv_logo);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// All three views are filled on every call, so a recycled row shows this position's
		// studio, not the last one it held.
		StudioInfo info = getItem(position);
		BaseGlide.image(mContext, holder.ivLogo, info.getLogoUrl());
		holder.tvName.setText(info.getStudioName());
		holder.tvDesc.setText(info.getDesc());
		return convertView;
	}

	private class Holder {
		ImageView ivLogo;
		TextView tvName;
		TextView tvDesc;
	}
}
