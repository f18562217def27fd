/*
 * Renders each LegerModule row of a list into a reused item view, showing its date, description
 * and amount, with the amount colored by its sign. getView inflates item_account_detail only when
 * no view is recycled, keeps its three text views in a Hodler stored as the view's tag, and on
 * later calls only rebinds the data.
 */
package com.pay.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.pay.module.LegerModule;

public class AdapterAccountDetail extends BaseListAdapter<LegerModule> {

    public AdapterAccountDetail(Context context) {
        super(context);
    }

    private class Hodler {
        private TextView txt_name;
        private TextView txt_time;
        private TextView txt_monery;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        Hodler hodler;
        if (convertView == null) {
            hodler = new Hodler();
            view = mInflater.inflate(R.layout.item_account_detail, null);
            hodler.txt_monery = (TextView) view.findViewById(R.id.txt_monery);
            hodler.txt_name = (TextView) view.findViewById(R.id.txt_name);
            hodler.txt_time = (TextView) view.findViewById(R.id.txt_time);
            view.setTag(hodler);
        } else {
            view = convertView;
            hodler = (Hodler) view.getTag();
        }

        LegerModule item = getItem(position);

        hodler.txt_time.setText(item.getTransactiondate());
        hodler.txt_name.setText(item.getSubtranstypeDesc());

        // Any "-" anywhere in the amount string counts as negative, so "-12.00" gets the gray
        // color and "12.00" the green one; both branches set a color because a recycled view would
        // otherwise keep the previous row's color.
        if (item.getMonery().contains("-")) {
            hodler.txt_monery.setTextColor(mContext.getResources().getColor(R.color.common_gray_more_lighter));
        } else {
            hodler.txt_monery.setTextColor(mContext.getResources().getColor(R.color.green_btn_color_pressed));
        }
        hodler.txt_monery.setText(item.getMonery());

        return view;
    }


}
