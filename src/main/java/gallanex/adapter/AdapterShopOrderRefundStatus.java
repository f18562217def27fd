/*
 * Binds shop-side refund and return requests to list rows showing status, customer, product,
 * amounts and action buttons. The record status decides which action area is visible: ACTIVE rows
 * show the agree and refuse buttons, and RETURN rows show the confirm-refund button. The logistics
 * link appears only when an express number is present. Every clickable view uses the single
 * listener passed in, which tells rows apart by tag: the refund id on the logistics link and the
 * whole item on the action buttons.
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
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.framework.utils.StringUtil;

import gallanex.dataSource.TaskShopOrder;
import gallanex.model.ShopRefundModule;

public class AdapterShopOrderRefundStatus extends BaseListAdapter<ShopRefundModule> {
    /**
     * Shared by every row's buttons; the handler reads the view's tag to find which request was
     * clicked.
     */
    View.OnClickListener onClickListener;

    public AdapterShopOrderRefundStatus(Context _context, View.OnClickListener onClickListener) {
        super(_context);
        this.onClickListener = onClickListener;
    }

    @Override
    public View getView(int _position, View _view, ViewGroup _viewgroup) {
        Holder _hodler = new Holder();
        ShopRefundModule item = getItem(_position);
        if (_view == null) {
            _view = mInflater.inflate(R.layout.item_shop_order_refund_status, null);
            _hodler.div_bottom = (LinearLayout) _view.findViewById(R.id.div_bottom);
            _hodler.txt_user_name = (TextView) _view.findViewById(R.id.txt_user_name);
            _hodler.txt_refund_no = (TextView) _view.findViewById(R.id.txt_refund_no);
            _hodler.txt_refund_yes = (TextView) _view.findViewById(R.id.txt_refund_yes);
            _hodler.txt_product_name = (TextView) _view.findViewById(R.id.txt_product_name);
            _hodler.txt_product_spection = (TextView) _view.findViewById(R.id.txt_product_spection);
            _hodler.txt_total = (TextView) _view.findViewById(R.id.txt_total);
            _hodler.txt_status = (TextView) _view.findViewById(R.id.txt_status);
            _hodler.txt_refund_money = (TextView) _view.findViewById(R.id.txt_refund_money);
            _hodler.img_logo = (ImageView) _view.findViewById(R.id.img_logo);
            _hodler.txt_buy_price = (TextView) _view.findViewById(R.id.txt_buy_price);
            _hodler.txt_buy_total = (TextView) _view.findViewById(R.id.txt_buy_total);

            _hodler.div_refund = (LinearLayout) _view.findViewById(R.id.div_refund);
            _hodler.div_confirm_refund = (LinearLayout) _view.findViewById(R.id.div_confirm_refund);
            _hodler.txt_confirm_refund = (TextView) _view.findViewById(R.id.txt_confirm_refund);
            _hodler.txt_ckwl = (TextView) _view.findViewById(R.id.txt_ckwl);
            _view.setTag(_hodler);
        }
        _hodler = (Holder) _view.getTag();
        // All optional sections are hidden first so a recycled row never keeps another request's
        // buttons visible.
        _hodler.txt_ckwl.setVisibility(View.GONE);
        _hodler.div_bottom.setVisibility(View.GONE);
        _hodler.div_refund.setVisibility(View.GONE);
        _hodler.div_confirm_refund.setVisibility(View.GONE);
        _hodler.txt_ckwl.setOnClickListener(onClickListener);
        _hodler.txt_ckwl.setTag(item.getRefundid());
        if (item.getRecordstatus().equals(TaskShopOrder.Dispost.ACTIVE.getCode())) {
            _hodler.div_bottom.setVisibility(View.VISIBLE);
            _hodler.div_refund.setVisibility(View.VISIBLE);

        } else if (item.getRecordstatus().equals(TaskShopOrder.Dispost.RETURN.getCode())) {
            _hodler.div_bottom.setVisibility(View.VISIBLE);
            _hodler.div_confirm_refund.setVisibility(View.VISIBLE);
        }

        _hodler.txt_status.setText(item.getRecordstatusdesc());
        // Default colour; REJECTED, REFUNDED and CANCEL statuses override it below.
        _hodler.txt_status.setTextColor(mContext.getResources().getColor(R.color.system_bg));
        _hodler.txt_user_name.setText(item.getCustomerreadname());
        GlobalEnum refundEnum = null;
        // The refund type is lower-cased before it is compared with the enum names. If neither
        // name matches, the two button labels keep whatever text they already had.
        if (item.getRefundtype().toLowerCase().equals(GlobalEnum.ORDER_REFUND_TYPE_REFUND.getName())) {
            refundEnum = GlobalEnum.ORDER_REFUND_TYPE_REFUND;
        } else if (item.getRefundtype().toLowerCase().equals(GlobalEnum.ORDER_REFUND_TYPE_RETURN.getName())) {
            refundEnum = GlobalEnum.ORDER_REFUND_TYPE_RETURN;
        }
        if (refundEnum != null) {
            // Labels are built from the enum description, for example "同意" followed by the refund
            // or return wording.
            _hodler.txt_refund_yes.setText(String.format("同意%s", refundEnum.getDesc()));
            _hodler.txt_refund_no.setText(String.format("拒绝%s", refundEnum.getDesc()));
        }


        if (item.getRecordstatus().equals(TaskShopOrder.Dispost.REJECTED.getCode())) {
            _hodler.txt_status.setTextColor(mContext.getResources().getColor(R.color.common_orange));
        } else if (item.getRecordstatus().equals(TaskShopOrder.Dispost.REFUNDED.getCode())) {
            _hodler.txt_status.setTextColor(mContext.getResources().getColor(R.color.green_btn_color_pressed));
        } else if (item.getRecordstatus().equals(TaskShopOrder.Dispost.CANCEL.getCode())) {
            _hodler.txt_status.setTextColor(mContext.getResources().getColor(R.color.common_gray_more_lighter));
        }


        double product_sell_price = 0;

        // The paid total must be a numeric string; a null or non-numeric value throws. A blank
        // freight counts as zero.
        double total_price = Double.parseDouble(item.getPaidtotal());
        double freight = StringUtil.isBlank(item.getFreight()) ? 0 : Double.parseDouble(item.getFreight());

        _hodler.txt_product_name.setText(item.getProductname());
        _hodler.txt_product_spection.setText(item.getKeepingname());
        // The specification line is cleared when it just repeats the product name.
        if (item.getProductname() != null &&
                item.getProductname().equals(item.getKeepingname())) {
            _hodler.txt_product_spection.setText("");
        }
        // For example, a paid total of 12.5 with freight 3 shows "￥12.50（含运费￥3.00）".
        _hodler.txt_total.setText(String.format("￥%.2f（含运费￥%.2f）", total_price, freight));
        // The refund amount is parsed as a float and shown with two decimals.
        _hodler.txt_refund_money.setText(String.format("￥%.2f", Float.parseFloat(item.getRefundamt())));

        _hodler.txt_refund_no.setTag(item);
        _hodler.txt_refund_no.setOnClickListener(onClickListener);

        _hodler.txt_refund_yes.setOnClickListener(onClickListener);
        _hodler.txt_refund_yes.setTag(item);


        _hodler.txt_confirm_refund.setOnClickListener(onClickListener);
        _hodler.txt_confirm_refund.setTag(item);

        // Falls back to the launcher icon when the SKU image fails to load.
        Glide.with(mContext).load(item.getSkuportrait()).error(R.mipmap.ic_launcher).into(_hodler.img_logo);

        // A blank discount price is shown as ￥0.00.
        product_sell_price = StringUtil.isBlank(item.getSkudiscountprice()) ? 0 : Double.parseDouble(item.getSkudiscountprice());
        _hodler.txt_buy_price.setText(String.format("￥%.2f", product_sell_price));

        // The quantity is formatted with two decimals, so "2" shows as "x2.00".
        _hodler.txt_buy_total.setText(String.format("x%.2f", Float.parseFloat(item.getBuyquantity())));

        if (!TextUtils.isEmpty(item.getExpressno())){
            _hodler.txt_ckwl.setVisibility(View.VISIBLE);
        }

        return _view;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class Holder {


        TextView txt_user_name;
        TextView txt_refund_no;
        TextView txt_refund_yes;

        TextView txt_confirm_refund;
        LinearLayout div_confirm_refund;

        TextView txt_product_name;
        TextView txt_product_spection;
        TextView txt_total;
        TextView txt_status;
        TextView txt_refund_money;
        LinearLayout div_bottom;
        LinearLayout div_refund;


        ImageView img_logo;
        TextView txt_buy_price;
        TextView txt_buy_total;

        TextView txt_ckwl;
    }

}
