/*
 * Order confirmation screen for a cart of shop products and their selected packages. It reads the
 * product list from the application's value store, lists each item and each checked package, and
 * adds their prices into one grand total. It loads the user's address and account, and keeps the
 * invoice choices returned by the invoice screen. On submit it builds an OrderModule with one
 * detail line per item and per package and saves it. A successful save opens the common pay screen
 * with the order and account. Network work runs through handleBackgroundMessage, and its results
 * come back to handleUiMessage by message id.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.AddressModule;
import com.ixbelor.shanshanpendi.entity.CourseInfo;
import com.ixbelor.shanshanpendi.entity.ProductKeepingModule;
import com.ixbelor.shanshanpendi.entity.ProductManageModule;
import com.ixbelor.shanshanpendi.entity.ShopProductModule;
import com.ixbelor.shanshanpendi.entity.r4.InvoiceModle;
import com.ixbelor.shanshanpendi.entity.r4.SkuListModule;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.r3.TaskShopProduct;
import com.ixbelor.shanshanpendi.ui.activity.r4.ActivityInvoice;
import com.pay.module.AccountModule;
import com.pay.module.OrderDetailModule;
import com.pay.module.OrderModule;
import com.pay.module.PayModule;
import com.pay.protocol.TaskAccount;
import com.pay.protocol.TaskOrder;
import com.pay.ui.activity.ActivityCommonPay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

public class ActivityMedicalOrderConfirmation extends BaseTitleFragmentActivity implements View.OnClickListener {

    /**
     * Cart taken from the application's value store in initView. initData and the save step call
     * get(0) on it, so it must hold at least one product or the screen fails with
     * IndexOutOfBoundsException.
     */
    List<ShopProductModule> productManageModules;

    @InjectView(R.id.div_addorder)
    LinearLayout div_addorder;

    @InjectView(R.id.div_invoice)
    LinearLayout div_invoice;
    ProductKeepingModule module;

    @InjectView(R.id.tv_love_num)
    TextView tv_love_num;
    @InjectView(R.id.tv_love_price)
    TextView tv_love_price;


    @InjectView(R.id.txt_love_total)
    TextView txt_love_total;

    @InjectView(R.id.div_getAddress)
    LinearLayout div_getAddress;

    @InjectView(R.id.tv_order_name)
    TextView tv_order_name;

    @InjectView(R.id.tv_order_phone)
    TextView tv_order_phone;

    @InjectView(R.id.tv_order_address)
    TextView tv_order_address;
    @InjectView(R.id.tv_order_message)
    EditText tv_order_message;
    /**
     * The delivery address sent with the order. It starts as the first entry from the address list
     * load and is replaced by the address picked in ActivityMyAddress. The save step reads it only
     * when the address row is visible.
     */
    AddressModule addressModule;
    @InjectView(R.id.tv_orderfinish)
    TextView tv_orderfinish;
    /**
     * Grand total of all rows and checked packages, rebuilt from 0.0 in initData. The save step
     * formats it as the order's document amount.
     */
    Double total;

    @InjectView(R.id.rb_order_ubit)
    RadioButton rb_order_ubit;
    @InjectView(R.id.txt_loveubit_num)
    TextView txt_loveubit_num;
    @InjectView(R.id.div_ubit_order)
    LinearLayout div_ubit_order;
    int keepingid;

    /**
     * Account fetched by the get_account background step. It is passed unchanged to the pay screen
     * and stays null if the response has no object.
     */
    AccountModule accountModule;
    Double ubit;

    @InjectView(R.id.txt_invoice)
    TextView txt_invoice;
    @InjectView(R.id.et_invoice_name)
    EditText et_invoice_name;
    @InjectView(R.id.rb_invoice)
    RadioButton rb_invoice;
    @InjectView(R.id.txt_org)
    TextView txt_org;
    @InjectView(R.id.txt_person)
    TextView txt_person;
    @InjectView(R.id.div_get_name)
    LinearLayout div_get_name;
    @InjectView(R.id.div_get_address)
    LinearLayout div_get_address;
    @InjectView(R.id.div_get_base)
    LinearLayout div_get_base;
    @InjectView(R.id.et_email_name)
    EditText et_email_name;

    @InjectView(R.id.div_del_invoice)
    LinearLayout div_del_invoice;

    @InjectView(R.id.div_invoice_type)
    LinearLayout div_invoice_type;

    @InjectView(R.id.div_invoice_plan)
    LinearLayout div_invoice_plan;

    int count;

    /**
     * Only its course name is used, as the name of the PayModule handed to the pay screen.
     */
    CourseInfo mCourseInfo = new CourseInfo();

    /**
     * Request code for the address picker, matched in onActivityResult.
     */
    private final int result_choose_address = 0x01;

    /**
     * Request code for ActivityInvoice, matched in onActivityResult.
     */
    private final int result_choose_invoice = 0x02;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first: it sets the layout these fields refer to and loads
        // productManageModules, which initData reads right after.
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
        initData();
    }

    /**
     * Invoice requests keyed as "factory" or "platform", filled from ActivityInvoice's result. The
     * delete button sets it to null, so every reader checks for null first.
     */
    Map<String, InvoiceModle> invoiceData = new HashMap<String, InvoiceModle>();

    void initView() {
        setContentView(R.layout.activity_medical_order_confirmation);
        setCommonTitle("订单确认");
        // The address list is requested before the product list is read. Its reply arrives later
        // in handleUiMessage as the load_address case.
        sendEmptyBackgroundMessage(R.id.ActivityOrderConfirmation_load_address);
        // Unchecked cast of the stored value. A missing key or a value of another type fails
        // later, when initData uses the list.
        productManageModules = (List<ShopProductModule>) VallaLixApplication.getValue("productManageModules");
        mCourseInfo.setCourseName("订单金额");

    }

    void initEvent() {
        div_del_invoice.setOnClickListener(this);
        tv_orderfinish.setOnClickListener(this);
        div_ubit_order.setOnClickListener(this);
        div_getAddress.setOnClickListener(this);
        div_invoice.setOnClickListener(this);
        txt_person.setOnClickListener(this);
        txt_org.setOnClickListener(this);
        // The address row starts hidden. initData shows it only when some product has a checked
        // package, and both the submit check and the save step test this visibility.
        div_getAddress.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the invoice label from invoiceData's keys. It writes the prefix, then one
     * comma-ended label for each "factory" or "platform" key, and cuts the text at the last
     * full-width comma so no trailing comma remains. Other keys add nothing, so they leave only
     * the prefix. The delete button appears only when the map has entries.
     */
    private void resetInvoceData() {
        txt_invoice.setText("");
        div_del_invoice.setVisibility(View.INVISIBLE);
        if (invoiceData != null && invoiceData.size() != 0) {
            div_del_invoice.setVisibility(View.VISIBLE);
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("索要：");
            Iterator<String> iterator = invoiceData.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key.equalsIgnoreCase("factory")) {
                    stringBuffer.append("商品发票，");
                } else if (key.equalsIgnoreCase("platform")) {
                    stringBuffer.append("服务发票，");
                }
            }
            // Example: keys factory and platform give prefix, label, comma, label, comma. The
            // substring keeps the text up to the last comma, which drops it.
            if (stringBuffer.indexOf("，") != -1)
                txt_invoice.setText(stringBuffer.substring(0, stringBuffer.lastIndexOf("，")));
            else
                txt_invoice.setText(stringBuffer.toString());
        }

    }

    void initData() {
        // Rebuilds the whole list from productManageModules. Both totals are reset to zero first,
        // so the sums do not double up if this method runs again.
        div_del_invoice.setVisibility(View.INVISIBLE);
        total = 0.0;
        ubit = 0.0;
        div_addorder.removeAllViews();
        LinearLayout.LayoutParams marginParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        View viewTitle = getLayoutInflater().inflate(R.layout.item_confirmation_portrait_title, null);
        ((TextView) viewTitle.findViewById(R.id.tv_shop_order_name)).setText(productManageModules.get(0).getStudioname());
        div_addorder.addView(viewTitle, marginParams);
        // This local shadows the field of the same name. It counts every main item and every
        // package row for the summary.
        int count = 0;
        for (int i = 0; i < productManageModules.size(); i++) {
            final ShopProductModule keepingModule = productManageModules.get(i);
            // The invoice section is made visible if any product has isinvoice "y", in either
            // case. Nothing in this loop hides it again.
            if (!TextUtils.isEmpty(keepingModule.getIsinvoice()) && keepingModule.getIsinvoice().toLowerCase().equals("y")) {
                div_invoice.setVisibility(View.VISIBLE);
            }
            if (keepingModule != null) {
                View addview = LayoutInflater.from(this).inflate(R.layout.item_search_medical_main, null);
                ImageView iv_icon = addview.findViewById(R.id.iv_icon);
                TextView tv_search_medical_name = addview.findViewById(R.id.tv_search_medical_name);
                TextView tv_search_medical_price = addview.findViewById(R.id.tv_search_medical_price);
                TextView tv_medical_package_price = addview.findViewById(R.id.tv_medical_package_price);
                TextView view_show = addview.findViewById(R.id.view_show);
                TextView tv_medical_studio = addview.findViewById(R.id.tv_medical_studio);
                FrameLayout frame_box = addview.findViewById(R.id.frame_box);
                // Every row except the first shows its divider. The second condition always holds
                // inside this loop.
                if (i != 0 && i < productManageModules.size()) {
                    view_show.setVisibility(View.VISIBLE);
                }
                frame_box.setVisibility(View.GONE);
                tv_search_medical_name.setText(keepingModule.getName());
                tv_medical_package_price.setText("× 1");
                // The service label is set only when both mode and day unit are non-null. Mode
                // "number" shows the consult count. Mode "date" shows long term, N days or N
                // months by unit. Any other pair hides the label.
                if (keepingModule.getServicemode() != null && keepingModule.getServicedayunit() != null) {
                    if(keepingModule.getServicemode().equals("number")) {
                        tv_medical_studio.setText("咨询次数:"+keepingModule.getServicetotal());
                    } else if (keepingModule.getServicemode().equals("date") && keepingModule.getServicedayunit().equals("long")) {
                        tv_medical_studio.setText("咨询期限:长期");
                    } else if (keepingModule.getServicemode().equals("date") && keepingModule.getServicedayunit().equals("day")) {
                        tv_medical_studio.setText("咨询期限:" + keepingModule.getServiceday() + "天");
                    } else if (keepingModule.getServicemode().equals("date") && keepingModule.getServicedayunit().equals("month")) {
                        tv_medical_studio.setText("咨询期限:" + keepingModule.getServiceday() + "月");
                    } else {
                        tv_medical_studio.setVisibility(View.GONE);
                    }
                }
                // my_d is this row's subtotal and total is the grand total; both start from
                // discountprice_min, or from the first SKU's discountprice when that is null or
                // empty. Example: item 99.00 plus one 20.00 package gives my_d 119.00 and adds
                // 119.00 to total.
                Double my_d = Double.parseDouble(TextUtils.isEmpty(keepingModule.getDiscountprice_min()) ? keepingModule.getSkus().get(0).getDiscountprice() : keepingModule.getDiscountprice_min());
                // The same price expression as my_d is parsed again. A null or non-numeric price
                // throws NumberFormatException and stops the whole list build.
                total += Double.parseDouble(TextUtils.isEmpty(keepingModule.getDiscountprice_min()) ? keepingModule.getSkus().get(0).getDiscountprice() : keepingModule.getDiscountprice_min());
                count++;
                if (!TextUtils.isEmpty(keepingModule.getPortrait1())) {
                    Glide.with(this).load(keepingModule.getPortrait1()).error(R.mipmap.ic_launcher).into(iv_icon);
                }
                div_addorder.addView(addview, marginParams);
                // Collects this product's selected packages. A package counts as selected when its
                // checked value is odd, so a value that flips by incrementing reads as on after 1,
                // 3 and so on.
                List<ProductManageModule> list2 = new ArrayList<>();
                if (keepingModule.getRefproducts().size() != 0) {
                    for (int j = 0; j < keepingModule.getRefproducts().size(); j++) {
                        if (keepingModule.getRefproducts().get(j).getChecked() % 2 == 1) {
                            list2.add(keepingModule.getRefproducts().get(j));
                        }
                    }
                }
                if (list2 != null && list2.size() != 0) {
                    // A chosen package is what makes the delivery address row appear, and so makes
                    // an address required on submit.
                    div_getAddress.setVisibility(View.VISIBLE);
                    View viewdata = getLayoutInflater().inflate(R.layout.item_confirmation_portrait_title, null);
                    TextView tv_shop_order_name = viewdata.findViewById(R.id.tv_shop_order_name);
                    ImageView iv_confirmation = viewdata.findViewById(R.id.iv_confirmation);
                    iv_confirmation.setVisibility(View.GONE);
                    tv_shop_order_name.setText("已选择套餐");
                    tv_shop_order_name.setPadding(10, 10, 10, 10);
                    tv_shop_order_name.setTextSize(14);
                    div_addorder.addView(viewdata, marginParams);
                    for (int a = 0; a < list2.size(); a++) {
                        View addview2 = LayoutInflater.from(this).inflate(R.layout.item_medical_order_main, null);
                        iv_icon = addview2.findViewById(R.id.iv_icon);
                        TextView tv_medical_name = addview2.findViewById(R.id.tv_medical_name);
                        tv_medical_package_price = addview2.findViewById(R.id.tv_medical_package_price);
                        tv_medical_studio = addview2.findViewById(R.id.tv_medical_studio);
                        frame_box = addview2.findViewById(R.id.frame_box);
                        ProductManageModule productManageModule = list2.get(a);
                        frame_box.setVisibility(View.GONE);
                        // One SKU or none uses the product's mindiscountprice (discountprice_min
                        // when that is null or empty); the label still reads SKU 0 when it exists.
                        if (productManageModule.getSkulist().size() == 1 || productManageModule.getSkulist().size() == 0) {
                            tv_medical_name.setText(productManageModule.getName());
                            Double d_product = Double.parseDouble(TextUtils.isEmpty(productManageModule.getMindiscountprice()) ? productManageModule.getDiscountprice_min() : productManageModule.getMindiscountprice());
                            total += d_product;
                            Double dminproduct = Double.parseDouble(TextUtils.isEmpty(productManageModule.getMindiscountprice()) ? productManageModule.getDiscountprice_min() : productManageModule.getMindiscountprice());
                            my_d += dminproduct;
                            if (productManageModule.getSkulist().size() > 0) {
                                tv_medical_studio.setText(productManageModule.getSkulist().get(0).getKeepingname());
                            }
                        } else {
                            // With several SKUs, each SKU whose checked is exactly 1 adds its
                            // discountprice to both totals and sets the label. If two are checked,
                            // both prices count and the last label wins. If none is checked,
                            // nothing is added and the name is not set.
                            for (int b = 0; b < productManageModule.getSkulist().size(); b++) {
                                if (productManageModule.getSkulist().get(b).getChecked() == 1) {
                                    tv_medical_name.setText(productManageModule.getName());
                                    Double d_product = Double.parseDouble(productManageModule.getSkulist().get(b).getDiscountprice());
                                    total += d_product;
                                    Double dminproduct = Double.parseDouble(productManageModule.getSkulist().get(b).getDiscountprice());
                                    my_d += dminproduct;
                                    tv_medical_studio.setText(productManageModule.getSkulist().get(b).getKeepingname());
                                }
                            }
                        }
                        tv_medical_package_price.setText("× 1");
                        // Each package row adds one to the item count. Example: two products, one
                        // of them with two packages, gives a count of 4.
                        count++;
                        if (!TextUtils.isEmpty(productManageModule.getPortrait1())) {
                            BaseGlide.image(this, iv_icon, productManageModule.getPortrait1(), R.mipmap.ic_logo3);
                        }
                        div_addorder.addView(addview2, marginParams);
                    }
                    // The row shows its subtotal of item plus packages, for example ￥119.00.
                    tv_search_medical_price.setText(String.format("￥%.2f", my_d));
                }

            }
        }
        // The summary shows the item count and the grand total twice, both with two decimals.
        tv_love_num.setText("共" + count + "件");
        txt_love_total.setText(String.format("￥%.2f元", total));
        tv_love_price.setText(String.format("￥%.2f元", total));
        // The invoice label is redrawn from the current invoiceData. The account is then requested
        // for the pay screen.
        resetInvoceData();
        sendEmptyBackgroundMessage(R.id.ActivityOrderConfirmation_get_account);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Simulating a tap on the person option resets the invoice title type to person and hides
        // the company name row. This runs on every resume, including the return from the address
        // and invoice pickers.
        txt_person.callOnClick();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.div_del_invoice:
                txt_invoice.setText("");
                et_email_name.setText("");
                div_del_invoice.setVisibility(View.INVISIBLE);
                // Setting the map to null, not clearing it, means the next invoice screen gets
                // null and the save step sends no invoice list.
                invoiceData = null;
                break;
            case R.id.div_getAddress:
                intent = new Intent(this, ActivityMyAddress.class);
                // Extra type 2 is passed to the address screen. Its reply is read in
                // onActivityResult under result_choose_address.
                intent.putExtra("type", 2);
                startActivityForResult(intent, result_choose_address);
                break;
            case R.id.div_invoice:
                // The invoice screen gets 3 when the address row is visible, meaning a package is
                // selected, and 2 otherwise. It also gets the current email and the invoice map.
                int result = 2;
                if (div_getAddress.getVisibility() == View.VISIBLE) {
                    result = 3;
                }
                intent = ActivityInvoice.build(this, et_email_name.getText().toString(), result, invoiceData);
                startActivityForResult(intent, result_choose_invoice);
                break;
            case R.id.tv_orderfinish:
                // An address is required only when the address row is showing. The check reads the
                // shown address text, not addressModule.
                if (div_getAddress.getVisibility() == View.VISIBLE && TextUtils.isEmpty(tv_order_address.getText())) {
                    showToast("请先填写收货地址");
                    return;
                }
                if (rb_invoice.isChecked()) {
                    if (txt_org.isSelected()) {
                        if (TextUtils.isEmpty(et_invoice_name.getText())) {
                            showToast("请输入单位名称");
                            return;
                        }
                    }
                    if (TextUtils.isEmpty(et_email_name.getText())) {
                        showToast("请输入邮箱地址");
                        return;
                    } else if (!et_email_name.getText().toString().matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")) {
                        showToast("请输入正确的邮箱地址");
                        return;
                    }
                }
                sendEmptyBackgroundMessage(R.id.ActivityOrderConfirmation_save_order);
                break;
            case R.id.txt_org:
                // Company and person work as a two-way toggle: selected state and text colour are
                // swapped, and the company name row shows only for company.
                txt_org.setTextColor(getResources().getColor(R.color.common_white));
                txt_person.setTextColor(getResources().getColor(R.color.common_gray_more_lighter));
                txt_org.setSelected(true);
                txt_person.setSelected(false);
                div_invoice_plan.setVisibility(View.VISIBLE);
                break;
            case R.id.txt_person:
                txt_org.setTextColor(getResources().getColor(R.color.common_gray_more_lighter));
                txt_person.setTextColor(getResources().getColor(R.color.common_white));
                txt_org.setSelected(false);
                txt_person.setSelected(true);
                div_invoice_plan.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case R.id.ActivityOrderConfirmation_get_account:
                TaskAccount task3 = new TaskAccount();
                // The action type is set through a static call before the request, so it applies
                // to the TaskAccount class rather than this one instance.
                TaskAccount.setActionType(TaskAccount.ACTION_TYPE.IFT_GET_ACCOUNT);
                BaseHttpResponse response4 = task3.getAccountInfo(UserManager.getUserId());
                if (response4.getObject() != null) {
                    accountModule = (AccountModule) response4.getObject();
                }
                // The UI message is sent even when no account came back. The UI case does nothing
                // with it.
                sendEmptyUiMessage(msg.what);
                break;
            case R.id.ActivityOrderConfirmation_load_address:
                TaskShopProduct task = new TaskShopProduct();
                BaseHttpResponse responseaddress = task.GetAddressList();
                // A failed address load sends no UI message, so the address rows keep their
                // initial state.
                if (responseaddress.isOk()) {
                    Message message = obtainUiMessage();
                    message.obj = responseaddress.getList();
                    message.what = R.id.ActivityOrderConfirmation_load_address;
                    sendUiMessage(message);
                }
                break;
            case R.id.ActivityOrderConfirmation_save_order:
                // total is turned into a string and parsed again, which gives the same value. It
                // becomes documentamt with two decimals, for example 119.0 becomes "119.00".
                Double price = total;
                Double price_str = Double.parseDouble(price + "");
                Double ubit_price = 0.0;
                if (productManageModules.size() > 0) {
                    // ubit_price is fixed at 0.0, so the U amount is 0.0 × 100, sent as "0.00".
                    Double d = Double.parseDouble("100");
                    Double result = ubit_price * d;
                    OrderModule orderModule = new OrderModule();
                    orderModule.setOrdertype(GlobalEnum.ORDER_TYPE_PRODUCT.getName());
                    orderModule.setVenderid(productManageModules.get(0).getStudioid());
                    orderModule.setDocumentamt(String.format("%.2f", price_str));
                    orderModule.setUamount(String.format("%.2f", result));
                    orderModule.setCustomerid(UserManager.getUserId());
                    if (div_getAddress.getVisibility() == View.VISIBLE) {
                        if (addressModule != null) {
                            // The address text joins province, city and street, adding province
                            // and city suffixes. It is set only when an address is loaded and the
                            // address row is showing.
                            orderModule.setAddress(addressModule.getProvincename() + "省" + addressModule.getCityname() + "市" + addressModule.getAddress());
                            orderModule.setCityid(addressModule.getCityid());
                            orderModule.setProvinceid(addressModule.getProvinceid());
                            orderModule.setAddressid(addressModule.getAddressid());
                        }
                    }
                    orderModule.setRemark(tv_order_message.getText().toString());
                    List<OrderDetailModule> list = new ArrayList<>();
                    orderModule.setOrderdetail(list);
                    // Invoice type, title and email are set here from the invoice option. Lines
                    // after the detail loop set type and email back to null before the order is
                    // sent.
                    if (rb_invoice.isChecked()) {
                        if (txt_person.isSelected()) {
                            orderModule.setInvoicetype("person");
                        } else if (txt_org.isSelected()) {
                            orderModule.setInvoicetype("company");
                            orderModule.setInvoicettitle(et_invoice_name.getText().toString());
                        }
                        orderModule.setInvoiceemail(et_email_name.getText().toString());
                    }
                    for (int i = 0; i < productManageModules.size(); i++) {
                        OrderDetailModule Detailmodule = new OrderDetailModule();
                        Detailmodule.setSeqno((i + 1) + "");
                        // The product's own skuid is used if present. Otherwise the first SKU's
                        // keepingid is used, which needs a non-empty SKU list.
                        Detailmodule.setSkuid(
                                productManageModules.get(i).getSkuid() == null
                                ? productManageModules.get(i).getSkus().get(0).getKeepingid()
                                : productManageModules.get(i).getSkuid());
                        // Quantity is always 1, matching the "× 1" shown on each row.
                        Detailmodule.setQuantity(1 + "");
                        // Every detail line, main item and package alike, carries its own price as
                        // both amount and unit price, priced as in initData.
                        String itemPrice = String.format("%.2f", Double.parseDouble(TextUtils.isEmpty(productManageModules.get(i).getDiscountprice_min()) ? productManageModules.get(i).getSkus().get(0).getDiscountprice() : productManageModules.get(i).getDiscountprice_min()));
                        Detailmodule.setAmount(itemPrice);
                        Detailmodule.setUnitprice(itemPrice);
                        // tempuuids starts empty and collects the tempuuid of each package SKU
                        // chosen below. This ties the packages to their main item.
                        Detailmodule.setTempuuid(productManageModules.get(i).getTempuuid());
                        Detailmodule.setTempuuids(new ArrayList<String>());
                        List<ProductManageModule> list2 = new ArrayList<>();
                        if (productManageModules.get(i).getRefproducts().size() != 0) {
                            for (int j = 0; j < productManageModules.get(i).getRefproducts().size(); j++) {
                                if (productManageModules.get(i).getRefproducts().get(j).getChecked() % 2 == 1) {
                                    list2.add(productManageModules.get(i).getRefproducts().get(j));
                                }
                            }
                        }
                        if (list2 != null && list2.size() != 0) {
                            for (int j = 0, size = list2.size(); j < size; j++) {
                                ProductManageModule productManageModule = list2.get(j);
                                OrderDetailModule Detailmodule1 = new OrderDetailModule();
                                // Package sequence numbers start at 100 to stay apart from the
                                // main lines' 1, 2, and so on. Example: product index 1, package
                                // index 2 gives 101 + 20 = 121.
                                Detailmodule1.setSeqno(((i + 100) + (j * 10)) + "");
                                // For more than one SKU the price starts at "0" and takes the
                                // checked SKU's price below. If several are checked, the last one
                                // wins. For one or zero SKUs it uses mindiscountprice, or
                                // discountprice_min when that is null or empty.
                                String packagePrice = productManageModule.getSkulist().size() > 1 ? "0" : TextUtils.isEmpty(productManageModule.getMindiscountprice()) ? productManageModule.getDiscountprice_min() : productManageModule.getMindiscountprice();
                                if (productManageModule.getSkulist().size() == 1) {
                                    // With exactly one SKU, that SKU is used without any checked
                                    // test. With no SKUs the loop below does nothing, so the line
                                    // has no skuid or tempuuid.
                                    Detailmodule1.setSkuid(productManageModule.getSkulist().get(0).getKeepingid());
                                    Detailmodule1.setTempuuid(productManageModule.getSkulist().get(0).getTempuuid());
                                    Detailmodule.getTempuuids().add(productManageModule.getSkulist().get(0).getTempuuid());
                                } else {
                                    for (int b = 0; b < productManageModule.getSkulist().size(); b++) {
                                        if (productManageModule.getSkulist().get(b).getChecked() == 1) {
                                            Detailmodule1.setSkuid(productManageModule.getSkulist().get(b).getKeepingid());
                                            Detailmodule1.setTempuuid(productManageModule.getSkulist().get(b).getTempuuid());
                                            Detailmodule.getTempuuids().add(productManageModule.getSkulist().get(b).getTempuuid());
                                            packagePrice = productManageModule.getSkulist().get(b).getDiscountprice();
                                        }
                                    }
                                }
                                Detailmodule1.setQuantity(1 + "");
                                Detailmodule1.setAmount(String.format("%.2f", Double.parseDouble(packagePrice)));
                                Detailmodule1.setUnitprice(String.format("%.2f", Double.parseDouble(packagePrice)));
                                orderModule.getOrderdetail().add(Detailmodule1);
                            }
                        }
                        // Each main line is appended after its own package lines, so the detail
                        // list runs package, package, main for each product.
                        orderModule.getOrderdetail().add(Detailmodule);
                    }
                    orderModule.setInvoicetype(null);
                    orderModule.setInvoiceemail(null);
                    // The invoice requests go to the server as a list, one InvoiceModle per map
                    // entry, in the map's key order.
                    if (invoiceData != null && invoiceData.size() > 0) {
                        orderModule.setInvoces(new ArrayList<InvoiceModle>());
                        Iterator<String> iterator = invoiceData.keySet().iterator();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            orderModule.getInvoces().add(invoiceData.get(key));
                        }
                    }
                    Message result1;
                    result1 = obtainBackgroundMessage();
                    TaskOrder taskorder2 = new TaskOrder();
                    final BaseHttpResponse<OrderModule> response = taskorder2.doSaveOrder(orderModule);
                    // On failure result1.obj stays null. The UI handler then does nothing, and the
                    // user stays on this screen.
                    if (response.isOk()) {
                        orderModule = response.getObject();
                        result1.obj = orderModule;
                    }
                    // The reply reuses the save_order id so handleUiMessage sends it to the pay
                    // branch.
                    result1.what = msg.what;
                    sendUiMessage(result1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case R.id.ActivityOrderConfirmation_get_account:
                break;
            case R.id.ActivityOrderConfirmation_load_address:
                List<AddressModule> addressModules = (List<AddressModule>) msg.obj;
                // The first address in the list becomes the default delivery address. An empty
                // list hides the name and address rows and shows the base row instead.
                if (addressModules.size() > 0) {
                    this.addressModule = addressModules.get(0);
                    tv_order_name.setText(this.addressModule.getReceiver());
                    tv_order_phone.setText(this.addressModule.getPhonenumber());
                    tv_order_address.setText(this.addressModule.getProvincename() + this.addressModule.getCityname() + this.addressModule.getAddress());
                } else {
                    div_get_name.setVisibility(View.GONE);
                    div_get_address.setVisibility(View.GONE);
                    div_get_base.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ActivityOrderConfirmation_save_order:
                // Only a saved order, the server's returned OrderModule, opens the pay screen. It
                // gets type 3 plus the pay name, account and order. This screen then finishes, so
                // back does not return to it.
                if (msg.obj != null) {
                    PayModule payModule = new PayModule();
                    payModule.setName(mCourseInfo.getCourseName());
                    Intent intent = new Intent(this, ActivityCommonPay.class);
                    intent.putExtra("payModule", payModule);
                    intent.putExtra("accountModule", accountModule);
                    OrderModule orderModule = (OrderModule) msg.obj;
                    intent.putExtra("orderModule", orderModule);
                    intent.putExtra("type", 3);
                    startActivity(intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers change nothing. Both branches below expect data with the expected
        // extras.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case result_choose_address:
                // The picked address replaces the default and swaps the base row for the name and
                // address rows. This is the state the empty-list case in handleUiMessage set up.
                addressModule = (AddressModule) data.getSerializableExtra("addressModule");
                tv_order_name.setText(addressModule.getReceiver());
                tv_order_phone.setText(addressModule.getPhonenumber());
                tv_order_address.setText(addressModule.getProvincename() + addressModule.getCityname() + addressModule.getAddress());
                div_get_name.setVisibility(View.VISIBLE);
                div_get_address.setVisibility(View.VISIBLE);
                div_get_base.setVisibility(View.GONE);
                break;
            case result_choose_invoice:
                // The invoice screen's map replaces the current one outright. Its email fills the
                // email field before the label is rebuilt.
                invoiceData = (Map<String, InvoiceModle>) data.getSerializableExtra("data");
                et_email_name.setText(data.getStringExtra("mail"));
                resetInvoceData();
                break;
            default:
                break;
        }
    }

}
