/*
 * Lets the user pick which products go into a shop product's package. The ShopProductModule passed
 * in supplies the product id; the background handler fetches the full detail, and the UI handler
 * adds a row for the product itself and one for each referenced product, with a tick box on
 * referenced rows only. Tapping a row opens its detail page, tapping a box toggles it in
 * productManageModules, and the finish control returns that list as the activity result.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.entity.ProductManageModule;
import com.ixbelor.shanshanpendi.entity.ShopProductModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.r3.TaskShopProduct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

//选择套餐界面
public class ActivitySelectPackage extends BaseTitleFragmentActivity implements View.OnClickListener {
    /**
     * Read from the launching intent; the background fetch uses its productid.
     */
    ShopProductModule shopProductModule;
    @InjectView(R.id.div_add_package)
    LinearLayout div_add_package;
    @InjectView(R.id.tv_package_finish)
    TextView tv_package_finish;
    /**
     * Ticked referenced products in tick order, filled at load time and by box taps, and returned
     * as the result.
     */
    List<ProductManageModule> productManageModules = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
        initData();
    }

    void initView() {
        setContentView(R.layout.activity_select_package);
        setCommonTitle("选择套餐");
        Intent intent = getIntent();
        shopProductModule = (ShopProductModule) intent.getSerializableExtra("shopProductModule");
        // The fetch is started only after shopProductModule is read from the intent, so the field
        // is set before the background handler uses it.
        sendEmptyBackgroundMessage(R.id.ActivitySelectPackage_show);
    }

    void initEvent() {
        tv_package_finish.setOnClickListener(this);

    }

    void initData() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The main row and every referenced row carry this id and their product id as tag, so
            // a tap on any row opens that product's detail page with detailtype "1".
            case R.id.ActivitySelectPackage_id:
                Intent intent = new Intent(this, ActivityProductDetail.class);
                intent.putExtra("productid", v.getTag().toString());
                intent.putExtra("detailtype", "1");
                startActivity(intent);
                break;
            case R.id.tv_package_finish:  //完成选择
                Intent finishIntent = new Intent();
                // The list is an ArrayList, which implements Serializable, so the cast lets it go
                // into the intent; the caller gets it under "productManageModules" with RESULT_OK.
                finishIntent.putExtra("productManageModules", (Serializable) productManageModules);
                setResult(RESULT_OK, finishIntent);
                finish();
                break;
            case R.id.frame_box:
                // The tag is the ProductManageModule set on the box in handleUiMessage, so the
                // toggle changes that same object and the list holds the same instances.
                ProductManageModule module = (ProductManageModule) v.getTag();

                // checked works as a counter: odd means ticked, even means not. An item that
                // arrives already odd is shown ticked and put in the result list when loaded.
                module.setChecked(module.getChecked() + 1);

                if (module.getChecked() % 2 == 0) {
                    v.findViewById(R.id.img_box).setVisibility(View.GONE);
                    productManageModules.remove(module);
                } else {
                    v.findViewById(R.id.img_box).setVisibility(View.VISIBLE);
                    productManageModules.add(module);
                }


                break;
        }
    }


    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case R.id.ActivitySelectPackage_show:
                showProcessDialog();
                // productid must parse as an int. When the request fails, the UI message carries no object.
                BaseHttpResponse baseHttpResponse = new TaskShopProduct().getProductDetail(Integer.parseInt(shopProductModule.getProductid()));
                // The UI message is sent whether or not the request succeeded, so the UI handler
                // always runs and closes the progress dialog.
                Message message = obtainUiMessage();
                message.what = R.id.ActivitySelectPackage_show;
                if (baseHttpResponse != null && baseHttpResponse.isOk()) {
                    message.obj = baseHttpResponse.getObject();
                }
                sendUiMessage(message);
                break;
        }
    }


    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case R.id.ActivitySelectPackage_show:
                // msg.obj is null when the request failed; then no rows are added and only the
                // dialog is dismissed.
                ShopProductModule shopProductModuleA = (ShopProductModule) msg.obj;
                if (shopProductModuleA != null) {

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    View view = LayoutInflater.from(this).inflate(R.layout.item_search_medical_main, null);
                    ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                    TextView tv_search_medical_name = (TextView) view.findViewById(R.id.tv_search_medical_name);
                    TextView tv_search_medical_price = (TextView) view.findViewById(R.id.tv_search_medical_price);
                    FrameLayout frameLayout=(FrameLayout)view.findViewById(R.id.frame_box);
                    // The box is hidden on the main product's row, so only referenced products can
                    // be ticked.
                    frameLayout.setVisibility(View.GONE);
                    tv_search_medical_name.setText(shopProductModuleA.getName());
                    // Shows the first SKU's discount price with two decimals, so "12.5" becomes
                    // "￥12.50"; the detail needs at least one SKU.
                    tv_search_medical_price.setText(String.format("￥%.2f", Double.parseDouble(shopProductModuleA.getSkus().get(0).getDiscountprice())));
                    if (!TextUtils.isEmpty(shopProductModuleA.getPortrait1()))
                        BaseGlide.image(this, iv_icon, shopProductModuleA.getPortrait1(), R.mipmap.ic_logo3);
                    // Tag and id send a tap on this row to the detail case in onClick.
                    view.setTag(shopProductModuleA.getProductid());
                    view.setId(R.id.ActivitySelectPackage_id);
                    view.setOnClickListener(this);
                    div_add_package.addView(view, params);
                    //初始产品套餐加
                    List<ProductManageModule> temProducts = shopProductModuleA.getRefproducts();
                    if (temProducts != null && temProducts.size() != 0) {
                        for (int s = 0; s < temProducts.size(); ++s) {
                            View myView = LayoutInflater.from(this).inflate(R.layout.item_medical_fragment_main, null);
                            ImageView iv_icon2 = (ImageView) myView.findViewById(R.id.iv_icon);
                            TextView tv_medical_name2 = (TextView) myView.findViewById(R.id.tv_medical_name);
                            TextView tv_medical_price2 = (TextView) myView.findViewById(R.id.tv_medical_price);
                            FrameLayout frame_box = (FrameLayout) myView.findViewById(R.id.frame_box);
                            ImageView img_box = (ImageView) myView.findViewById(R.id.img_box);
                            ProductManageModule productManageModule = temProducts.get(s);
                            img_box.setVisibility(View.GONE);
                            // Because preticked items are added here, finishing without any tap
                            // still returns them.
                            if (productManageModule.getChecked() % 2 == 1) {
                                img_box.setVisibility(View.VISIBLE);
                                productManageModules.add(productManageModule);
                            }
                            // The box has its own listener and tag, separate from its row's, so a
                            // tap on the box toggles the tick while a tap elsewhere on the row
                            // opens the detail.
                            frame_box.setOnClickListener(this);
                            frame_box.setTag(productManageModule);
                            tv_medical_name2.setText(productManageModule.getName());
                            // Referenced rows show their minimum discount price, formatted like
                            // the main row.
                            tv_medical_price2.setText(String.format("￥%.2f", Double.parseDouble(productManageModule.getDiscountprice_min())));
                            if (!TextUtils.isEmpty(productManageModule.getPortrait1()))
                                BaseGlide.image(this, iv_icon2, productManageModule.getPortrait1(), R.mipmap.ic_logo3);
                            myView.setTag(productManageModule.getProductid());
                            myView.setId(R.id.ActivitySelectPackage_id);
                            myView.setOnClickListener(this);
                            div_add_package.addView(myView, params);
                        }
                    }
                }
                // Runs even when nothing was added, closing the dialog shown by the background
                // handler.
                dismissProcessDialog();

                break;
        }
    }
}
