/*
 * Shows one after-sales record to the seller and lets them reject it, agree to a return, or go
 * into a balance payment for a refund. onCreate posts a background message that loads the record
 * named by the intent's refundid into module, and the UI message that follows fills the views and
 * the timeline through initData. Clicks post do_dispost messages whose arg1 parity picks reject
 * (odd) or agree (even). The background step calls the server and answers with arg1 1 for done or
 * 2 for payment needed. Arg1 2 opens balance payment or, when the shop account has no pay
 * password, an SMS check that leads to setting one, after which the account is reloaded and the
 * click replayed.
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
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.entity.ShopRefundModule;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.r3.TaskShopOrder;
import com.pay.general.GeneralVerifilySMS;
import com.pay.module.AccountModule;
import com.pay.module.OrderModule;
import com.pay.module.PayModule;
import com.pay.protocol.TaskAccount;
import com.pay.ui.activity.ActivityBalancePay;
import com.pay.ui.activity.ActivitySetPayPwd;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class ActivityShopOrderRefundDetail extends BaseTitleFragmentActivity implements View.OnClickListener {
    /**
     * Built the first time payment is needed without a pay password, then reused on later
     * attempts.
     */
    public GeneralVerifilySMS generalVerifilySMS;
    /**
     * Refund record set by the background load; initData, the click handling and the payment
     * launch all read it, so it is null until the first load finishes.
     */
    ShopRefundModule module;
    @InjectView(R.id.div_bottom)
    LinearLayout        div_bottom;
    @InjectView(R.id.div_confirm_refund)
    LinearLayout        div_confirm_refund;
    @InjectView(R.id.div_dates)
    LinearLayout        div_dates;
    @InjectView(R.id.div_refund)
    LinearLayout        div_refund;
    @InjectView(R.id.div_tuihuo)
    LinearLayout        div_tuihuo;
    @InjectView(R.id.img_logo)
    ImageView           img_logo;
    @InjectView(R.id.img_status)
    ImageView           img_status;
    @InjectView(R.id.txt_amount)
    TextView txt_amount;
    @InjectView(R.id.txt_buy_price)
    TextView txt_buy_price;
    @InjectView(R.id.txt_buy_total)
    TextView txt_buy_total;
    @InjectView(R.id.txt_express_name)
    TextView txt_express_name;
    @InjectView(R.id.txt_express_no)
    TextView txt_express_no;
    @InjectView(R.id.txt_no)
    TextView txt_no;
    @InjectView(R.id.txt_order_no)
    TextView txt_order_no;
    @InjectView(R.id.txt_order_status)
    TextView txt_order_status;
    @InjectView(R.id.txt_product_name)
    TextView txt_product_name;
    @InjectView(R.id.txt_product_spection)
    TextView txt_product_spection;
    @InjectView(R.id.txt_refund_exit_mark)
    TextView txt_refund_exit_mark;
    @InjectView(R.id.txt_refund_mark)
    TextView txt_refund_mark;
    @InjectView(R.id.txt_refund_price)
    TextView txt_refund_price;
    @InjectView(R.id.txt_refund_yuanyin)
    TextView txt_refund_yuanyin;
    @InjectView(R.id.txt_user_name)
    TextView txt_user_name;
    @InjectView(R.id.txt_yes)
    TextView txt_yes;
    /**
     * Request code for the set-pay-password screen; any other OK result, such as balance payment
     * under request code 10, closes this screen.
     */
    private final int REQUEST_SET_PWD = 9001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_order_refund_detail);
        setCommonTitle("售后跟踪");
        initView();
        initEvent();
        // Loading runs as a background message; the matching UI message then calls initData.
        sendEmptyBackgroundMessage(R.id.ActivityShopOrderRefundDetail_get_order_detail);
    }

    private void initView() {
        // Starts with every child of the bottom bar hidden; status handling later makes the
        // matching actions visible again.
        for (int i = 0; i < div_bottom.getChildCount(); i++) {
            div_bottom.getChildAt(i).setVisibility(View.GONE);
        }
    }

    private void initEvent() {
        // div_confirm_refund goes straight to the payment step, while txt_no and txt_yes go
        // through the server call first.
        div_confirm_refund.setOnClickListener(this);
        txt_no.setOnClickListener(this);
        txt_yes.setOnClickListener(this);
        txt_yes.setOnClickListener(this);
    }

    /**
     * Refund type and record status are lower-cased before comparing, as in initData.
     */
    private void setRecordstatusdesc(TextView txt) {
        // An unknown refund type leaves enum_yes null, so the status text gets an empty suffix
        // after its verb.
        GlobalEnum enum_yes;

        if (module.getRefundtype().toLowerCase().equals(GlobalEnum.ORDER_REFUND_TYPE_REFUND.getName())) {
            enum_yes = GlobalEnum.ORDER_REFUND_TYPE_REFUND;
        } else if (module.getRefundtype().toLowerCase().equals(GlobalEnum.ORDER_REFUND_TYPE_RETURN.getName())) {
            enum_yes = GlobalEnum.ORDER_REFUND_TYPE_RETURN;
        } else {
            enum_yes = null;
        }
        // Status also decides which action shows: ACTIVE shows div_refund and RETURN shows
        // div_confirm_refund; a status matching none of the five leaves the text as it was.
        if (module.getRecordstatus().toLowerCase().equals(TaskShopOrder.Dispost.REJECTED.getCode())) {
            txt.setTextColor(getResources().getColor(R.color.common_orange));
            txt.setText(String.format("拒绝%s", enum_yes != null ? enum_yes.getDesc() : ""));
        } else if (module.getRecordstatus().toLowerCase().equals(TaskShopOrder.Dispost.AGREED.getCode())) {
            txt.setText(String.format("待买家发货"));
        } else if (module.getRecordstatus().toLowerCase().equals(TaskShopOrder.Dispost.ACTIVE.getCode())) {
            txt.setText(String.format("申请%s", enum_yes != null ? enum_yes.getDesc() : ""));
            div_refund.setVisibility(View.VISIBLE);
        } else if (module.getRecordstatus().toLowerCase().equals(TaskShopOrder.Dispost.RETURN.getCode())) {
            txt.setText("买家" + TaskShopOrder.Dispost.RETURN.getDesc());
            div_confirm_refund.setVisibility(View.VISIBLE);
        } else if (module.getRecordstatus().toLowerCase().equals(TaskShopOrder.Dispost.REFUNDED.getCode())) {
            txt.setText(TaskShopOrder.Dispost.REFUNDED.getDesc());
        }
    }

    private void initData() {
        // Cleared first so a repeated load does not stack a second timeline.
        div_dates.removeAllViews();
        if (module != null) {
            GlobalEnum enum_yes = null;

            if (module.getRefundtype().toLowerCase().equals(GlobalEnum.ORDER_REFUND_TYPE_REFUND.getName())) {
                enum_yes = GlobalEnum.ORDER_REFUND_TYPE_REFUND;
            } else if (module.getRefundtype().toLowerCase().equals(GlobalEnum.ORDER_REFUND_TYPE_RETURN.getName())) {
                enum_yes = GlobalEnum.ORDER_REFUND_TYPE_RETURN;
            }
            // Button captions are only set for the two known refund types; otherwise the layout's
            // own captions stay.
            if (enum_yes != null) {
                txt_yes.setText(String.format("同意%s", enum_yes.getDesc()));
                txt_no.setText(String.format("拒绝%s", enum_yes.getDesc()));
            }

            setRecordstatusdesc(txt_order_status);
            BaseGlide.image(this, img_logo, module.getSkuportrait());
            txt_product_name.setText(module.getProductname());
            txt_product_spection.setText(module.getKeepingname());
            txt_buy_price.setText("￥" + module.getSkudiscountprice());
            txt_buy_total.setText("x" + module.getBuyquantity());
            txt_amount.setText("￥" + module.getRefundamt());
            txt_refund_price.setText("￥" + module.getRefundamt());
            // Reason and remarks fall back to empty text when null; express, order and customer
            // fields are set as they come.
            txt_refund_yuanyin.setText(module.getReason() != null ? module.getReason() : "");
            txt_refund_exit_mark.setText(module.getRefundremark() != null ? module.getRefundremark() : "");
            txt_refund_mark.setText(module.getExpressremark() != null ? module.getExpressremark() : "");
            txt_express_name.setText(module.getExpressname());
            txt_express_no.setText(module.getExpressno());
            txt_order_no.setText(module.getOrderno());
            txt_user_name.setText(module.getOrdercustomername());
            final List<View> views = new ArrayList<>();

            // The creation entry is first in the list and so ends up at the bottom of the
            // timeline; it carries the red marker only while the record is ACTIVE, when it is the
            // newest step.
            if (module.getCreatedate() != null && !module.getCreatedate().isEmpty()) {
                boolean showRed = false;

                if (module.getRecordstatus().toLowerCase().equals(TaskShopOrder.Dispost.ACTIVE.getCode())) {
                    div_refund.setVisibility(View.VISIBLE);
                    showRed = true;
                }
                views.add(createDates(module.getCreatedate(), "售后单据创建成功，正在等待卖家处理", showRed));
            }
            // Earlier steps get an empty date; only the last step uses modifydate and the red
            // marker.
            if (module.getRecordstatus().toLowerCase().equals(TaskShopOrder.Dispost.REJECTED.getCode())) {
                views.add(createDates("", "卖家拒绝售后申请"));
                views.add(createDates(module.getModifydate(), "售后跟踪已结束", true));
                img_status.setImageResource(R.mipmap.ic_order_status_finsh);
            } else if (module.getRecordstatus().toLowerCase().equals(TaskShopOrder.Dispost.AGREED.getCode())) {
                views.add(createDates(module.getModifydate(), "卖家已同意申请，正在等待买家填写退货物流单", true));
            } else if (module.getRecordstatus().toLowerCase().equals(TaskShopOrder.Dispost.RETURN.getCode())) {
                views.add(createDates("", "卖家已同意申请，正在等待买家填写退货物流单"));
                views.add(createDates(module.getModifydate(), "买家已填写退货物流单，等待卖家确认收货并退款", true));
                div_confirm_refund.setVisibility(View.VISIBLE);
                div_tuihuo.setVisibility(View.VISIBLE);
            } else if (module.getRecordstatus().toLowerCase().equals(TaskShopOrder.Dispost.REFUNDED.getCode())) {
                // A refunded record's history depends on its type: a plain refund has two steps, a
                // return has four and also shows the return shipping block.
                if (module.getRefundtype().toLowerCase().equals(GlobalEnum.ORDER_REFUND_TYPE_REFUND.getName())) {
                    views.add(createDates("", "卖家已同意申请，并已退款"));
                    views.add(createDates(module.getModifydate(), "售后跟踪已结束", true));
                    img_status.setImageResource(R.mipmap.ic_order_status_finsh);
                } else if (module.getRefundtype().toLowerCase().equals(GlobalEnum.ORDER_REFUND_TYPE_RETURN.getName())) {
                    views.add(createDates("", "卖家已同意申请，正在等待买家填写退货物流单"));
                    views.add(createDates("", "买家已填写退货物流单，等待卖家确认收货并退款"));
                    views.add(createDates("", "卖家已确认收货，并已退款"));
                    views.add(createDates(module.getModifydate(), "售后跟踪已结束", true));
                    img_status.setImageResource(R.mipmap.ic_order_status_finsh);
                    div_tuihuo.setVisibility(View.VISIBLE);
                }
            }
            // Added from last to first so the newest step sits on top. Example: RETURN with a
            // creation date builds [created, agreed, buyer shipped], and the loop adds buyer
            // shipped, then agreed, then created.
            for (int i = views.size(); i > 0; i--) {
                div_dates.addView(views.get(i - 1));
            }
        }
    }

    private View createDates(String date, String desc) {
        return createDates(date, desc, false);
    }

    private View createDates(String date, String desc, boolean showRed) {
        // Inflated with no parent; initData adds the row to div_dates.
        View              view  = getLayoutInflater().inflate(R.layout.fragment_shop_order_refund_detail_dates, null);
        TextView          txt   = (TextView) view.findViewById(R.id.txt_status_desc);
        TextView          txt2  = (TextView) view.findViewById(R.id.txt_status_date);
        ImageView         img   = (ImageView) view.findViewById(R.id.img_red);

        // The marker is only turned on here, never off, so rows without showRed keep the layout's
        // own visibility.
        if (showRed) {
            img.setVisibility(View.VISIBLE);
        }
        txt2.setText(date);
        txt.setText(desc);
        return view;
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
        // Fetches the record as the seller ("saler") by the id passed in the intent; the result
        // replaces module and the UI message redraws from it.
        case R.id.ActivityShopOrderRefundDetail_get_order_detail:
            showProcessDialog();
            TaskShopOrder shopRefundTask = new TaskShopOrder();
            BaseHttpResponse response = shopRefundTask.getRefundDetail(getIntent().getStringExtra("refundid"), "saler");
            module = (ShopRefundModule) response.getObject();
            sendEmptyUiMessage(msg.what);
            break;
        // Reloads the studio shop's account after a pay password is set, stores it in the
        // application, and tells the UI step with arg1 1 to replay the pending action.
        case R.id.ActivityMyShop_get_account:
            showProcessDialog();
            BaseHttpResponse response1 = new TaskAccount().getAccountInfo(VallaLixApplication.getInstance().getStudioShopModule().getShopid());
            VallaLixApplication.getInstance().setStudioShopAccount((AccountModule) response1.getObject());
            Message msg0 = obtainBackgroundMessage();
            msg0.what = msg.what;
            msg0.arg1 = 1;
            sendUiMessage(msg0);
            break;
        case R.id.FragmentShopOrderRefundStatus_do_dispost:
            showProcessDialog();
            boolean              hasDo = false;
            ShopRefundModule     module1 = module;
            TaskShopOrder        taskShopOrder = new TaskShopOrder();
            Message              msg1 = obtainBackgroundMessage();

            msg1.what = msg.what;
            // Odd arg1 means reject. Example: txt_no sends 3, and 3 % 2 == 1, so the record is
            // rejected; txt_yes sends 2, which agrees.
            boolean get_pay_pwd = msg.arg1 % 2 == 1;
            // Agreeing to a plain refund makes no server call here; arg1 2 sends the UI step into
            // the balance payment flow.
            if (module1.getRefundtype().toLowerCase().equals(GlobalEnum.ORDER_REFUND_TYPE_REFUND.getName())) {
                if (get_pay_pwd) {
                    hasDo = taskShopOrder.doDispostRefund(module1.getRefundid(), TaskShopOrder.Dispost.REJECTED, null);
                } else {
                    msg1.arg1 = 2;
                }
            } else if (module1.getRefundtype().toLowerCase().equals(GlobalEnum.ORDER_REFUND_TYPE_RETURN.getName())) {
                if (get_pay_pwd) {
                    hasDo = taskShopOrder.doDispostReturn(module1.getRefundid(), TaskShopOrder.Dispost.REJECTED);
                } else {
                    hasDo = taskShopOrder.doDispostReturn(module1.getRefundid(), TaskShopOrder.Dispost.AGREED);
                }
            }
            // A successful call sets arg1 to 1; a failed call leaves arg1 as it was, and the UI
            // step acts only on 1 and 2.
            if (hasDo) {
                msg1.arg1 = 1;
            }
            msg1.obj = module1;
            sendUiMessage(msg1);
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

        case R.id.ActivityMyShop_get_account:
            dismissProcessDialog();
            // Replays the agree click. For a plain refund this lands again in the arg1 2 branch,
            // now with the reloaded account. A record in return status replays the receipt
            // confirmation instead.
            if (module.getRecordstatus().toLowerCase().equals(TaskShopOrder.Dispost.RETURN.getCode())) {
                div_confirm_refund.callOnClick();
            } else {
                txt_yes.callOnClick();
            }
            break;

        case R.id.FragmentShopOrderRefundStatus_do_dispost:
            dismissProcessDialog();
            // On success, RESULT_OK goes back to the caller and the screen closes.
            if (msg.arg1 == 1) {
                showToast("操作成功");
                setResult(RESULT_OK);
                finish();
            } else if (msg.arg1 == 2) {
                // A non-empty pay password on the cached studio account allows paying from
                // balance; a null account counts as having no password.
                if (VallaLixApplication.getInstance().getStudioShopAccount() != null && VallaLixApplication.getInstance().getStudioShopAccount().getPaypassword() != null && !VallaLixApplication.getInstance().getStudioShopAccount().getPaypassword().isEmpty()) {
                    // The refund id and amount are passed as the order to pay, with the product
                    // name as the payment name; the result returns to onActivityResult under
                    // request code 10, where RESULT_OK closes this screen.
                    Intent intent = new Intent(ActivityShopOrderRefundDetail.this, ActivityBalancePay.class);
                    OrderModule orderModule = new OrderModule();
                    ShopRefundModule shopOrderModule = module;
                    orderModule.setOrderid(shopOrderModule.getRefundid());
                    orderModule.setDocumentamt(shopOrderModule.getRefundamt());
                    PayModule payModule = new PayModule();
                    payModule.setName(shopOrderModule.getProductname());
                    intent.putExtra("orderModule", orderModule);
                    intent.putExtra("payModule", payModule);
                    intent.putExtra("type", 101);
                    intent.putExtra("studioId", shopOrderModule.getVenderid());
                    startActivityForResult(intent, 10);
                } else {
                    showToast("未设置密码，请设置");
                    // The SMS helper is built once; on success it opens the set-password screen
                    // with the verified code, and its progress dialog calls go to this activity's
                    // own dialog.
                    if (generalVerifilySMS == null) {
                        generalVerifilySMS = new GeneralVerifilySMS(ActivityShopOrderRefundDetail.this, 1) {
                            @Override
                            public void success(String code) {
                                Intent intent = new Intent(ActivityShopOrderRefundDetail.this, ActivitySetPayPwd.class);

                                intent.putExtra("code", code);
                                startActivityForResult(intent, REQUEST_SET_PWD);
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
        }
    }

    @Override
    public void onClick(View v) {
        // Every button feeds the same do_dispost message; only arg1 differs.
        int what = R.id.FragmentShopOrderRefundStatus_do_dispost;
        Message msg0;

        switch (v.getId()) {
        // An id of 1 is handled like agree, with arg1 0, which is even.
        case 1:
        case R.id.txt_no:
        case R.id.txt_yes:
            msg0 = obtainBackgroundMessage();
            msg0.what = what;
            msg0.obj = v.getTag();
            // an odd arg1 rejects the request, an even one agrees
            msg0.arg1 = v.getId() == 1 ? 0 : (v.getId() == R.id.txt_no ? 3 : 2);
            sendBackgroundMessage(msg0);
            break;
        // Confirming receipt skips the server call and goes straight to the UI step with arg1 2,
        // the payment flow.
        case R.id.div_confirm_refund:
            Message msg = obtainBackgroundMessage();
            msg.what = what;
            msg.arg1 = 2;
            sendUiMessage(msg);
            break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results act: after a new pay password the account is reloaded and the click
        // replayed, and any other request, such as balance payment, ends with RESULT_OK.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SET_PWD) {
                sendEmptyBackgroundMessage(R.id.ActivityMyShop_get_account);
            } else {
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
