/*
 * Turns BloodHistoryEntity items into rows of the blood history list and reuses row views through
 * a ViewHolder. Each row shows a shortened creation time, two pressure readings with an mmHg unit,
 * a per-minute reading and a result text. The items come from the BaseListAdapter parent through
 * getItem.
 */
package com.ixbelor.shanshanpendi.r4.sphygmomanometer.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;

public class BloodHistoryListAdapter extends BaseListAdapter<BloodHistoryEntity> {

	private Context context;
	View.OnClickListener mOnClickListener;

	public BloodHistoryListAdapter(Context context,View.OnClickListener onclickListener) {
		super(context);
		this.context = context;
		this.mOnClickListener = onclickListener;
	}

	/**
	 * An inflated row is stored with its holder as the view tag. A recycled row skips inflation
	 * and lookups and only rebinds text.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		BloodHistoryEntity t = getItem(position);
		if (convertView == null) {
			// Inflating with a null parent means the root layout params of the row layout are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_blood_history_list, null);
			holder = new ViewHolder();

			holder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_blood_history_datetime);
			holder.tv_sbp = (TextView) convertView
					.findViewById(R.id.tv_blood_history_sbp);
			holder.tv_dbp = (TextView) convertView
					.findViewById(R.id.tv_blood_history_dbp);
			holder.tv_heart_rate = (TextView) convertView
					.findViewById(R.id.tv_blood_history_heart_rate);
			holder.tv_result = (TextView) convertView
					.findViewById(R.id.tv_blood_history_result);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		String time = t.getCreateDate();
		// Cuts the date to its first 16 characters. A 19-character timestamp loses its last 3, and
		// shorter strings are shown unchanged.
		if (time.length() > 16) {
			time = time.substring(0, 16);
		}
		holder.tv_time.setText(time);
		holder.tv_sbp.setText(String.format("收缩压：%smmHg", t.getLowPressure()));
		holder.tv_dbp.setText(String.format("舒张压：%smmHg", t.getHighPressure()));
		holder.tv_heart_rate.setText(String.format("心率：%s次/Min", t.getBloodSugar()));
		holder.tv_result.setText(t.getStdcnDesc());

		return convertView;

	}

	/**
	 * Caches the row's five TextViews so findViewById runs only once per inflated row.
	 */
	class ViewHolder {
		TextView tv_time;
		TextView tv_sbp;
		TextView tv_dbp;
		TextView tv_heart_rate;
		TextView tv_result;
	}

}
