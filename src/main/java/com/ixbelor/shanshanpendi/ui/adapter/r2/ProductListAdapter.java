/*
 * List adapter for ShopProductModule items: each row shows an image sized from the device width,
 * the product name and a two-decimal price. Tapping a row opens ActivityProductDetail for that
 * product.
 */
package com.ixbelor.shanshanpendi.ui.adapter.r2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.entity.ShopProductModule;
import com.ixbelor.shanshanpendi.ui.activity.r3.ActivityProductDetail;
import com.ixbelor.shanshanpendi.utils.AppUtil;

/**
 * 包  名：com.ixbelor.shanshanpendi.ui.adapter.r2
 * 类  名：ProductListAdapter
 */

public class ProductListAdapter extends BaseListAdapter<ShopProductModule>{

    /**
     * Width factor, computed once in the constructor as (device width in dp − 20) / 750; for a 360
     * dp device this is 340 / 750 ≈ 0.4533.
     */
    double scale=0.00;
    public ProductListAdapter(Context mContext) {
        super(mContext);
        scale=(AppUtil.getDeviceWidthDP(mContext)-20)/750.00;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view=null;
        Holder holder=null;
        if (convertView==null){
            holder=new Holder();
            view =mInflater.inflate(R.layout.item_productlist,null);
            holder.iv_product_portrait= (ImageView) view.findViewById(R.id.iv_product_portrait);
            holder.tv_product_description= (TextView) view.findViewById(R.id.tv_product_description);
            holder.tv_product_price= (TextView) view.findViewById(R.id.tv_product_price);
            holder.div_getDetail= (LinearLayout) view.findViewById(R.id.div_getDetail);
            view.setTag(holder);
        }else{
            view=convertView;
            holder= (Holder) convertView.getTag();
        }
        final ShopProductModule module=getItem(position);
        if (module!=null){
            ViewGroup.LayoutParams lp=holder.iv_product_portrait.getLayoutParams();
            // Image height keeps a 321:750 ratio to the scaled width: at scale 0.4533 this is 321
            // × 0.4533 ≈ 145.5, which the int cast truncates to 145.
            lp.height= (int) (scale*321);
            holder.iv_product_portrait.setLayoutParams(lp);
            // When getPortrait1 is non-empty, Glide loads getGridmainportrait with ic_no_pic_kuan
            // as placeholder and error image and caches everything on disk; otherwise that image
            // is set directly.
            if (!TextUtils.isEmpty(module.getPortrait1())){
                Glide.with(mContext)
                        .load(module.getGridmainportrait())
                        .placeholder(R.mipmap.ic_no_pic_kuan)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.mipmap.ic_no_pic_kuan)
                        .into(holder.iv_product_portrait);
            }else{
                holder.iv_product_portrait.setImageResource(R.mipmap.ic_no_pic_kuan);
            }

            holder.tv_product_description.setText(module.getName());
            // Shows discountprice_min when it is non-empty, otherwise unitprice; the chosen string
            // must parse as a double, so "12.5" becomes ￥12.50. String.format uses the default
            // locale, so the decimal separator follows that locale.
            if (!TextUtils.isEmpty(module.getDiscountprice_min())){
                holder.tv_product_price.setText(String.format("￥%.2f",Double.parseDouble(module.getDiscountprice_min())));
            }else{
                holder.tv_product_price.setText(String.format("￥%.2f",Double.parseDouble(module.getUnitprice())));
            }
            // A new listener captures this row's module on each bind, so recycled rows open the
            // right product; the detail screen receives productid and app_chennel "market".
            holder.div_getDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ActivityProductDetail.class);
                    intent.putExtra("productid", module.getProductid());
                    intent.putExtra("app_chennel", "market");
                    mContext.startActivity(intent);
                }
            });
        }
        return view;
    }
    static class Holder{
        ImageView iv_product_portrait;
        TextView tv_product_description;
        TextView tv_product_price;
        LinearLayout div_getDetail;
    }
}
