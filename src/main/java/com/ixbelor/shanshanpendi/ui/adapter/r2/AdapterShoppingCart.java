/*
 * Builds cart rows from shared values in VallaLixApplication, read again on every getView: "list"
 * marks header items, "carttype" holds two comma-separated flags and "id" holds a list of items.
 * Header rows show the next item's shop name and a select box whose visibility follows the flags.
 * Product rows tag each clickable view with its ProductKeepingModule, so the one shared listener
 * can tell which item was acted on. type decides whether the delete icon shows.
 */
package com.ixbelor.shanshanpendi.ui.adapter.r2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.entity.ProductKeepingModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one flat list of shop header rows and product rows. An item is drawn as a header when it
 * appears in the "list" value held by VallaLixApplication.
 */
public class AdapterShoppingCart extends BaseListAdapter<ProductKeepingModule> {

    /**
     * Single listener for header boxes and every product control; each view carries its item as
     * its tag.
     */
    View.OnClickListener onClickListener;

    /**
     * Header items, replaced on each getView by the "list" value; an item contained in it gets the
     * header layout.
     */
    List list=new ArrayList();
    /**
     * 1 hides the product delete icon and 2 shows it; any other value leaves the layout default.
     */
    int type;

    /**
     * First and second flags split from carttype.
     */
    String all;
    String one;
    /**
     * Items whose header box shows when the flags are "2,1"; the previous list is kept when "id"
     * is absent.
     */
    List oldid =new ArrayList();

    String id;

    public AdapterShoppingCart(Context mContext,View.OnClickListener onClickListener,int type) {
        super(mContext);
        this.onClickListener=onClickListener;
        this.type=type;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;
        Holder holder = new Holder();

//获取到最新购物车详情
       list = (List) VallaLixApplication.getValue("list");



                  // carttype must contain a comma: the text before the first comma becomes all and
                  // the rest becomes one, so "2,1" gives all "2" and one "1".
                  if(VallaLixApplication.getValue("carttype")!=null){
                  String carttype = VallaLixApplication.getValue("carttype").toString();
                  int tm = carttype.indexOf(",");
                  all = carttype.substring(0, tm);
                  one = carttype.substring(tm + 1, carttype.length());
        }






        if(VallaLixApplication.getValue("id")!=null){
            oldid = (List) VallaLixApplication.getValue("id");
        }

        // convertView is never reused: a new row is inflated on every call with either the header
        // or the product layout, so a row never carries the other kind's views.
        if(list.contains(getItem(position))) {
            view = mInflater.inflate(R.layout.item_shopping_cart_title, null);
            holder.frame_cart_box = (FrameLayout) view.findViewById(R.id.frame_cart_box);
            holder.tv_shop_name = (TextView) view.findViewById(R.id.tv_shop_name);
            holder.cart_box = (ImageView) view.findViewById(R.id.cart_box);
            view.setTag(holder);
        }else {

            view = mInflater.inflate(R.layout.item_shopping_cart, null);
                holder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                holder.frame_box = (FrameLayout) view.findViewById(R.id.frame_box);
                holder.tv_product_name = (TextView) view.findViewById(R.id.tv_product_name);
                holder.tv_product_base = (TextView) view.findViewById(R.id.tv_product_base);
                holder.tv_product_price = (TextView) view.findViewById(R.id.tv_product_price);
                holder.tv_product_num_del = (TextView) view.findViewById(R.id.tv_product_num_del);
                holder.tv_product_num = (TextView) view.findViewById(R.id.tv_product_num);
                holder.tv_product_num_add = (TextView) view.findViewById(R.id.tv_product_num_add);
                holder.img_box = (ImageView) view.findViewById(R.id.img_box);
                holder.shopping_img_del = (ImageView)view.findViewById(R.id.shopping_img_del);

                view.setTag(holder);
            }

      holder = (Holder) view.getTag();

        if(list.contains(getItem(position))){
            // A header takes its shop name from the next item, so every header must be followed by
            // at least one product.
            holder.tv_shop_name.setText(getItem(position+1).getStudioname());
            holder.frame_cart_box.setOnClickListener(onClickListener);
            holder.frame_cart_box.setTag(getItem(position));
            // Flags "1,1" hide the header box, "1,2" show it, and "2,1" show it only if this
            // header is in oldid; any other combination leaves the layout default.
            if(all!=null){
              if(all.equals("1") && one.equals("1")){
                  holder.cart_box.setVisibility(View.GONE);
              }else if(all.equals("1") && one.equals("2")){
                  holder.cart_box.setVisibility(View.VISIBLE);
              }else if(all.equals("2") && one.equals("1")){
                        if(oldid!=null && oldid.contains(getItem(position))){
                            holder.cart_box.setVisibility(View.VISIBLE);
                     }
                }
            }
        }else {

            // Product rows are filled only while the header list is non-empty.
            if (list.size() != 0) {


                ProductKeepingModule keepingModule = getItem(position);

                holder.frame_box.setOnClickListener(onClickListener);
                holder.frame_box.setTag(keepingModule);
                // The check mark is reset first and then shown for odd checked values, so 3 shows
                // it and 2 hides it.
                holder.img_box.setVisibility(View.INVISIBLE);

                holder.tv_product_name.setText(keepingModule.getProductname());
                holder.tv_product_base.setText(keepingModule.getKeepingname());

                // The discount price is used whenever it is non-null; otherwise the market price
                // is shown.
                if(keepingModule.getDiscountprice()!=null){
                    holder.tv_product_price.setText("￥"+keepingModule.getDiscountprice());
                }else {
                    holder.tv_product_price.setText("￥"+keepingModule.getMarketprice());
                }
                holder.tv_product_num.setText(keepingModule.getCount());
                BaseGlide.image(mContext, holder.iv_icon, keepingModule.getPortrait(), false, 100, 100, R.mipmap.ic_launcher);

                // Minus, plus and delete share the listener and carry the same module as tag, so
                // the listener must tell them apart by the clicked view.
                holder.tv_product_num_del.setOnClickListener(onClickListener);
                holder.tv_product_num_del.setTag(keepingModule);

                holder.tv_product_num_add.setOnClickListener(onClickListener);
                holder.tv_product_num_add.setTag(keepingModule);

                if (keepingModule.getChecked() % 2 == 1) {
                    holder.img_box.setVisibility(View.VISIBLE);
                }

                if(type==1){
                    holder.shopping_img_del.setVisibility(View.GONE);
                }else if(type==2){
                    holder.shopping_img_del.setVisibility(View.VISIBLE);
                }

                holder.shopping_img_del.setOnClickListener(onClickListener);
                holder.shopping_img_del.setTag(keepingModule);
            }

        }


        return view;
    }

         static class Holder {

        ImageView iv_icon;
        FrameLayout frame_box;
        TextView tv_product_name;
        TextView tv_product_base;
        TextView tv_product_price;
        TextView tv_product_num_del;
        TextView tv_product_num;
        TextView tv_product_num_add;
        ImageView img_box;
        ImageView shopping_img_del;

        FrameLayout frame_cart_box;
        TextView tv_shop_name;
        ImageView cart_box;

    }
}
