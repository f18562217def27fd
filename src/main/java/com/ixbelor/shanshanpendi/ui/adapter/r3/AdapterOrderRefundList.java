/*
 * Binds after-sale refund records to list rows. Each row shows the store, a status text, one
 * product line built by addShopView, the quantity and an amount summary, and its action buttons
 * are set from the record's status code. The two action buttons carry the record or its refund id
 * as a tag and share the listener handed in by the host. A tap anywhere else on the row opens the
 * refund details screen for a result. Rows are recycled through ViewHolder, so every bind resets
 * the visibility of each button.
 */
package com.ixbelor.shanshanpendi.ui.adapter.r3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.entity.OrderReundInfo;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.ui.activity.r3.ActivityReundDeails;
import com.ixbelor.shanshanpendi.ui.fragment.r3.FragmentAftermarketOrders;
import com.ixbelor.framework.utils.StringUtil;

/**
 * 订单退款列表
 */

public class AdapterOrderRefundList extends BaseListAdapter<OrderReundInfo> {
    /**
     * Supplied by the host and attached to both action buttons. The tags set in getView are what
     * it can read to know which record was tapped.
     */
    View.OnClickListener onClickListener;

    public AdapterOrderRefundList(Context mContext, View.OnClickListener onClickListener) {
        super(mContext);
        this.onClickListener = onClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A fresh row is inflated and its views are looked up once. A recycled row reuses the
        // ViewHolder stored in its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_my_orders, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final OrderReundInfo orderInfo = getDatas().get(position);

        // Hidden by default and shown again only for the RETURN status when there is an express
        // number. Its tag is the refund id, unlike btn_now_pay, which carries the whole record.
        viewHolder.btn_express_info.setVisibility(View.GONE);
        viewHolder.btn_express_info.setOnClickListener(onClickListener);
        viewHolder.btn_express_info.setTag(orderInfo.getRefundid());
        viewHolder.tv_store_name.setText(orderInfo.getVendername());
        viewHolder.tv_order_stauts.setText(orderInfo.getRecordstatusdesc());
        viewHolder.btn_cancel_order.setVisibility(View.GONE);

        // Tag and listener are set before the status branch, so every status leaves the button
        // bound to the current record even while it is hidden.
        viewHolder.btn_now_pay.setTag(orderInfo);
        viewHolder.btn_now_pay.setOnClickListener(onClickListener);
        // A recycled row still holds the product view added for its previous record. Clearing it
        // keeps exactly one product line per row.
        if (viewHolder.ll_layout_shoplist.getChildCount() > 0) {
            viewHolder.ll_layout_shoplist.removeAllViews();
        }

        addShopView(viewHolder.ll_layout_shoplist, orderInfo);
        viewHolder.tv_shop_total_num.setText("共" + orderInfo.getBuyquantity() + "件");
        // Freight arrives as text and is parsed here, so a null freight throws
        // NullPointerException and non-numeric text throws NumberFormatException. Example: refund
        // amount 12.5 and freight "3" give 实付款 ￥12.50（含运费￥3.00）.
        viewHolder.tv_shop_total_price.setText(String.format("实付款 ￥%.2f（含运费￥%.2f）", orderInfo.getRefundamt(), Float.parseFloat(orderInfo.getFreight())));


        // Stays null when the lower-cased refund type matches neither enum name, and then the
        // in-progress button text has no type prefix. A null refund type throws
        // NullPointerException at toLowerCase.
        GlobalEnum only = null;

        if (orderInfo.getRefundtype().toLowerCase().equals(GlobalEnum.ORDER_REFUND_TYPE_REFUND.getName())) {
            only = GlobalEnum.ORDER_REFUND_TYPE_REFUND;
        } else if (orderInfo.getRefundtype().toLowerCase().equals(GlobalEnum.ORDER_REFUND_TYPE_RETURN.getName())) {
            only = GlobalEnum.ORDER_REFUND_TYPE_RETURN;
        }


        // equals is called on each enum code, so a null record status matches none of them and
        // falls to the last branch, which hides both buttons. Only AGREED leaves btn_now_pay
        // visible.
        if (FragmentAftermarketOrders.RejectedStatus.ACTIVE.getCode().equals(orderInfo.getRecordstatus())) {
            //处理中
            viewHolder.btn_now_pay.setVisibility(View.GONE);
            viewHolder.btn_now_pay.setText((only != null ? only.getDesc() : "") + "申请中");


        } else if (FragmentAftermarketOrders.RejectedStatus.AGREED.getCode().equals(orderInfo.getRecordstatus())) {
            //同意
            viewHolder.btn_now_pay.setText("填写退货单");
            viewHolder.btn_now_pay.setVisibility(View.VISIBLE);
            viewHolder.btn_now_pay.setOnClickListener(onClickListener);

        } else if (FragmentAftermarketOrders.RejectedStatus.REFUNDED.getCode().equals(orderInfo.getRecordstatus())) {
            //退款
            viewHolder.btn_now_pay.setVisibility(View.GONE);
            viewHolder.btn_now_pay.setText("买家已发货");

        } else if (FragmentAftermarketOrders.RejectedStatus.REJECTED.getCode().equals(orderInfo.getRecordstatus())) {
            //拒绝
            viewHolder.btn_now_pay.setVisibility(View.GONE);
            viewHolder.btn_now_pay.setText("申请退款");
            viewHolder.btn_now_pay.setOnClickListener(onClickListener);

        } else if (FragmentAftermarketOrders.RejectedStatus.RETURN.getCode().equals(orderInfo.getRecordstatus())) {
            //已退款
            viewHolder.btn_now_pay.setVisibility(View.GONE);
            // The express button appears only when the express number has non-blank text.
            // Otherwise it stays hidden from the reset at the top of getView.
            if(!StringUtil.isBlank(orderInfo.getExpressno())){
                viewHolder.btn_express_info.setVisibility(View.VISIBLE);
            }

        } else if (FragmentAftermarketOrders.RejectedStatus.CANCEL.getCode().equals(orderInfo.getRecordstatus())) {
            //取消
            viewHolder.btn_now_pay.setVisibility(View.GONE);
            viewHolder.btn_cancel_order.setVisibility(View.GONE);

        } else {
            viewHolder.btn_cancel_order.setVisibility(View.GONE);
            viewHolder.btn_now_pay.setVisibility(View.GONE);

        }


        //详情
        convertView.setOnClickListener(new View.OnClickListener() {
            // Reassigned on every bind so the click opens the item now in this row; the context
            // must be an Activity for the cast, and REQUEST_MODIFILY_PRODUCT is the request code the
            // Activity receives back.
            @Override
            public void onClick(View v) {
                // The refund id is concatenated with an empty string to pass it as text, and the
                // record itself is also passed to newIntent.
                Intent intent = ActivityReundDeails.newIntent(orderInfo.getRefundid() + "", orderInfo);
                ((Activity) AdapterOrderRefundList.this.mContext).startActivityForResult(intent, FragmentAftermarketOrders.REQUEST_MODIFILY_PRODUCT);
            }
        });


        return convertView;
    }


    /**
     * Holds the row's views, looked up once at inflation. getView reads the holder back from the
     * row's tag on reuse.
     */
    public static class ViewHolder {
        public View rootView;
        public TextView tv_store_name;
        public TextView tv_order_stauts;
        public LinearLayout layout_order_title;
        public TextView tv_shop_total_num;
        public TextView tv_shop_total_price;
        public LinearLayout layout_statistics;
        public LinearLayout ll_layout_shoplist;
        public Button btn_cancel_order;
        public Button btn_now_pay;
        public LinearLayout layout_opt;
        public Button btn_express_info;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.tv_store_name = (TextView) rootView.findViewById(R.id.tv_store_name);
            this.tv_order_stauts = (TextView) rootView.findViewById(R.id.tv_order_stauts);
            this.layout_order_title = (LinearLayout) rootView.findViewById(R.id.layout_order_title);
            this.tv_shop_total_num = (TextView) rootView.findViewById(R.id.tv_shop_total_num);
            this.tv_shop_total_price = (TextView) rootView.findViewById(R.id.tv_shop_total_price);
            this.layout_statistics = (LinearLayout) rootView.findViewById(R.id.layout_statistics);
            this.ll_layout_shoplist = (LinearLayout) rootView.findViewById(R.id.ll_layout_shoplist);
            this.btn_cancel_order = (Button) rootView.findViewById(R.id.btn_cancel_order);
            this.btn_now_pay = (Button) rootView.findViewById(R.id.btn_now_pay);
            this.layout_opt = (LinearLayout) rootView.findViewById(R.id.layout_opt);
            this.btn_express_info = rootView.findViewById(R.id.btn_express_info);
        }
    }

    /**
     * Inflates one product line from the refund record itself and appends it to the given
     * container, which getView has emptied first. The line's background is forced to white.
     */
    private void addShopView(ViewGroup ll_layout_shoplist, OrderReundInfo orderInfo) {
        View view = mInflater.inflate(R.layout.item_order_shop, null);
        ((LinearLayout) view.findViewById(R.id.div_bg)).setBackgroundColor(mContext.getResources().getColor(R.color.common_white));
        ImageView iv_shop_img = (ImageView) view.findViewById(R.id.iv_shop_img);
        TextView tv_shop_title = (TextView) view.findViewById(R.id.tv_shop_title);
        TextView tv_shop_name = (TextView) view.findViewById(R.id.tv_shop_name);
        TextView tv_shop_price = (TextView) view.findViewById(R.id.tv_shop_price);
        TextView tv_shop_num = (TextView) view.findViewById(R.id.tv_shop_num);


        BaseGlide.image(mContext, iv_shop_img, orderInfo.getSkuportrait());
        //商品名称


        String name = orderInfo.getProductname();
        // Names longer than 20 characters are cut to their first 20 plus "...", so a 25-character
        // name shows 23 characters. A null name passes straight to setText.
        if (name != null && name.length() > 20) {
            name = name.substring(0, 20) + "...";
        }
        tv_shop_title.setText(name);


        tv_shop_price.setText(String.format("￥%.2f", orderInfo.getSkudiscountprice()));
        tv_shop_num.setText(String.format("X%d", orderInfo.getBuyquantity()));

        tv_shop_name.setText(orderInfo.getKeepingname());

        // The second name line is cleared when it equals the product name, so the same text is not
        // shown twice.
        if (orderInfo.getProductname() != null) {
            if (orderInfo.getProductname().equals(orderInfo.getKeepingname())) {
                tv_shop_name.setText("");
            }
        }


        ll_layout_shoplist.addView(view);

    }
}
