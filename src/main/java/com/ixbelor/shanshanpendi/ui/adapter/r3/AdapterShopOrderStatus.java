/*
 * Binds orders to list rows. Each order row holds a variable number of item rows in div_item_list,
 * one per order detail. Item row views are reused by index, and a new one is inflated and appended
 * only when the container has too few. Unused rows stay hidden. The header shows the net amount,
 * the status text and a summed item count. The order's status then chooses one action area in
 * div_bottom. Buttons in that area get the constructor's listener and, for PAID and ACTIVE, a tag
 * with the order id or the whole OrderModule.
 */
package com.ixbelor.shanshanpendi.ui.adapter.r3;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.entity.OrderModule;
import com.ixbelor.shanshanpendi.protocol.r3.TaskShopOrder;

public class AdapterShopOrderStatus extends BaseListAdapter<OrderModule> {

    /**
     * Shared by every action button in every row; it tells orders apart through the tags set in
     * getView.
     */
    View.OnClickListener onClickListener;

    public AdapterShopOrderStatus(Context context, View.OnClickListener onClickListener) {
        super(context);
        this.onClickListener = onClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only filled when a new row is inflated; a reused row's holder comes from its tag.
        ShopOrderStatusHoder shopOrderStatusHoder = new ShopOrderStatusHoder();
        final OrderModule orderModule = getItem(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_shop_order_status, null);
            shopOrderStatusHoder.txt_amount = convertView.findViewById(R.id.txt_amount);
            shopOrderStatusHoder.txt_user_name = convertView.findViewById(R.id.txt_user_name);
            shopOrderStatusHoder.txt_order_no = convertView.findViewById(R.id.txt_order_no);
            shopOrderStatusHoder.txt_status = convertView.findViewById(R.id.txt_status);
            shopOrderStatusHoder.txt_item_total = convertView.findViewById(R.id.txt_item_total);
            shopOrderStatusHoder.div_bottom = convertView.findViewById(R.id.div_bottom);
            shopOrderStatusHoder.div_item_list = convertView.findViewById(R.id.div_item_list);

            shopOrderStatusHoder.txt_fahuo_no = convertView.findViewById(R.id.txt_fahuo_no);
            shopOrderStatusHoder.div_fahuo_yes = convertView.findViewById(R.id.div_fahuo_yes);
            shopOrderStatusHoder.div_fahuo = convertView.findViewById(R.id.div_fahuo);

            shopOrderStatusHoder.div_daifukuan = convertView.findViewById(R.id.div_daifukuan);
            shopOrderStatusHoder.txt_daifukuan_close = convertView.findViewById(R.id.txt_daifukuan_close);

            shopOrderStatusHoder.div_dpj = convertView.findViewById(R.id.div_dpj);
            shopOrderStatusHoder.txt_dpj_wl = convertView.findViewById(R.id.txt_dpj_wl);
            shopOrderStatusHoder.txt_dpj_pj = convertView.findViewById(R.id.txt_dpj_pj);
            convertView.setTag(shopOrderStatusHoder);
        }
        shopOrderStatusHoder = (ShopOrderStatusHoder) convertView.getTag();

        shopOrderStatusHoder.txt_amount.setText(String.format("￥%.2f", orderModule.getDocumentamt() - orderModule.getRefundedmoney()));
        // The amount is the document amount minus the refunded money, to two decimals, with the
        // freight appended. For example, 100 minus 20 with freight 10 gives "￥80.00,(含运费￥10)".
        shopOrderStatusHoder.txt_amount.setText(String.format("￥%.2f,(含运费￥%s)", (orderModule.getDocumentamt() - orderModule.getRefundedmoney()), orderModule.getFreight()));
        // The order must have at least one orderdetail entry, because get(0) is read. The ship
        // area is shown only when that entry's service description is empty.
        shopOrderStatusHoder.div_fahuo.setVisibility(TextUtils.isEmpty(orderModule.getOrderdetail().get(0).getServicedesc()) ? View.VISIBLE : View.GONE);
        shopOrderStatusHoder.txt_user_name.setText(orderModule.getCustomername());
        shopOrderStatusHoder.txt_order_no.setText(orderModule.getOrderno());
        try {
            // The status is upper-cased and looked up in the enum, and its trimmed description is
            // shown, with "已完成" replaced by "交易完成". A status with no enum constant, or a null
            // status, throws inside the try.
            String oname = TaskShopOrder.ProductStatus.valueOf(orderModule.getRecordstatus().toUpperCase()).getDesc().trim();
            if (oname.equals("已完成"))
                oname = "交易完成";
            shopOrderStatusHoder.txt_status.setText(oname);
        } catch (Exception e) {
            // In that case the raw status string is shown instead.
            shopOrderStatusHoder.txt_status.setText(orderModule.getRecordstatus());
        }
        // div_bottom and each of its children are hidden, so at most the one area chosen by status
        // below becomes visible on a recycled row.
        shopOrderStatusHoder.div_bottom.setVisibility(View.GONE);
        for (int i = 0; i < shopOrderStatusHoder.div_bottom.getChildCount(); i++) {
            shopOrderStatusHoder.div_bottom.getChildAt(i).setVisibility(View.GONE);
        }
        // Every existing item row is hidden first. Rows beyond this order's detail count stay
        // hidden, so a reused row shows no items left from a longer order.
        if (shopOrderStatusHoder.div_item_list.getChildCount() > 0) {
            for (int i = 0; i < shopOrderStatusHoder.div_item_list.getChildCount(); i++) {
                shopOrderStatusHoder.div_item_list.getChildAt(i).setVisibility(View.GONE);
            }
        }

        if (orderModule.getDetails() != null && orderModule.getDetails().size() > 0) {
            // t sums the quantities of all details. Two details with quantities 1 and 3 give
            // "共4项商品". With no details the total text is left unchanged.
            int t = 0;
            for (int i = 0; i < orderModule.getDetails().size(); i++) {
                HodlerDetail hodlerDetail = new HodlerDetail();
                // reuse an existing item row, inflating a new one only when none is left
                hodlerDetail.root = shopOrderStatusHoder.div_item_list.getChildAt(i);
                // Set when a new item row is inflated, so it is appended after binding instead of
                // just being made visible.
                boolean ins = false;
                if (hodlerDetail.root == null) {
                    ins = true;
                    hodlerDetail.root = mInflater.inflate(R.layout.item_shop_order_status_list, null);
                }
                // Item rows carry no holder tag, so their child views are looked up on every bind.
                hodlerDetail.img_logo = hodlerDetail.root.findViewById(R.id.img_logo);
                hodlerDetail.txt_product_name = hodlerDetail.root.findViewById(R.id.txt_product_name);
                hodlerDetail.txt_product_spection = hodlerDetail.root.findViewById(R.id.txt_product_spection);
                hodlerDetail.txt_buy_price = hodlerDetail.root.findViewById(R.id.txt_buy_price);
                hodlerDetail.txt_buy_total = hodlerDetail.root.findViewById(R.id.txt_buy_total);
                hodlerDetail.txt_status = hodlerDetail.root.findViewById(R.id.txt_status);
                // Cleared first, so only a detail whose status is "refund", in any case, shows
                // "售后处理中".
                hodlerDetail.txt_status.setText("");
                hodlerDetail.txt_buy_price.setText(String.format("￥%.2f", orderModule.getDetails().get(i).getUnitprice()));
                hodlerDetail.txt_buy_total.setText(String.format("x%d", orderModule.getDetails().get(i).getQuantity()));
                hodlerDetail.txt_product_name.setText(orderModule.getDetails().get(i).getProductname());
                hodlerDetail.txt_product_spection.setText(orderModule.getDetails().get(i).getKeepingname());
                if (orderModule.getDetails().get(i).getProductname() != null && orderModule.getDetails().get(i).getProductname().equals(orderModule.getDetails().get(i).getKeepingname())) {
                    hodlerDetail.txt_product_spection.setText("");
                }
                if (orderModule.getDetails().get(i).getRecordstatus() != null && orderModule.getDetails().get(i).getRecordstatus().equalsIgnoreCase("refund")) {
                    hodlerDetail.txt_status.setText("售后处理中");
                }
                BaseGlide.image(mContext, hodlerDetail.img_logo, orderModule.getDetails().get(i).getPortrait());
                if (ins) {
                    // Rows are appended in index order and only when getChildAt(i) is null, so
                    // child i always matches detail i.
                    shopOrderStatusHoder.div_item_list.addView(hodlerDetail.root);
                } else {
                    shopOrderStatusHoder.div_item_list.getChildAt(i).setVisibility(View.VISIBLE);
                }
                t += orderModule.getDetails().get(i).getQuantity();
            }
            shopOrderStatusHoder.txt_item_total.setText(String.format("共%d项商品", t));
        }

        // Status codes are compared ignoring case, and a null status matches none. For PAID, the
        // reject button's tag is the order id while the ship area's tag is the whole OrderModule,
        // so the listener has to read each tag by view.
        if (TaskShopOrder.ProductStatus.PAID.getCode().equalsIgnoreCase(orderModule.getRecordstatus())) {
            shopOrderStatusHoder.div_bottom.setVisibility(View.VISIBLE);
            shopOrderStatusHoder.div_fahuo.setVisibility(View.VISIBLE);
            shopOrderStatusHoder.txt_fahuo_no.setOnClickListener(onClickListener);
            shopOrderStatusHoder.txt_fahuo_no.setTag(orderModule.getOrderid());
            shopOrderStatusHoder.div_fahuo_yes.setOnClickListener(onClickListener);
            shopOrderStatusHoder.div_fahuo_yes.setTag(orderModule);
        } else if (TaskShopOrder.ProductStatus.ACTIVE.getCode().equalsIgnoreCase(orderModule.getRecordstatus())) {
            shopOrderStatusHoder.div_bottom.setVisibility(View.VISIBLE);
            shopOrderStatusHoder.div_daifukuan.setVisibility(View.VISIBLE);
            shopOrderStatusHoder.txt_daifukuan_close.setTag(orderModule.getOrderid());
            shopOrderStatusHoder.txt_daifukuan_close.setOnClickListener(onClickListener);
        } else if (TaskShopOrder.ProductStatus.RECEIVED.getCode().equalsIgnoreCase(orderModule.getRecordstatus())
                || TaskShopOrder.ProductStatus.CLOSE.getCode().equalsIgnoreCase(orderModule.getRecordstatus())) {
            shopOrderStatusHoder.div_bottom.setVisibility(View.VISIBLE);
            shopOrderStatusHoder.div_dpj.setVisibility(View.VISIBLE);
            shopOrderStatusHoder.txt_dpj_wl.setOnClickListener(onClickListener);
            shopOrderStatusHoder.txt_dpj_pj.setOnClickListener(onClickListener);
        }
        return convertView;
    }

    /**
     * Holds the order-level views found when a row is inflated, stored in the row's tag.
     */
    class ShopOrderStatusHoder {

        LinearLayout div_daifukuan;
        LinearLayout div_fahuo;
        TextView txt_amount;
        TextView txt_user_name;
        LinearLayout div_bottom;
        LinearLayout div_item_list;
        TextView txt_order_no;
        TextView txt_status;
        TextView txt_item_total;
        TextView txt_daifukuan_close;
        LinearLayout div_fahuo_yes;
        TextView txt_fahuo_no;
        LinearLayout div_dpj;
        TextView txt_dpj_wl, txt_dpj_pj;
    }

    /**
     * Built fresh for each detail on every bind and not stored; it only groups one item row's
     * views while that row is filled.
     */
    class HodlerDetail {
        View root;
        ImageView img_logo;
        TextView txt_product_name, txt_product_spection;
        TextView txt_buy_price;
        TextView txt_buy_total;
        TextView txt_status;
    }
}
