/*
 * Turns each BabyModeEntity into a list row showing its creation time and its weight3 value in Kg.
 * A row's views are inflated once, with their two TextViews kept in a ViewHolder stored as the
 * view's tag, and recycled rows reuse that holder instead of calling findViewById again.
 */
package com.ixbelor.shanshanpendi.r4.fatsaid.babyMode;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;

public class BabyModeHistoryListAdapter extends BaseListAdapter<BabyModeEntity> {
    private Context context;
    View.OnClickListener mOnClickListener;

    public BabyModeHistoryListAdapter(Context context, View.OnClickListener onClickListener) {
        super(context);

        this.context = context;
        this.mOnClickListener = onClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BabyModeEntity item = getItem(position);
        ViewHolder holder = null;
        // With no recycled view, the row is inflated without a parent and the holder is attached
        // as its tag.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_baby_mode_history, null);
            holder = new ViewHolder();
            holder.tv_body_fat_history_date_time = (TextView) convertView.findViewById(R.id.tv_body_fat_history_date_time);
            holder.tv_body_fat_history_values = (TextView) convertView.findViewById(R.id.tv_body_fat_history_values);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the first 16 characters of the date are shown; a shorter or null date throws here.
        holder.tv_body_fat_history_date_time.setText(item.getCreateDate().substring(0, 16));

        // weight3 is inserted with %s, so a null weight shows as "null Kg".
        holder.tv_body_fat_history_values.setText(
                Html.fromHtml(String.format("<font color='#000000'> %s</font> Kg",
                        item.getWeight3())));
        return convertView;
    }

    class ViewHolder {
        TextView tv_body_fat_history_date_time;
        TextView tv_body_fat_history_values;
    }
}
