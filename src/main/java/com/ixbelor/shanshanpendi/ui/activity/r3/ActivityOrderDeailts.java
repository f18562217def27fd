/*
 * Shows the details of one order, loaded from the server by order id, and lets the user act on it
 * according to its status. When a refund record is passed in, the loaded order is narrowed to the
 * refunded line item and takes that record's status. onCreate reads the intent extras, binds the
 * views and starts an account lookup; onResume starts the order load, and once it returns,
 * initData fills the screen from the shared `info` field. Button taps go through onClick, which
 * starts payment, review, refund, consultation or express-tracking screens, or sends cancel and
 * delete requests to the background handler; a successful request reloads the order.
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

import com.bumptech.glide.Glide;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.OrderInfoModule;
import com.ixbelor.shanshanpendi.entity.OrderModule;
import com.ixbelor.shanshanpendi.entity.OrderReundInfo;
import com.ixbelor.shanshanpendi.entity.r4.OrderDiscountDesc;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.r3.TaskOrderList;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityConsultation;
import com.ixbelor.shanshanpendi.ui.activity.r4.ExpressInfoActivity;
import com.ixbelor.shanshanpendi.ui.fragment.r3.FragmentAftermarketOrders;
import com.pay.general.GeneralVerifilySMS;
import com.pay.module.AccountModule;
import com.pay.module.PayModule;
import com.pay.protocol.TaskAccount;
import com.pay.ui.activity.ActivityBalancePay;
import com.pay.ui.activity.ActivityCommonPay;
import com.pay.ui.activity.ActivitySetPayPwd;
import com.pay.ui.activity.ActivityShopRefund;
import com.yuntongxun.ecdemo.common.utils.LogUtil;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

import java.util.List;

/**
 * Network calls run in handleBackgroundMessage and screen updates in handleUiMessage, linked by
 * the base class's background and UI message methods. Each background case posts a matching UI
 * message.
 */
public class ActivityOrderDeailts extends BaseTitleFragmentActivity implements View.OnClickListener {
    /**
     * Order loaded by the MSG_BACK_ADD_LOADING task. It is null until the first load succeeds and
     * is replaced on every later successful reload; initData, addShopView and onClick all read it.
     */
    private OrderModule info;
    /**
     * Current user's account, filled by the get-account task. It stays null while the lookup has
     * returned no object, and the awaiting-receipt pay branch checks it before choosing balance
     * pay or password setup.
     */
    private AccountModule accountModule;
    /**
     * Refund record from the intent. When non-null, the screen works as a refund view: the order's
     * items are filtered, the refund status replaces the order status, and the return and courier
     * blocks are shown.
     */
    private OrderReundInfo reundInfo;

    private TextView tv_order_status, tv_reciver_user, tv_reciver_phone, tv_reciver_address, tv_order_no;
    private LinearLayout layout_order_title, ll_layout_shoplist, div_receive,div_dicount_desc;
    private ImageView iv_staatus_img;
    private TextView tv_store_name, tv_shop_u_price, tv_total_num, tv_create_time, tv_pay_time, tv_buy_user_mark1, tv_shop_total_price,tv_pay_status_desc;
    private Button btn_cancel_order, btn_now_pay,btn_express_info;
    //售后
    private TextView tv_shop_exit_price, tv_shop_exit_why, tv_shop_exit_mark;
    private TextView tv_shop_courier, tv_shop_courier_num, tv_shop_courier_mark;
    private LinearLayout ll_layout_exit, ll_layout_courier;
    //物流
    private TextView tv_express_name, tv_express_no, tv_express_mark;
    //交易时间
    private TextView tv_transaction_time;
    private LinearLayout ll_layout_transaction;

    /**
     * Order id from the "orderId" extra; an empty string is sent to the server when it is missing.
     */
    private String orderid;
    /**
     * Created on the first tap that needs a pay password to be set, then reused for later taps.
     */
    public GeneralVerifilySMS generalVerifilySMS = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_deailts);
        orderid = getIntent().getStringExtra("orderId");
        reundInfo = (OrderReundInfo) getIntent().getSerializableExtra("reundInfo");
        initView();
        initEvent();
        sendEmptyBackgroundMessage(R.id.ActivityDoctorInfo_get_account);
    }
    /**
     * Request code for the set-password screen. When that screen returns RESULT_OK, the account is
     * fetched again so accountModule picks up the new password.
     */
    private final int REQUEST_SET_PWD = 9001;
    /**
     * Only REQUEST_SET_PWD is acted on; other results, such as request code 10 from balance pay,
     * are ignored.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SET_PWD:
                    sendEmptyBackgroundMessage(R.id.ActivityDoctorInfo_get_account);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The refund extra is only added when non-null, so getSerializableExtra returns null in
     * onCreate and the screen shows the plain order.
     */
    public static Intent newIntent(String orderid,OrderReundInfo reundInfo) {
        Intent intent = new Intent(VallaLixApplication.getContext(), ActivityOrderDeailts.class);
        intent.putExtra("orderId", orderid);
        if(reundInfo!=null)
        intent.putExtra("reundInfo", reundInfo);
        return intent;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Message msg = obtainBackgroundMessage();
        msg.what = R.id.MSG_BACK_ADD_LOADING;
        msg.obj = TextUtils.isEmpty(orderid)?"":orderid;
        sendBackgroundMessage(msg);
        showProcessDialog("数据加载中...");
    }

    /**
     * Only finds views and sets the title; no data is shown until initData runs.
     */
    private void initView() {
        div_dicount_desc = (LinearLayout) findViewById(R.id.div_dicount_desc);
        div_receive = (LinearLayout) findViewById(R.id.div_receive);
        btn_express_info = (Button) findViewById(R.id.btn_express_info);
        //顶部订单状态
        tv_order_status = (TextView) findViewById(R.id.tv_order_status);
        iv_staatus_img = (ImageView) findViewById(R.id.iv_staatus_img);
        //接受人信息
        tv_reciver_user = (TextView) findViewById(R.id.tv_reciver_user);
        tv_reciver_phone = (TextView) findViewById(R.id.tv_reciver_phone);
        tv_reciver_address = (TextView) findViewById(R.id.tv_reciver_address);
        //商铺信息及商品列表
        tv_store_name = (TextView) findViewById(R.id.tv_store_name);
        layout_order_title = (LinearLayout) findViewById(R.id.layout_order_title);
        ll_layout_shoplist = (LinearLayout) findViewById(R.id.ll_layout_shoplist);
        //总价/是否有咨询费选择信息等
        tv_total_num = (TextView) findViewById(R.id.tv_total_num);
        tv_create_time = (TextView) findViewById(R.id.tv_create_time);
        tv_pay_time = (TextView) findViewById(R.id.tv_pay_time);
        tv_pay_status_desc = (TextView) findViewById(R.id.tv_pay_status_desc);

        tv_shop_total_price = (TextView) findViewById(R.id.tv_shop_total_price);
        tv_order_no = (TextView) findViewById(R.id.tv_order_no);
        tv_shop_u_price = (TextView) findViewById(R.id.tv_shop_u_price);
        tv_buy_user_mark1 = (TextView) findViewById(R.id.tv_buy_user_mark1);
        //底部按钮处理
        btn_cancel_order = (Button) findViewById(R.id.btn_cancel_order);     //取消订单
        btn_now_pay = (Button) findViewById(R.id.btn_now_pay);              //立即付款

        setCommonTitle("订单详情");
        //售后信息
        tv_shop_exit_price = (TextView) findViewById(R.id.tv_shop_exit_price);                  //退款金额
        tv_shop_exit_why = (TextView) findViewById(R.id.tv_shop_exit_why);                      //退款原因
        tv_shop_exit_mark = (TextView) findViewById(R.id.tv_shop_exit_mark);                   //退款说明
        ll_layout_exit = (LinearLayout) findViewById(R.id.ll_layout_exit);                     //显示与隐藏退款的详细信息
        //交易时间
        tv_transaction_time = (TextView) findViewById(R.id.tv_transaction_time);
        ll_layout_transaction = (LinearLayout)findViewById(R.id.ll_layout_transaction);

        //用户收货物流信息
        tv_shop_courier = (TextView) findViewById(R.id.tv_shop_courier);                      //快递物流
        tv_shop_courier_num = (TextView) findViewById(R.id.tv_shop_courier_num);             //快递单号
        tv_shop_courier_mark = (TextView) findViewById(R.id.tv_shop_courier_mark);           //退货说明
        ll_layout_courier = (LinearLayout) findViewById(R.id.ll_layout_courier);
        //物流信息
        tv_express_name = (TextView) findViewById(R.id.tv_express_name);                      //快递物流
        tv_express_no = (TextView) findViewById(R.id.tv_express_no);             //快递单号
        tv_express_mark = (TextView) findViewById(R.id.tv_express_mark);
    }

    /**
     * The pay button listener set here can be replaced in initData, for example by the return-form
     * listener in the agreed-refund case.
     */
    private void initEvent() {
        btn_cancel_order.setOnClickListener(this);      //取消订单
        btn_now_pay.setOnClickListener(this);           //立即付款
        layout_order_title.setOnClickListener(this);
        btn_express_info.setOnClickListener(this);
    }

    /**
     * Requires `info` to be non-null, which handleUiMessage checks. The general fields are filled
     * first, then the item rows and discount rows, and last a status branch overrides the status
     * text, icon and buttons. It runs again on each reload; the item and discount containers are
     * cleared first so rows are not added twice.
     */
    private void initData() {
        btn_express_info.setVisibility(View.GONE);
        if(TextUtils.isEmpty(info.getAddress())){
            div_receive.setVisibility(View.GONE);
        }
        tv_order_status.setText(info.getRecordstatusdesc());
        tv_reciver_phone.setText(info.getPhonenumber() == null ? "" : String.format("%s", info.getPhonenumber()));
        // Only the province is checked for null; when it is present, city and address are joined
        // to it with no separator.
        tv_reciver_address.setText((info.getProvincename() == null ? "" : info.getProvincename() + info.getCityname() + info.getAddress()));
        tv_order_no.setText(info.getOrderno());
        tv_store_name.setText(info.getVendername());
        // The U amount is divided by the currency exchange rate and is 0 when it is not positive.
        // For example, a U amount of 200 at rate 10 gives 20.0; with documentamt 50.5 the total
        // reads "￥70.50".
        float uAmotun = 0;
        if (info.getUamount() > 0) {
            uAmotun = (info.getUamount() / Float.valueOf("" + info.getCurrencyexrate()));
        }
        tv_shop_u_price.setText("" + uAmotun);
        tv_total_num.setText(String.format("￥%.2f", uAmotun + info.getDocumentamt()));
        // The status description is the default button text; the status branches below replace it
        // or hide the button.
        btn_now_pay.setText(info.getRecordstatusdesc());
        tv_reciver_user.setText((info.getCustomername() == null ? "" : info.getCustomername()));
        tv_create_time.setText(info.getCreatedate());
        tv_pay_time.setText(info.getPaydate());
        tv_buy_user_mark1.setText(info.getRemark() == null ? "" : info.getRemark());
        //物流信息
        tv_express_name.setText(info.getExpressname());
        tv_express_no.setText(info.getExpressno());
        tv_express_mark.setText(info.getExpressremark());
        //商品列表
        if (info.getDetails() != null) {
            ll_layout_shoplist.removeAllViews();
            for (int i = 0; i < info.getDetails().size(); i++) {
                OrderInfoModule module = info.getDetails().get(i);
                addShopView(ll_layout_shoplist, module, info, i);
            }
        }

        //优惠信息
        List<View> list = OrderDiscountDesc.getLayoutView(this,info.getDiscountdesclist());
        div_dicount_desc.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            View view = list.get(i);
            div_dicount_desc.addView(view);
        }

        // Status "cancel" or "active" (ignoring case) labels the amount as still to pay; every
        // other status labels it as paid.
        if(info.getRecordstatus().equalsIgnoreCase("cancel")||info.getRecordstatus().equalsIgnoreCase("active")){
            tv_pay_status_desc.setText("需付款:");
        }else
            tv_pay_status_desc.setText("实付款:");

        // For a plain order, refunded money is subtracted here: documentamt 100 with 30 refunded
        // shows "￥70.00". In the refund view nothing is subtracted, because the background load
        // already lowered documentamt by the refunded money.
        tv_shop_total_price.setText(String.format("￥%.2f", info.getDocumentamt()-(reundInfo == null ? info.getRefundedmoney() : 0)));
        // The cancel button starts hidden; only the unpaid branch shows it again.
        btn_cancel_order.setVisibility(View.GONE);
        // Refund view: the normal express block is hidden and the return-amount and courier blocks
        // are shown. The refund's status then decides the status text and the pay button.
        if (reundInfo != null) {
            findViewById(R.id.ll_exssp_layout).setVisibility(View.GONE);
            ll_layout_courier.setVisibility(View.VISIBLE);
            ll_layout_exit.setVisibility(View.VISIBLE);
            tv_shop_exit_price.setText(String.format("%.2f", reundInfo.getDocumentamt()));;
            tv_shop_exit_why.setText(reundInfo.getReason());
            tv_shop_exit_mark.setText(reundInfo.getExpressremark());
            tv_shop_courier.setText(reundInfo.getExpressno());
            tv_shop_courier_num.setText(reundInfo.getExpresscode());
            tv_shop_courier_mark.setText(reundInfo.getExpressremark());
            ll_layout_courier = (LinearLayout) findViewById(R.id.ll_layout_courier);
            // Waiting for the seller to approve, so there is no action for the user.
            if (FragmentAftermarketOrders.RejectedStatus.ACTIVE.getCode().equals(reundInfo.getRecordstatus())) {
                btn_now_pay.setVisibility(View.GONE);
                tv_order_status.setText("申请退款中,待同意");
            } else if (FragmentAftermarketOrders.RejectedStatus.AGREED.getCode().equals(reundInfo.getRecordstatus())) {
                //上传退货单
                tv_order_status.setText("已经同意退款,请退货");
                btn_now_pay.setText("填写退货单");
                // After approval, the pay button is reused to open the return form with the refund
                // record and order id. This anonymous listener replaces the activity-level one, so
                // onClick's pay handling no longer runs for this button.
                btn_now_pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), ActivityReturnReceipt.class);
                        intent.putExtra("info", reundInfo);
                        intent.putExtra("orderId", info.getOrderid());
                        startActivity(intent);
                    }
                });
            } else if (FragmentAftermarketOrders.RejectedStatus.REJECTED.getCode().equals(reundInfo.getRecordstatus())) {
                btn_now_pay.setVisibility(View.GONE);
                tv_order_status.setText("已拒绝");
            } else if (FragmentAftermarketOrders.RejectedStatus.RETURN.getCode().equals(reundInfo.getRecordstatus())) {
                // The express button is tagged with the refund id; onClick sees reundInfo set and
                // passes "refund" as the lookup type. The button only appears when the refund has
                // an express number.
                btn_now_pay.setVisibility(View.GONE);
                btn_express_info.setTag(reundInfo.getRefundid());
                //如果有快递信息需要查询
                if(!TextUtils.isEmpty(reundInfo.getExpressno()))
                    btn_express_info.setVisibility(View.VISIBLE);
            } else if (FragmentAftermarketOrders.RejectedStatus.REFUNDED.getCode().equals(reundInfo.getRecordstatus())) {
                btn_now_pay.setVisibility(View.GONE);
            }
            else {
                btn_now_pay.setVisibility(View.GONE);
            }
        } else {
            // Plain order view: the express block only shows when the order has an express number,
            // and the transaction-time row only when deliverydate is non-null.
            if(!TextUtils.isEmpty(info.getExpressno()))
                findViewById(R.id.ll_exssp_layout).setVisibility(View.VISIBLE);
            else
                findViewById(R.id.ll_exssp_layout).setVisibility(View.GONE);
            //交易时间
            tv_pay_time.setText(info.getPaydate());
            if (info.getDeliverydate() == null) {
                ll_layout_transaction.setVisibility(View.GONE);
            }else {
                ll_layout_transaction.setVisibility(View.VISIBLE);
                tv_transaction_time.setText(info.getDeliverydate());
            }
            // Unpaid: the pay button keeps its payment role, and the cancel button is shown.
            if (info.getRecordstatus().equals(ActivityMyOrders.OrderType.NOPAY.getValue())) {
                btn_now_pay.setText(info.getStatusBtnText());
                btn_now_pay.setOnClickListener(this);
                btn_cancel_order.setVisibility(View.VISIBLE);
                btn_cancel_order.setOnClickListener(this);
                iv_staatus_img.setImageResource(R.mipmap.ic_order_status_nopay);
            } else if (info.getRecordstatus().equals(ActivityMyOrders.OrderType.NOCommet.getValue())) {
                btn_now_pay.setText(info.getStatusBtnText());
                iv_staatus_img.setImageResource(R.mipmap.ic_order_status_nocomment);
            } else if (info.getRecordstatus().equals(ActivityMyOrders.OrderType.NOReceipt.getValue())) {
                // Awaiting receipt: the pay button's text comes from getStatusBtnText, and onClick
                // sends this status to balance pay. The express button carries the order id and
                // only shows when an express number exists.
                btn_now_pay.setText(info.getStatusBtnText());
                iv_staatus_img.setImageResource(R.mipmap.ic_order_status_noreicver);
                btn_now_pay.setOnClickListener(this);
                //查看物流详情,展示按钮
                btn_express_info.setTag(info.getOrderid());
                //如果有快递信息需要查询
                if(!TextUtils.isEmpty(info.getExpressno()))
                    btn_express_info.setVisibility(View.VISIBLE);
            } else if (info.getRecordstatus().equals(ActivityMyOrders.OrderType.CANCEL.getValue())) {
                // Cancelled: the delete text and listener are set, but INVISIBLE hides the button
                // while keeping its space in the layout.
                btn_now_pay.setText("删除订单");
                tv_order_status.setText("已取消");
                iv_staatus_img.setImageResource(R.mipmap.ic_order_status_finsh);
                btn_now_pay.setOnClickListener(this);
                btn_now_pay.setVisibility(View.INVISIBLE);
            } else if (info.getRecordstatus().equals(ActivityMyOrders.OrderType.CLOSE.getValue())) {
                // Closed and all unlisted statuses show the finished icon and remove the action
                // button entirely.
                iv_staatus_img.setImageResource(R.mipmap.ic_order_status_finsh);
                tv_order_status.setText("交易完成");
                btn_now_pay.setVisibility(View.GONE);
            } else {
                iv_staatus_img.setImageResource(R.mipmap.ic_order_status_finsh);
                btn_now_pay.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inflates one row for an order line and appends it to viewGroup. It sets the per-item refund
     * or consult button from both the item status and the order status, lists any package
     * sub-items, and shows a price equal to the item's unit price plus the unit prices of its
     * sub-items. position is not read.
     */
    private void addShopView(ViewGroup viewGroup, OrderInfoModule shopModule, OrderModule orderModule, int position) {
        View itemView = LayoutInflater.from(this).inflate(R.layout.item_order_shop, viewGroup, false);
        LinearLayout layoutItemContent = (LinearLayout) itemView.findViewById(R.id.div_bg);
        layoutItemContent.setBackgroundColor(getResources().getColor(R.color.common_white));
        ImageView iv_shop_img = (ImageView) itemView.findViewById(R.id.iv_shop_img);
        TextView tv_shop_title = (TextView) itemView.findViewById(R.id.tv_shop_title);
        TextView tv_shop_name = (TextView) itemView.findViewById(R.id.tv_shop_name);
        TextView tv_shop_price = (TextView) itemView.findViewById(R.id.tv_shop_price);
        TextView tv_shop_num = (TextView) itemView.findViewById(R.id.tv_shop_num);
        Button btn_submit_return = (Button) itemView.findViewById(R.id.btn_submit_return);

        // The order id is copied onto the item so the refund screen receives it with the tag.
        // Integer.parseInt throws NumberFormatException if the order id is not numeric.
        shopModule.setOrderid(Integer.parseInt(orderModule.getOrderid()));
        btn_submit_return.setTag(shopModule);
        // An item counts as a service when it has a service description or its service mode is
        // "date" or "number", even if its visit-type flag is not "Y".
        boolean isVisitType = !TextUtils.isEmpty(shopModule.getServicedesc())||"date".equals(shopModule.getSercicemode())||"number".equals(shopModule.getSercicemode());
        // Service items never get a refund button. The consult button only appears when the order
        // is neither unpaid nor cancelled.
        if("Y".equals(shopModule.getIsvisittype())||isVisitType){
            //咨询类商品不退款，未付款或已取消的订单不显示按钮
            btn_submit_return.setVisibility(View.GONE);
            if(!ActivityMyOrders.OrderType.NOPAY.getValue().equals(orderModule.getRecordstatus())
                    &!ActivityMyOrders.OrderType.CANCEL.getValue().equals(orderModule.getRecordstatus())){
                btn_submit_return.setVisibility(View.VISIBLE);
                btn_submit_return.setText("立即咨询");
                // Marking the item "Y" makes onClick open the consultation for it, so the consult
                // button never starts a refund.
                shopModule.setIsvisittype("Y");
                btn_submit_return.setTag(shopModule);
                btn_submit_return.setOnClickListener(this);
            }
        }else {
            // Product items only get refund controls while the order awaits receipt or is in
            // NOPAID status. Item status "refund" shows a grey label with no listener; "inactive"
            // shows nothing; "closed" shows a disabled "refunded" label. Any other status gets a
            // refund button only when canrefund is "y" (ignoring case).
            if (orderModule.getRecordstatus().equals(ActivityMyOrders.OrderType.NOReceipt.getValue())||orderModule.getRecordstatus().equals(ActivityMyOrders.OrderType.NOPAID.getValue())) {
                if(shopModule.getRecordstatus().equals("refund")){  //退款中
                    btn_submit_return.setBackground(null);
                    btn_submit_return.setText("退款中");
                    btn_submit_return.setTextColor(getResources().getColor(R.color.common_gray_darker));
                    btn_submit_return.setVisibility(View.VISIBLE);
                }else if(shopModule.getRecordstatus().equals("inactive")){//没有退货
                }else if(shopModule.getRecordstatus().equals("closed")){
                    btn_submit_return.setText("已退款");
                    btn_submit_return.setOnClickListener(null);
                    btn_submit_return.setEnabled(false);
                    btn_submit_return.setVisibility(View.VISIBLE);
                }else if(shopModule.getCanrefund()!=null&&shopModule.getCanrefund().equalsIgnoreCase("y")){
                    btn_submit_return.setText("退款");
                    btn_submit_return.setVisibility(View.VISIBLE);
                    btn_submit_return.setOnClickListener(this);
                }
            }
        }

        // Starts from the item's own unit price; each package sub-item adds its own. For example,
        // 12.5 plus sub-items of 3 and 4.5 shows "20.00".
        Float money = shopModule.getUnitprice();
        Glide.with(this).load(shopModule.getPortrait()).error(R.mipmap.ic_launcher).into(iv_shop_img);
        // Names longer than 20 characters are cut to their first 20 characters, with "..." added.
        tv_shop_title.setText(shopModule.getProductname().length() > 20 ? shopModule.getProductname().substring(0, 20) + "..." : shopModule.getProductname());
        tv_shop_num.setText("X" + shopModule.getQuantity());
        //咨询类型的订单：去掉商品名称，只显示服务描述
        if("Y".equals(shopModule.getIsvisittype())||isVisitType) {
            tv_shop_name.setText(shopModule.getServicedesc());
        }else{
            // The spec line is blanked when it only repeats the product name.
            if (shopModule.getProductname().equals(shopModule.getKeepingname()))
                tv_shop_name.setText("");
            else
                tv_shop_name.setText(shopModule.getKeepingname());
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Tapping the row opens the product's review detail; service items also pass "type1" = 1.
        itemView.findViewById(R.id.ll_proc_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if("Y".equals(shopModule.getIsvisittype())) {
                    intent.setClass(getApplicationContext(), ActivityProductReviewDetail.class);
                    intent.putExtra("productid", "" + shopModule.getProductid());
                    intent.putExtra("type1", 1);
                    startActivity(intent);
                }else{
                    intent.setClass(getApplicationContext(), ActivityProductReviewDetail.class);
                    intent.putExtra("productid",  "" + shopModule.getProductid());
                    startActivity(intent);
                }
            }
        });
        // Package sub-items are listed inside the row, and the row gets a bordered background to
        // group them.
        if (shopModule.getRefdetails() != null && shopModule.getRefdetails().size() > 0) {
            layoutItemContent.setBackground(getResources().getDrawable(R.drawable.border_radius_gray_full1));
            itemView.findViewById(R.id.ll_package_layout).setVisibility(View.VISIBLE);
            List<OrderInfoModule> list = shopModule.getRefdetails();
            ViewGroup ll_package_view_layout = (ViewGroup) itemView.findViewById(R.id.ll_package_view_layout);
            ll_package_view_layout.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                final OrderInfoModule info = list.get(i);
                View layout = getLayoutInflater().inflate(R.layout.item_shop_order_status_small_list, null);
                TextView title = (TextView) layout.findViewById(R.id.txt_product_name);
                TextView specification = (TextView) layout.findViewById(R.id.txt_product_spection);

                TextView sell_price = (TextView) layout.findViewById(R.id.txt_buy_price);
                TextView shop_num = (TextView) layout.findViewById(R.id.txt_buy_total);
                Button itemDoctorOrderStatusRight = (Button) layout.findViewById(R.id.txt_status);
                ImageView img_logo = (ImageView) layout.findViewById(R.id.img_logo);
                View ll_package_layout = layout.findViewById(R.id.ll_package_layout);
                ll_package_layout.setVisibility(View.GONE);
                // Sub-item names are cut at 15 characters instead of 20.
                title.setText(info.getProductname().length() > 15 ? info.getProductname().substring(0, 15) + "..." : info.getProductname());
                specification.setText(info.getKeepingname());
                if (info.getProductname() != null && info.getProductname().equals(info.getKeepingname()))
                    specification.setText("");

                // The price and count are left blank because the sub-item's price is already added
                // to the parent row's total.
                sell_price.setText("");
                shop_num.setText("");
                money += info.getUnitprice();
                Glide.with(this).load(info.getPortrait()).error(R.mipmap.ic_launcher).into(img_logo);
                // The same status rules as the parent item apply. A refundable sub-item gets its
                // tag and listener, but its button is left GONE, so only the refunding and
                // refunded labels appear.
                if (orderModule.getRecordstatus().equals(ActivityMyOrders.OrderType.NOReceipt.getValue())||orderModule.getRecordstatus().equals(ActivityMyOrders.OrderType.NOPAID.getValue())) {
                    if(info.getRecordstatus().equals("refund")){  //退款中

                        itemDoctorOrderStatusRight.setVisibility(View.VISIBLE);
                        itemDoctorOrderStatusRight.setText("退款中");
                        itemDoctorOrderStatusRight.setEnabled(false);
                    }else if(info.getRecordstatus().equals("inactive")){//没有退货
                    }else if(info.getRecordstatus().equals("closed")){
                        itemDoctorOrderStatusRight.setVisibility(View.VISIBLE);
                        itemDoctorOrderStatusRight.setText("已退款");
                        itemDoctorOrderStatusRight.setEnabled(false);
                    }else if(info.getCanrefund()!=null&&info.getCanrefund().equalsIgnoreCase("y")){
                        itemDoctorOrderStatusRight.setText("退款");
                        itemDoctorOrderStatusRight.setTag(info);
                        itemDoctorOrderStatusRight.setOnClickListener(this);
                        itemDoctorOrderStatusRight.setVisibility(View.GONE);
                    }
                }
                layout.findViewById(R.id.ll_pro_data_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), ActivityProductReviewDetail.class);
                        intent.putExtra("productid", "" + info.getProductid());
                        startActivity(intent);
                    }
                });
                // This finds the same container that was cleared above, so the sub-items are added
                // in list order.
                ViewGroup ll_package_view_layout_2 = (ViewGroup) itemView.findViewById(R.id.ll_package_view_layout);
                ll_package_view_layout_2.addView(layout);
            }
        }

        // The summed price is formatted to two decimals without a currency sign.
        tv_shop_price.setText(String.format("%.2f", money));
        viewGroup.addView(itemView, params);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel_order:
                // The cancel request is only sent when the button's text equals 取消订单; the result
                // comes back as a save-success or save-fail UI message.
                if (((TextView)view).getText().equals("取消订单")) {
                    showProcessDialog();
                    Message message = obtainBackgroundMessage();
                    message.what = R.id.MSG_BACK_START_SAVE;
                    message.obj = info.getOrderid();
                    sendBackgroundMessage(message);
                }
                break;
            case R.id.btn_express_info:
                // The tag holds the order id or the refund id set in initData, and the type string
                // tells the express screen which kind of id it is.
                startActivity(ExpressInfoActivity.getInstend(this,view.getTag().toString(),reundInfo==null?"order":"refund"));
                break;
            case R.id.btn_now_pay:
                // Builds the pay library's order model from the loaded order. Amounts are passed
                // as strings, with the refunded money subtracted: documentamt 100 and refunded 30
                // give "70.0".
                final OrderModule nowPayinfo = info;
                com.pay.module.OrderModule orderModule = new com.pay.module.OrderModule();
                orderModule.setOrderno(nowPayinfo.getOrderno());
                orderModule.setOrderid("" + nowPayinfo.getOrderid());
                orderModule.setOrdertype(nowPayinfo.getOrdertype());
                orderModule.setDocumentamt(""+(nowPayinfo.getDocumentamt()-nowPayinfo.getRefundedmoney())+"");
                orderModule.setUamount("" + nowPayinfo.getUamount());
                orderModule.setReftable(nowPayinfo.getReftable());
                orderModule.setRefrecordid(nowPayinfo.getRefrecordid());
                PayModule payModule = new PayModule();
                // The first item's product name is used as the payment's display name.
                if (nowPayinfo.getDetails() != null && nowPayinfo.getDetails().size() > 0) {
                    payModule.setName(nowPayinfo.getDetails().get(0).getProductname());
                }
                // Unpaid orders open the general pay screen with type 5.
                if (ActivityMyOrders.OrderType.NOPAY.getValue().equals(nowPayinfo.getRecordstatus())) {
                    Intent i = new Intent(this, ActivityCommonPay.class);
                    i.putExtra("payModule", payModule);
                    i.putExtra("accountModule", accountModule);
                    i.putExtra("orderModule", orderModule);
                    i.putExtra("type", 5);
                    startActivity(i);
                } else if (ActivityMyOrders.OrderType.NOPAID.getValue().equals(nowPayinfo.getRecordstatus())) {//未支付
                    nowPayinfo.isvisittype();
                } else if (ActivityMyOrders.OrderType.NOReceipt.getValue().equals(nowPayinfo.getRecordstatus())) {//未收货
                    // Awaiting receipt: service orders do nothing. If the account is not loaded
                    // yet, it is fetched and the user must tap again. With a pay password set,
                    // balance pay opens with type 10; without one, an SMS check runs before the
                    // set-password screen.
                    if(nowPayinfo.isvisittype()) {
                        //咨询类订单不处理
                    }else{
                        if (accountModule == null) {
                            showProcessDialog();
                            sendEmptyBackgroundMessage(R.id.ActivityDoctorInfo_get_account);
                        } else if (!TextUtils.isEmpty(accountModule.getPaypassword())) {
                            Intent i = new Intent(this, ActivityBalancePay.class);
                            i.putExtra("orderModule", orderModule);
                            i.putExtra("payModule", payModule);
                            i.putExtra("type", 10);
                            i.putExtra("studioId", nowPayinfo.getVenderid());
                            startActivityForResult(i, 10);//余额支付
                        } else {
                            showToast("未设置密码，请设置");
                            // success receives the verification code and opens the set-password
                            // screen for REQUEST_SET_PWD, whose result triggers an account reload
                            // in onActivityResult.
                            if (generalVerifilySMS == null) {
                                generalVerifilySMS = new GeneralVerifilySMS(this, 0) {
                                    @Override
                                    public void success(String code) {
                                        Intent intent = new Intent(ActivityOrderDeailts.this, ActivitySetPayPwd.class);
                                        intent.putExtra("code", code);
                                        ActivityOrderDeailts.this.startActivityForResult(intent, REQUEST_SET_PWD);
                                    }

                                    @Override
                                    public void showProcessDialog() {
                                        ActivityOrderDeailts.this.showProcessDialog();
                                    }

                                    @Override
                                    public void dismissProcessDialog() {
                                        ActivityOrderDeailts.this.dismissProcessDialog();
                                    }
                                };
                            }
                            generalVerifilySMS.showWin();
                        }
                    }
                } else if (ActivityMyOrders.OrderType.NOCommet.getValue().equals(nowPayinfo.getRecordstatus())) {//未评价
                    // Waiting-for-review orders open the review screen with the whole order.
                    Intent intent = new Intent(this, ActivitynoCommet.class);
                    intent.putExtra("orderInfo", nowPayinfo);
                    startActivity(intent);

                } else if (ActivityMyOrders.OrderType.CLOSE.getValue().equals(nowPayinfo.getRecordstatus())||ActivityMyOrders.OrderType.CANCEL.getValue().equals(nowPayinfo.getRecordstatus())) {// 删除订单
                    // Closed or cancelled orders are deleted on the background thread; on success
                    // handleUiMessage reloads this order id.
                    Message message = obtainBackgroundMessage();
                    message.obj = nowPayinfo.getOrderid();
                    message.what = R.id.MSG_BACK_SINGLE_SAVE;
                    sendBackgroundMessage(message);
                }
                break;
            case R.id.txt_status:
            case R.id.btn_submit_return:
                // The tag is the item set in addShopView; in the consult case it has been marked
                // "Y".
                OrderInfoModule tagObject = (OrderInfoModule) view.getTag();
                if ("Y".equals(tagObject.getIsvisittype())) { //咨询类的不退款: 立即咨询 opens the item's consultation
                    // The vendor id is passed as "refrecordid", alongside the order and detail
                    // ids.
                    Intent intent = new Intent(this, ActivityConsultation.class);
                    intent.putExtra("refrecordid", info.getVenderid());
                    intent.putExtra("orderid", info.getOrderid());
                    intent.putExtra("orderdetailid", tagObject.getOrderdetailid());
                    startActivity(intent);
                    return;
                }
                // An item whose status equals the agreed-refund code opens the return form with
                // the refund record. Any other item opens the refund request screen, and both
                // screens get the item's maximum refundable amount.
                if (FragmentAftermarketOrders.RejectedStatus.AGREED.getCode().equals(tagObject.getRecordstatus())) {
                    Intent intent = new Intent(this, ActivityReturnReceipt.class);
                    intent.putExtra("info", reundInfo);
                    intent.putExtra("exitPrice", tagObject.getRefundmaxamount());
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(this, ActivityShopRefund.class);
                    intent.putExtra("info", tagObject);
                    intent.putExtra("exitPrice", tagObject.getRefundmaxamount());
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case R.id.ActivityDoctorInfo_get_account:
                TaskAccount taskAccount = new TaskAccount();
                // The action type is set through a static method before getAccountInfo runs.
                TaskAccount.setActionType(TaskAccount.ACTION_TYPE.IFT_GET_ACCOUNT);
                BaseHttpResponse accountRes = taskAccount.getAccountInfo(UserManager.getUserId());
                // When no account object is returned, the previous accountModule is kept. The UI
                // message has no case in handleUiMessage, so it only closes the dialog.
                if (accountRes.getObject() != null)
                    accountModule = (AccountModule) accountRes.getObject();
                sendEmptyUiMessage(R.id.ActivityDoctorInfo_get_account);
                break;
            case R.id.MSG_BACK_ADD_LOADING:
                BaseHttpResponse response = new TaskOrderList().getOrderDetail(msg.obj + "");
                // When the load fails, info keeps its previous value, which is null on the first
                // load; the UI message is still sent, and handleUiMessage skips initData while
                // info is null.
                if (response.isOk() && response.getObject() != null) {
                    info = (OrderModule) response.getObject();
                    if(reundInfo!=null){
                        LogUtil.e("reundInfo.getOrderid() "+reundInfo.getOrderid()+" info.getOrderid() :"+info.getOrderid());
                        // Filtering only happens when the refund belongs to this order; ids are
                        // compared as strings. remove(i--) revisits the index that now holds the
                        // next item: for details [A,B,C] keeping B, A is removed, B is checked at
                        // index 0, and C is removed, leaving [B].
                        if(info.getOrderid().equals(String.valueOf(reundInfo.getOrderid()))){
                            //只保留退款对应的商品
                            for (int i = 0; i < info.getDetails().size(); i++) {
                                if(!info.getDetails().get(i).getOrderdetailid().equals(String.valueOf(reundInfo.getOrderdetailid()))){
                                    info.getDetails().remove(i--);
                                }
                            }
                        }
                        // The refund's status replaces the order's, so initData takes its refund
                        // branch and shows the refund's description.
                        info.setRecordstatus(reundInfo.getRecordstatus());
                        info.setRecordstatusdesc(reundInfo.getRecordstatusdesc());
                        //设置总金额
                        info.setDocumentamt(info.getDocumentamt()-info.getRefundedmoney());
                    }
                }
                sendEmptyUiMessage(R.id.MSG_BACK_ADD_LOADING);
                break;
            case R.id.MSG_BACK_SINGLE_SAVE://删除
                // Delete and cancel report only success or failure; the dialog is closed after the
                // UI message is posted.
                BaseHttpResponse httpRespon = new TaskOrderList().deleteOrder(msg.obj+"");
                if (httpRespon.isOk()) {
                    sendEmptyUiMessage(R.id.MSG_UI_SAVE_SUCCESS);//成功
                } else {
                    sendEmptyUiMessage(R.id.MSG_UI_SAVE_FAIL);
                }
                dismissProcessDialog();
                break;
            case R.id.MSG_BACK_START_SAVE://取消订单
                BaseHttpResponse httpRespon1 = new TaskOrderList().cancelOrder(msg.obj+"");
                if (httpRespon1.isOk()) {
                    sendEmptyUiMessage(R.id.MSG_UI_SAVE_SUCCESS);//成功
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
        dismissProcessDialog();
        switch (msg.what) {
            case R.id.MSG_BACK_ADD_LOADING:
                if (info != null) {
                    initData();
                }
                break;
            // After a successful cancel or delete, the same order id is loaded again so the screen
            // shows the new status.
            case R.id.MSG_UI_SAVE_SUCCESS:
                ToastUtil.showMessage("操作成功!");
                Message reload = obtainBackgroundMessage();
                reload.what = R.id.MSG_BACK_ADD_LOADING;
                reload.obj = TextUtils.isEmpty(orderid)?"":orderid;
                sendBackgroundMessage(reload);
                break;
        }
    }
}
