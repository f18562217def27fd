/*
 * Shows each course entry as a row with its studio name and remaining service text, reusing the
 * recycled row view when the list offers one.
 */
package com.ixbelor.shanshanpendi.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.entity.r4.MyCourseInfo;
import com.ixbelor.shanshanpendi.ui.fragment.MyCourseFragment;

/**
 * 我的讲座列表适配器：讲座名称与剩余播放时限
 */
public class MyCourseAdapter extends BaseListAdapter<MyCourseInfo> {

	public MyCourseAdapter(Context mContext, MyCourseFragment fragment) {
		super(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when there is no recycled one. Both texts are set on every call,
		// so a reused row never keeps the previous entry's values.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_my_course, null);
		}
		MyCourseInfo info = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(info.getStudioname());
		((TextView) convertView.findViewById(R.id.tv_remain)).setText(info.getServiceremain());
		return convertView;
	}
}
