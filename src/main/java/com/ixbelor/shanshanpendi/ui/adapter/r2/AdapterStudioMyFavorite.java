/*
 * Renders a list of studios the user follows, showing logo, name, the owner's real name and job
 * title, hospital name and online hours. One click listener from the caller is shared by every
 * row's ask button. The row's studio id is stored as that button's tag, so the listener can tell
 * which studio was tapped.
 */
package com.ixbelor.shanshanpendi.ui.adapter.r2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.entity.StudioModule;

public class AdapterStudioMyFavorite extends BaseListAdapter<StudioModule> {
	View.OnClickListener listener;

	public AdapterStudioMyFavorite(Context context, View.OnClickListener listener) {
		super(context);
		this.listener=listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();

			convertView = mInflater.inflate(R.layout.item_studio_my_favorite, null);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_top = (TextView) convertView.findViewById(R.id.tv_top);
			holder.tv_middle = (TextView) convertView.findViewById(R.id.tv_middle);
			holder.tv_bottom = (TextView) convertView.findViewById(R.id.tv_bottom);
			holder.txt_do_ask= (TextView) convertView.findViewById(R.id.txt_do_ask);
			holder.txt_online_time = (TextView) convertView.findViewById(R.id.txt_online_time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		StudioModule item = getItem(position);
		BaseGlide.image(mContext,holder.iv_icon,item.getLogo(),true,140,140, R.mipmap.ic_logo3);
		holder.tv_top.setText(item.getName());
		// The job title follows two spaces, or an empty string when it is null; getUser() itself
		// must return non-null here.
		holder.tv_middle.setText(item.getUser().getRealname()+"  "+
				((item.getUser().getJobtitle()!=null)?item.getUser().getJobtitle():""));
		holder.tv_bottom.setText(item.getHospitalName());
		holder.txt_do_ask.setOnClickListener(listener);
		holder.txt_do_ask.setTag(item.getId());
		// Start and end are joined with " - " only when both are non-empty. For example, only an
		// end of 18:00 shows "18:00", and both show "09:00 - 18:00". Neither gives empty text,
		// which still clears a recycled row.
		StringBuffer sb=new StringBuffer();
		if(item.getStarttime()!=null&&!item.getStarttime().isEmpty()){
			sb.append(item.getStarttime());
		}
		if(item.getEndtime()!=null&&!item.getEndtime().isEmpty()){
			if(sb.length()>0){
				sb.append(" - ");
			}
			sb.append(item.getEndtime());
		}
		holder.txt_online_time.setText(sb.toString());
		return convertView;
	}

	/**
	 * Caches the row's child views on the row's tag so recycled rows skip findViewById.
	 */
	static class Holder {
		ImageView iv_icon;
		TextView tv_top;
		TextView tv_middle;
		TextView tv_bottom;
		TextView txt_do_ask;
		TextView txt_online_time;

	}
	
}
