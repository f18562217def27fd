/*
 * Shows the details of one refund request to the buyer, with order, goods, discounts, refund
 * reason and return shipping. Each onResume posts MSG_BACK_ADD_LOADING with refundid. The
 * background handler fetches the details as "buyer" and replaces reundInfo on success. The UI
 * handler then runs initData, which fills every view and uses the record status and refund type to
 * decide which sections and which bottom button to show. When the request is agreed, the button
 * opens ActivityReturnReceipt. Returning from there triggers onResume again, so the new shipment
 * details are reloaded.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.util.Util;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.entity.OrderInfoModule;
import com.ixbelor.shanshanpendi.entity.OrderReundInfo;
import com.ixbelor.shanshanpendi.entity.r4.OrderDiscountDesc;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.r3.TaskOrderList;
import com.ixbelor.shanshanpendi.ui.activity.r4.ExpressInfoActivity;
import com.ixbelor.shanshanpendi.ui.fragment.r3.FragmentAftermarketOrders.RejectedStatus;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.pay.ui.activity.ActivityShopRefund;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

import java.util.List;

public class ActivityReundDeails extends BaseTitleFragmentActivity implements View.OnClickListener {

    private LinearLayout div_dicount_desc;

    private ImageView iv_staatus_img;

    private TextView tv_order_status, tv_store_name, tv_order_no, tv_reciver_user, tv_reciver_phone,
            tv_reciver_address, tv_total_num, tv_create_time, tv_pay_time, tv_shop_total_price, tv_shop_u_price;

    private LinearLayout layout_order_title;

    private LinearLayout ll_layout_shoplist;

    private Button btn_cancel_order, btn_now_pay;

    private OrderReundInfo reundInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_deailts);
        // refundid may be absent; onResume sends an empty string in that case.
        refundid = getIntent().getStringExtra("refundid");
        // The record passed in is optional and is never rendered directly: initData runs only
        // after a fetch, and if that fetch fails this copy is shown instead.
        reundInfo = (OrderReundInfo) getIntent().getSerializableExtra("reundInfo");
        initView();
        initEvent();
    }

    /**
     * The first argument is stored under the "refundid" key and is the id onResume sends to the
     * server; the application context only fixes the target component, and the record is added
     * only when it is non-null.
     */
    public static Intent newIntent(String orderId, OrderReundInfo orderReundInfo) {
        Intent intent = new Intent(VallaLixApplication.getContext(), ActivityReundDeails.class);
        intent.putExtra("refundid", orderId);
        if (orderReundInfo != null) {
            intent.putExtra("reundInfo", orderReundInfo);
        }
        return intent;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, not only the first, so data changed on a screen opened from
        // here shows up on return.
        Message currentMessage = obtainBackgroundMessage();
        currentMessage.what = R.id.MSG_BACK_ADD_LOADING;
        currentMessage.obj = TextUtils.isEmpty(refundid) ? "" : refundid;
        sendBackgroundMessage(currentMessage);
        showProcessDialog("数据加载中...");
    }

    private String refundid;

    private void initView() {
        div_dicount_desc = findViewById(R.id.div_dicount_desc);
        txt_express_info = findViewById(R.id.txt_express_info);
        tv_order_status = findViewById(R.id.tv_order_status);
        iv_staatus_img = findViewById(R.id.iv_staatus_img);
        tv_reciver_user = findViewById(R.id.tv_reciver_user);
        tv_reciver_phone = findViewById(R.id.tv_reciver_phone);
        tv_reciver_address = findViewById(R.id.tv_reciver_address);
        tv_store_name = findViewById(R.id.tv_store_name);
        layout_order_title = findViewById(R.id.layout_order_title);
        ll_layout_shoplist = findViewById(R.id.ll_layout_shoplist);
        tv_total_num = findViewById(R.id.tv_total_num);
        tv_create_time = findViewById(R.id.tv_create_time);
        tv_pay_time = findViewById(R.id.tv_pay_time);
        tv_shop_total_price = findViewById(R.id.tv_shop_total_price);
        tv_order_no = findViewById(R.id.tv_order_no);
        tv_shop_u_price = findViewById(R.id.tv_shop_u_price);
        btn_cancel_order = findViewById(R.id.btn_cancel_order);
        btn_now_pay = findViewById(R.id.btn_now_pay);
        setCommonTitle("退款单详情");
        tv_shop_exit_price = findViewById(R.id.tv_shop_exit_price);
        tv_shop_exit_why = findViewById(R.id.tv_shop_exit_why);
        tv_shop_exit_mark = findViewById(R.id.tv_shop_exit_mark);
        ll_layout_exit = findViewById(R.id.ll_layout_exit);
        tv_shop_courier = findViewById(R.id.tv_shop_courier);
        tv_shop_courier_num = findViewById(R.id.tv_shop_courier_num);
        tv_shop_courier_mark = findViewById(R.id.tv_shop_courier_mark);
        ll_layout_courier = findViewById(R.id.ll_layout_courier);
        tv_refund_time = findViewById(R.id.tv_refund_time);
        // The transaction-number row is always hidden on this screen.
        findViewById(R.id.ll_layout_transaction).setVisibility(View.GONE);//隐藏交易号
    }

    private LinearLayout ll_layout_exit;
    private TextView tv_shop_exit_price;
    private TextView tv_shop_exit_why;
    private TextView tv_shop_exit_mark;

    private LinearLayout ll_layout_courier;
    private TextView tv_shop_courier;
    private TextView tv_shop_courier_num;
    private TextView tv_shop_courier_mark;

    private TextView tv_refund_time;

    private void initEvent() {
        txt_express_info.setOnClickListener(this);
        btn_cancel_order.setOnClickListener(this);
        btn_now_pay.setOnClickListener(this);
        layout_order_title.setOnClickListener(this);
    }

    /**
     * Only called from handleUiMessage once reundInfo is non-null; it dereferences the record many
     * times before the later null check.
     */
    private void initData() {
        txt_express_info.setVisibility(View.GONE);
        iv_staatus_img.setImageResource(R.mipmap.ic_order_status_shouhou);
        tv_order_status.setText(reundInfo.getRecordstatusdesc());
        tv_reciver_phone.setText(String.format("%s", reundInfo.getOrderphonenumber()));
        // Without a province the bare order address is shown; otherwise province, city and address
        // are joined with no separator, e.g. "广东" + "深圳" + "X路1号" gives "广东深圳X路1号".
        tv_reciver_address.setText(reundInfo.getProvincename() == null ? reundInfo.getOrderaddress() : reundInfo.getProvincename()
                + reundInfo.getCityname() + reundInfo.getOrderaddress());
        tv_order_no.setText(reundInfo.getOrderno());
        tv_store_name.setText(reundInfo.getVendername());
        // Shows the raw product of unit price and quantity after a space, with no currency sign or
        // rounding.
        tv_shop_u_price.setText(" " + reundInfo.getSkuuunitprice() * reundInfo.getBuyquantity());
        tv_total_num.setText("￥" + reundInfo.getOd_amount());
        btn_now_pay.setText(reundInfo.getRecordstatusdesc());
        tv_reciver_user.setText(reundInfo.getOrdercustomername());
        tv_create_time.setText(reundInfo.getOrdercreatedate());
        tv_pay_time.setText(reundInfo.getLegerdocumentdate());
        tv_refund_time.setText(reundInfo.getCreatedate());//退款申请时间
        // Clearing first keeps repeated reloads from stacking duplicate goods rows; the discount
        // list below is cleared for the same reason.
        ll_layout_shoplist.removeAllViews();
        addShopView(ll_layout_shoplist, reundInfo);
        // The %.2f pattern needs a floating-point amount; an integer value would make
        // String.format throw IllegalFormatConversionException.
        tv_shop_total_price.setText(String.format("实付款 ￥%.2f", reundInfo.getRefundamt()));
        List<View> discountViewList = OrderDiscountDesc.getLayoutView(this, reundInfo.getDiscountdesclist());
        div_dicount_desc.removeAllViews();
        for (int i = 0; i < discountViewList.size(); i++) {
            div_dicount_desc.addView(discountViewList.get(i));
        }
        // The cancel button is always hidden for refunds; only btn_now_pay may stay visible,
        // depending on the status below.
        btn_cancel_order.setVisibility(View.GONE);
        if (reundInfo != null) {
            ((TextView) findViewById(R.id.tv_express_name)).setText(reundInfo.getExpressname());//物流公司
            ((TextView) findViewById(R.id.tv_express_no)).setText(reundInfo.getExpressno());//物流单号
            ((TextView) findViewById(R.id.tv_express_mark)).setText(reundInfo.getExpressremark());//备注
            // Default layout: refund section shown, courier section hidden; only the RETURN and
            // CANCEL branches below can show the courier section again.
            ll_layout_exit.setVisibility(View.VISIBLE);
            ll_layout_courier.setVisibility(View.GONE);
            tv_shop_exit_price.setText(String.format("￥%.2f", reundInfo.getRefundamt()));
            tv_shop_exit_why.setText(reundInfo.getReason());
            tv_shop_exit_mark.setText(reundInfo.getRefundremark());
            tv_shop_courier.setText(reundInfo.getExpressname());//物流公司
            tv_shop_courier_num.setText(reundInfo.getExpressno());//物流单号
            tv_shop_courier_mark.setText(reundInfo.getExpressremark());//备注
            // Stays null if the refund type matches neither enum name.
            GlobalEnum refudtype = null;
            // The refund type is lowercased before comparison; a refund-only request hides the
            // buyer shipping block and shows the refund time row instead.
            if (reundInfo.getRefundtype().toLowerCase().equals(GlobalEnum.ORDER_REFUND_TYPE_REFUND.getName())) {
                refudtype = GlobalEnum.ORDER_REFUND_TYPE_REFUND;
                findViewById(R.id.ll_exssp_layout).setVisibility(View.GONE);//隐藏买家物流信息
                findViewById(R.id.ll_layout_refund).setVisibility(View.VISIBLE);//显示仅退款时间
            } else if (reundInfo.getRefundtype().toLowerCase().equals(GlobalEnum.ORDER_REFUND_TYPE_RETURN.getName())) {
                refudtype = GlobalEnum.ORDER_REFUND_TYPE_RETURN;
            }

            // Each branch compares a RejectedStatus code with the record status; only AGREED keeps
            // btn_now_pay visible, and every other status, including unknown ones, hides it.
            if (RejectedStatus.ACTIVE.getCode().equals(reundInfo.getRecordstatus())) {
                //审核中
                btn_now_pay.setVisibility(View.GONE);

            } else if (RejectedStatus.AGREED.getCode().equals(reundInfo.getRecordstatus())) {
                //同意
                btn_now_pay.setText("填写退货单");
                // This listener replaces the activity listener set in initEvent, so in this state
                // the button opens the return form instead of going through onClick.
                btn_now_pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the refund record as "info", which ActivityReturnReceipt needs
                        // for the refund id, plus the order id.
                        Intent intent = new Intent(getApplicationContext(), ActivityReturnReceipt.class);
                        intent.putExtra("info", reundInfo);
                        intent.putExtra("orderId", reundInfo.getOrderid());
                        startActivity(intent);
                    }
                });
            } else if (RejectedStatus.REJECTED.getCode().equals(reundInfo.getRecordstatus())) {
                //拒绝
                btn_now_pay.setVisibility(View.GONE);

            } else if (RejectedStatus.RETURN.getCode().equals(reundInfo.getRecordstatus())) {
                //待收货
                btn_now_pay.setVisibility(View.GONE);
                // Here the type is compared exactly as "orderreturn", without lowercasing; for
                // returns the courier section appears, and the tracking link only when a tracking
                // number exists.
                if (reundInfo.getRefundtype().equals("orderreturn")) {
                    ll_layout_courier.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(reundInfo.getExpressno())) {
                        txt_express_info.setVisibility(View.VISIBLE);
                    }
                }
            } else if (RejectedStatus.REFUNDED.getCode().equals(reundInfo.getRecordstatus())) {
                // 完成
                btn_now_pay.setVisibility(View.GONE);
                if (reundInfo.getRefundtype().equals(refudtype.getName())) {
                    ll_layout_courier.setVisibility(View.GONE);
                }
            } else if (RejectedStatus.CANCEL.getCode().equals(reundInfo.getRecordstatus())) {
                // 撤销
                btn_now_pay.setVisibility(View.GONE);
                // A cancelled return still shows the courier section so the shipment that was sent
                // remains visible.
                if (reundInfo.getRefundtype().equals("orderreturn")) {

                    ll_layout_courier.setVisibility(View.VISIBLE);
                }
            } else {
                btn_now_pay.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Builds one goods row from the refund record, with image, title, discounted price, quantity
     * and keeping name. The row is added at full width and a fixed height of 85dp, converted to
     * pixels. Tapping it opens the product detail only when a product id is present.
     */
    private void addShopView(ViewGroup addToView, OrderReundInfo orderInfoModule) {
        LayoutInflater inflater = LayoutInflater.from(this);
        final View view = inflater.inflate(R.layout.item_order_shop, addToView, false);
        LinearLayout layout = view.findViewById(R.id.div_bg);
        layout.setBackgroundColor(getResources().getColor(R.color.common_white));
        ImageView iv_shop_img = view.findViewById(R.id.iv_shop_img);
        TextView tv_shop_title = view.findViewById(R.id.tv_shop_title);
        TextView tv_shop_name = view.findViewById(R.id.tv_shop_name);
        TextView tv_shop_price = view.findViewById(R.id.tv_shop_price);
        TextView tv_shop_num = view.findViewById(R.id.tv_shop_num);
        // Glide loads only on the main thread; this method runs from handleUiMessage, so on a
        // background call the image is just skipped.
        if (Util.isOnMainThread()) {
            BaseGlide.image(getApplicationContext(), iv_shop_img, orderInfoModule.getSkuportrait());
        }
        tv_shop_title.setText(orderInfoModule.getProductname());
        tv_shop_price.setText(String.format("￥%.2f", orderInfoModule.getSkudiscountprice()));
        tv_shop_num.setText("X" + orderInfoModule.getBuyquantity());
        tv_shop_name.setText(orderInfoModule.getKeepingname());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, AppUtil.dip2px(this, 85));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(orderInfoModule.getProductid())) {
                    Intent intent = new Intent(getApplicationContext(), ActivityProductDetail.class);
                    intent.putExtra("productid", orderInfoModule.getProductid() + "");
                    startActivity(intent);
                }

            }
        });
        addToView.addView(view, params);
    }

    private TextView txt_express_info;

    /**
     * The btn_submit_return case expects an OrderInfoModule in the view tag: AGREED status opens
     * the return form, any other status opens ActivityShopRefund. Clicks on the other registered
     * views match no case and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit_return:
                OrderInfoModule infoModule = (OrderInfoModule) v.getTag();
                if (RejectedStatus.AGREED.getCode().equals(infoModule.getRecordstatus())) {
                    Intent intent = new Intent(this, ActivityReturnReceipt.class);
                    intent.putExtra("info", infoModule);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, ActivityShopRefund.class);
                    intent.putExtra("info", infoModule);
                    startActivity(intent);
                }
                break;
            // Opens the shipment tracking page for this refund id with the "refund" type.
            case R.id.txt_express_info:
                startActivity(ExpressInfoActivity.getInstend(this, reundInfo.getRefundid() + "", "refund"));
                break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            // If the fetch fails or returns no object, the current reundInfo is kept. The UI
            // message is sent in every case so the loading dialog is dismissed.
            case R.id.MSG_BACK_ADD_LOADING:
                TaskOrderList taskOrderListLoading = new TaskOrderList();
                BaseHttpResponse shopReceiptlistResponse = taskOrderListLoading.getRefundDetails(msg.obj + "", "buyer");
                if (shopReceiptlistResponse.isOk() && shopReceiptlistResponse.getObject() != null) {
                    reundInfo = (OrderReundInfo) shopReceiptlistResponse.getObject();
                }
                sendEmptyUiMessage(R.id.MSG_BACK_ADD_LOADING);
                break;
            // Cancels the order whose id is in msg.obj and reports success or failure to the UI
            // thread; the MSG_BACK_SINGLE_SAVE case does the same for deleting the order.
            case R.id.MSG_BACK_START_SAVE:
                TaskOrderList taskOrderList = new TaskOrderList();
                BaseHttpResponse shopinfoAddResponse = taskOrderList.cancelOrder(msg.obj + "");
                if (shopinfoAddResponse.isOk()) {
                    sendEmptyUiMessage(R.id.MSG_UI_SAVE_SUCCESS);
                } else {
                    sendEmptyUiMessage(R.id.MSG_UI_SAVE_FAIL);
                }
                dismissProcessDialog();
                break;
            case R.id.MSG_BACK_SINGLE_SAVE:
                TaskOrderList deleteorder = new TaskOrderList();
                BaseHttpResponse orderDeleteResponse = deleteorder.deleteOrder(msg.obj + "");
                if (orderDeleteResponse.isOk()) {
                    sendEmptyUiMessage(R.id.MSG_UI_SAVE_SUCCESS);
                } else {
                    sendEmptyUiMessage(R.id.MSG_UI_SAVE_FAIL);
                }
                dismissProcessDialog();
                break;
        }

    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        // The dialog is closed for every UI message, before the switch.
        dismissProcessDialog();
        switch (msg.what) {
            case R.id.MSG_UI_SAVE_SUCCESS:
                ToastUtil.showMessage("操作成功!");
                break;
            // The UI side reuses the background id MSG_BACK_ADD_LOADING as its what value; nothing
            // is drawn while no record is available.
            case R.id.MSG_BACK_ADD_LOADING:
                if (reundInfo != null) {
                    initData();
                }
                break;
        }
    }


}
