/*
 * Binds refund records to list rows, one row per ShopRefundModule. getView builds a holder of
 * child views only when it inflates a new row, and reads it back from the row's tag on every call.
 * It first hides all action areas and resets the status text, then shows what the record's status
 * and refund type call for. The listener given to the constructor is attached to the agree, reject
 * and confirm buttons. Each button's tag holds the current module, so the listener reads the
 * record from the clicked view.
 */
package com.ixbelor.shanshanpendi.ui.adapter.r3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.entity.ShopRefundModule;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.protocol.r3.TaskShopOrder;

public class AdapterShopOrderRefundStatus extends BaseListAdapter<ShopRefundModule> {
    /**
     * Supplied by the host and attached to every action button in every row, so the one listener
     * handles all three button kinds.
     */
    View.OnClickListener onClickListener;

    public AdapterShopOrderRefundStatus(Context context, View.OnClickListener onClickListener) {
        super(context);
        this.onClickListener = onClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh holder is only filled when a row is inflated; for a reused row it is replaced by
        // the tag read below.
        ShopOrderStatusHoder shopOrderStatusHoder = new ShopOrderStatusHoder();
        final ShopRefundModule shopRefundModule = getItem(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_shop_order_refund_status, null);
            shopOrderStatusHoder.div_bottom = convertView.findViewById(R.id.div_bottom);
            shopOrderStatusHoder.txt_user_name = convertView.findViewById(R.id.txt_user_name);
            shopOrderStatusHoder.txt_refund_no = convertView.findViewById(R.id.txt_refund_no);
            shopOrderStatusHoder.txt_refund_yes = convertView.findViewById(R.id.txt_refund_yes);
            shopOrderStatusHoder.txt_product_name = convertView.findViewById(R.id.txt_product_name);
            shopOrderStatusHoder.txt_product_spection = convertView.findViewById(R.id.txt_product_spection);
            shopOrderStatusHoder.txt_total = convertView.findViewById(R.id.txt_total);
            shopOrderStatusHoder.txt_status = convertView.findViewById(R.id.txt_status);
            shopOrderStatusHoder.txt_refund_money = convertView.findViewById(R.id.txt_refund_money);
            shopOrderStatusHoder.img_logo = convertView.findViewById(R.id.img_logo);
            shopOrderStatusHoder.txt_buy_price = convertView.findViewById(R.id.txt_buy_price);
            shopOrderStatusHoder.txt_buy_total = convertView.findViewById(R.id.txt_buy_total);
            shopOrderStatusHoder.div_refund = convertView.findViewById(R.id.div_refund);
            shopOrderStatusHoder.div_confirm_refund = convertView.findViewById(R.id.div_confirm_refund);
            shopOrderStatusHoder.txt_confirm_refund = convertView.findViewById(R.id.txt_confirm_refund);
            convertView.setTag(shopOrderStatusHoder);
        }
        shopOrderStatusHoder = (ShopOrderStatusHoder) convertView.getTag();
        // Rows are recycled, so all three action areas are hidden before the status decides which
        // to show; otherwise a previous record's buttons would stay visible.
        shopOrderStatusHoder.div_bottom.setVisibility(View.GONE);
        shopOrderStatusHoder.div_refund.setVisibility(View.GONE);
        shopOrderStatusHoder.div_confirm_refund.setVisibility(View.GONE);
        // The record status must be non-null, since equals is called on it here and in the status
        // text branches below.
        if (shopRefundModule.getRecordstatus().equals(TaskShopOrder.Dispost.ACTIVE.getCode())) {
            shopOrderStatusHoder.div_bottom.setVisibility(View.VISIBLE);
            shopOrderStatusHoder.div_refund.setVisibility(View.VISIBLE);
        } else if (shopRefundModule.getRecordstatus().equals(TaskShopOrder.Dispost.RETURN.getCode())) {
            shopOrderStatusHoder.div_bottom.setVisibility(View.VISIBLE);
            shopOrderStatusHoder.div_confirm_refund.setVisibility(View.VISIBLE);
        }

        // Text and colour are reset so a status matching no branch below shows empty text in the
        // default colour.
        shopOrderStatusHoder.txt_status.setText("");
        shopOrderStatusHoder.txt_status.setTextColor(mContext.getResources().getColor(R.color.system_bg));
        shopOrderStatusHoder.txt_user_name.setText(shopRefundModule.getOrdercustomername());
        GlobalEnum globalEnum = null;
        // The refund type is lowercased before comparing with the enum names. An unmatched type
        // leaves globalEnum null, and the agree and reject labels are then not set.
        if (shopRefundModule.getRefundtype().toLowerCase().equals(GlobalEnum.ORDER_REFUND_TYPE_REFUND.getName()))
            globalEnum = GlobalEnum.ORDER_REFUND_TYPE_REFUND;
        else if (shopRefundModule.getRefundtype().toLowerCase().equals(GlobalEnum.ORDER_REFUND_TYPE_RETURN.getName()))
            globalEnum = GlobalEnum.ORDER_REFUND_TYPE_RETURN;
        if (globalEnum != null) {
            // Labels are the enum description after a fixed prefix, 同意 for agree and 拒绝 for
            // reject.
            shopOrderStatusHoder.txt_refund_yes.setText(String.format("同意%s", globalEnum.getDesc()));
            shopOrderStatusHoder.txt_refund_no.setText(String.format("拒绝%s", globalEnum.getDesc()));
        }

        // REJECTED turns the text orange and REFUNDED turns it green. ACTIVE and REJECTED append
        // the refund-type description, which is empty when the type was not recognised. AGREED
        // shows fixed text and RETURN prefixes the enum description with 买家.
        if (shopRefundModule.getRecordstatus().equals(TaskShopOrder.Dispost.REJECTED.getCode())) {
            shopOrderStatusHoder.txt_status.setTextColor(mContext.getResources().getColor(R.color.common_orange));
            shopOrderStatusHoder.txt_status.setText(String.format("已拒绝%s", globalEnum != null ? globalEnum.getDesc() : ""));
        } else if (shopRefundModule.getRecordstatus().equals(TaskShopOrder.Dispost.AGREED.getCode()))
            shopOrderStatusHoder.txt_status.setText("待买家发货");
        else if (shopRefundModule.getRecordstatus().equals(TaskShopOrder.Dispost.ACTIVE.getCode())) {
            shopOrderStatusHoder.txt_status.setText(String.format("申请%s", globalEnum != null ? globalEnum.getDesc() : ""));
        } else if (shopRefundModule.getRecordstatus().equals(TaskShopOrder.Dispost.RETURN.getCode())) {
            shopOrderStatusHoder.txt_status.setText("买家" + TaskShopOrder.Dispost.RETURN.getDesc());
        } else if (shopRefundModule.getRecordstatus().equals(TaskShopOrder.Dispost.REFUNDED.getCode())) {
            shopOrderStatusHoder.txt_status.setText(TaskShopOrder.Dispost.REFUNDED.getDesc());
            shopOrderStatusHoder.txt_status.setTextColor(mContext.getResources().getColor(R.color.green_btn_color_pressed));
        }
        shopOrderStatusHoder.txt_product_name.setText(shopRefundModule.getProductname());
        shopOrderStatusHoder.txt_product_spection.setText(shopRefundModule.getKeepingname());
        // The spec line is blanked when it repeats the product name. A null product name skips
        // this check, so the spec text stays.
        if (shopRefundModule.getProductname() != null && shopRefundModule.getProductname().equals(shopRefundModule.getKeepingname())) {
            shopOrderStatusHoder.txt_product_spection.setText("");
        }
        // Both the total and the refund-money fields show the refund amount. %s prints the value's
        // string form, so 12.5 becomes "￥12.5".
        shopOrderStatusHoder.txt_total.setText(String.format("￥%s", shopRefundModule.getRefundamt()));
        shopOrderStatusHoder.txt_refund_money.setText(String.format("￥%s", shopRefundModule.getRefundamt()));

        // Tags are set on every bind so each button carries the record of the row it currently
        // shows, not that of an earlier record.
        shopOrderStatusHoder.txt_refund_no.setTag(shopRefundModule);
        shopOrderStatusHoder.txt_refund_no.setOnClickListener(onClickListener);
        shopOrderStatusHoder.txt_refund_yes.setOnClickListener(onClickListener);
        shopOrderStatusHoder.txt_refund_yes.setTag(shopRefundModule);
        shopOrderStatusHoder.txt_confirm_refund.setOnClickListener(onClickListener);
        shopOrderStatusHoder.txt_confirm_refund.setTag(shopRefundModule);

        // The product image comes from the SKU portrait via the shared image loader.
        BaseGlide.image(mContext, shopOrderStatusHoder.img_logo, shopRefundModule.getSkuportrait());
        shopOrderStatusHoder.txt_buy_price.setText(String.format("￥%s", shopRefundModule.getSkudiscountprice()));
        // Quantity is printed after an "x", for example 3 becomes "x3".
        shopOrderStatusHoder.txt_buy_total.setText(String.format("x%s", shopRefundModule.getBuyquantity()));
        return convertView;
    }

    /**
     * Caches the child-view lookups so findViewById runs only when a row is inflated.
     */
    class ShopOrderStatusHoder {
        LinearLayout div_confirm_refund;
        TextView txt_confirm_refund;
        TextView txt_refund_no;
        LinearLayout div_bottom;
        TextView txt_refund_money;
        LinearLayout div_refund;
        ImageView img_logo;
        TextView txt_product_name, txt_product_spection;
        TextView txt_refund_yes;
        TextView txt_buy_price;
        TextView txt_status;
        TextView txt_buy_total;
        TextView txt_user_name;
        TextView txt_total;
    }
}
