/*
 * Builds the order management list: each row shows one OrderModule with studio name, status text,
 * one nested view per product line, an item count and the amount paid. getView chooses the visible
 * action buttons from the record status, then calls addShopView per detail line, which also lists
 * bundled items for package lines. All buttons share the listener given to the constructor and
 * carry the order, order id or detail in their tags; tapping the row opens order details for a
 * result.
 */
package com.ixbelor.shanshanpendi.ui.adapter.r3;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.entity.OrderInfoModule;
import com.ixbelor.shanshanpendi.entity.OrderModule;
import com.ixbelor.shanshanpendi.ui.activity.r3.ActivityMyOrders;
import com.ixbelor.shanshanpendi.ui.activity.r3.ActivityOrderDeailts;

import java.util.List;

/**
 * 订单管理列表
 */
public class AdapterOrderManage extends BaseListAdapter<OrderModule> {


    /**
     * Shared by the cancel, pay, express, consult and advisory buttons of every row; the listener
     * tells rows apart only by the tags set in getView and addShopView.
     */
    View.OnClickListener onClickListener;

    public AdapterOrderManage(Context context, View.OnClickListener onClickListener) {
        super(context);
        this.onClickListener = onClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_my_orders, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final OrderModule orderInfo = getDatas().get(position);
        // Reset to gone on every bind so a recycled row never keeps the express button of an
        // earlier order; only the NOReceipt branch turns it back on, and only when an express
        // number exists.
        holder.btn_express_info.setVisibility(View.GONE);
        holder.btn_cancel_order.setTag(orderInfo);
        holder.btn_cancel_order.setOnClickListener(onClickListener);
        //主信息
        holder.tv_order_stauts.setText(ActivityMyOrders.OrderType.getText(orderInfo.getRecordstatus()));
        // The button text comes from the order and is set before the status branches, which may
        // override it, as the CANCEL branch does.
        holder.btn_now_pay.setText(orderInfo.getStatusBtnText());
        holder.tv_store_name.setText(orderInfo.getStudioName());
        //隐藏不必要显示的按钮
        if (ActivityMyOrders.OrderType.NOPAY.getValue().equals(orderInfo.getRecordstatus())) {
            holder.btn_cancel_order.setVisibility(View.VISIBLE);
            holder.btn_now_pay.setVisibility(View.VISIBLE);
        }
        else if (ActivityMyOrders.OrderType.NOReceipt.getValue().equals(orderInfo.getRecordstatus())) {
            holder.btn_now_pay.setVisibility(View.VISIBLE);
            holder.btn_cancel_order.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(orderInfo.getExpressno())){holder.btn_express_info.setVisibility(View.VISIBLE);}

        }else if(ActivityMyOrders.OrderType.NOCommet.getValue().equals(orderInfo.getRecordstatus())){
            holder.btn_cancel_order.setVisibility(View.GONE);
            holder.btn_now_pay.setVisibility(View.VISIBLE);
        }else if(ActivityMyOrders.OrderType.CANCEL.getValue().equals(orderInfo.getRecordstatus())){
            // For cancelled orders the pay button is relabelled but made invisible, which keeps
            // its layout space, unlike GONE used elsewhere.
            holder.btn_now_pay.setText("删除订单");
            holder.tv_order_stauts.setText("已取消");
            holder.btn_cancel_order.setVisibility(View.GONE);
            holder.btn_now_pay.setVisibility(View.INVISIBLE);
        }else if(ActivityMyOrders.OrderType.CLOSE.getValue().equals(orderInfo.getRecordstatus())){
            holder.btn_cancel_order.setVisibility(View.GONE);
            holder.tv_order_stauts.setText("交易完成");
            holder.btn_now_pay.setVisibility(View.GONE);
        }else{
            holder.btn_cancel_order.setVisibility(View.GONE);
            holder.btn_now_pay.setVisibility(View.GONE);
        }
        holder.btn_express_info.setOnClickListener(onClickListener);
        holder.btn_express_info.setTag(orderInfo.getOrderid());


        holder.btn_now_pay.setTag(orderInfo);
        holder.btn_now_pay.setOnClickListener(onClickListener);
        //主项点击
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            // mContext is cast to Activity, so the adapter must be created with an Activity
            // context or the click throws ClassCastException; details are opened for the order id
            // with request code 9001.
            @Override
            public void onClick(View v) {
                ((Activity) mContext).startActivityForResult(ActivityOrderDeailts.newIntent(orderInfo.getOrderid(),null),9001);
            }
        });
        //动态添加商品项
        holder.ll_layout_shoplist.removeAllViews();
        //添加多个商品
        int shopTotalNum = 0;
        // Product views are added fresh on each bind after removeAllViews clears those of a
        // recycled row. The count adds each line's quantity plus one per bundled item; e.g. a line
        // of quantity 2 with 3 bundled items and a plain line of quantity 1 give 共6件.
        final List<OrderInfoModule> details = orderInfo.getDetails();
        if (details != null) {
            for (int i = 0; i < details.size(); i++) {
                OrderInfoModule item = details.get(i);
                addShopView(holder.ll_layout_shoplist, item,orderInfo);
                if (item.getRefdetails() != null) {
                    shopTotalNum += item.getRefdetails().size();
                }
                shopTotalNum += item.getQuantity();
            }
        }
        //统计
        holder.tv_shop_total_num.setText(String.format("共%d件", shopTotalNum));
        // The amount paid is documentamt minus refundedmoney, and freight is parsed from a string,
        // so it must be numeric; e.g. 100 with 20 refunded and freight "8" shows 80.00 with 8.00
        // freight.
        holder.tv_shop_total_price.setText(String.format("实付款：￥%.2f(含运费￥%.2f)", orderInfo.getDocumentamt()-orderInfo.getRefundedmoney(),Float.parseFloat(orderInfo.getFreight())));

        return convertView;
    }



    /**
     * Inflates one product line into layout, filling image, title, spec name, quantity and price,
     * and wiring the advisory and consult buttons to the shared listener. The shown price is the
     * line's unit price plus the unit prices of all its bundled items.
     */
    private void addShopView(ViewGroup layout, final OrderInfoModule info, final OrderModule orderModule){
        View cartview = mInflater.inflate(R.layout.item_order_shop, null);
        LinearLayout div_bg = (LinearLayout) cartview.findViewById(R.id.div_bg);
        div_bg.setBackgroundColor(mContext.getResources().getColor(R.color.common_white));
        ImageView iv_shop_img = (ImageView) cartview.findViewById(R.id.iv_shop_img);
        TextView tv_shop_title = (TextView) cartview.findViewById(R.id.tv_shop_title);
        TextView tv_shop_name = (TextView) cartview.findViewById(R.id.tv_shop_name);
        TextView tv_shop_price = (TextView) cartview.findViewById(R.id.tv_shop_price);
        TextView tv_shop_num = (TextView) cartview.findViewById(R.id.tv_shop_num);
        Button btn_advisory_workroom = (Button) cartview.findViewById(R.id.btn_advisory_workroom);
        Button btn_submit_return = (Button) cartview.findViewById(R.id.btn_submit_return);
        Glide.with(mContext).load(info.getPortrait()).error(R.mipmap.ic_launcher).into(iv_shop_img);
        if (!TextUtils.isEmpty(info.getProductname())) {
            // Names over 20 characters are cut to their first 20 followed by "..."; a 25-character
            // name shows 20 characters and the dots.
            tv_shop_title.setText(info.getProductname().length() > 20 ? info.getProductname().substring(0, 20) + "..." : info.getProductname());
        }
        // The advisory button is wired whenever a studio support id exists, but shown only when
        // the order is not in the NOPAY status.
        if (!TextUtils.isEmpty(info.getStudiosupportid())) {
            if(!ActivityMyOrders.OrderType.NOPAY.getValue().equals(orderModule.getRecordstatus())){
                btn_advisory_workroom.setVisibility(View.VISIBLE);
            }
            btn_advisory_workroom.setTag(info.getStudiosupportid());
            btn_advisory_workroom.setOnClickListener(onClickListener);
        }
        tv_shop_num.setText("X" + info.getQuantity());

        tv_shop_name.setText(info.getKeepingname());
        if(info.getProductname() != null && info.getProductname().equals(info.getKeepingname())){
            tv_shop_name.setText("");
        }
        // For visit-type lines the spec text becomes the service description and the return button
        // becomes a consult button, shown unless the order is NOPAY or CANCEL; it carries the
        // order as its default tag and the line under the btn_submit_return key.
        if("Y".equals(info.getIsvisittype())){
            tv_shop_name.setText(info.getServicedesc());
            btn_submit_return.setVisibility(View.GONE);
            if(!ActivityMyOrders.OrderType.NOPAY.getValue().equals(orderModule.getRecordstatus()) & !ActivityMyOrders.OrderType.CANCEL.getValue().equals(orderModule.getRecordstatus())){
                btn_submit_return.setVisibility(View.VISIBLE);
                btn_submit_return.setText("立即咨询");
                btn_submit_return.setTag(orderModule);
                btn_submit_return.setTag(R.id.btn_submit_return, info);
                btn_submit_return.setOnClickListener(onClickListener);
            }

        }
        // units is unboxed on each addition, so every unit price must be non-null; e.g. 30.0 with
        // bundled items at 10.0 and 5.5 shows ￥45.50.
        Float units = info.getUnitprice();
        if (info.getRefdetails() != null && info.getRefdetails().size() > 0) {
            cartview.findViewById(R.id.ll_package_layout).setVisibility(View.VISIBLE);
            div_bg.setBackground(mContext.getResources().getDrawable(R.drawable.border_radius_gray_full1));
            List<OrderInfoModule> list = info.getRefdetails();
            LinearLayout ll_layout_package = (LinearLayout) cartview.findViewById(R.id.ll_package_view_layout);
            ll_layout_package.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                OrderInfoModule ref = list.get(i);
                View itemview = mInflater.inflate(R.layout.item_shop_order_status_small_list, null);
                TextView txt_product_name = (TextView) itemview.findViewById(R.id.txt_product_name);
                TextView txt_product_spection = (TextView) itemview.findViewById(R.id.txt_product_spection);
                TextView txt_buy_price = (TextView) itemview.findViewById(R.id.txt_buy_price);
                TextView txt_buy_total = (TextView) itemview.findViewById(R.id.txt_buy_total);
                ImageView img_logo = (ImageView) itemview.findViewById(R.id.img_logo);
                // Each bundled item's own package area is hidden so items do not nest further, and
                // its prices are blanked because only the combined price is shown.
                itemview.findViewById(R.id.ll_package_layout).setVisibility(View.GONE);
                if (!TextUtils.isEmpty(ref.getProductname())) {
                    txt_product_name.setText((ref.getProductname().length() > 15 ? ref.getProductname().substring(0, 15) + "..." : ref.getProductname()));
                }
                txt_product_spection.setText(ref.getKeepingname());
                if(ref.getProductname() != null && ref.getProductname().equals(ref.getKeepingname())){
                    txt_product_spection.setText("");
                }
                txt_buy_price.setText("");
                txt_buy_total.setText("");
                units+=ref.getUnitprice();
                Glide.with(mContext).load(ref.getPortrait()).error(R.mipmap.ic_launcher).into(img_logo);
                ll_layout_package.addView(itemview);
            }

        }
        tv_shop_price.setText("￥"+String.format("%.2f",units));
        layout.addView(cartview);
    }

    /**
     * Holds one order row's views, looked up once in the constructor and reused while the row is
     * recycled; rootView is the whole row and receives the details click.
     */
    public static class ViewHolder {
        public LinearLayout layout_order_title;
        public TextView tv_store_name;
        public TextView tv_order_stauts;
        public LinearLayout layout_statistics;
        public TextView tv_shop_total_num;
        public TextView tv_shop_total_price;

        public LinearLayout layout_opt;
        public Button btn_now_pay;
        public Button btn_cancel_order;
        public Button btn_express_info;
        private LinearLayout ll_layout_shoplist;

        public View rootView;

        public ViewHolder(View view) {
            rootView = view;
            tv_store_name = (TextView) view.findViewById(R.id.tv_store_name);
            tv_order_stauts = (TextView) view.findViewById(R.id.tv_order_stauts);
            layout_order_title = (LinearLayout) view.findViewById(R.id.layout_order_title);
            tv_shop_total_num = (TextView) view.findViewById(R.id.tv_shop_total_num);
            tv_shop_total_price = (TextView) view.findViewById(R.id.tv_shop_total_price);
            layout_statistics = (LinearLayout) view.findViewById(R.id.layout_statistics);
            ll_layout_shoplist = (LinearLayout) view.findViewById(R.id.ll_layout_shoplist);
            btn_cancel_order = (Button) view.findViewById(R.id.btn_cancel_order);
            btn_now_pay = (Button) view.findViewById(R.id.btn_now_pay);
            layout_opt = (LinearLayout) view.findViewById(R.id.layout_opt);
            btn_express_info  = (Button)view.findViewById(R.id.btn_express_info);
        }
    }

}
