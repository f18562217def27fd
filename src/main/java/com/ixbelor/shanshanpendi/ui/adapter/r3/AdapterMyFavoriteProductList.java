/*
 * Lists favorite products as rows with image, name and price, each item a
 * FavoriteListByTypeModule. getView inflates item_medical_fragment_main only when no recycled row
 * is passed in and caches its views in a Hodler in the view tag. Name, price and image are then
 * rebound on every call.
 */
package com.ixbelor.shanshanpendi.ui.adapter.r3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.entity.r4.FavoriteListByTypeModule;

public class AdapterMyFavoriteProductList extends BaseListAdapter<FavoriteListByTypeModule> {
    public AdapterMyFavoriteProductList(Context context) {
        super(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Hodler hodler = new Hodler();
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.item_medical_fragment_main, null);
            hodler.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            hodler.tv_medical_name = (TextView) convertView.findViewById(R.id.tv_medical_name);
            hodler.tv_medical_price = (TextView) convertView.findViewById(R.id.tv_medical_price);
            hodler.tv_medical_studio = (TextView) convertView.findViewById(R.id.tv_medical_studio);
            hodler.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
            hodler.frame_box = (FrameLayout) convertView.findViewById(R.id.frame_box);
            convertView.setTag(hodler);
        }

        hodler = (Hodler) convertView.getTag();

        FavoriteListByTypeModule model = getItem(position);
        // frame_box is hidden and tv_item shown on every bind; tv_medical_studio is looked up but
        // never set.
        hodler.frame_box.setVisibility(View.GONE);
        hodler.tv_item.setVisibility(View.VISIBLE);
        hodler.tv_medical_name.setText(model.getName());

        hodler.tv_medical_price.setVisibility(View.VISIBLE);
        // The discount price is used whenever it is non-null, otherwise the market price; the
        // chosen string is parsed as a double, so it must hold a number.
        double price = Double.parseDouble(model.getSkudiscountprice() == null ? model.getSkumarketprice() : model.getSkudiscountprice());
        // Formatted to two decimals after the yuan sign, e.g. a discount price of "12.5" shows as
        // ￥12.50.
        hodler.tv_medical_price.setText(String.format("￥%.2f", price));
        BaseGlide.image(mContext, hodler.iv_icon, model.getPortrait1());
        return convertView;
    }

    class Hodler {
        public FrameLayout frame_box;
        public ImageView iv_icon;
        public TextView tv_item;
        public TextView tv_medical_name;
        public TextView tv_medical_studio;
        public TextView tv_medical_price;

    }

}
