/*
 * Binds ShopProductModule items into product rows with name, lowest price, studio name and
 * thumbnail. A row whose product id is blank hides its content block and is returned at once, so
 * it shows as an empty slot. The price uses the minimum discount price when one is present and
 * otherwise the minimum market price, formatted to two decimals. Binding runs inside a try, so an
 * exception such as an unreadable price ends binding for that row without leaving getView, and any
 * fields already set stay as they are.
 */
package com.ixbelor.shanshanpendi.ui.adapter.r3;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.entity.ShopProductModule;
import com.ixbelor.framework.utils.StringUtil;

public class AdapterMedicalList extends BaseListAdapter {

    public AdapterMedicalList(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Hodler hodler = new Hodler();
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_medical_fragment_main, null);
            hodler.iv_icon = (ImageView)convertView.findViewById(R.id.iv_icon);
            hodler.tv_medical_name = (TextView)convertView.findViewById(R.id.tv_medical_name);
            hodler.tv_medical_price = (TextView)convertView.findViewById(R.id.tv_medical_price);
            hodler.tv_medical_studio = (TextView)convertView.findViewById(R.id.tv_medical_studio);
            hodler.tv_item = (TextView)convertView.findViewById(R.id.tv_item);
            hodler.div_base_context = (LinearLayout)convertView.findViewById(R.id.div_base_context);
            hodler.frame_box = (FrameLayout)convertView.findViewById(R.id.frame_box);
            convertView.setTag(hodler);
        }
        hodler = (Hodler) convertView.getTag();
        // The content block is made visible again first, because a recycled view may have been
        // hidden by a blank-id row earlier.
        hodler.div_base_context.setVisibility(View.VISIBLE);
        try {
            ShopProductModule module = (ShopProductModule)getItem(position);
            // A blank product id marks a placeholder row: nothing else is bound, so any fields
            // left over from reuse are simply hidden.
            if (StringUtil.isBlank(module.getProductid())){
                hodler.div_base_context.setVisibility(View.GONE);
                return convertView;
            }
            // For real products the frame box stays hidden, and the item label and price are shown
            // on every bind.
            hodler.frame_box.setVisibility(View.GONE);
            hodler.tv_item.setVisibility(View.VISIBLE);
            hodler.tv_medical_name.setText(module.getName());
            hodler.tv_medical_price.setVisibility(View.VISIBLE);
            double price;
            // Example: discount min "88" with market min "120" shows ￥88.00. An empty discount min
            // with market "120.5" shows ￥120.50.
            if (TextUtils.isEmpty(module.getDiscountprice_min())){
                price = Double.parseDouble(module.getMarketprice_min());
            }else {
                price = Double.parseDouble(module.getDiscountprice_min());
            }

            hodler.tv_medical_price.setText(String.format("￥%.2f", price));
            hodler.tv_medical_studio.setText(module.getStudioname());
            // TextView.setTextSize(float) reads the value as scaled pixels, so this sets 12sp on
            // each bind.
            hodler.tv_medical_studio.setTextSize(12);
            // Without a portrait URL the bundled list icon is set, which also replaces an image
            // left over from a recycled row.
            if (!TextUtils.isEmpty(module.getPortrait1())) {
                BaseGlide.image(mContext, hodler.iv_icon, module.getPortrait1());
            } else {
                hodler.iv_icon.setImageResource(R.mipmap.ic_medical_list_min);
            }
        }catch (Exception ex){

        }
        return convertView;
    }

    class Hodler {
        public TextView tv_medical_name;
        public TextView tv_medical_price;
        public TextView tv_medical_studio;
        public TextView tv_item;
        public ImageView iv_icon;
        public LinearLayout div_base_context;
        public FrameLayout frame_box;
    }
}
