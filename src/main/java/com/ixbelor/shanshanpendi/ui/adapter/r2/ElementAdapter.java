/*
 * List adapter that fills a recycled item_element row with each TypeElement's code and name; a
 * null item leaves the row showing whatever it held before.
 */
package com.ixbelor.shanshanpendi.ui.adapter.r2;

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
        // Views are looked up once per inflated row and cached in a Holder stored as the row's
        // tag, so later binds reuse them.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_element, null);
            holder = new Holder();
            holder.tvElementCode = (TextView) convertView.findViewById(R.id.tv_elementcode);
            holder.tvElementName = (TextView) convertView.findViewById(R.id.tv_elementname);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        TypeElement element = getItem(position);

        if (element != null) {
            holder.tvElementCode.setText(element.getElementcode());
            holder.tvElementName.setText(element.getElementname());
        }
        return convertView;
    }

    private class Holder {
        public TextView tvElementCode;
        public TextView tvElementName;
    }

}
