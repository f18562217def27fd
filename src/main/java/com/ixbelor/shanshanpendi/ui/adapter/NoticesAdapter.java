/*
 * List adapter that shows each Notices item's title, creation date and author in a recycled
 * item_notices row, greying the title once the notice is read.
 */
package com.ixbelor.shanshanpendi.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.entity.Notices;

/**
 * 
 * 通知 adapter
 * */
public class NoticesAdapter extends BaseListAdapter<Notices> {

	public NoticesAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Views views = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_notices, null);
			views = new Views();
			views.title = (TextView) convertView.findViewById(R.id.txt_title);
			views.name = (TextView) convertView.findViewById(R.id.txt_name);
			views.time = (TextView) convertView.findViewById(R.id.txt_time);
			convertView.setTag(views);
		} else {
			views = (Views) convertView.getTag();
		}
		Notices notices = getItem(position);
		views.title.setText(notices.getTitle());
		// Uses the first ten characters of createdate, so the value must be at least ten
		// characters long.
		views.time.setText(notices.getCreatedate().substring(0,10));
		views.name.setText(notices.getNoticeby());

		// readed is compared case-insensitively to "true": read notices turn gray and all others
		// black. Both branches run, so recycled rows are always recolored.
		if (notices.getReaded().toLowerCase().equals("true")){
			views.title.setTextColor(mContext.getResources().getColor(R.color.gray));
		}else{
			views.title.setTextColor(mContext.getResources().getColor(R.color.black));
		}

		return convertView;
	}

	static class Views {
		public TextView title;
		public TextView time;
		public TextView name;
	}
}
