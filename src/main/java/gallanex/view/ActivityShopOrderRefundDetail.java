package gallanex.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.r4.OrderDiscountDesc;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.ui.activity.r4.ExpressInfoActivity;
import com.ixbelor.shanshanpendi.ui.dialog.AbsDialog;
import com.pay.general.GeneralVerifilySMS;
import com.pay.module.AccountModule;
import com.pay.module.OrderModule;
import com.pay.module.PayModule;
import com.pay.protocol.TaskAccount;
import com.pay.ui.activity.ActivityBalancePay;
import com.pay.ui.activity.ActivitySetPayPwd;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

import gallanex.dataSource.TaskShopOrder;
import gallanex.model.ShopRefundModule;

/**
 * Seller-side after-sales detail screen. It loads one refund record by the "refundid" extra, shows
 * its timeline and lets the seller agree or refuse. Background and UI steps pass message codes,
 * and arg1 carries the decision.
 */
public class ActivityShopOrderRefundDetail extends BaseTitleFragmentActivity implements View.OnClickListener {
    @InjectView(R.id.div_bg)
    LinearLayout div_bg;
    @InjectView(R.id.img_status)
    ImageView img_status;
    @InjectView(R.id.txt_order_status)
    TextView txt_order_status;

    @InjectView(R.id.img_logo)
    ImageView img_logo;
    @InjectView(R.id.txt_product_name)
    TextView txt_product_name;
    @InjectView(R.id.txt_product_spection)
    TextView txt_product_spection;
    @InjectView(R.id.txt_buy_price)
    TextView txt_buy_price;
    @InjectView(R.id.txt_buy_total)
    TextView txt_buy_total;
    @InjectView(R.id.div_dicount_desc)
    LinearLayout div_dicount_desc;
    @InjectView(R.id.txt_amount)
    TextView txt_amount;
    @InjectView(R.id.txt_refund_price)
    TextView txt_refund_price;

    @InjectView(R.id.txt_refund_yuanyin)
    TextView txt_refund_yuanyin;
    @InjectView(R.id.txt_refund_mark)
    TextView txt_refund_mark;
    @InjectView(R.id.txt_express_name)
    TextView txt_express_name;
    @InjectView(R.id.txt_express_no)
    TextView txt_express_no;
    @InjectView(R.id.txt_order_no)
    TextView txt_order_no;
    @InjectView(R.id.txt_user_name)
    TextView txt_user_name;
    @InjectView(R.id.div_bottom)
    LinearLayout div_bottom;
    @InjectView(R.id.div_dates)
    LinearLayout div_dates;
    @InjectView(R.id.txt_yes)
    TextView txt_yes;
    @InjectView(R.id.txt_no)
    TextView txt_no;
    @InjectView(R.id.txt_refund_exit_mark)
    TextView txt_refund_exit_mark;
    @InjectView(R.id.txt_express_info)
    TextView txt_express_info;

    @InjectView(R.id.div_confirm_refund)
    LinearLayout div_confirm_refund;

    @InjectView(R.id.div_tuihuo)
    LinearLayout div_tuihuo;
    @InjectView(R.id.div_refund)
    LinearLayout div_refund;

    ShopRefundModule module;
    AbsDialog alertDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_order_refund_detail);
        setCommonTitle("售后跟踪");
        initView();
        initEvent();
        // Loading happens in the background step; initData runs only when the matching UI message
        // comes back.
        sendEmptyBackgroundMessage(R.id.ActivityShopOrderRefundDetail_get_order_detail);
    }

    private void initView() {
        // All bottom actions start hidden; only the record status later makes the relevant ones
        // visible.
        for (int a = 0; a < div_bottom.getChildCount(); a++)
            div_bottom.getChildAt(a).setVisibility(View.GONE);
    }

    private void initEvent() {
        div_confirm_refund.setOnClickListener(this);
        txt_no.setOnClickListener(this);
        txt_yes.setOnClickListener(this);
        txt_express_info.setOnClickListener(this);
    }

    /**
     * 根据单据状态设置状态文字颜色及按钮显示
     *
     * @param v 状态文字
     */
    private void setRecordstatusdesc(TextView v) {
        // Lowercases the status before comparing, as initData does.
        if (module.getRecordstatus().toLowerCase().equals(TaskShopOrder.Dispost.REJECTED.getCode())) {
            v.setTextColor(getResources().getColor(R.color.common_orange));
        } else if (module.getRecordstatus().toLowerCase().equals(TaskShopOrder.Dispost.ACTIVE.getCode())) {
            div_refund.setVisibility(View.VISIBLE);
        } else if (module.getRecordstatus().toLowerCase().equals(TaskShopOrder.Dispost.RETURN.getCode())) {
            div_confirm_refund.setVisibility(View.VISIBLE);
        } else if (module.getRecordstatus().toLowerCase().equals(TaskShopOrder.Dispost.REFUNDED.getCode())) {
            div_confirm_refund.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Resets the parts that depend on the record before filling them in, so the express link
        // and timeline reflect only the current module.
        txt_express_info.setVisibility(View.GONE);
        div_bg.setBackgroundColor(getResources().getColor(R.color.common_white));
        div_dates.removeAllViews();
        if (module != null) {
            if (!TextUtils.isEmpty(module.getExpressno())) {
                txt_express_info.setVisibility(View.VISIBLE);
            }
            //按售后类型设置同意、拒绝按钮文字
            GlobalEnum g = null;
            // The refund type is lowercased before comparing and must not be null. An unknown type
            // leaves g null, so the buttons keep their layout text and get no module tag.
            if (module.getRefundtype().toLowerCase().equals(GlobalEnum.ORDER_REFUND_TYPE_REFUND.getName())) {
                g = GlobalEnum.ORDER_REFUND_TYPE_REFUND;
            } else if (module.getRefundtype().toLowerCase().equals(GlobalEnum.ORDER_REFUND_TYPE_RETURN.getName())) {
                g = GlobalEnum.ORDER_REFUND_TYPE_RETURN;
            }

            if (g != null) {
                txt_yes.setText(String.format("同意%s", g.getDesc()));
                // onClick reads the module back from this tag.
                txt_yes.setTag(module);

                txt_no.setText(String.format("拒绝%s", g.getDesc()));
                txt_no.setTag(module);
            }
            txt_order_status.setText(module.getRecordstatusdesc());
            setRecordstatusdesc(txt_order_status);
            BaseGlide.image(this, img_logo, module.getSkuportrait());
            txt_product_name.setText(module.getProductname());
            txt_product_spection.setText(module.getKeepingname());
            // A null or non-numeric price throws here; "12.5" shows as "￥12.50".
            txt_buy_price.setText(String.format("￥%.2f", Float.parseFloat(module.getSkudiscountprice())));
            txt_buy_total.setText("x" + module.getBuyquantity());
            List<View> viewList = OrderDiscountDesc.getLayoutView(this, module.getDiscountdesclist());
            for (int i = 0; i < viewList.size(); i++) {
                div_dicount_desc.addView(viewList.get(i));
            }
            txt_amount.setText(String.format("￥%.2f", Double.parseDouble(module.getPaidtotal())));
            txt_refund_price.setText(String.format("￥%.2f", Float.parseFloat(module.getRefundamt())));
            txt_refund_yuanyin.setText(module.getReason() != null ? module.getReason() : "");
            txt_refund_exit_mark.setText(module.getRefundremark() != null ? module.getRefundremark() : "");
            txt_refund_mark.setText(module.getExpressremark() != null ? module.getExpressremark() : "");
            txt_express_name.setText(module.getExpressname());
            txt_express_no.setText(module.getExpressno());
            txt_order_no.setText(module.getOrderno());

            txt_user_name.setText(getIntent().getStringExtra("cusName"));
            // Steps are collected oldest first; the step added with isRed true is the current one.
            List<View> dates = new ArrayList<>();
            boolean isRed = false;
            if (module.getCreatedate() != null && !module.getCreatedate().isEmpty()) {
                View v = null;
                if (module.getRecordstatus().toLowerCase().equals(TaskShopOrder.Dispost.ACTIVE.getCode())) {
                    isRed = true;
                    div_refund.setVisibility(View.VISIBLE);
                }
                // The creation step is only highlighted while the record is still ACTIVE.
                v = createDates(module.getCreatedate(), "售后单据创建成功，正在等待卖家处理", isRed);
                dates.add(v);
            }

            if (module.getRecordstatus().toLowerCase().equals(TaskShopOrder.Dispost.REJECTED.getCode())) {
                dates.add(createDates("", "卖家拒绝售后申请"));
                dates.add(createDates(module.getModifydate(), "售后跟踪已结束", true));
                img_status.setImageResource(R.mipmap.ic_order_status_finsh);
            } else if (module.getRecordstatus().toLowerCase().equals(TaskShopOrder.Dispost.AGREED.getCode())) {
                dates.add(createDates(module.getModifydate(), "卖家已同意申请，正在等待买家填写退货物流单", true));
            } else if (module.getRecordstatus().toLowerCase().equals(TaskShopOrder.Dispost.RETURN.getCode())) {
                dates.add(createDates("", "卖家已同意申请，正在等待买家填写退货物流单"));
                dates.add(createDates(module.getModifydate(), "买家已填写退货物流单，等待卖家确认收货并退款", true));
                div_confirm_refund.setVisibility(View.VISIBLE);
                div_tuihuo.setVisibility(View.VISIBLE);
            } else if (module.getRecordstatus().toLowerCase().equals(TaskShopOrder.Dispost.REFUNDED.getCode())) {
                if (module.getRefundtype().toLowerCase().equals(GlobalEnum.ORDER_REFUND_TYPE_REFUND.getName())) {
                    dates.add(createDates("", "卖家已同意申请，并已退款"));
                    dates.add(createDates(module.getModifydate(), "售后跟踪已结束", true));
                    img_status.setImageResource(R.mipmap.ic_order_status_finsh);
                } else if (module.getRefundtype().toLowerCase().equals(GlobalEnum.ORDER_REFUND_TYPE_RETURN.getName())) {
                    dates.add(createDates("", "卖家已同意申请，正在等待买家填写退货物流单"));
                    dates.add(createDates("", "买家已填写退货物流单，等待卖家确认收货并退款"));
                    dates.add(createDates("", "卖家已确认收货，并已退款"));
                    dates.add(createDates(module.getModifydate(), "售后跟踪已结束", true));
                    img_status.setImageResource(R.mipmap.ic_order_status_finsh);
                    div_tuihuo.setVisibility(View.VISIBLE);
                }
            }
            if (module.getRecordstatus().equalsIgnoreCase(TaskShopOrder.Dispost.CANCEL.getCode())) {
                dates.add(createDates("", "单据已被取消"));
                dates.add(createDates(module.getModifydate(), "售后跟踪已结束", true));
            }
            // Added in reverse so the newest step sits at the top.
            for (int a = dates.size() - 1; a >= 0; a--) {
                div_dates.addView(dates.get(a));
            }
        }
    }

    private View createDates(String date, String desc) {
        return createDates(date, desc, false);
    }

    private View createDates(String date, String desc, boolean isRed) {
        // Inflated without a parent; the caller adds it to div_dates.
        View v = getLayoutInflater().inflate(R.layout.fragment_shop_order_refund_detail_dates, null);
        TextView txt_status_desc = (TextView) v.findViewById(R.id.txt_status_desc);
        TextView txt_status_date = (TextView) v.findViewById(R.id.txt_status_date);
        ImageView img_red = (ImageView) v.findViewById(R.id.img_red);
        if (isRed) img_red.setVisibility(View.VISIBLE);
        txt_status_date.setText(date);
        txt_status_desc.setText(desc);
        return v;
    }

    public GeneralVerifilySMS generalVerifilySMS = null;

    private final int REQUEST_SET_PWD = 9001;

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case R.id.ActivityShopOrderRefundDetail_get_order_detail:
                showProcessDialog();
                // Fetched in the background step; the result reaches initData through the UI
                // message.
                module = (ShopRefundModule) new TaskShopOrder().getRefundDetail(getIntent().getStringExtra("refundid"), "saler").getObject();
                sendEmptyUiMessage(msg.what);
                break;
            case R.id.FragmentShopOrderRefundStatus_do_dispost:
                showProcessDialog();
                ShopRefundModule model = module;
                TaskShopOrder t = new TaskShopOrder();
                Message m = obtainBackgroundMessage();
                m.what = msg.what;
                boolean b = false;
                //拒绝
                boolean refuse = msg.arg1 % 2 == 1 ? true : false;
                if (model.getRefundtype().toLowerCase().equals(GlobalEnum.ORDER_REFUND_TYPE_REFUND.getName())) {
                    if (refuse) {//拒绝退款
                        b = t.doDispostRefund(model.getRefundid(), TaskShopOrder.Dispost.REJECTED,null);
                    } else {
                        // Agreeing to a plain refund makes no server call here; arg1 set to 2
                        // sends the UI step into balance payment instead.
                        m.arg1 = 2;
                    }
                } else if (model.getRefundtype().toLowerCase().equals(GlobalEnum.ORDER_REFUND_TYPE_RETURN.getName())) {
                    //拒绝退货
                    if (refuse) {
                        b = t.doDispostReturn(model.getRefundid(), TaskShopOrder.Dispost.REJECTED);
                    } else {
                        b = t.doDispostReturn(model.getRefundid(), TaskShopOrder.Dispost.AGREED);
                    }
                }
                // arg1 ends as 1 on a successful server call or 2 for an agreed refund; any other
                // value makes the UI step only close the progress dialog.
                if (b) {
                    m.arg1 = 1;
                }
                // The UI step reads the module field, not obj.
                m.obj = model;
                sendUiMessage(m);
                break;
            case R.id.ActivityMyShop_get_account:
                showProcessDialog();
                BaseHttpResponse response = new TaskAccount().getAccountInfo(UserManager.getStudioId());
                // Caches the shop account app-wide; the UI step checks its pay password from
                // there.
                VallaLixApplication.getInstance().setStudioShopAccount((AccountModule) response.getObject());
                m = obtainBackgroundMessage();
                m.what = msg.what;
                // Always reports 1; the UI step then retries the agree click, or the receipt
                // confirmation of a record in return status, with the fresh account.
                m.arg1 = 1;
                sendUiMessage(m);
                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case R.id.ActivityShopOrderRefundDetail_get_order_detail:
                dismissProcessDialog();
                initData();
                break;
            case R.id.FragmentShopOrderRefundStatus_do_dispost:
                dismissProcessDialog();
                if (msg.arg1 == 1) {
                    showToast("操作成功");
                    setResult(RESULT_OK);
                    finish();
                } else if (msg.arg1 == 2) {
                    //卖家同意退货并退款，带余额支付
                    if (VallaLixApplication.getInstance().getStudioShopAccount() != null
                            && VallaLixApplication.getInstance().getStudioShopAccount().getPaypassword() != null
                            && !VallaLixApplication.getInstance().getStudioShopAccount().getPaypassword().isEmpty()) {
                        Intent intent = new Intent(ActivityShopOrderRefundDetail.this, ActivityBalancePay.class);
                        //得到订单号
                        OrderModule module = new OrderModule();
                        ShopRefundModule orderModule = ActivityShopOrderRefundDetail.this.module;
                        // The refund id is sent as the order id and the refund amount as the
                        // document amount.
                        module.setOrderid(orderModule.getRefundid());
                        module.setDocumentamt(orderModule.getRefundamt());
                        PayModule payModule = new PayModule();
                        payModule.setName(orderModule.getProductname());
                        intent.putExtra("orderModule", module);
                        intent.putExtra("payModule", payModule);
                        intent.putExtra("type", 101);//退货退款是专有类型
                        intent.putExtra("studioId", orderModule.getVenderid());//卖家工作室id
                        startActivityForResult(intent, 10);
                    } else {
                        showToast("未设置密码，请设置");

                        // Created once and reused on later attempts.
                        if (generalVerifilySMS == null) {
                            generalVerifilySMS = new GeneralVerifilySMS(ActivityShopOrderRefundDetail.this, 1) {
                                @Override
                                public void success(String code) {
                                    //验证成功
                                    Intent intent = new Intent(ActivityShopOrderRefundDetail.this, ActivitySetPayPwd.class);
                                    intent.putExtra("code", code);
                                    ActivityShopOrderRefundDetail.this.startActivityForResult(intent, REQUEST_SET_PWD);
                                }

                                @Override
                                public void showProcessDialog() {
                                    ActivityShopOrderRefundDetail.this.showProcessDialog();
                                }

                                @Override
                                public void dismissProcessDialog() {
                                    ActivityShopOrderRefundDetail.this.dismissProcessDialog();
                                }
                            };
                        }
                        generalVerifilySMS.showWin();
                    }
                }
                break;

            case R.id.ActivityMyShop_get_account:
                dismissProcessDialog();
                // Re-runs the agree flow now that a pay password exists; this relies on txt_yes
                // still carrying the module tag set in initData. A record in return status replays
                // the receipt confirmation instead.
                if (module.getRecordstatus().toLowerCase().equals(TaskShopOrder.Dispost.RETURN.getCode())) {
                    div_confirm_refund.callOnClick();
                } else {
                    txt_yes.callOnClick();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_express_info) {
            startActivity(ExpressInfoActivity.getInstend(this, module.getRefundid(), "refund"));
            return;
        }
        if (v.getId() == R.id.div_confirm_refund) {

            // Only the studio owner may confirm receipt and refund.
            if (!UserManager.IsMyStudio()) {
                ToastUtil.showMessage("只有工作室创建者才有该权限！");
                return;
            }
            Message msg = obtainBackgroundMessage();
            msg.what = R.id.FragmentShopOrderRefundStatus_do_dispost;
            msg.arg1 = 2;
            // Goes straight to the UI step with arg1 set to 2, skipping the background step and
            // any server call, and opens balance payment.
            sendUiMessage(msg);
            return;
        } else {
            boolean no = false;//拒绝
            switch (v.getId()) {
                //同意
                case R.id.txt_yes:
                    no = false;
                    break;
                //拒绝
                case R.id.txt_no:
                    no = true;
                    break;
                default:
                    return;
            }
            // 2 means agree and 3 means refuse; the background step only tests whether the value
            // is odd.
            int a = 2;
            if (no) {
                a++;
            }
            ShopRefundModule model = (ShopRefundModule) v.getTag();
            // Agreeing to a refund leads to balance payment, so it is limited to the studio owner;
            // refusals and agreeing to a return are not.
            if (model.getRefundtype().toLowerCase().equals(GlobalEnum.ORDER_REFUND_TYPE_REFUND.getName()) && no == false) {
                if (!UserManager.IsMyStudio()) {
                    ToastUtil.showMessage("只有工作室创建者才有该权限！");
                    return;
                }
            }
            //  拒绝退款  拒绝退货，二次弹出。
            if (model.getRefundtype().toLowerCase().equals(GlobalEnum.ORDER_REFUND_TYPE_REFUND.getName()) && no == true) {
                //弹出退款dialog
                showMyDialog(a, v.getTag(), "确定要拒绝退款么？");
                //拒绝退货
            } else if (model.getRefundtype().toLowerCase().equals(GlobalEnum.ORDER_REFUND_TYPE_RETURN.getName()) && no == true) {
                showMyDialog(a, v.getTag(), "确定要拒绝退货么？");
            } else {
                // Agreeing goes to the server without confirmation; only refusals ask first.
                Message msg = obtainBackgroundMessage();
                msg.what = R.id.FragmentShopOrderRefundStatus_do_dispost;
                msg.obj = v.getTag();
                msg.arg1 = a;
                sendBackgroundMessage(msg);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Once a pay password has been set, reload the shop account so the interrupted click
            // can continue.
            if (requestCode == REQUEST_SET_PWD) {
                sendEmptyBackgroundMessage(R.id.ActivityMyShop_get_account);
            } else {
                // Any other request that returns OK, such as balance payment with request code 10,
                // ends the flow and reports success to the caller.
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * 显示拒绝确认弹窗
     *
     * @param desc 提示文字
     */
    public void showMyDialog(final int a, final Object tag, String desc) {
        //1. 创建一个 LayoutInflater
        LayoutInflater inflater = LayoutInflater.from(this);
        //2. 将布局实例化
        View dialogView = inflater.inflate(R.layout.item_doctor_del, null);
        TextView yesDoctor = (TextView) dialogView.findViewById(R.id.txt_doctor_yes);
        TextView noDoctor = (TextView) dialogView.findViewById(R.id.txt_doctor_no);
        TextView tv_count_title = (TextView) dialogView.findViewById(R.id.tv_count_title);
        tv_count_title.setText(desc);

        // Confirming sends the same background message onClick sends for an agreement, carrying
        // the refuse code a.
        yesDoctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = obtainBackgroundMessage();
                msg.what = R.id.FragmentShopOrderRefundStatus_do_dispost;
                msg.obj = tag;
                msg.arg1 = a;
                sendBackgroundMessage(msg);
                // Dismisses through the field, which holds the dialog created by the latest call.
                alertDialog.dismiss();
            }
        });
        noDoctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        //3. 对话框
        alertDialog = new AbsDialog(this) {
            @Override
            protected View createContentView() {
                return getLayoutInflater().inflate(R.layout.item_doctor_del, null);
            }
        };
        // Full screen width, with the height fitting the content.
        alertDialog.setWindowSize(getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        alertDialog.show();
        // The click listeners are bound on dialogView, so it replaces the view from
        // createContentView as the window content.
        alertDialog.getWindow().setContentView(dialogView);
        alertDialog.getWindow().setGravity(Gravity.CENTER);
    }
}
