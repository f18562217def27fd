/*
 * Supplies rows for an Android list view from a list of BodyFatModel, one row per element, each
 * showing an icon, a name, a value and a result text. getView reuses a recycled row when one is
 * handed back and keeps that row's child views in a ViewHolder stored as its tag, so findViewById
 * runs only once per inflated row. The constructor keeps the caller's list reference rather than a
 * copy, so count and items always reflect that same list.
 */
package com.ixbelor.shanshanpendi.entity.bodyFat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;

import java.util.List;

public class BodyFatAdapter extends BaseAdapter {

    private List<BodyFatModel> datas;
    private Context context;

    public BodyFatAdapter(Context context, List<BodyFatModel> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, so an id follows the position and not the item
        // if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BodyFatModel item = (BodyFatModel) getItem(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the root layout_ attributes of the row layout are
            // not applied from the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fat_said, null);
            holder.fatIcon = (ImageView) convertView.findViewById(R.id.iv_fatIcon);
            holder.fatName = (TextView) convertView.findViewById(R.id.tv_fatName);
            holder.fatValue = (TextView) convertView.findViewById(R.id.tv_fatValue);
            holder.fatResult = (TextView) convertView.findViewById(R.id.tv_fatResult);
            // Storing the holder as the tag is what lets the else branch find the child views
            // again when this row is recycled.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // All four views are set on every call, recycled rows included, so nothing from a previous
        // item stays visible; getFatImage must return a drawable resource id.
        holder.fatIcon.setImageResource(item.getFatImage());
        holder.fatName.setText(item.getFieldName());
        holder.fatValue.setText(item.getFieldValue());
        holder.fatResult.setText(item.getFieldValueDesc());
        return convertView;
    }

    class ViewHolder {
        ImageView fatIcon;
        TextView fatName;

        TextView fatValue;

        TextView fatResult;

    }
}
