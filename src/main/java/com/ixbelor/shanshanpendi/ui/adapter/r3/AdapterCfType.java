/*
 * Shows CfTypeModule entries as list rows, each with the type name and, for entries with children,
 * a more arrow. getView reuses recycled rows through a Holder kept in the row tag. Every row's
 * div_next area gets the one listener set through setOnClickListener, and stores the row's module
 * as its tag so the listener can tell which entry was tapped.
 */
package com.ixbelor.shanshanpendi.ui.adapter.r3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.entity.CfTypeModule;

public class AdapterCfType extends BaseListAdapter<CfTypeModule> {
    /**
     * Read when a row is bound, so rows bound before setOnClickListener is called keep the
     * listener that was current then.
     */
    View.OnClickListener onClickListener;
    public AdapterCfType(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            Holder holder = new Holder();
            convertView = this.mInflater.inflate(R.layout.item_cf_type, null);
            holder.tvElementName = (TextView) convertView.findViewById(R.id.tv_elementname);
            holder.div_next = (LinearLayout) convertView.findViewById(R.id.div_next);
            holder.img_more = (ImageView) convertView.findViewById(R.id.img_more);
            convertView.setTag(holder);
        }
        Holder holder = (Holder) convertView.getTag();
        // Hidden first because a recycled row may still show the arrow from the entry it held
        // before.
        holder.img_more.setVisibility(View.GONE);
        final CfTypeModule module = this.getItem(position);
        holder.tvElementName.setText(module.getTypename());
        holder.div_next.setOnClickListener(onClickListener);
        holder.div_next.setTag(module);
        // show the "more" arrow only for types that have children
        if(module.getHaveChild() != null && module.getHaveChild().toLowerCase().equals("y")){
            holder.img_more.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private class Holder {
        public TextView tvElementName;
        public LinearLayout div_next;
        ImageView img_more;
    }
    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public AdapterCfType setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return  this;
    }
}
