/*
 * Binds ProductManageModule items into product rows that carry an editing frame and a check image.
 * The frame box is visible while the item's modifilying counter is odd, and the check image while
 * its checked counter is odd. Both are hidden first on every bind and only turned on by those
 * counters, so the visible state is worked out anew for each row. The caller's listener sits on
 * the frame box, whose tag holds the item, so a handler can find the tapped product and change its
 * counters before the list is drawn again.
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
import com.ixbelor.shanshanpendi.entity.ProductManageModule;

public class AdapterProductManageSale extends BaseListAdapter<ProductManageModule> {
    View.OnClickListener onClickListener;
    public AdapterProductManageSale(Context context,View.OnClickListener onClickListener) {
        super(context);
        this.onClickListener = onClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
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
        ProductManageModule social = getItem(position);

        // The listener and tag are set again on every bind so that a recycled frame box points at
        // its current product.
        hodler.frame_box.setOnClickListener(onClickListener);
        hodler.frame_box.setTag(social);
        // These reset states can be turned back on by the counter checks below.
        hodler.frame_box.setVisibility(View.GONE);
        hodler.img_box.setVisibility(View.INVISIBLE);
        hodler.txt_kucun.setText(String.format("库存：%s"  ,social.getQuantity()));
        hodler.txt_price1.setText(String.format("原价：￥%s"  ,social.getUnitprice()));
        // The text shows a discount range, and a single price replaces it when both ends are
        // non-null and equal. Example: "30" and "45" shows ￥30 - 45, and "30" with "30" shows ￥30.
        hodler.txt_price2.setText(String.format("￥%s - %s"  ,social.getDiscountprice_min(),social.getDiscountprice_max()));
        if (null != social.getDiscountprice_min() && null != social.getDiscountprice_max() && social.getDiscountprice_min().equals(social.getDiscountprice_max())){
            hodler.txt_price2.setText(String.format("￥%s"  ,social.getDiscountprice_min()));
        }
        hodler.txt_name.setText(social.getName());
        hodler.txt_sale_total.setText(String.format("销量：%s"  ,social.getSoldcount()));

        Glide.with(mContext).load(social.getPortrait1()).error(R.mipmap.ic_launcher).into(hodler.img_logo);

        // An odd count means on and an even count means off, so adding one toggles the frame.
        // Example: 3 shows it and 4 hides it. A negative odd value such as -1 gives -1 here and
        // leaves it hidden.
        if(social.getModifilying() % 2 == 1){
            hodler.frame_box.setVisibility(View.VISIBLE);
        }
        // The check image follows the same parity rule on the checked counter. For example, 1
        // shows the check and 2 hides it.
        if(social.getChecked() % 2 == 1){
            hodler.img_box.setVisibility(View.VISIBLE);;
        }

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
