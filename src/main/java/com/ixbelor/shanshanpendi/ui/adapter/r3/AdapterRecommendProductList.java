/*
 * Shows recommended products as banner-only rows, each ImageView filled by Glide. Every request is
 * resized to one width and height computed from the device width when the adapter is built. When
 * no URL is present, the bundled product image is shown instead.
 */
package com.ixbelor.shanshanpendi.ui.adapter.r3;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.entity.ShopProductModule;
import com.ixbelor.shanshanpendi.utils.AppUtil;

public class AdapterRecommendProductList extends BaseListAdapter<ShopProductModule> {

    /**
     * Read once when the adapter is created, using the application context rather than the one
     * passed to the constructor.
     */
    int width = AppUtil.getDeviceWidthDP(VallaLixApplication.getInstance().getApplicationContext());

    /**
     * The value is about 37% of the width, with the integer division done first. Example: width
     * 360 gives 3*37 = 111, and width 411 gives 4*37 = 148 because the remainder of 411/100 is
     * dropped.
     */
    int height = (width/100)*37;

    public AdapterRecommendProductList(Context context) {
        super(context);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Hodler hodler = new Hodler();
        // Only a newly inflated row looks up iv_banner. Recycled rows reuse the holder in their
        // tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_recomment_product_list, null);
            hodler.iv_banner = (ImageView) convertView.findViewById(R.id.iv_banner);
            convertView.setTag(hodler);
        }
        hodler = (Hodler) convertView.getTag();
        ShopProductModule productItemModule = getItem(position);


        // The grid image is preferred and portrait1 is the fallback. If both are empty, the default
        // product image is shown for this row.
        if (!TextUtils.isEmpty(productItemModule.getGridmainportrait())) {

            // override has Glide size the loaded image to width by height, and the bundled image
            // is shown if the load fails.
            Glide.with(mContext).load(productItemModule.getGridmainportrait())
                    .override(width, height)
                    .error(R.mipmap.img_product_main_list)
                    .into(hodler.iv_banner);

        } else {

            if(!TextUtils.isEmpty(productItemModule.getPortrait1())){

                Glide.with(mContext).load(productItemModule.getPortrait1())
                        .override(width, height)
                        .error(R.mipmap.img_product_main_list)
                        .into(hodler.iv_banner);
            } else {
                // The bundled image also goes through Glide, so any request still pending on this
                // reused ImageView is replaced rather than finishing later over it.
                Glide.with(mContext).load(R.mipmap.img_product_main_list)
                        .into(hodler.iv_banner);
            }
        }
        return convertView;
    }

    class Hodler {

        public ImageView iv_banner;
    }
}
