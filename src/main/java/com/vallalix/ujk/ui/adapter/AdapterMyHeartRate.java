/*
 * Lists heart-rate log entries as numbered rows, each showing the reading and its creation date. A
 * ViewHolder built once per inflated row caches the views and applies fixed styling, so a rebind
 * only changes text.
 */
package com.vallalix.ujk.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.vallalix.ujk.db.table.HeartRateHLog;

public class AdapterMyHeartRate extends
        BaseListAdapter<HeartRateHLog> {

    View.OnClickListener onClickListener;

    public AdapterMyHeartRate(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_my_heart_rate, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HeartRateHLog data = getItem(position);
        // Rows are numbered from one, so position 0 shows 1. Adding the empty string turns the
        // number into text, because setText with an int would treat it as a resource id.
        holder.txt_heart_no.setText(position + 1 + "");
        holder.txt_heart_rate.setText(data.getBmp() + "");
        holder.txt_heart_time.setText(data.getCreatedate());
        return convertView;
    }

    public static class ViewHolder {
        public TextView txt_heart_no, txt_heart_rate, txt_heart_time;
        public View lLayout_tap_v;
        public View rootView;

        /**
         * This styling runs once per inflated view. It sets a transparent selector background,
         * hides lLayout_tap_v while keeping its space, and centres the time text.
         */
        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.rootView.setBackgroundResource(R.drawable.selector_item_bg_transpant);
            this.txt_heart_no = (TextView) rootView.findViewById(R.id.txt_heart_no);
            this.lLayout_tap_v = rootView.findViewById(R.id.lLayout_tap_v);
            this.lLayout_tap_v.setVisibility(View.INVISIBLE);
            this.txt_heart_rate = (TextView) rootView.findViewById(R.id.txt_heart_rate);
            this.txt_heart_time = (TextView) rootView.findViewById(R.id.txt_heart_time);
            this.txt_heart_time.setGravity(Gravity.CENTER);
        }
    }
}
