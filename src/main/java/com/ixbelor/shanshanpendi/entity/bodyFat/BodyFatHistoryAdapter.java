/*
 * Turns BodyFatHistoryModel items, held by the BaseListAdapter parent, into history rows that show
 * a date-time, the weight and BMI, and a result text. Rows are recycled with a ViewHolder kept as
 * the view tag. The click listener passed in is stored in a field.
 */
package com.ixbelor.shanshanpendi.entity.bodyFat;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;

public class BodyFatHistoryAdapter extends BaseListAdapter<BodyFatHistoryModel> {

    View.OnClickListener mOnClickListener;
    private Context context;

    public BodyFatHistoryAdapter(Context context, View.OnClickListener mOnClickListener) {
        super(context);
        this.context = context;
        this.mOnClickListener = mOnClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getItem from BaseListAdapter already returns the typed model, so no cast is needed here.
        BodyFatHistoryModel item = getItem(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_body_fat_history, null);
            holder.tv_body_fat_history_date_time = (TextView) convertView.findViewById(R.id.tv_body_fat_history_date_time);
            holder.tv_body_fat_history_values = (TextView) convertView.findViewById(R.id.tv_body_fat_history_values);
            holder.tv_body_fat_history_result = (TextView) convertView.findViewById(R.id.tv_body_fat_history_result);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Keeps the first 16 characters of the date-time. With a yyyy-MM-dd HH:mm:ss value, this
        // drops the seconds. A string shorter than 16 characters throws
        // StringIndexOutOfBoundsException.
        holder.tv_body_fat_history_date_time.setText(item.getDatatime().substring(0, 16));

        // The weight string is parsed with Float.valueOf and printed to one decimal place, so
        // "62.37" shows as 62.4. BMI is inserted unchanged as text. A null weight throws
        // NullPointerException and non-numeric text throws NumberFormatException. The numbers sit
        // in font tags, and Html.fromHtml turns the markup into styled text.
        holder.tv_body_fat_history_values.setText(Html.fromHtml(String.format("体重<font color='#000000'> %.1f</font>, BMI<font color='#000000'> %s</font>", Float.valueOf(item.getWeight()), item.getBMI())));

        holder.tv_body_fat_history_result.setText(item.getResult());

        return convertView;
    }

    class ViewHolder {
        TextView tv_body_fat_history_date_time;

        TextView tv_body_fat_history_values;

        TextView tv_body_fat_history_result;

    }
}
