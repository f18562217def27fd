/*
 * Lists favourited services in the medical product row layout, showing name, price, hospital name
 * and image from each FavoriteListByTypeModule. Every item is bound as a real product: there is no
 * placeholder case and no try around binding. The price is the SKU discount price unless that is
 * null, in which case the SKU market price is used, shown with two decimals.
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

public class AdapterMyFavoriteServiceList extends BaseListAdapter<FavoriteListByTypeModule> {

    public AdapterMyFavoriteServiceList(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The view lookups happen only for new rows. A recycled row's holder comes from its tag.
        Hodler hodler = new Hodler();
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_medical_fragment_main, null);
            hodler.iv_icon = (ImageView)convertView.findViewById(R.id.iv_icon);
            hodler.tv_medical_name = (TextView)convertView.findViewById(R.id.tv_medical_name);
            hodler.tv_medical_price = (TextView)convertView.findViewById(R.id.tv_medical_price);
            hodler.tv_medical_studio = (TextView)convertView.findViewById(R.id.tv_medical_studio);
            hodler.tv_item = (TextView)convertView.findViewById(R.id.tv_item);
            hodler.frame_box = (FrameLayout)convertView.findViewById(R.id.frame_box);
            convertView.setTag(hodler);
        }
        hodler = (Hodler) convertView.getTag();

        FavoriteListByTypeModule module = getItem(position);

        // The frame box is hidden and the item label and price are shown on every bind, so a
        // recycled row returns to the same layout state.
        hodler.frame_box.setVisibility(View.GONE);
        hodler.tv_item.setVisibility(View.VISIBLE);
        hodler.tv_medical_price.setVisibility(View.VISIBLE);
        hodler.tv_medical_name.setText(module.getName());
        // Only a null discount price selects the market price. Example: discount null and market
        // "59" gives ￥59.00, while discount "45.5" gives ￥45.50 whatever the market price is.
        double price = Double.parseDouble(module.getSkudiscountprice() == null ? module.getSkumarketprice() : module.getSkudiscountprice());
        hodler.tv_medical_price.setText(String.format("￥%.2f", price));
        hodler.tv_medical_studio.setText(module.getHospitalName());
        // 12 is read as scaled pixels by TextView.setTextSize(float).
        hodler.tv_medical_studio.setTextSize(12);
        // The portrait URL is handed to the shared BaseGlide helper on each bind, so a reused row
        // always gets a new image request.
        BaseGlide.image(mContext, hodler.iv_icon, module.getPortrait1());

        return convertView;
    }

    class Hodler {
        public TextView tv_medical_name;
        public TextView tv_medical_price;
        public TextView tv_medical_studio;
        public TextView tv_item;
        public ImageView iv_icon;
        public FrameLayout frame_box;
    }
}
