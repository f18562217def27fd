/*
 * Binds shop orders to list rows. Each row shows the order's net amount, customer, order number
 * and status text, plus a reused sub-list of product lines (with any nested package lines) and one
 * action panel chosen by the order status. Recycled rows keep their product-line children, so each
 * bind first hides every product line and bottom panel, then reshows only what the current order
 * needs. All clickable targets share the one listener passed in, and each carries a tag (an order
 * id or the whole order) so that listener can tell which order was clicked.
 */
package gallanex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;

import java.util.List;

import gallanex.dataSource.TaskShopOrder;
import gallanex.model.OrderInfoModule;
import gallanex.model.OrderModule;

public class AdapterShopOrderStatus extends BaseListAdapter<OrderModule> {

    /**
     * The listener is attached to every action view in each row and receives the clicked view,
     * whose tag holds an order id or, for the ship-confirm panel, the OrderModule itself.
     */
    public AdapterShopOrderStatus(Context c, View.OnClickListener onClickListener) {
        super(c);
        this.onClickListener = onClickListener;
    }

    View.OnClickListener onClickListener ;
    /**
     * Rows are inflated once and their views are found into a Holder stored as the row's tag;
     * reused rows read that Holder back. Because rows are recycled, every visibility, text and
     * listener must be set on each call, or values from a previously shown order remain.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = new Holder();
        View view = null;
        OrderModule orderModule = getItem(position);
        if (convertView == null) {
            view = mInflater.inflate(R.layout.item_shop_order_status, null);

            holder.txt_amount = (TextView) view.findViewById(R.id.txt_amount);
            holder.txt_user_name = (TextView) view.findViewById(R.id.txt_user_name);
            holder.txt_order_no = (TextView) view.findViewById(R.id.txt_order_no);
            holder.txt_status = (TextView) view.findViewById(R.id.txt_status);
            holder.txt_item_total = (TextView) view.findViewById(R.id.txt_item_total);
            holder.div_bottom = (LinearLayout) view.findViewById(R.id.div_bottom);
            holder.div_item_list = (LinearLayout) view.findViewById(R.id.div_item_list);
            holder.txt_fahuo_no = (TextView) view.findViewById(R.id.txt_fahuo_no);
            holder.div_fahuo_yes = (LinearLayout) view.findViewById(R.id.div_fahuo_yes);
            holder.div_fahuo = (LinearLayout) view.findViewById(R.id.div_fahuo);
            holder.div_daifukuan = (LinearLayout) view.findViewById(R.id.div_daifukuan);
            holder.txt_daifukuan_close = (TextView) view.findViewById(R.id.txt_daifukuan_close);
            holder.div_dpj = (LinearLayout) view.findViewById(R.id.div_dpj);
            holder.txt_dpj_wl = (TextView) view.findViewById(R.id.txt_dpj_wl);
            holder.txt_dpj_pj = (TextView) view.findViewById(R.id.txt_dpj_pj);
            holder.div_dpj_wl = (LinearLayout) view.findViewById(R.id.div_dpj_wl);
            view.setTag(holder);
        } else {
            view = convertView;
        }
        // Both branches end here, so holder always refers to the tag of the view actually
        // returned.
        holder = (Holder) view.getTag();
        // Shows the document amount minus refunds, with freight in brackets; freight is a string
        // parsed as a float. Example: amount 100.5, refunded 10 and freight "8" give ￥90.50 with
        // ￥8.00 freight.
        holder.txt_amount.setText(String.format("￥%.2f（含运费￥%.2f）", (orderModule.getDocumentamt() - orderModule.getRefundedmoney()) , Float.parseFloat(orderModule.getFreight())));
        // The logistics panel is hidden by default and shown again only for a delivered order with
        // an express number.
        holder.div_dpj_wl.setVisibility(View.GONE);
        holder.txt_dpj_wl.setTag(orderModule.getOrderid());
        holder.txt_dpj_wl.setOnClickListener(onClickListener);
        holder.txt_user_name.setText(orderModule.getCustomerreadname());
        holder.txt_order_no.setText(orderModule.getOrderno());
        try {
            // Maps the raw status to the enum by upper-casing it. An unknown or null status
            // throws, and the catch shows the raw value instead. One completed description is
            // swapped for a different completed-trade label.
            String s = TaskShopOrder.ProductStatus.valueOf(orderModule.getRecordstatus().toUpperCase()).getDesc().trim();
            if ("已完成".equals(s)) s = "交易完成";
            holder.txt_status.setText(s);
        } catch (Exception e) {
            holder.txt_status.setText(orderModule.getRecordstatus());
        }
        // Resets every bottom panel so only the one chosen by the status checks below becomes
        // visible.
        holder.div_bottom.setVisibility(View.GONE);
        for (int i = 0; i < holder.div_bottom.getChildCount(); i++) {
            holder.div_bottom.getChildAt(i).setVisibility(View.GONE);
        }
        // Hides all recycled product-line children; the loop below reshows one per detail, so
        // extra rows left from a longer previous order stay hidden.
        if (holder.div_item_list.getChildCount() > 0){
            for (int i = 0; i < holder.div_item_list.getChildCount(); i++) {
                holder.div_item_list.getChildAt(i).setVisibility(View.GONE);
            }
        }

        if (orderModule.getDetails() != null && orderModule.getDetails().size() > 0) {
            // Running count shown as the item total: each detail adds its quantity plus its number
            // of package lines. Example: details with quantities 2 and 3, the first having one
            // package line, give 1 + 2 + 3 = 6.
            int tot = 0;
            for (int i = 0; i < orderModule.getDetails().size(); i++) {
                HodlerDetail hodlerDetail = new HodlerDetail();
                // Reuses the i-th existing child if there is one; past the end getChildAt returns
                // null, so a new line view is inflated and appended below.
                hodlerDetail.root = holder.div_item_list.getChildAt(i);
                boolean isNewView = false;
                if (null == hodlerDetail.root) {
                    hodlerDetail.root = mInflater.inflate(R.layout.item_shop_order_status_list, null);
                    isNewView = true;
                }
                hodlerDetail.div_bg = (LinearLayout) hodlerDetail.root.findViewById(R.id.div_bg);
                // Reset to white because a previous bind of this recycled view may have set the
                // gray bordered drawable used for package lines.
                hodlerDetail.div_bg.setBackgroundColor(mContext.getResources().getColor(R.color.common_white));
                hodlerDetail.img_logo = (ImageView) hodlerDetail.root.findViewById(R.id.img_logo);
                hodlerDetail.txt_product_name = (TextView) hodlerDetail.root.findViewById(R.id.txt_product_name);
                hodlerDetail.txt_product_spection = (TextView) hodlerDetail.root.findViewById(R.id.txt_product_spection);
                hodlerDetail.txt_buy_price = (TextView) hodlerDetail.root.findViewById(R.id.txt_buy_price);
                hodlerDetail.txt_buy_total = (TextView) hodlerDetail.root.findViewById(R.id.txt_buy_total);
                hodlerDetail.txt_status = (TextView) hodlerDetail.root.findViewById(R.id.txt_status);
                Glide.with(mContext).load( orderModule.getDetails().get(i).getPortrait()).error(R.mipmap.ic_launcher).into(hodlerDetail.img_logo);
                hodlerDetail.txt_buy_price.setText(String.format("￥%.2f", orderModule.getDetails().get(i).getUnitprice()));
                hodlerDetail.txt_buy_total.setText(String.format("x%d", orderModule.getDetails().get(i).getQuantity()));

                hodlerDetail.txt_product_name.setText(orderModule.getDetails().get(i).getProductname());
                hodlerDetail.txt_product_spection.setText(orderModule.getDetails().get(i).getKeepingname());

                // When the spec name equals the product name, the spec text is cleared so the name
                // is not shown twice.
                if (orderModule.getDetails().get(i).getProductname() != null && orderModule.getDetails().get(i).getProductname().equals(orderModule.getDetails().get(i).getKeepingname())) {
                    hodlerDetail.txt_product_spection.setText("");
                }

                //服务产品
                if ("Y".equals(orderModule.getDetails().get(i).getIsvisittype())){
                    // For service products (isvisittype "Y"), the service description replaces the
                    // spec text and overrides the clearing above.
                    hodlerDetail.txt_product_spection.setText(orderModule.getDetails().get(i).getServicedesc());
                }

                // A detail whose status is refund, in any letter case, shows an after-sales label;
                // otherwise the label is cleared so recycled text does not linger.
                if (orderModule.getDetails().get(i).getRecordstatus() != null && orderModule.getDetails().get(i).getRecordstatus().equalsIgnoreCase("refund")) {
                    hodlerDetail.txt_status.setText("售后处理中");
                }else {
                    hodlerDetail.txt_status.setText("");
                }
                if (orderModule.getDetails().get(i).getRefdetails() != null) {
                    tot += orderModule.getDetails().get(i).getRefdetails().size();
                }
                // Details with package lines get a gray bordered background and a nested list with
                // one small row per package item.
                if (orderModule.getDetails().get(i).getRefdetails() != null && orderModule.getDetails().get(i).getRefdetails().size() > 0) {
                    hodlerDetail.div_bg.setBackground(mContext.getResources().getDrawable(R.drawable.border_radius_gray_full1));
                    hodlerDetail.root.findViewById(R.id.ll_package_layout).setVisibility(View.VISIBLE);

                    List<OrderInfoModule> list = orderModule.getDetails().get(i).getRefdetails();
                    ViewGroup lay_root_package = (ViewGroup) hodlerDetail.root.findViewById(R.id.ll_package_view_layout);
                    // Cleared first because this line view may be recycled and would otherwise
                    // keep package rows from an earlier bind.
                    lay_root_package.removeAllViews();
                    for (int j = 0; j < list.size(); j++) {
                        OrderInfoModule bean = list.get(j);
                        View v = mInflater.inflate(R.layout.item_shop_order_status_small_list, null);
                        TextView txt_product_name_package = (TextView) v.findViewById(R.id.txt_product_name);
                        TextView txt_product_spection_package = (TextView) v.findViewById(R.id.txt_product_spection);
                        TextView txt_buy_price_package = (TextView) v.findViewById(R.id.txt_buy_price);
                        TextView txt_buy_total_package = (TextView) v.findViewById(R.id.txt_buy_total);
                        ImageView img_logo_package = (ImageView) v.findViewById(R.id.img_logo);
                        // Small package rows never show their own nested package section.
                        v.findViewById(R.id.ll_package_layout).setVisibility(View.GONE);

                        if (TextUtils.isEmpty(bean.getProductname())) {
                            txt_product_name_package.setText("");
                        } else {
                            String s = "";
                            // Names over 15 characters are cut to the first 15 plus an ellipsis,
                            // so a 20-character name shows 15 characters then "...".
                            if (bean.getProductname().length() > 15) {
                                s = bean.getProductname().substring(0, 15) + "...";
                            } else {
                                s = bean.getProductname();
                            }
                            txt_product_name_package.setText(s);
                        }
                        txt_product_spection_package.setText(bean.getKeepingname());
                        txt_buy_price_package.setText(String.format("￥%.2f", bean.getUnitprice()));
                        txt_buy_total_package.setText(String.format("x%s", bean.getQuantity()));
                        BaseGlide.image(mContext, img_logo_package, bean.getPortrait());
                        ( (ViewGroup) hodlerDetail.root.findViewById(R.id.ll_package_view_layout)).addView(v);
                    }
                } else {
                    hodlerDetail.root.findViewById(R.id.ll_package_layout).setVisibility(View.GONE);
                }

                // New views are appended at index i because all earlier indices already exist;
                // reused views were hidden above and are shown again here.
                if (isNewView) {
                    holder.div_item_list.addView(hodlerDetail.root);
                } else {
                    holder.div_item_list.getChildAt(i).setVisibility(View.VISIBLE);
                }
                tot += orderModule.getDetails().get(i).getQuantity();
            }
            holder.txt_item_total.setText(String.format("共%d项商品", tot));
        }
        // Status is compared case-insensitively with each enum code; a null status matches none.
        if (TaskShopOrder.ProductStatus.PAID.getCode().equalsIgnoreCase(orderModule.getRecordstatus())) {
            holder.div_bottom.setVisibility(View.VISIBLE);
            holder.div_fahuo.setVisibility(View.VISIBLE);
            // The ship-no view is tagged with the order id, while the ship-confirm panel carries
            // the whole OrderModule, so the listener must read the tag according to which view was
            // clicked.
            holder.txt_fahuo_no.setOnClickListener(onClickListener);
            holder.txt_fahuo_no.setTag(orderModule.getOrderid());
            holder.div_fahuo_yes.setOnClickListener(onClickListener);
            holder.div_fahuo_yes.setTag(orderModule);
        }else if (TaskShopOrder.ProductStatus.ACTIVE.getCode().equalsIgnoreCase(orderModule.getRecordstatus())) {
            holder.div_bottom.setVisibility(View.VISIBLE);
            holder.div_daifukuan.setVisibility(View.VISIBLE);
            holder.txt_daifukuan_close.setTag(orderModule.getOrderid());
            holder.txt_daifukuan_close.setOnClickListener(onClickListener);
        }else if (TaskShopOrder.ProductStatus.RECEIVED.getCode().equalsIgnoreCase(orderModule.getRecordstatus())
                ||
                TaskShopOrder.ProductStatus.CLOSE.getCode().equalsIgnoreCase(orderModule.getRecordstatus())
                ){
            // Received and closed orders leave the bottom area and review panel hidden; only a
            // listener is attached to the review view.
            holder.div_bottom.setVisibility(View.GONE);
            holder.div_dpj.setVisibility(View.GONE);
            holder.txt_dpj_pj.setOnClickListener(onClickListener);
        }else if (TaskShopOrder.ProductStatus.DELIVERED.getCode().equalsIgnoreCase(orderModule.getRecordstatus())) {
            // A delivered order shows only the logistics panel, and only when it has an express
            // number; otherwise the bottom area stays hidden from the reset above.
            if (!TextUtils.isEmpty(orderModule.getExpressno())){
                holder.div_bottom.setVisibility(View.VISIBLE);
                holder.div_daifukuan.setVisibility(View.GONE);
                holder.div_dpj.setVisibility(View.GONE);
                holder.div_fahuo.setVisibility(View.GONE);
                holder.div_dpj_wl.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    /**
     * Per-line view references, found again on each bind from a reused or newly inflated
     * product-line view; they are not stored as a tag.
     */
    class HodlerDetail{
        View root;
        LinearLayout div_bg;    // 背景
        ImageView img_logo;     // 商品图标
        TextView txt_product_name;  // 商品名称
        TextView txt_product_spection;  // 商品描述/售后描述
        TextView txt_buy_price; // 商品单价
        TextView txt_buy_total; // 总数
        TextView txt_status;    // 售后状态
    }
    /**
     * Row view references cached as the row's tag, so a recycled row skips the findViewById calls.
     */
    class Holder {
        TextView txt_amount;        // 金额
        TextView txt_user_name;     // 用户名
        TextView txt_order_no;      // 订单号
        TextView txt_status;        // 状态

        TextView txt_item_total;    // 商品总数

        LinearLayout div_bottom;    // 底部
        LinearLayout div_item_list; // 商品列表

        LinearLayout div_daifukuan; // 待付款
        TextView txt_daifukuan_close;


        LinearLayout div_fahuo;     // 发货
        LinearLayout div_fahuo_yes;
        TextView txt_fahuo_no;

        LinearLayout div_dpj;       // 完成 待评价
        LinearLayout div_dpj_wl;       // 物流

        TextView txt_dpj_wl;        // 物流
        TextView txt_dpj_pj;        // 评价
    }
}
