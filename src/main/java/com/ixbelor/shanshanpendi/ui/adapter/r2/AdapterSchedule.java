/*
 * Renders a list of appointment time slots, each showing its start and end time and the number of
 * places left, and decides for each row whether the slot can be booked. The caller sets the viewed
 * date with today(String) in yyyy-MM-dd form before the list draws. getView compares that date
 * with the device date, and the current time with the slot's end time. It then either attaches the
 * shared click listener with a "start-end" tag or greys the row out with a listener that does
 * nothing.
 */
package com.ixbelor.shanshanpendi.ui.adapter.r2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.entity.AppintmentModule;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AdapterSchedule extends BaseListAdapter<AppintmentModule> {
	View.OnClickListener listener;

	public AdapterSchedule(Context context, View.OnClickListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();

			convertView = mInflater.inflate(R.layout.item_schedule_1, null);
			holder.tv_treatdate = (TextView) convertView
					.findViewById(R.id.tv_scheduledate);
			holder.btn_treat = (TextView) convertView
					.findViewById(R.id.btn_schedule);
			holder.item_schedule = (LinearLayout) convertView
					.findViewById(R.id.item_schedule);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		AppintmentModule item = getItem(position);
		holder.tv_treatdate.setText(item.getStarttime() + " - "
				+ item.getEndtime());
		// Both counts arrive as strings; a non-numeric value makes Integer.parseInt throw
		// NumberFormatException out of getView.
		int capacity = Integer.parseInt(item.getCapacity());
		int orderCount = Integer.parseInt(item.getBookingcount());

		SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm");
		SimpleDateFormat today = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		String nowtimeStr = sDateFormat.format(date);
		String nowtoday = today.format(date);
		// Both times are parsed with the HH:mm pattern, so they land on the same reference day and
		// their millisecond values compare as times of day; e.g. now 14:30 against an end of 14:00
		// gives nowtime > todayendtime.
		try {
			Date d1 = sDateFormat.parse(nowtimeStr);
			date=sDateFormat.parse(item.getEndtime());
			nowtime = d1.getTime();
			todayendtime = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Places left for the badge, e.g. capacity 10 with 7 bookings shows "余3".
		capacity = capacity - orderCount;
		holder.btn_treat.setText("余" + String.valueOf(capacity));
		// A slot on the device's current day that has already ended is greyed out; the no-op
		// listener replaces whatever listener a recycled row still carried.
		if (nowtoday.equals(this.today) && nowtime > todayendtime) {
			holder.btn_treat.setBackgroundColor(holder.btn_treat
					.getResources().getColor(
							R.color.common_background));
			holder.item_schedule
					.setBackgroundResource(R.drawable.ss_ui_button_gray);

			holder.item_schedule.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		} else {
			// When the slot ends in the current minute, neither this test nor the ended-slot test
			// holds, so the row falls through to the grey branch.
			if (capacity > 0 && nowtoday.equals(this.today)
					&& nowtime < todayendtime) {
				holder.btn_treat.setBackgroundColor(holder.btn_treat
						.getResources().getColor(R.color.system_bg));
				holder.item_schedule
						.setBackgroundResource(R.drawable.ss_ui_button);
				holder.item_schedule.setOnClickListener(listener);
				holder.item_schedule.setTag(item.getStarttime() + "-"
						+ item.getEndtime());
			} else {
				// On any other day the slot is bookable whenever places remain; this includes the
				// case where today was never set, because equals(null) is false.
				if (capacity > 0 && !nowtoday.equals(this.today)) {
					holder.btn_treat.setBackgroundColor(holder.btn_treat
							.getResources().getColor(R.color.system_bg));
					holder.item_schedule
							.setBackgroundResource(R.drawable.ss_ui_button);
					holder.item_schedule.setOnClickListener(listener);
					holder.item_schedule.setTag(item.getStarttime() + "-"
							+ item.getEndtime());
				} else {
					holder.btn_treat.setBackgroundColor(holder.btn_treat
							.getResources().getColor(
									R.color.common_background));
					holder.item_schedule
							.setBackgroundResource(R.drawable.ss_ui_button_gray);
					holder.item_schedule.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
				}
			}
		}
		return convertView;
	}

	/**
	 * Set through today(). nowtime and todayendtime are scratch fields written in getView, and
	 * they keep the previous row's values if parsing throws.
	 */
	String today;
	long nowtime;
	long todayendtime;

	public void today(String date) {
		today = date;
	}

	static class Holder {
		TextView tv_treatdate;
		TextView btn_treat;
		LinearLayout item_schedule;
	}

}
