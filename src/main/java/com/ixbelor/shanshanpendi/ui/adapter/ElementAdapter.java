/*
 * List adapter that fills a recycled item_element row with each TypeElement's code and name, plus
 * a count badge taken from its mark.
 */
package com.ixbelor.shanshanpendi.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.db.table.TypeElement;

/**
 * 自定义元素适配器
 */
public class ElementAdapter extends BaseListAdapter<TypeElement> {


    public ElementAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Each row is inflated once and its views are cached in a Holder stored as the tag, so
        // recycled rows skip findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_element, null);
            holder = new Holder();
            holder.tvElementCode = (TextView) convertView.findViewById(R.id.tv_elementcode);
            holder.tvElementName = (TextView) convertView.findViewById(R.id.tv_elementname);
            holder.tv_msg_count = (TextView) convertView.findViewById(R.id.tv_msg_count);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        TypeElement element = getItem(position);

        if (element != null) {
            holder.tvElementCode.setText(element.getElementcode());
            holder.tvElementName.setText(element.getElementname());
            // The badge shows only for a positive numeric mark: "3" shows 3, while "0", empty or
            // null hide it. A non-empty mark must parse as an int or parseInt throws. INVISIBLE
            // keeps the badge's space, so the row layout does not shift.
            if (element.getMark() != null && !element.getMark().isEmpty() && Integer.parseInt(element.getMark()) > 0) {
                holder.tv_msg_count.setText(element.getMark());
                holder.tv_msg_count.setVisibility(View.VISIBLE);
            } else {
                holder.tv_msg_count.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    private class Holder {
        public TextView tvElementCode;
        public TextView tvElementName;
        public TextView tv_msg_count;
    }

}
