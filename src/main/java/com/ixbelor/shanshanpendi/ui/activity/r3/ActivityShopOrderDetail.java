/*
 * Shows one shop order: it fetches the order for the "orderid" intent extra as a background
 * message, then fills in the status icon and text, buyer, item rows, totals and dates, and picks
 * the bottom actions from the record status. Closing the order and shipping without logistics also
 * run as background messages and return success through arg1. On success the screen sets RESULT_OK
 * and finishes. Shipping with logistics opens ActivityRefundForm and finishes in the same way when
 * that form returns RESULT_OK. orderModule is shared between the background fetch and the UI
 * methods and is null until the fetch finishes.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.entity.OrderInfoModule;
import com.ixbelor.shanshanpendi.entity.OrderModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.r3.TaskOrderList;
import com.ixbelor.shanshanpendi.protocol.r3.TaskShopOrder;

import java.util.HashMap;

import roboguice.inject.InjectView;

public class ActivityShopOrderDetail extends BaseTitleFragmentActivity implements View.OnClickListener {

    @InjectView(R.id.img_status)
    ImageView        img_status;

    @InjectView(R.id.txt_shop_name)
    TextView         txt_shop_name;

    @InjectView(R.id.div_details)
    LinearLayout     div_details;

    @InjectView(R.id.txt_order_status)
    TextView         txt_order_status;

    @InjectView(R.id.txt_buyer)
    TextView         txt_buyer;

    @InjectView(R.id.txt_buyer_phone)
    TextView         txt_buyer_phone;

    @InjectView(R.id.txt_buyer_address)
    TextView         txt_buyer_address;

    @InjectView(R.id.txt_order_no)
    TextView         txt_order_no;

    @InjectView(R.id.txt_create_date)
    TextView         txt_create_date;

    @InjectView(R.id.txt_fahuo_date)
    TextView         txt_fahuo_date;

    @InjectView(R.id.txt_end_time)
    TextView         txt_end_time;

    @InjectView(R.id.txt_close_order)
    TextView         txt_close_order;

    @InjectView(R.id.div_dates)
    LinearLayout     div_dates;

    @InjectView(R.id.tv_buy_user_mark)
    TextView         tv_buy_user_mark;

    @InjectView(R.id.txt_item_total)
    TextView         txt_item_total;

    @InjectView(R.id.txt_amount)
    TextView         txt_amount;

    @InjectView(R.id.tv_u_pay_price)
    TextView         tv_u_pay_price;

    @InjectView(R.id.div_bottom)
    LinearLayout     div_bottom;

    @InjectView(R.id.div_dpj)
    LinearLayout     div_dpj;

    @InjectView(R.id.div_close)
    LinearLayout     div_close;

    /**
     * Reset to null before each fetch and set from the response, so initData does nothing when the
     * response carries no object.
     */
    OrderModule      orderModule;

    /**
     * Maps record status codes to icon resources; "close", "cancel" and "invalid" share the same
     * finished icon.
     */
    HashMap<String, Integer> statusMap = new HashMap<String, Integer>() {
                                           {
                                               put("active", R.mipmap.ic_order_status_nopay);       //待付费
                                               put("paid", R.mipmap.ic_order_status_piad);          //已付费
                                               put("refund", R.mipmap.ic_order_status_shouhou);       //用户申请退款
                                               put("received", R.mipmap.ic_order_status_nocomment);     //用户确认收货，交易未完成
                                               put("delivered", R.mipmap.ic_order_status_send);     //已发货
                                               put("close", R.mipmap.ic_order_status_finsh);      //订单结束
                                               put("cancel", R.mipmap.ic_order_status_finsh);      //订单取消
                                               put("invalid", R.mipmap.ic_order_status_finsh);      //订单过期
                                           }

                                           // Any key with no entry, including null, falls back to
                                           // the finished icon, so unboxing the result in
                                           // setImageResource never sees null; for example
                                           // "unknown" gives ic_order_status_finsh.
                                           @Override
                                           public Integer get(Object key) {
                                               Integer i = super.get(key);
                                               if (i == null) {
                                                   i = R.mipmap.ic_order_status_finsh;
                                               }
                                               return i;
                                           }

                                       };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_order_detail);
        setCommonTitle("订单详情");
        initView();
        initEvent();
        // The order is requested right away; initData runs only after the matching UI message
        // arrives.
        sendEmptyBackgroundMessage(R.id.ActivityShopOrderDetail_get_order_detail);
    }

    private void initView() {

        // Every date row and bottom action starts hidden; initData later shows only the rows that
        // the order's data and status allow, by making each row's parent view visible.
        int i = 0;
        for (i = 0; i < div_dates.getChildCount(); i++) {
            div_dates.getChildAt(i).setVisibility(View.GONE);
        }

        for (i = 0; i < div_bottom.getChildCount(); i++) {
            div_bottom.getChildAt(i).setVisibility(View.GONE);
        }
    }

    private void initEvent() {

    }

    private void initData() {
        if (orderModule != null) {

            // A closed order shows a fixed completion text instead of the server's status
            // description.
            if ("close".equals(orderModule.getRecordstatus())) {
                txt_order_status.setText("交易完成");
            } else {
                txt_order_status.setText(orderModule.getRecordstatusdesc());
            }

            txt_buyer.setText(orderModule.getCustomername());
            txt_buyer_phone.setText(orderModule.getPhonenumber());
            // %s turns a null part into "null", and replaceAll removes it: province "A", city null
            // and address "B" give "AnullB", then "AB".
            txt_buyer_address.setText(String.format("%s%s%s", orderModule.getProvincename(), orderModule.getCityname(), orderModule.getAddress())
                    .replaceAll("null", ""));
            txt_shop_name.setText(orderModule.getCustomername());

            img_status.setImageResource(statusMap.get(orderModule.getRecordstatus()));

            // Clearing first keeps a repeated initData from adding the item rows twice.
            div_details.removeAllViews();

            float totalPrice = 0.0f;

            if (orderModule.getOrderdetail() != null) {
                int total = 0;
                for (int i = 0; i < orderModule.getOrderdetail().size(); i++) {
                    View view = getLayoutInflater().inflate(R.layout.item_shop_order_status_list, null);

                    OrderInfoModule d = orderModule.getOrderdetail().get(i);
                    TextView txt_product_name = (TextView) view.findViewById(R.id.txt_product_name);
                    TextView txt_product_spection = (TextView) view.findViewById(R.id.txt_product_spection);
                    TextView txt_buy_price = (TextView) view.findViewById(R.id.txt_buy_price);
                    TextView txt_buy_total = (TextView) view.findViewById(R.id.txt_buy_total);
                    TextView txt_status = (TextView) view.findViewById(R.id.txt_status);
                    ImageView img_logo = (ImageView) view.findViewById(R.id.img_logo);

                    // Names longer than 15 characters are cut to their first 15 followed by "...",
                    // so a 20-character name shows 15 characters plus the dots.
                    txt_product_name.setText(d.getProductname().length() > 15 ? d.getProductname().substring(0, 15) + "..." : d.getProductname());

                    txt_product_spection.setText((""));
                    txt_buy_price.setText(String.format("￥%s", d.getUnitprice()));
                    txt_buy_total.setText(String.format("x%s", d.getQuantity()));

                    // Only a refund status sets a label; other item statuses keep the layout's own
                    // text.
                    if (orderModule.getOrderdetail().get(i).getRecordstatus() != null) {
                        if (orderModule.getOrderdetail().get(i).getRecordstatus().equalsIgnoreCase("refund")) { txt_status.setText("售后处理中"); }
                    }

                    // Builds the item subtotal as unit price times quantity, summed over all rows,
                    // in float.
                    totalPrice += d.getUnitprice() * d.getQuantity();

                    view.findViewById(R.id.div_isosl).setOnClickListener(this);

                    BaseGlide.image(this, img_logo, orderModule.getOrderdetail().get(i).getSkuportrait());

                    div_details.addView(view);

                    // Sums the quantities read from getDetails() at the same index, so quantities
                    // 1 and 3 give a count of 4 rather than 2 rows.
                    total += orderModule.getDetails().get(i).getQuantity();
                }

                txt_item_total.setText(String.format("共%d项商品", total));
            }

            // Shows the document amount less the refunded money to two decimals, with the freight
            // printed as it is; 120 less 20 shows 100.00.
            txt_amount.setText(String.format("￥%.2f,(含运费￥%s)", orderModule.getDocumentamt() - orderModule.getRefundedmoney(), orderModule.getFreight()));

            // The subtotal minus the document amount is shown only when it is positive; items of
            // 150 against a document of 120 show 30.00, and any result of zero or less shows the
            // fixed zero text.
            totalPrice -= orderModule.getDocumentamt();
            if (totalPrice > 0f) {
                tv_u_pay_price.setText(String.format("￥%.2f", totalPrice) + "    ");
            } else {
                tv_u_pay_price.setText("￥0.0      ");
            }

            //买家留言
            tv_buy_user_mark.setText(orderModule.getRemark());

            //订单号
            txt_order_no.setText(orderModule.getOrderno());
            ((View) txt_order_no.getParent()).setVisibility(View.VISIBLE);

            //创建时间
            txt_create_date.setText(orderModule.getCreatedate());
            ((View) txt_create_date.getParent()).setVisibility(View.VISIBLE);

            // The delivery date row is shown only for a non-null, non-empty date.
            if (orderModule.getDeliverydate() != null && !orderModule.getDeliverydate().isEmpty()) {
                txt_fahuo_date.setText(orderModule.getDeliverydate());
                ((View) txt_fahuo_date.getParent()).setVisibility(View.VISIBLE);
            }

            // Cancelled and closed orders show their modify date as the end time.
            if (orderModule.getRecordstatus().equals(TaskShopOrder.ProductStatus.CANCEL.getCode())
                    || orderModule.getRecordstatus().equals(TaskShopOrder.ProductStatus.CLOSE.getCode())) {
                txt_end_time.setText(orderModule.getModifydate());
                ((View) txt_end_time.getParent()).setVisibility(View.VISIBLE);
            }

            // Exactly one action group is chosen: active shows close-order, paid shows both ship
            // options, received shows div_dpj, and close or delivered shows div_close; any other
            // status shows no action.
            if (orderModule.getRecordstatus().equals(TaskShopOrder.ProductStatus.ACTIVE.getCode())) {
                ((View) txt_close_order.getParent()).setVisibility(View.VISIBLE);
                txt_close_order.setOnClickListener(this);
            } else if (orderModule.getRecordstatus().equals(TaskShopOrder.ProductStatus.PAID.getCode())) {

                TextView txt_fahuo_no = (TextView) findViewById(R.id.txt_fahuo_no);
                ((View) txt_fahuo_no.getParent().getParent()).setVisibility(View.VISIBLE);
                txt_fahuo_no.setOnClickListener(this);

                // This row leads to the ship-with-logistics form handled in onClick.
                findViewById(R.id.div_fahuo_yes).setOnClickListener(this);

            } else if (orderModule.getRecordstatus().equals(TaskShopOrder.ProductStatus.RECEIVED.getCode())) {
                div_dpj.setVisibility(View.VISIBLE);
            } else if (orderModule.getRecordstatus().equals(TaskShopOrder.ProductStatus.CLOSE.getCode())
                    || orderModule.getRecordstatus().equals("delivered")) {
                div_close.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            // arg1 is set to 1 only when the close succeeds; handleUiMessage treats any other
            // value as failure.
            case R.id.ActivityShopOrderDetail_close_order: {

                showProcessDialog();
                TaskShopOrder taskShopOrder = new TaskShopOrder();
                boolean ok = taskShopOrder.doCloseOrder(orderModule.getOrderid());
                Message message = obtainBackgroundMessage();
                message.what = msg.what;
                if (ok) {
                    message.arg1 = 1;
                }
                sendUiMessage(message);

                break;

            }
            case R.id.ActivityShopOrderDetail_fahuo_no_wuliu: {

                showProcessDialog();
                TaskShopOrder taskShopOrder = new TaskShopOrder();
                // Shipping without logistics sends no express details, only the MODULE_NO_EXPRESS
                // mode.
                boolean ok = taskShopOrder.doProductDeliverGoods(orderModule.getOrderid(), null, null, null, null, TaskShopOrder.MODULE_NO_EXPRESS);
                Message message = obtainBackgroundMessage();
                message.what = msg.what;
                if (ok) {
                    message.arg1 = 1;
                }
                sendUiMessage(message);

                break;

            }
            case R.id.ActivityShopOrderDetail_get_order_detail: {
                orderModule = null;
                showProcessDialog();
                TaskOrderList taskOrderList = new TaskOrderList();
                // The order id comes from the "orderid" extra; the same key carries it on to
                // ActivityRefundForm.
                BaseHttpResponse<OrderModule> data = taskOrderList.getOrderDetail(getIntent().getStringExtra("orderid"));
                orderModule = data.getObject();
                // No success flag is passed; initData's null check covers a response without an
                // object.
                sendEmptyUiMessage(msg.what);
                break;
            }
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case R.id.ActivityShopOrderDetail_close_order: {

                dismissProcessDialog();
                // On failure a toast is shown and the screen stays open, so the action can be
                // tried again.
                if (msg.arg1 != 1) {
                    showToast("操作失败");
                    break;
                }
                // RESULT_OK tells the caller the order changed before this screen closes.
                setResult(RESULT_OK);
                finish();
                break;

            }
            case R.id.ActivityShopOrderDetail_fahuo_no_wuliu: {

                dismissProcessDialog();
                if (msg.arg1 != 1) {
                    showToast("操作失败");
                    break;
                }
                setResult(RESULT_OK);
                finish();
                break;

            }
            case R.id.ActivityShopOrderDetail_get_order_detail: {
                dismissProcessDialog();
                initData();
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_close_order:
                sendEmptyBackgroundMessage(R.id.ActivityShopOrderDetail_close_order);
                break;
            case R.id.txt_fahuo_no:
                sendEmptyBackgroundMessage(R.id.ActivityShopOrderDetail_fahuo_no_wuliu);
                break;
            case R.id.div_fahuo_yes:
                // The form gets the order id, buyer name, phone and the province, city and address
                // joined into one string.
                Intent it = new Intent(this, ActivityRefundForm.class);
                it.putExtra("orderid", orderModule.getOrderid());
                it.putExtra("name", orderModule.getCustomername());
                it.putExtra("phone", orderModule.getPhonenumber());
                it.putExtra("address", orderModule.getProvincename() + orderModule.getCityname() + orderModule.getAddress());
                // Request code 9001 is the one onActivityResult checks for.
                startActivityForResult(it, 9001);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result or request code is ignored, and this screen stays open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 9001:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }
}
