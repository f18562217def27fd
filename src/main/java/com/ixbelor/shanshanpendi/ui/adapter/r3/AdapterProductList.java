/*
 * Binds ShopProductModule items into the product-management row layout as display-only rows. Each
 * row shows name, unit price labelled as the original price, market price, stock and sold count,
 * with a Glide-loaded thumbnail. The frame box and box image in that layout are hidden on every
 * bind, and no click listener is attached.
 */
package com.ixbelor.shanshanpendi.ui.adapter.r3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.entity.ShopProductModule;

public class AdapterProductList extends BaseListAdapter<ShopProductModule> {

    public AdapterProductList(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Lookups happen once per inflated row. Recycled rows take the holder from their tag.
        Hodler hodler = new Hodler();
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_product_manage_sale, null);
            hodler.img_logo = (ImageView)convertView.findViewById(R.id.img_logo);
            hodler.txt_name = (TextView)convertView.findViewById(R.id.txt_name);
            hodler.txt_price1 = (TextView)convertView.findViewById(R.id.txt_price1);
            hodler.txt_price2 = (TextView)convertView.findViewById(R.id.txt_price2);
            hodler.txt_sale_total = (TextView)convertView.findViewById(R.id.txt_sale_total);
            hodler.txt_kucun = (TextView)convertView.findViewById(R.id.txt_kucun);
            hodler.frame_box = (FrameLayout)convertView.findViewById(R.id.frame_box);
            hodler.img_box = (ImageView)convertView.findViewById(R.id.img_box);
            convertView.setTag(hodler);
        }
        hodler = (Hodler) convertView.getTag();
        ShopProductModule social = getItem(position);

        // The item is stored on the frame box's tag, the same way the sale adapter lets its
        // listener find the product.
        hodler.frame_box.setTag(social);
        hodler.frame_box.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the image's space in the row while it is hidden.
        hodler.img_box.setVisibility(View.INVISIBLE);
        // %s prints each value as the item returns it, with no number formatting. Example:
        // quantity 12 shows 库存：12, and market price "99.9" shows ￥99.9.
        hodler.txt_kucun.setText(String.format("库存：%s"  ,social.getQuantity()));
        hodler.txt_price1.setText(String.format("原价：￥%s"  ,social.getUnitprice()));
        hodler.txt_price2.setText(String.format("￥%s"  ,social.getMarketprice()));
        hodler.txt_name.setText(social.getName());
        hodler.txt_sale_total.setText(String.format("销量：%s"  ,social.getSoldcount()));

        // Glide loads portrait1 into the logo and shows the launcher icon if the load fails. Each
        // bind starts a new request for the reused ImageView.
        Glide.with(mContext).load(social.getPortrait1()).error(R.mipmap.ic_launcher).into(hodler.img_logo);


        return convertView;


    }


    class Hodler {
        public ImageView img_logo;
        public TextView txt_price1;
        public TextView txt_price2;
        public TextView txt_sale_total;
        public TextView txt_kucun;
        public TextView txt_name;
        public FrameLayout frame_box;
        public ImageView img_box;
    }
}
