/*
 * Renders one row per bookable date, showing the date with its weekday, the slots still open and a
 * booking button. The open count is capacity minus bookings. When slots remain, clicks go to the
 * listener given to the constructor, with the row's date text as the button tag. Otherwise the
 * button shows the full state and gets a listener that does nothing.
 */
package com.ixbelor.shanshanpendi.ui.adapter.r2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.entity.AppintmentModule;

public class AdapterTreat extends BaseListAdapter<AppintmentModule> {

	/**
	 * Shared by every row's button while slots remain. It tells rows apart by the date string set
	 * as the button tag.
	 */
	View.OnClickListener listener;

	public AdapterTreat(Context ctx,View.OnClickListener listener) {
		super(ctx);
		this.listener=listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A recycled row reuses the Holder stored in its tag, so the view lookups run only once
		// per inflated row.
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.item_treat, null);
			holder.tv_treatdate= (TextView) convertView.findViewById(R.id.tv_treatdate);
			holder.tv_treatcount= (TextView) convertView.findViewById(R.id.tv_treatcount);
			holder.btn_treat= (TextView) convertView.findViewById(R.id.btn_treat);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		AppintmentModule item = getItem(position);
		// A null or empty calendar value gives an empty date label rather than "null" plus the
		// weekday.
		holder.tv_treatdate.setText(item.getCalander() != null && !item.getCalander().isEmpty() ? (item.getCalander() + " " + item.getCalanderweekcn()) : "");
		// Both values are strings parsed as integers, so a null or non-numeric value throws
		// NumberFormatException. For example, capacity "10" and bookings "7" give 3 open slots.
		// Capacity "5" and bookings "5" give 0, which takes the full branch.
		int count=Integer.parseInt(item.getCapacity())-Integer.parseInt(item.getBookingcount());
		if(count>0){
			holder.tv_treatcount.setText(String.valueOf(count));
			holder.btn_treat.setText("预约");
			holder.btn_treat.setBackgroundColor(holder.btn_treat.getResources().getColor(R.color.system_bg));
			holder.btn_treat.setOnClickListener(listener);
			holder.btn_treat.setTag(item.getCalander() + " " + item.getCalanderweekcn());
		}else {
			holder.tv_treatcount.setText("0");
			holder.btn_treat.setText("已满");
			holder.btn_treat.setBackgroundColor(holder.btn_treat.getResources().getColor(R.color.common_background));
			// A no-op listener replaces any listener left on a recycled row, so a full date cannot
			// reach the booking listener.
			holder.btn_treat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
		}
		return convertView;
	}

	static class Holder {
		TextView tv_treatdate,tv_treatcount;
		TextView btn_treat;
	}
}
