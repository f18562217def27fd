/*
 * Shows one shop order's details and lets the seller act on it. onCreate hides every date row and
 * every bottom action row, then posts a background request that loads the order named by the
 * intent's "orderid" into orderModule. The UI reply calls initData, which fills the buyer, item,
 * discount, amount and express views and reveals only the rows and actions that fit the order's
 * status code. Closing the order or shipping without logistics posts another background request,
 * and success finishes the activity with RESULT_OK. Shipping with logistics opens a form under
 * request code 9001, and this screen finishes when that form returns RESULT_OK.
 */
package gallanex.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.entity.r4.OrderDiscountDesc;

import java.util.HashMap;
import java.util.List;

import roboguice.inject.InjectView;

import gallanex.dataSource.TaskOrderList;
import gallanex.dataSource.TaskShopOrder;
import gallanex.model.OrderInfoModule;
import gallanex.model.OrderModule;

public class ActivityShopOrderDetail extends BaseTitleFragmentActivity implements View.OnClickListener {

    @InjectView(R.id.txt_buyer)
    TextView txt_buyer;
    @InjectView(R.id.txt_buyer_phone)
    TextView txt_buyer_phone;
    @InjectView(R.id.txt_buyer_address)
    TextView txt_buyer_address;
    @InjectView(R.id.txt_shop_name)
    TextView txt_shop_name;
    @InjectView(R.id.img_status)
    ImageView img_status;
    @InjectView(R.id.txt_order_status)
    TextView txt_order_status;
    @InjectView(R.id.div_details)
    LinearLayout div_details;
    @InjectView(R.id.txt_item_total)
    TextView txt_item_total;
    @InjectView(R.id.txt_amount)
    TextView txt_amount;
    @InjectView(R.id.tv_buy_user_mark)
    TextView tv_buy_user_mark;//买家留言
    @InjectView(R.id.txt_order_no)
    TextView txt_order_no;//订单编号
    @InjectView(R.id.txt_create_date)
    TextView txt_create_date;//订单创建日期
    @InjectView(R.id.txt_end_time)
    TextView txt_end_time;//交易结束时间
    @InjectView(R.id.txt_fahuo_date)
    TextView txt_fahuo_date;//发货时间
    @InjectView(R.id.txt_close_order)
    TextView txt_close_order;//关闭订单
    /**
     * Holds the date rows; initView hides every child, and initData re-shows a row by making the
     * parent of its text view visible, so each date TextView has to sit directly inside its row.
     */
    @InjectView(R.id.div_dates)
    LinearLayout div_dates;
    @InjectView(R.id.div_bottom)
    LinearLayout div_bottom;//用户操作（关闭订单、发货信息）
    @InjectView(R.id.div_close)
    LinearLayout div_close;//交易关闭
    @InjectView(R.id.div_dpj)
    LinearLayout div_dpj;//待评价
    @InjectView(R.id.div_address_meg)
    LinearLayout div_address_meg;
    @InjectView(R.id.div_dicount_desc)
    LinearLayout div_dicount_desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_order_detail);
        setCommonTitle("订单详情");
        initView();
        initEvent();
        // The fetch goes through the background handler and its UI reply calls initData, so no
        // order view is filled until the order has loaded.
        sendEmptyBackgroundMessage(R.id.ActivityShopOrderDetail_get_order_detail);
    }

    private void initView() {
        // Start with all date rows and all bottom action rows hidden; initData shows only those
        // that apply to the loaded order's status.
        for (int i = 0; i < div_dates.getChildCount(); i++) {
            View v = div_dates.getChildAt(i);
            v.setVisibility(View.GONE);
        }
        for (int i = 0; i < div_bottom.getChildCount(); i++) {
            View v = div_bottom.getChildAt(i);
            v.setVisibility(View.GONE);
        }
    }

    private void initEvent() {

    }

    /**
     * Null until the background fetch assigns it; initData and the click handlers read the order
     * id and buyer data from it.
     */
    OrderModule orderModule;

    /**
     * Maps order status codes to status icons; the overridden get falls back to the finished icon
     * for an unknown or null status, so statusMap.get never hands a null Integer to
     * setImageResource to unbox.
     */
    HashMap<String, Integer> statusMap = new HashMap<String, Integer>() {{
        put("active", R.mipmap.ic_order_status_nopay);
        put("paid", R.mipmap.ic_order_status_piad);
        put("refund", R.mipmap.ic_order_status_shouhou);
        put("received", R.mipmap.ic_order_status_nocomment);//已收货，待评价
        put("delivered", R.mipmap.ic_order_status_send);
        put("close", R.mipmap.ic_order_status_finsh);//交易结束

        put("cancel", R.mipmap.ic_order_status_finsh);//已取消

        put("invalid", R.mipmap.ic_order_status_finsh);//无效订单
    }

        @Override
        public Integer get(Object key) {
            Integer value = super.get(key);
            if (value == null) {
                value = R.mipmap.ic_order_status_finsh;
            }
            return value;
        }
    };

    private void initData() {
        if (orderModule == null) {
            return;
        }
        // Hides the address block when the order's address text is null or empty.
        if (TextUtils.isEmpty(orderModule.getAddress())) {
            div_address_meg.setVisibility(View.GONE);
        }

        // A "close" order reads as a completed trade instead of the server's status description.
        if ("close".equals(orderModule.getRecordstatus())) {
            txt_order_status.setText("交易完成");
        } else {
            txt_order_status.setText(orderModule.getRecordstatusdesc());
        }
        txt_buyer.setText(orderModule.getCustomername());
        txt_buyer_phone.setText(orderModule.getPhonenumber());
        // String.format writes a null part as the text "null" and replaceAll strips it: province
        // null, city "A", address "B" gives "nullAB" and then "AB".
        txt_buyer_address.setText(String.format("%s%s%s", orderModule.getProvincename(), orderModule.getCityname(), orderModule.getAddress()).replaceAll("null", ""));
        // The shop name comes from the launching intent's "cusName" extra, not from the order.
        txt_shop_name.setText(getIntent().getStringExtra("cusName"));


        img_status.setImageResource(statusMap.get(orderModule.getRecordstatus()));

        ((TextView) findViewById(R.id.txt_pay_date)).setText(orderModule.getPaydate());
        ((TextView) findViewById(R.id.txt_fahuo_date)).setText(orderModule.getTransactiondate());


        // Clearing first keeps item rows from stacking if initData runs again after another load.
        div_details.removeAllViews();
        if (orderModule.getOrderdetail() != null) {
            // Counts package sub-items so the item total can include them along with the top-level
            // rows.
            int packageNum = 0;
            for (int i = 0; i < orderModule.getOrderdetail().size(); i++) {
                View view = getLayoutInflater().inflate(R.layout.item_shop_order_status_list, null);
                final OrderInfoModule detail = orderModule.getOrderdetail().get(i);
                LinearLayout div_bg = (LinearLayout) view.findViewById(R.id.div_bg);
                div_bg.setBackgroundColor(getResources().getColor(R.color.common_white));
                TextView txt_product_name = (TextView) view.findViewById(R.id.txt_product_name);
                TextView txt_product_spection = (TextView) view.findViewById(R.id.txt_product_spection);
                TextView txt_buy_price = (TextView) view.findViewById(R.id.txt_buy_price);
                TextView txt_buy_total = (TextView) view.findViewById(R.id.txt_buy_total);
                TextView txt_status = (TextView) view.findViewById(R.id.txt_status);//交易状态
                ImageView img_logo = (ImageView) view.findViewById(R.id.img_logo);
                LinearLayout ll_package_view_layout = (LinearLayout) view.findViewById(R.id.ll_package_view_layout);//将子项添加到这个里面
                // Names longer than 15 characters are cut to their first 15 and given "...", so a
                // 20-character name shows 15 characters plus the dots.
                String shopname = detail.getProductname().length() > 15 ? detail.getProductname().substring(0, 15) + "..." : detail.getProductname();
                txt_product_name.setText(shopname);
                txt_product_spection.setText(detail.getServicedesc());
                txt_buy_price.setText(String.format("￥%.2f", detail.getUnitprice()));
                txt_buy_total.setText(String.format("x%s", detail.getQuantity()));
                // Only a "refund" status, in any letter case, sets the row's status text; other
                // rows keep the layout's default.
                if (orderModule.getOrderdetail().get(i).getRecordstatus() != null && orderModule.getOrderdetail().get(i).getRecordstatus().equalsIgnoreCase("refund")) {
                    txt_status.setText("售后处理中");
                }
                // A tap on the item opens a product review screen: isvisittype "Y" picks the
                // gallanex one with type1 set to 1, anything else picks the r3 one; both get the
                // product id as a string.
                view.findViewById(R.id.ll_order_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent it = new Intent();
                        if ("Y".equals(detail.getIsvisittype())) {
                            it.setClass(getApplicationContext(), ActivityProductReviewDetail.class);
                            it.putExtra("productid", "" + detail.getProductid());
                            it.putExtra("type1", 1);
                        } else {
                            it.setClass(getApplicationContext(), com.ixbelor.shanshanpendi.ui.activity.r3.ActivityProductReviewDetail.class);
                            it.putExtra("productid", "" + detail.getProductid());
                        }
                        startActivity(it);
                    }
                });
                view.findViewById(R.id.div_isosl).setOnClickListener(this);


                // Loads the item's SKU picture with Glide, showing the launcher icon if loading
                // fails.
                Glide.with(this).load(orderModule.getOrderdetail().get(i).getSkuportrait()).error(R.mipmap.ic_launcher).into(img_logo);

                //判断是否是主套餐
                if (detail.getRefdetails() != null && detail.getRefdetails().size() > 0) {
                    //设置包含关系其余的部分边框样式
                    div_bg.setBackground(getResources().getDrawable(R.drawable.border_radius_gray_full1));

                    // A detail with refdetails is a main package: its border changes, its package
                    // area is shown, and each referenced item is inflated into
                    // ll_package_view_layout.
                    view.findViewById(R.id.ll_package_layout).setVisibility(View.VISIBLE);
                    List<OrderInfoModule> list = detail.getRefdetails();
                    packageNum += list.size();//统计商品的用的
                    for (int j = 0; j < list.size(); j++) {
                        final OrderInfoModule info = list.get(j);
                        View subView = getLayoutInflater().inflate(R.layout.item_shop_order_status_small_list, null);
                        TextView txt_product_name2 = (TextView) subView.findViewById(R.id.txt_product_name);
                        TextView txt_product_spection2 = (TextView) subView.findViewById(R.id.txt_product_spection);
                        TextView txt_buy_price2 = (TextView) subView.findViewById(R.id.txt_buy_price);
                        TextView txt_buy_total2 = (TextView) subView.findViewById(R.id.txt_buy_total);
                        ImageView img_logo2 = (ImageView) subView.findViewById(R.id.img_logo);

                        // Sub-item rows hide their own package area, so package contents are shown
                        // one level deep.
                        subView.findViewById(R.id.ll_package_layout).setVisibility(View.GONE);

                        String shopname2 = info.getProductname().length() > 15 ? info.getProductname().substring(0, 15) + "..." : info.getProductname();
                        txt_product_name2.setText(shopname2);
                        // Sub-items show keepingname as the spec line, where top-level rows show
                        // servicedesc.
                        txt_product_spection2.setText(info.getKeepingname());
                        txt_buy_price2.setText(String.format("￥%.2f", info.getUnitprice()));
                        txt_buy_total2.setText(String.format("x%s", info.getQuantity()));

                        Glide.with(this)
                                .load(info.getSkuportrait())
                                .error(R.mipmap.ic_launcher)
                                .into(img_logo2);

                        ll_package_view_layout.addView(subView);
                        // Tapping a sub-item always opens the r3 review screen, without the
                        // isvisittype check used for top-level rows.
                        subView.findViewById(R.id.ll_pro_data_item).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent it = new Intent(getApplicationContext(), com.ixbelor.shanshanpendi.ui.activity.r3.ActivityProductReviewDetail.class);
                                it.putExtra("productid", "" + info.getProductid());
                                startActivity(it);
                            }
                        });
                    }
                }
                div_details.addView(view);
            }
            // The total is the top-level rows plus all package sub-items: two details, one holding
            // three refdetails, gives 2 + 3 = "共5项商品".
            txt_item_total.setText(String.format("共%d项商品", orderModule.getOrderdetail().size() + packageNum));
        }

        //订单优惠详情
        List<View> views = OrderDiscountDesc.getLayoutView(this, orderModule.getDiscountdesclist());
        // Appends each discount line view built by OrderDiscountDesc from the order's discount
        // list, in list order.
        for (int i = 0; i < views.size(); i++) {
            div_dicount_desc.addView(views.get(i));
        }

        // The shown amount is the document amount less what has been refunded, e.g. 100.00 - 20.00
        // displays "￥80.00".
        txt_amount.setText(String.format("￥%.2f", orderModule.getDocumentamt() - orderModule.getRefundedmoney()));
        tv_buy_user_mark.setText(orderModule.getRemark());
        txt_order_no.setText(orderModule.getOrderno());
        ((View) txt_order_no.getParent()).setVisibility(View.VISIBLE);
        txt_create_date.setText(orderModule.getCreatedate());
        ((View) txt_create_date.getParent()).setVisibility(View.VISIBLE);
        // The delivery date row appears only when the order has a non-empty delivery date.
        if (orderModule.getDeliverydate() != null && !orderModule.getDeliverydate().isEmpty()) {
            txt_fahuo_date.setText(orderModule.getDeliverydate());
            ((View) txt_fahuo_date.getParent()).setVisibility(View.VISIBLE);
        }

        // An end time, taken from the order's modify date, is shown only for cancelled or closed
        // orders.
        if (orderModule.getRecordstatus().equals(TaskShopOrder.ProductStatus.CANCEL.getCode()) || orderModule.getRecordstatus().equals(TaskShopOrder.ProductStatus.CLOSE.getCode())) {
            txt_end_time.setText(orderModule.getModifydate());
            ((View) txt_end_time.getParent()).setVisibility(View.VISIBLE);
        } else {
            ((View) txt_end_time.getParent()).setVisibility(View.GONE);
        }

        // Each status reveals its own actions: an active (unpaid) order gets the close-order
        // action, a paid one gets the two delivery choices, and received, closed or "delivered"
        // orders get the payment time and express blocks; any other status reveals none of these.
        if (orderModule.getRecordstatus().equals(TaskShopOrder.ProductStatus.ACTIVE.getCode())) {
            //待付款状态
            ((View) txt_close_order.getParent()).setVisibility(View.VISIBLE);
            txt_close_order.setOnClickListener(this);
        } else if (orderModule.getRecordstatus().equals(TaskShopOrder.ProductStatus.PAID.getCode())) {
            //已付款
            TextView txt_pay_date = (TextView) findViewById(R.id.txt_pay_date);
            // Paid orders show the payment time row and the delivery choice row; txt_fahuo_no
            // ships without logistics and div_fahuo_yes opens the logistics form, both handled in
            // onClick.
            findViewById(R.id.ll_time_pay).setVisibility(View.VISIBLE);
            TextView fahuo_no = (TextView) findViewById(R.id.txt_fahuo_no);
            ((View) fahuo_no.getParent().getParent()).setVisibility(View.VISIBLE);
            fahuo_no.setOnClickListener(this);
            findViewById(R.id.div_fahuo_yes).setOnClickListener(this);
        } else if (orderModule.getRecordstatus().equals(TaskShopOrder.ProductStatus.RECEIVED.getCode())) {
            //已收货未评价

            div_dpj.setVisibility(View.GONE);
            TextView txt_pay_date = (TextView) findViewById(R.id.txt_pay_date);
            // Received orders show the payment time row and the express information block.
            findViewById(R.id.ll_time_pay).setVisibility(View.VISIBLE);
            ((View) txt_pay_date.getParent().getParent()).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_exssp_layout).setVisibility(View.VISIBLE);
        } else if (orderModule.getRecordstatus().equals(TaskShopOrder.ProductStatus.CLOSE.getCode()) || orderModule.getRecordstatus().equals("delivered")) {
            //交易完成
            div_close.setVisibility(View.GONE);
            // The "delivered" status is matched by a literal string here, not through a
            // ProductStatus code.
            findViewById(R.id.ll_time_pay).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_exssp_layout).setVisibility(View.VISIBLE);
        }

        /*快递信息*/
        ((TextView) findViewById(R.id.tv_express_name)).setText(orderModule.getExpressname());
        ((TextView) findViewById(R.id.tv_express_no)).setText(orderModule.getExpressno());
        ((TextView) findViewById(R.id.tv_express_mark)).setText(orderModule.getExpressremark());

    }


    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        Message msg1 = null;
        switch (msg.what) {
            case R.id.ActivityShopOrderDetail_close_order:
                showProcessDialog();
                boolean b = new TaskShopOrder().doCloseOrder(orderModule.getOrderid());
                msg1 = obtainBackgroundMessage();
                msg1.what = msg.what;
                if (b) {
                    msg1.arg1 = 1;
                }
                sendUiMessage(msg1);
                break;
            case R.id.ActivityShopOrderDetail_get_order_detail:
                // Cleared first so a fetch that yields no object leaves null, which initData
                // treats as nothing to show.
                orderModule = null;
                showProcessDialog();
                orderModule = (OrderModule) new TaskOrderList().getOrderDetail(getIntent().getStringExtra("orderid")).getObject();
                sendEmptyUiMessage(msg.what);
                break;
            case R.id.ActivityShopOrderDetail_fahuo_no_wuliu:
                showProcessDialog();
                // Marks the order shipped with no express details, passing null for each express
                // field together with the no-express mode.
                b = new TaskShopOrder().doProductDeliverGoods(orderModule.getOrderid(), null, null, null, null, TaskShopOrder.MODULE_NO_EXPRESS);
                msg1 = obtainBackgroundMessage();
                msg1.what = msg.what;
                if (b) {
                    msg1.arg1 = 1;
                }
                sendUiMessage(msg1);
                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case R.id.ActivityShopOrderDetail_close_order:
                dismissProcessDialog();
                if (msg.arg1 != 1) {
                    showToast("操作失败");
                    break;
                }
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.ActivityShopOrderDetail_get_order_detail:
                dismissProcessDialog();
                initData();
                break;
            case R.id.ActivityShopOrderDetail_fahuo_no_wuliu:
                dismissProcessDialog();
                if (msg.arg1 != 1) {
                    showToast("操作失败");
                    break;
                }
                setResult(RESULT_OK);
                finish();
                break;
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_close_order:
                //关闭订单的业务
                sendEmptyBackgroundMessage(R.id.ActivityShopOrderDetail_close_order);
                break;
            case R.id.div_fahuo_yes:
                // The logistics form gets the order id and the buyer's name, phone and plainly
                // concatenated address; its result comes back through onActivityResult under 9001.
                Intent it = new Intent(this, ActivityRefundForm.class);
                it.putExtra("orderid", orderModule.getOrderid());
                it.putExtra("name", orderModule.getCustomername());
                it.putExtra("phone", orderModule.getPhonenumber());
                it.putExtra("address", orderModule.getProvincename() + orderModule.getCityname() + orderModule.getAddress());
                startActivityForResult(it, 9001);
                break;
            case R.id.txt_fahuo_no:
                //不需要物流的业务
                sendEmptyBackgroundMessage(R.id.ActivityShopOrderDetail_fahuo_no_wuliu);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful logistics form under request 9001 makes this screen also finish with
        // RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == 9001) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
