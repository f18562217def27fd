/*
 * Shows an order confirmation screen for the cart lines stored under "keepingModules", loads
 * delivery address, freight and account data, then saves the order and opens the payment screen.
 * The work runs as a chain of messages: the address load triggers a freight load, each freight
 * result rebuilds the price rows in initData, and each initData call triggers an account load.
 * Submitting checks the inputs, builds an OrderModule from the cart lines and the chosen address,
 * invoice, studio and helper, and saves it. The shared state is keepingModules, addressModule,
 * orderConfirmList, actual_price and invoiceData, and each of these is set by one step and read by
 * a later one.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.AddressModule;
import com.ixbelor.shanshanpendi.entity.CourseInfo;
import com.ixbelor.shanshanpendi.entity.ProductKeepingModule;
import com.ixbelor.shanshanpendi.entity.StudioModule;
import com.ixbelor.shanshanpendi.entity.r4.HealthHelpModule;
import com.ixbelor.shanshanpendi.entity.r4.InvoiceModle;
import com.ixbelor.shanshanpendi.entity.r4.OrderMarkModule;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.r3.TaskShopProduct;
import com.ixbelor.shanshanpendi.r4.studio.activity.ProtocolViewActivity;
import com.ixbelor.shanshanpendi.ui.activity.r4.ActivityInvoice;
import com.pay.module.AccountModule;
import com.pay.module.OrderDetailModule;
import com.pay.module.OrderModule;
import com.pay.module.PayModule;
import com.pay.protocol.TaskAccount;
import com.pay.protocol.TaskOrder;
import com.ixbelor.shanshanpendi.ui.activity.SearchStudioActivity;
import com.pay.ui.activity.ActivityCommonPay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 订单确认
 */
public class ActivityOrderConfirmation extends BaseTitleFragmentActivity implements View.OnClickListener {

    /**
     * The delivery address in use. It is the first entry of the loaded address list or the one
     * returned by the address picker; the freight request and the saved order both read it.
     */
    AddressModule addressModule;

    @InjectView(R.id.tv_order_name)
    TextView tv_order_name;

    @InjectView(R.id.tv_order_phone)
    TextView tv_order_phone;

    @InjectView(R.id.tv_order_address)
    TextView tv_order_address;

    @InjectView(R.id.tv_order_dispatching_price)
    TextView tv_order_dispatching_price;

    @InjectView(R.id.tv_love_num)
    TextView tv_love_num;

    @InjectView(R.id.tv_love_price)
    TextView tv_love_price;

    @InjectView(R.id.div_addorder)
    LinearLayout div_addorder;

    @InjectView(R.id.txt_love_total)
    TextView txt_love_total;

    @InjectView(R.id.tv_orderfinish)
    TextView tv_orderfinish;

    @InjectView(R.id.div_invoice)
    LinearLayout div_invoice;

    @InjectView(R.id.div_assistant)
    LinearLayout div_assistant;

    @InjectView(R.id.tv_assistant_name)
    TextView tv_assistant_name;

    @InjectView(R.id.txt_invoice)
    TextView txt_invoice;

    @InjectView(R.id.div_getAddress)
    LinearLayout div_getAddress;

    @InjectView(R.id.tv_order_message)
    EditText tv_order_message;


    @InjectView(R.id.div_get_name)
    LinearLayout div_get_name;

    @InjectView(R.id.div_get_base)
    LinearLayout div_get_base;

    @InjectView(R.id.div_get_address)
    LinearLayout div_get_address;

    @InjectView(R.id.tv_protocol)
    TextView tv_protocol;

    @InjectView(R.id.ll_securexieyi)
    LinearLayout ll_securexieyi;

    @InjectView(R.id.img_box)
    ImageView img_box;


    @InjectView(R.id.rb_invoice)
    RadioButton rb_invoice;

    @InjectView(R.id.div_invoice_plan)
    LinearLayout div_invoice_plan;

    @InjectView(R.id.div_invoice_type)
    LinearLayout div_invoice_type;


    @InjectView(R.id.txt_org)
    TextView txt_org;

    @InjectView(R.id.txt_person)
    TextView txt_person;

    @InjectView(R.id.div_ubit_plan)
    LinearLayout div_ubit_plan;

    @InjectView(R.id.txt_ubit_discount)
    TextView txt_ubit_discount;

    @InjectView(R.id.rb_use_ubit)
    RadioButton rb_use_ubit;

    StudioModule studioInfo;

    @InjectView(R.id.ll_layout_choose)
    LinearLayout ll_layout_choose;

    @InjectView(R.id.ll_choose_workroom)
    LinearLayout ll_choose_workroom;

    @InjectView(R.id.txt_workroom_name)
    private TextView txt_workroom_name;

    @InjectView(R.id.et_invoice_name)
    EditText et_invoice_name;

    @InjectView(R.id.et_email_name)
    EditText et_email_name;

    /**
     * Sum of the freight values in orderConfirmList. initData resets it to 0 before each recount.
     */
    Double order_freight;

    /**
     * Order total from the freight response. It stays null until a freight load has returned at
     * least one entry, and submitting is blocked while it is null.
     */
    Double actual_price;

    /**
     * Per-order pricing from the freight request. It is set to null before each request, so a
     * failed request leaves no old freight or total behind.
     */
    List<OrderMarkModule> orderConfirmList;

    /**
     * Cart lines read from the application value store. Several steps read index 0, so the list
     * must have at least one entry.
     */
    List<ProductKeepingModule> keepingModules;

    HealthHelpModule healthHelpModule;

    AccountModule accountModule;

    CourseInfo mCourseInfo = new CourseInfo();

    private String app_chennel;

    private String securexieyi;


    private static final int result_choose_address = 0x01;

    private static final int result_choose_healthHelp = 0x02;

    private static final int result_choose_workRoom = 0x03;

    private static final int result_choose_invoice = 0x04;


    /**
     * Invoices chosen in ActivityInvoice, keyed by kind. Deleting the invoice sets it to null, and
     * the save and reset steps check for null before using it.
     */
    Map<String, InvoiceModle> invoiceData = new HashMap<String, InvoiceModle>();

    @InjectView(R.id.div_del_invoice)
    LinearLayout div_del_invoice;

    /**
     * True only when the application value "ok" holds the string "ok". When false, the invoice
     * section is hidden.
     */
    boolean invoice_isok = false;

    /**
     * Pay-screen type parsed from the "type" extra. It is 0 when the extra is absent, and the pay
     * step sends 0 as 3.
     */
    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        // The channel comes from the intent first and falls back to the application's channel. A
        // value of "market" shows the address picker.
        app_chennel = getIntent().getStringExtra("app_chennel");
        // 如果为空则取应用内的渠道
        if (TextUtils.isEmpty(app_chennel)) {
            app_chennel = VallaLixApplication.getInstance().getAppChennel();
        }
        initView();

        initEvent();
    }

    /**
     * Sets up the layout and starts the load chain. It also decides which optional sections are
     * shown, based on the channel, the intent extras and the application values.
     */
    void initView() {


        setContentView(R.layout.activity_order_confirmation);
        setCommonTitle("订单确认");

        // The personal invoice tab starts out selected. The save step reads this selection to
        // choose the invoice type.
        txt_person.setSelected(true);
        txt_person.setTextColor(getResources().getColor(R.color.common_white));
        div_invoice_plan.setVisibility(View.GONE);
        // Starts the chain: address, then freight, then initData, then account.
        sendEmptyBackgroundMessage(R.id.ActivityOrderConfirmation_load_address);
        keepingModules = (List<ProductKeepingModule>) VallaLixApplication.getValue("keepingModules");
        mCourseInfo.setCourseName("订单金额");

        String tag = (String) VallaLixApplication.getValue("ok");
        if (tag != null && tag.equals("ok")) {
            invoice_isok = true;
        }
        if (!invoice_isok)
            div_invoice.setVisibility(View.GONE);

        // A missing extra gives 0. A text that is not a number makes parseInt throw.
        type = Integer.parseInt(String.valueOf(getIntent().getStringExtra("type") == null ? 0 : getIntent().getStringExtra("type")));

        if (app_chennel.equals("market")) {
            div_getAddress.setVisibility(View.VISIBLE);
        } else {
            div_getAddress.setVisibility(View.GONE);
        }
        // The safety-agreement row stays hidden unless the "securexieyi" extra is "1". Only in
        // that case do the span link and the checkbox listener get set.
        ll_securexieyi.setVisibility(View.GONE);
        securexieyi = getIntent().getStringExtra("securexieyi");

        if (TextUtils.isEmpty(securexieyi)) {
            ll_securexieyi.setVisibility(View.GONE);
        } else if ("1".equals(securexieyi)) {

            // The clickable span works only because the movement method set on the next line
            // routes touches to it.
            tv_protocol.setText(getClickableSpan());
            tv_protocol.setMovementMethod(LinkMovementMethod.getInstance());
            ll_securexieyi.setVisibility(View.VISIBLE);
            img_box.setOnClickListener(this);
        }

    }

    /**
     * Connects the click targets to onClick. The workroom chooser is wired only when it is shown.
     */
    void initEvent() {

        div_del_invoice.setOnClickListener(this);

        tv_orderfinish.setOnClickListener(this);
        div_getAddress.setOnClickListener(this);
        div_assistant.setOnClickListener(this);
        div_invoice.setOnClickListener(this);

        txt_person.setOnClickListener(this);
        txt_org.setOnClickListener(this);
        findViewById(R.id.div_ubit).setOnClickListener(this);

        // The "studiosupport" extra defaults to "N". Only "Y" shows the workroom chooser, and once
        // it is shown a studio must be picked before submitting.
        String studioSupport = TextUtils.isEmpty(getIntent().getStringExtra("studiosupport")) ? "N" : getIntent().getStringExtra("studiosupport");
        ll_layout_choose.setVisibility(View.GONE);
        if ("Y".equals(studioSupport)) {
            ll_layout_choose.setVisibility(View.VISIBLE);
            ll_choose_workroom.setOnClickListener(this);
        }
    }

    /**
     * Rebuilds the product rows and price labels from keepingModules and orderConfirmList. It runs
     * after every freight load, and after an empty address list, so it clears old rows and resets
     * the totals first.
     */
    void initData() {
        div_del_invoice.setVisibility(View.INVISIBLE);
        div_ubit_plan.setVisibility(View.GONE);
        double totalPrice = 0;
        order_freight = 0.00;
        div_addorder.removeAllViews();

        // A header row with the studio name of the first cart line.
        View view = getLayoutInflater().inflate(R.layout.item_confirmation_portrait_title, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_shop_order_name);
        textView.setText(keepingModules.get(0).getStudioname());
        div_addorder.addView(view);

        for (int i = 0; i < keepingModules.size(); i++) {
            ProductKeepingModule productKeepingModule = keepingModules.get(i);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            View viewitem = getLayoutInflater().inflate(R.layout.item_order_confirmation, null);

            ImageView img_confirmation_portrait = (ImageView) viewitem.findViewById(R.id.img_confirmation_portrait);//头像
            TextView tv_confirmation_name = (TextView) viewitem.findViewById(R.id.tv_confirmation_name);//名字
            TextView tv_confirmation_price = (TextView) viewitem.findViewById(R.id.tv_confirmation_price);//价格
            TextView tv_confirmation_num = (TextView) viewitem.findViewById(R.id.tv_confirmation_num);//数量
            TextView tv_confirmation_base = (TextView) viewitem.findViewById(R.id.tv_confirmation_base);//底料


            // The image load is skipped when there is no portrait URL.
            if (!TextUtils.isEmpty(productKeepingModule.getPortrait()))
                Glide.with(this).load(productKeepingModule.getPortrait()).error(R.mipmap.ic_launcher).into(img_confirmation_portrait);

            tv_confirmation_base.setText(productKeepingModule.getKeepingname());
            tv_confirmation_name.setText(productKeepingModule.getProductname());
            //规格名与商品名相同时隐藏规格名
            if (productKeepingModule.getKeepingname().equals(productKeepingModule.getProductname()))
                tv_confirmation_base.setVisibility(View.GONE);
            //没有折扣显示市场价格
            if (productKeepingModule.getDiscountprice() == null) {
                // Without a discount price the market price is used. For example, a market price
                // "12.50" with count "2" adds 25.0 to totalPrice and shows "￥12.50".
                float count = Float.parseFloat(productKeepingModule.getMarketprice());
                double coun = Double.parseDouble(productKeepingModule.getCount());
                totalPrice += coun * count;
                tv_confirmation_price.setText(String.format("￥%.2f", count));

            } else {
                // With a discount, the discount price replaces the market price in both the
                // subtotal and the label.
                float count = Float.parseFloat(productKeepingModule.getDiscountprice());
                double coun = Double.parseDouble(productKeepingModule.getCount());
                totalPrice += coun * count;
                tv_confirmation_price.setText(String.format("￥%.2f", count));
            }
            tv_confirmation_num.setText(productKeepingModule.getCount());
            div_addorder.addView(viewitem, layoutParams);
        }

        // Counts cart lines, not quantities. Three lines show "共3件" whatever their counts are.
        tv_love_num.setText("共" + keepingModules.size() + "件");
        tv_love_price.setText(String.format("￥%.2f元", totalPrice));
        // Freight is summed over every returned entry, but actual_price keeps only the last
        // entry's total. The ubit row is shown when any entry has a ubit value above 0, and its
        // text comes from the last such entry.
        if (orderConfirmList != null && orderConfirmList.size() > 0)
            for (OrderMarkModule orderMarkModule : orderConfirmList) {
                order_freight += Double.parseDouble(orderMarkModule.getFreight());
                actual_price = orderMarkModule.getTotalamlunt().doubleValue();

                if (orderMarkModule.getUbit() != null && orderMarkModule.getUbit().intValue() > 0) {
                    div_ubit_plan.setVisibility(View.VISIBLE);
                    txt_ubit_discount.setText(orderMarkModule.getUbitdesc());
                }
            }

        // If no freight entries came back, actual_price keeps its earlier value here.
        txt_love_total.setText(String.format("￥%.2f元", actual_price));
        tv_order_dispatching_price.setText(String.format(" ￥%.2f", order_freight));
        // The account is reloaded after each rebuild. The payment screen gets whatever account was
        // last loaded.
        sendEmptyBackgroundMessage(R.id.ActivityOrderConfirmation_get_account);
    }

    /**
     * Handles every click target set in initEvent and initView. The submit case runs its checks in
     * order and stops at the first one that fails, showing a toast.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.div_ubit:
                // Toggling ubit reloads the freight, because the request sends the "useubit" flag
                // and the returned totals depend on it.
                rb_use_ubit.setChecked(!rb_use_ubit.isChecked());
                sendEmptyBackgroundMessage(R.id.ActivityOrderConfirmation_load_freight);
                break;
            case R.id.div_assistant:
                Intent intent = new Intent(this, ActivitySearchHealthHelp.class);
                // The helper search gets the first cart line's product and studio.
                intent.putExtra("priductid", keepingModules.get(0).getProductid());
                intent.putExtra("studioid", keepingModules.get(0).getStudioid());
                startActivityForResult(intent, result_choose_healthHelp);
                break;

            case R.id.tv_orderfinish:

                // The address is required only when the address picker is shown, which means the
                // "market" channel.
                if (div_getAddress.getVisibility() == View.VISIBLE) {
                    if (tv_order_address == null || tv_order_address.getText().toString().equals("")) {
                        showToast("请选择收货地址");
                        return;
                    }
                }

                // A company name is required only when an invoice is requested and the company tab
                // is selected.
                if(rb_invoice.isChecked() && TextUtils.isEmpty(et_invoice_name.getText())&&txt_org.isSelected()){
                        showToast("请输入单位名称");
                        return;
                }

                if (rb_invoice.isChecked() && et_email_name.getText().toString().length() == 0) {
                    showToast("请输入邮箱地址");
                    return;
                }

                // The email is checked against a pattern of word characters with optional "-", "+"
                // or "." parts, then "@", then a domain with at least one dot.
                if (rb_invoice.isChecked() && !et_email_name.getText().toString().matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")) {
                    showToast("请输入正确的邮箱地址");
                    return;
                }

                if (ll_layout_choose.getVisibility() == View.VISIBLE && studioInfo == null) {
                    showToast("请选择技术指导工作室");
                    return;
                }

                // When the agreement row is in use, the checkbox must be selected.
                if (!img_box.isSelected() && "1".equals(securexieyi)) {
                    showToast("请详细阅读并遵循“产品使用禁忌症及安全注意事项”。");
                    return;
                }

                // A null total means no freight load has produced data yet. The check asks for a
                // reload instead of saving.
                if (actual_price == null) {
                    showToast("运费加载失败，请稍后重试");
                    sendEmptyBackgroundMessage(R.id.ActivityOrderConfirmation_load_freight);
                    return;
                }

                sendEmptyBackgroundMessage(R.id.ActivityOrderConfirmation_save_order);


                break;

            case R.id.img_box:

                // The view tag counts clicks, and the box is selected when the count is even. For
                // example, a tag of 1 becomes 2 and selects the box. The tag must parse as an
                // integer.
                int num = Integer.parseInt(v.getTag().toString()) + 1;
                v.setTag(num);
                img_box.setSelected(num % 2 == 0);

                break;

            // The personal and company tabs exclude each other: selecting one clears the other,
            // and only the company tab shows the extra invoice row.
            case R.id.txt_person:
                txt_org.setTextColor(getResources().getColor(R.color.common_gray_more_lighter));
                txt_person.setTextColor(getResources().getColor(R.color.common_white));

                txt_org.setSelected(false);
                txt_person.setSelected(true);
                div_invoice_plan.setVisibility(View.GONE);
                break;

            case R.id.txt_org:
                txt_org.setTextColor(getResources().getColor(R.color.common_white));
                txt_person.setTextColor(getResources().getColor(R.color.common_gray_more_lighter));

                txt_org.setSelected(true);
                txt_person.setSelected(false);
                div_invoice_plan.setVisibility(View.VISIBLE);
                break;

            case R.id.ll_choose_workroom:
                Intent intentStudio = new Intent(this, SearchStudioActivity.class);
                intentStudio.putExtra("type", 1);
                startActivityForResult(intentStudio, result_choose_workRoom);
                break;

            case R.id.div_getAddress:
                Intent intentaddress = new Intent(this, ActivityMyAddress.class);
                intentaddress.putExtra("type", 2);
                startActivityForResult(intentaddress, result_choose_address);
                break;

            case R.id.div_invoice:
                // This local type shadows the field: it is 1 when the address picker is shown and
                // 2 otherwise. The current email and invoice map are passed to ActivityInvoice.
                int type = div_getAddress.getVisibility() == View.VISIBLE ? 1 : 2;
                Intent intentInvoie = ActivityInvoice.build(this, et_email_name.getText().toString(), type, invoiceData);
                startActivityForResult(intentInvoie, result_choose_invoice);
                break;

            case R.id.div_del_invoice:
                et_email_name.setText("");
                txt_invoice.setText("");
                div_del_invoice.setVisibility(View.INVISIBLE);
                // Clearing sets the map to null instead of emptying it. The later null checks
                // cover this.
                invoiceData = null;
                break;


        }
    }

    /**
     * Runs the network steps named by the message id, then passes the results on with
     * sendUiMessage. The address and save steps send a UI message only for a usable result, but
     * the freight step always sends one.
     */
    @Override
    public void handleBackgroundMessage(Message message) {
        super.handleBackgroundMessage(message);

        switch (message.what) {

            case R.id.ActivityOrderConfirmation_load_address:
                TaskShopProduct taskShopProduct = new TaskShopProduct();
                BaseHttpResponse baseHttpResponse1 = taskShopProduct.GetAddressList();
                // When the address request fails, no UI message is sent, so the freight load that
                // would follow never starts.
                if (baseHttpResponse1.isOk()) {
                    Message msg = obtainUiMessage();
                    msg.obj = baseHttpResponse1.getList();
                    msg.what = R.id.ActivityOrderConfirmation_load_address;
                    sendUiMessage(msg);
                }
                break;

            case R.id.ActivityOrderConfirmation_save_order:


                // useAmount stays 0, so "uamount" is always 0 times the exchange rate, sent as
                // "0.00".
                Double useAmount = 0d;

                Double totalAmount = Double.parseDouble(String.valueOf(actual_price));

                Double coinex = 100D;

                if (keepingModules.size() > 0) {

                    // The exchange rate defaults to "100" when the first cart line has none.
                    coinex = Double.parseDouble(keepingModules.get(0).getCurrencyexrate() == null ? "100" :
                            keepingModules.get(0).getCurrencyexrate());

                    OrderModule orderModule = new OrderModule();

                    if (rb_use_ubit.isChecked()) {
                        orderModule.setUseUbit("Y");
                    }

                    orderModule.setOrdertype(GlobalEnum.ORDER_TYPE_PRODUCT.getName());
                    orderModule.setVenderid(keepingModules.get(0).getStudioid());
                    orderModule.setDocumentamt(String.format("%.2f", totalAmount));
                    orderModule.setUamount(String.format("%.2f", useAmount * coinex));

                    // When the first line's studio id equals its cart item id (a null cart item id
                    // counts as ""), the studio id is sent as the customer. The account step uses
                    // the same test.
                    if (keepingModules.get(0).getStudioid().equals(keepingModules.get(0).getCartitemid() == null ? "" :
                            keepingModules.get(0).getCartitemid()))
                        orderModule.setCustomerid(UserManager.getStudioId());

                    if (addressModule != null) {
                        // The address text is province + "省" + city + "市" + street. For example,
                        // "A", "B" and "C" give "A省B市C".
                        orderModule.setAddress(addressModule.getProvincename() + "省" + addressModule.getCityname() + "市" + addressModule.getAddress());
                        orderModule.setCityid(addressModule.getCityid());
                        orderModule.setProvinceid(addressModule.getProvinceid());
                        orderModule.setAddressid(addressModule.getAddressid());
                    }

                    if(rb_invoice.isChecked()){
                        if(txt_person.isSelected()){
                            orderModule.setInvoicetype("person");
                        }else if(txt_org.isSelected()){
                            orderModule.setInvoicetype("company");
                            orderModule.setInvoicettitle(et_invoice_name.getText().toString());//抬头
                        }
                        orderModule.setInvoiceemail(et_email_name.getText().toString());
                    }


                    orderModule.setFreight(order_freight.toString());

                    orderModule.setRemark(tv_order_message.getText().toString());


                    // Each cart line becomes one detail with a sequence number starting at 1. The
                    // amount is the unit price times the quantity, so 12.5 × "2" gives "25.00".
                    orderModule.setOrderdetail(new ArrayList<OrderDetailModule>());
                    for (int i = 0; i < keepingModules.size(); i++) {
                        OrderDetailModule orderDetailModule = new OrderDetailModule();
                        orderDetailModule.setSeqno("" + (i + 1));
                        orderDetailModule.setSkuid(keepingModules.get(i).getKeepingid());
                        orderDetailModule.setQuantity(keepingModules.get(i).getCount());

                        // The chosen studio and health helper, when set, are stamped on every
                        // detail line.
                        if(studioInfo!=null){
                            orderDetailModule.setStudiosupportid(studioInfo.getId());
                        }
                        double unitPrice = Double.parseDouble(keepingModules.get(i).getDiscountprice() == null ?
                                keepingModules.get(i).getMarketprice() : keepingModules.get(i).getDiscountprice());
                        orderDetailModule.setAmount(String.format("%.2f", unitPrice * Double.parseDouble(keepingModules.get(i).getCount())));
                        orderDetailModule.setUnitprice(String.format("%.2f", unitPrice));
                        if (healthHelpModule != null)
                            orderDetailModule.setHealthhelpid(healthHelpModule.getUserid());
                        orderModule.getOrderdetail().add(orderDetailModule);
                    }

                    // These fields are set back to null after the block above. Of the invoice
                    // fields set there, only the company title is left on the order.
                    orderModule.setInvoicetype(null);
                    orderModule.setInvoiceemail(null);

                    // Each chosen invoice from the map goes into the order's invoice list. HashMap
                    // iteration order is not defined.
                    if(invoiceData!=null&&invoiceData.size()>0){
                        orderModule.setInvoces(new ArrayList<InvoiceModle>());
                        for(String key:invoiceData.keySet()){
                            orderModule.getInvoces().add(invoiceData.get(key));
                        }
                    }

                    Message msg = obtainBackgroundMessage();

                    BaseHttpResponse<OrderModule> baseHttpResponse = new TaskOrder().doSaveOrder(orderModule);//订单

                    // When the save fails, obj stays null and the UI step does nothing.
                    if (baseHttpResponse.isOk()) {
                        msg.obj = baseHttpResponse.getObject();
                    }

                    msg.what = message.what;
                    sendUiMessage(msg);
                }
                break;

            case R.id.ActivityOrderConfirmation_load_freight:

                // Each cart line becomes its own "infos" entry holding a one-item "infolist" of
                // count and sku id.
                showProcessDialog();
                TaskShopProduct productr4 = new TaskShopProduct();
                JSONObject js_param = new JSONObject();

                JSONArray jsonArray = new JSONArray();
                try {
                    for (int i = 0; i < keepingModules.size(); i++) {
                        JSONObject order_param = new JSONObject();
                        order_param.put("count", keepingModules.get(i).getCount());
                        order_param.put("skuid", keepingModules.get(i).getKeepingid());

                        JSONArray array = new JSONArray();
                        array.put(order_param);

                        JSONObject infos = new JSONObject();
                        infos.put("infolist", array);
                        infos.put("spuid", keepingModules.get(i).getProductid());

                        jsonArray.put(infos);

                    }

                    //订单用优币支付
                    js_param.put("useubit", rb_use_ubit.isChecked() ? "Y" : "N");

                    js_param.put("infos", jsonArray);
                    // If addressModule is null, the exception raised here is caught below. The
                    // request then goes out with "useubit" and "infos" but no "addressid".
                    js_param.put("addressid", addressModule.getAddressid());

                } catch (Exception e) {
                    e.printStackTrace();
                }
                BaseHttpResponse baseHttpResponse = productr4.getOrderDetail(js_param);
                Message msg = obtainUiMessage();
                msg.what = message.what;
                orderConfirmList = null;
                if (baseHttpResponse.isOk()) {
                    // arg1 marks success, but the UI step rebuilds the views either way.
                    msg.arg1 = 1;
                    orderConfirmList = baseHttpResponse.getList();
                }

                sendUiMessage(msg);
                break;

            case R.id.ActivityOrderConfirmation_get_account:
                // The account id is the user id, or the studio id when the same
                // studio-versus-cart-item test used in save_order matches.
                String studioId = UserManager.getUserId();

                if(keepingModules.get(0).getStudioid().equals(keepingModules.get(0).getCartitemid() == null ? "" :
                        keepingModules.get(0).getCartitemid())){
                    studioId = UserManager.getStudioId();
                }

                BaseHttpResponse accountResponse = new TaskAccount().getAccountInfo(studioId);
                // accountModule is replaced only when the response has an object, so a failed load
                // keeps the earlier value.
                if (accountResponse.getObject() != null)
                    accountModule = (AccountModule) accountResponse.getObject();
                break;

        }

    }

    /**
     * Applies the background results to the screen: it fills the address, rebuilds the prices
     * after freight, or opens payment after a successful save.
     */
    @Override
    public void handleUiMessage(Message message) {
        super.handleUiMessage(message);
        Intent intent;
        switch (message.what) {
            case R.id.ActivityOrderConfirmation_load_address: // 地址
                List<AddressModule> addressModuleList = (List<AddressModule>) message.obj;

                // Only the first address is used. With no addresses, the address rows are hidden
                // and the prices are drawn at once, without freight data.
                if (addressModuleList.size() > 0) {
                    addressModule = addressModuleList.get(0);
                    tv_order_name.setText(addressModule.getReceiver());
                    tv_order_phone.setText(addressModule.getPhonenumber());
                    tv_order_address.setText(addressModule.getProvincename() + "省" + addressModule.getCityname() + "市" + addressModule.getAddress());
                } else {
                    div_get_name.setVisibility(View.GONE);
                    div_get_address.setVisibility(View.GONE);
                    div_get_base.setVisibility(View.VISIBLE);
                    initData();
                }

                // Freight is requested whether or not an address was found.
                sendEmptyBackgroundMessage(R.id.ActivityOrderConfirmation_load_freight);

                break;

            case R.id.ActivityOrderConfirmation_load_freight:
                dismissProcessDialog();
                // The views are rebuilt even after a failed freight load. orderConfirmList is then
                // null, so the freight shows as 0.
                initData();
                break;

            case R.id.ActivityOrderConfirmation_save_order:// 保存订单

                if (message.obj != null) {

                    OrderModule orderModule = (OrderModule) message.obj;

                    PayModule mPayModule = new PayModule();
                    // The payment name is the fixed text set on mCourseInfo in initView.
                    mPayModule.setName(mCourseInfo.getCourseName());

                    intent = new Intent(this, ActivityCommonPay.class);
                    intent.putExtra("payModule", mPayModule);
                    intent.putExtra("accountModule", accountModule);
                    intent.putExtra("orderModule", orderModule); // 订单
                    intent.putExtra("type", type == 0 ? 3 : type);
                    startActivity(intent);
                    // This screen closes once payment starts, so going back does not return to it.
                    finish();
                }

                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // A cancelled or failed pick is ignored, and so is its data.
        if (Activity.RESULT_OK != resultCode)
            return;

        switch (requestCode) {
            case result_choose_address:

                // A new address shows the address rows, hides the empty-address row, and reloads
                // the freight, because the freight request sends the address id.
                addressModule = (AddressModule) data.getSerializableExtra("addressModule");
                tv_order_name.setText(addressModule.getReceiver());
                tv_order_phone.setText(addressModule.getPhonenumber());
                tv_order_address.setText(addressModule.getProvincename() + "省" + addressModule.getCityname() + "市" + addressModule.getAddress());
                div_get_name.setVisibility(View.VISIBLE);
                div_get_address.setVisibility(View.VISIBLE);
                div_get_base.setVisibility(View.GONE);
                sendEmptyBackgroundMessage(R.id.ActivityOrderConfirmation_load_freight);

                break;

            case result_choose_healthHelp:
                healthHelpModule = (HealthHelpModule) data.getSerializableExtra("helpModule");
                tv_assistant_name.setText(healthHelpModule.getRealname());
                break;

            case result_choose_workRoom:
                studioInfo = (StudioModule) data.getSerializableExtra("stdio");
                txt_workroom_name.setText(studioInfo.getName());
                break;
            case result_choose_invoice:
                // The returned invoice map replaces the current one. resetInvoceData then redraws
                // the summary from it.
                invoiceData = (Map<String, InvoiceModle>) data.getSerializableExtra("data");
                et_email_name.setText(data.getStringExtra("mail"));
                resetInvoceData();
                break;

        }

    }

    /**
     * 重置发票数据
     */
    private void resetInvoceData() {
        // Builds "索要：" followed by one label per known key: "factory" gives 商品发票 and "platform"
        // gives 服务发票, and other keys add nothing. Both keys give "索要：商品发票，服务发票", after the
        // trailing "，" is cut at its last index. With no known key, only "索要：" is shown. An empty
        // or null map leaves the text blank and the delete button hidden.
        txt_invoice.setText("");
        div_del_invoice.setVisibility(View.INVISIBLE);
        if (invoiceData == null || invoiceData.size() == 0)
            return;
        div_del_invoice.setVisibility(View.VISIBLE);
        StringBuffer sbf = new StringBuffer();
        sbf.append("索要：");
        for (String key : invoiceData.keySet()) {
            if (key.equalsIgnoreCase("factory"))
                sbf.append("商品发票，");
            else if (key.equalsIgnoreCase("platform"))
                sbf.append("服务发票，");
        }
        if (sbf.indexOf("，") != -1)
            txt_invoice.setText(sbf.substring(0, sbf.lastIndexOf("，")));
        else
            txt_invoice.setText(sbf.toString());
    }


    /**
     * Indices 9 to 25 cover the quoted title together with its “ and ” marks. That range is drawn
     * red and underlined, and tapping it opens the protocol view with the code
     * "product_secure_xieyi".
     */
    private SpannableString getClickableSpan() {
        SpannableString spanableInfo = new SpannableString("我已详细阅读并遵循“产品使用禁忌症及安全注意事项”,详情请点击。");
        spanableInfo.setSpan(getRedSpan(), 9, 25, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new UnderlineSpan(), 9, 25, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(
                new ClickableSpan() {
                    @Override
                    public void onClick(final View widget) {
                        Intent intent = new Intent(getApplicationContext(), ProtocolViewActivity.class);
                        intent.putExtra("protocolcode", "product_secure_xieyi");
                        intent.putExtra("title", "产品使用禁忌症及安全注意事项");
                        startActivity(intent);
                    }
                }
                , 9, 25, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        return spanableInfo;
    }

    /**
     * Returns a new red text span on each call.
     */
    private ForegroundColorSpan getRedSpan() {
        return new ForegroundColorSpan(getResources().getColor(
                R.color.common_red));
    }

}
