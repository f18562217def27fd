/*
 * Lists a studio's products page by page and lets the user pick products, their linked
 * sub-products and one SKU for each sub-product before going to order confirmation. Pages come
 * from TaskShopProduct through loadDatas, using the studio read from the launching intent in
 * onViewCreated. The adapter passes row clicks back to onClick, which changes checked counters on
 * the row models and keeps the picks in productManageModules. The SKU dialog built by showDialog
 * shares the index field and div_addkeeping with getIndex, so both belong to the most recently
 * opened dialog. The finish button checks that every linked product has a chosen SKU, then leaves
 * the picks in VallaLixApplication for the next screen.
 */
package com.ixbelor.shanshanpendi.ui.fragment.r3;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.entity.ProductKeepingModule;
import com.ixbelor.shanshanpendi.entity.ProductManageModule;
import com.ixbelor.shanshanpendi.entity.ShopProductModule;
import com.ixbelor.shanshanpendi.entity.r4.SkuListModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.r3.TaskShopProduct;
import com.ixbelor.shanshanpendi.ui.activity.r3.ActivityMedicalOrderConfirmation;
import com.ixbelor.shanshanpendi.ui.activity.r3.ActivityProductDetail;
import com.ixbelor.shanshanpendi.ui.adapter.r3.AdapterStudioMedicalList;
import com.ixbelor.shanshanpendi.ui.dialog.AbsDialog;
import com.ixbelor.shanshanpendi.view.MyRecordLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * The fragment is handed to its adapter as the click listener (see createAdapter), so the clicks
 * handled in onClick arrive with the row's models attached as view tags.
 */
public class FragmentStudioMedicalList extends
        BaseListFragment<ShopProductModule> implements OnClickListener {

    @InjectView(R.id.div_medical_title)
    LinearLayout div_medical_title;

    @InjectView(R.id.tv_medical_finish)
    TextView tv_medical_finish;

    @InjectView(R.id.tv_studioname)
    TextView tv_studioname;

    /**
     * Assigned anew on each showDialog call, so it always holds the SKU chip row of the latest
     * dialog; getIndex reads it and must not run before a dialog has been built.
     */
    MyRecordLayout div_addkeeping;
    private final int result_medical = 1;
    /**
     * Replaced on each showDialog call; the dialog's confirm listener dismisses whichever dialog
     * this field holds at that moment.
     */
    AbsDialog alertDialog;

    /**
     * Selected rows in the order they were picked. It can briefly hold two entries with the same
     * product id, which the finish button collapses before validating.
     */
    List<ShopProductModule> productManageModules = new ArrayList<ShopProductModule>();
    /**
     * Sent to the confirmation screen next to the selection; nothing in this class adds to it.
     */
    List<ProductKeepingModule> keepingModules = new ArrayList<>();

    @Override
    protected int findLayoutId() {
        return R.layout.fragment_studio_medical_list;
    }

    @Override
    protected BaseListAdapter<ShopProductModule> createAdapter() {
        // Passing this fragment lets the adapter route the click ids handled in onClick back here.
        return new AdapterStudioMedicalList(getActivity(), this);
    }

    /**
     * Supplies the studio id for every page request and the studio name for the header, so it must
     * be set before the first load.
     */
    private ShopProductModule productModule;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Replaces the base class's empty view with one whose two text lines are overwritten here;
        // the second line is cleared.
        mViewNoData = getActivity().getLayoutInflater().inflate(R.layout.view_nodata_recommend,
                null);
        ((TextView) mViewNoData.findViewById(R.id.txt_warn1)).setText("\u8be5\u5de5\u4f5c\u5ba4\u6682\u65e0\u670d\u52a1");
        ((TextView) mViewNoData.findViewById(R.id.txt_warn2)).setText("");
        // getSerializableExtra returns null when the extra is absent, and the next lines
        // dereference the result, so the launching activity must supply "shopProductModule".
        productModule = (ShopProductModule) getActivity().getIntent().getSerializableExtra(
                "shopProductModule");
        tv_medical_finish.setOnClickListener(this);
        tv_studioname.setText(productModule.getStudioname());
        // Runs only after productModule is set, because loadDatas reads the studio id from it.
        reLoadData();

    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    protected List<ShopProductModule> loadDatas() {

        TaskShopProduct taskShopProduct = new TaskShopProduct();
        // The page index and PAGE_SIZE are sent as strings; the second filter argument is left
        // empty.
        BaseHttpResponse baseHttpResponse = taskShopProduct.getStudioProduct(productModule.getStudioid(), "", getPageIndex() + "", PAGE_SIZE + "");
        // An empty page hides the title row only while the list holds no products; nothing here
        // shows it again. The change is posted to mUiHandler instead of being made directly.
        if (baseHttpResponse.getList().size() == 0) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mAdapter.getDatas().size() == 0) {
                        div_medical_title.setVisibility(View.GONE);
                    }
                }
            });
        }
        // The returned list is handed back to the base list fragment, which appends it as the
        // current page.
        return baseHttpResponse.getList();
    }

    @Override
    protected void onListItemClick(ShopProductModule data) {
        // Row selection and navigation are driven by the view clicks in onClick, not by this
        // callback.
        super.onListItemClick(data);

    }

    @Override
    public void onClick(View v) {
        // Each case reads its models from the clicked view's tags, which the adapter is expected
        // to have set.
        switch (v.getId()) {

            case R.id.item_medical:
                // The view's tag is sent as the product id; detail type "1" is sent with it.
                Intent intent = new Intent(mContext, ActivityProductDetail.class);
                intent.putExtra("productid", v.getTag().toString());
                intent.putExtra("detailtype", "1");
                startActivity(intent);
                break;

            // Child checkbox: the plain tag holds the parent row and the tag keyed by this id
            // holds the child product. The child's checked counter is increased and its parity
            // decides: odd selects, even clears.
            case R.id.frame_box_adapter:
                ShopProductModule productManageModule = (ShopProductModule) v.getTag();
                ProductManageModule childProductManageModule = (ProductManageModule) v.getTag(R.id.frame_box_adapter);
                childProductManageModule.setChecked(childProductManageModule.getChecked() + 1);
                // Even count: every linked product with the child's id is cleared, but the parent
                // stays in the selection list.
                if (childProductManageModule.getChecked() % 2 == 0) {

                    if (productManageModule.getRefproducts().size() != 0) {
                        for (int i = 0; i < productManageModule.getRefproducts().size(); i++) {

                            if (productManageModule.getRefproducts().get(i).getProductid().equals(childProductManageModule.getProductid())) {
                                productManageModule.getRefproducts().get(i).setChecked(0);
                            }
                        }
                    }

                } else {

                    // Odd count: every adapter row with the parent's id is marked checked and
                    // visible, and its linked products with the child's id are checked too.
                    for (int i = 0; i < mAdapter.getDatas().size(); i++) {

                        if (productManageModule.getProductid().equals(mAdapter.getDatas().get(i).getProductid())) {

                            mAdapter.getDatas().get(i).setChecked(1);
                            mAdapter.getDatas().get(i).setIsvisible(1);
                            for (int j = 0; j < mAdapter.getDatas().get(i).getRefproducts().size(); j++) {


                                if (childProductManageModule.getProductid().equals(mAdapter.getDatas().get(i).getRefproducts().get(j).getProductid())) {

                                    mAdapter.getDatas().get(i).getRefproducts().get(j).setChecked(1);

                                }
                            }
                        }
                    }


                    // Earlier entries with the parent's id are removed before it is appended; i--
                    // keeps the loop on the shifted element. Example: [A, B, A'] with id A becomes
                    // [B], then [B, A].
                    if (productManageModules.size() != 0) {

                        for (int i = 0; i < productManageModules.size(); i++) {

                            if (productManageModule.getProductid().equals(productManageModules.get(i).getProductid())) {

                                productManageModules.remove(i);
                                i--;
                            }
                        }

                    }
                    productManageModules.add(productManageModule);
                }


                mAdapter.notifyDataSetChanged();


                break;


            case R.id.frame_box:
                ShopProductModule shopProductModule = (ShopProductModule) v.getTag();
                // 标识选中
                shopProductModule.setChecked(shopProductModule.getChecked() + 1);
                // 奇数表示选中，偶数表示取消选中
                if (shopProductModule.getChecked() % 2 == 0) {

                    // List.remove(Object) drops the first element equal to this row, so only one
                    // entry is removed.
                    productManageModules.remove(shopProductModule);
                    if (shopProductModule.getRefproducts().size() != 0) {
                        for (int i = 0; i < shopProductModule.getRefproducts().size(); i++) {
                            shopProductModule.getRefproducts().get(i).setChecked(0);
                        }
                    }
                    // Clears the row's visible flag together with all of its linked products.
                    shopProductModule.setIsvisible(0);
                } else {

                    if (shopProductModule.getRefproducts().size() != 0) {
                        for (int i = 0; i < shopProductModule.getRefproducts().size(); i++) {
                            shopProductModule.getRefproducts().get(i).setChecked(1);
                        }
                    }
                    // Selecting a row checks all of its linked products and appends the row to the
                    // selection.
                    shopProductModule.setIsvisible(1);
                    productManageModules.add(shopProductModule);
                }


                mAdapter.notifyDataSetChanged();


                break;


            case R.id.FragmentStudio_medical_list:
                // Same navigation as the item_medical case, with the tag used as the product id.
                Intent intent2 = new Intent(mContext, ActivityProductDetail.class);
                intent2.putExtra("productid", v.getTag().toString());
                intent2.putExtra("detailtype", "1");
                startActivity(intent2);

                break;

            case R.id.tv_medical_finish:


                // One selection: each linked product needs at least one SKU with checked == 1.
                // isClick is reset for each linked product, and the loop stops at the first one
                // without a chosen SKU. Example: two linked products where only the first has a
                // chosen SKU gives false and shows the toast.
                if (productManageModules.size() == 1) {

                    boolean isClick = true;
                    for (int i = 0; i < productManageModules.get(0).getRefproducts().size(); i++) {

                        isClick = false;

                        for (int j = 0; j < productManageModules.get(0).getRefproducts().get(i).getSkulist().size(); j++) {

                            if (productManageModules.get(0).getRefproducts().get(i).getSkulist().get(j).getChecked() == 1) {

                                isClick = true;
                            }
                        }

                        if (!isClick) {

                            break;
                        }
                    }

                    // A product with no linked products needs no SKU choice, so it always passes.
                    if (productManageModules.get(0).getRefproducts().size() == 0) {
                        isClick = true;
                    }

                    if (isClick) {

                        Intent intent1 = new Intent(mContext, ActivityMedicalOrderConfirmation.class);
                        // The selection goes to the order confirmation screen through
                        // VallaLixApplication under these keys, not as intent extras, so both
                        // sides must use the same key strings.
                        VallaLixApplication.putValue("productManageModules", productManageModules);
                        VallaLixApplication.putValue("keepingModules", keepingModules);
                        startActivity(intent1);

                    } else {

                        // Shown when some linked product has no chosen SKU.
                        showToast("\u8bf7\u9009\u62e9\u89c4\u683c\uff01");
                    }

                } else if (productManageModules.size() > 1) {

                    // The outer loop acts only when i reaches the last index, so the duplicate
                    // pass runs once. It keeps the first entry for each product id: [A, B, A]
                    // becomes [A, B].
                    for (int i = 1; i < productManageModules.size(); i++) {
                        if (i + 1 == productManageModules.size()) {

                            Map<String, Integer> productmap = new HashMap();
                            for (int j = 0; j < productManageModules.size(); j++) {
                                String key = productManageModules.get(j).getProductid();
                                if (productmap.containsKey(key)) {
                                    productManageModules.remove(j);
                                    j--;
                                } else {
                                    productmap.put(key, 1);
                                }
                            }

                            productmap.clear();

                        }
                    }
                    // Rows are checked in order and the loop stops at the first failing one. A row
                    // with no linked products sets true; a row with linked products needs a chosen
                    // SKU in each of them.
                    boolean isClick = false;
                    for (int i = 0; i < productManageModules.size(); i++) {


                        if (productManageModules.get(i).getRefproducts().size() == 0) {
                            isClick = true;
                        }


                        for (int j = 0; j < productManageModules.get(i).getRefproducts().size(); j++) {

                            isClick = false;

                            for (int k = 0; k < productManageModules.get(i).getRefproducts().get(j).getSkulist().size(); k++) {

                                if (productManageModules.get(i).getRefproducts().get(j).getSkulist().get(k).getChecked() == 1) {

                                    isClick = true;
                                }
                            }

                            if (!isClick) {

                                break;
                            }
                        }

                        if (!isClick) {

                            break;
                        }
                    }

                    if (isClick) {

                        Intent intent1 = new Intent(mContext, ActivityMedicalOrderConfirmation.class);
                        // Same handoff as the single-selection case, under the same keys.
                        VallaLixApplication.putValue("productManageModules", productManageModules);
                        VallaLixApplication.putValue("keepingModules", keepingModules);
                        startActivity(intent1);

                    } else {

                        showToast("\u8bf7\u9009\u62e9\u89c4\u683c\uff01");
                    }


                } else {

                    // Shown when nothing is selected at all.
                    showToast("\u8bf7\u9009\u62e9\u8981\u8d2d\u4e70\u7684\u670d\u52a1");
                }


                break;

            case R.id.tv_product_type:
                // The plain tag is the parent row and the tag keyed by this id is the linked
                // product whose SKUs are offered in the dialog.
                ShopProductModule viewProductManageModule = (ShopProductModule) v.getTag();

                showDialog((ProductManageModule) v.getTag(R.id.tv_product_type), viewProductManageModule);


                break;

        }

    }

    /**
     * Builds a bottom dialog of the linked product's SKUs, shows the chosen or first SKU, and on
     * confirm records that SKU as the only checked one and selects the parent row.
     */
    private void showDialog(final ProductManageModule module, final ShopProductModule viewProductManageModule) {

//        对话框
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_product_detail, null);
        final ImageView img_product_portrait = (ImageView) view.findViewById(R.id.img_product_portrait);
        final TextView tv_product_name = (TextView) view.findViewById(R.id.tv_product_name);
        final TextView tv_product_price = (TextView) view.findViewById(R.id.tv_product_price);
        final TextView tv_product_oldprice = (TextView) view.findViewById(R.id.tv_product_oldprice);
        final TextView tv_product_quantity = (TextView) view.findViewById(R.id.tv_product_quantity);
        // Both price views are hidden, though their text is still filled in below.
        tv_product_price.setVisibility(View.INVISIBLE);
        tv_product_oldprice.setVisibility(View.INVISIBLE);
        // The chip container is taken from this dialog's view, so getIndex works on this dialog
        // from now on.
        div_addkeeping = (MyRecordLayout) view.findViewById(R.id.div_addkeeping);
        LinearLayout div_number = (LinearLayout) view.findViewById(R.id.div_number);
        div_number.setVisibility(View.GONE);
        final TextView tv_medicalfinish = (TextView) view.findViewById(R.id.tv_medicalfinish);
        // 默认是否有首选项
        boolean firstSkuCheck = false;

        // With a null module no SKU details or chips are shown.
        if (module != null) {

            SkuListModule skuModule = null;

            // The first SKU already marked checked becomes the starting selection, and its
            // position goes into the shared index field.
            for (int i = 0; i < module.getSkulist().size(); i++) {
                skuModule = module.getSkulist().get(i);
                if (skuModule.getChecked() == 1) {
                    index = i;
                    firstSkuCheck = true;
                    break;
                }
            }
            // Falls back to the first SKU, so the SKU list must not be empty here.
            if (!firstSkuCheck) {
                index = 0;
                skuModule = module.getSkulist().get(0);
            }

//        肖像
            Glide.with(FragmentStudioMedicalList.this).load(skuModule.getPortrait()).error(R.mipmap.ic_launcher).
                    into(img_product_portrait);

            tv_product_name.setText(skuModule.getKeepingname());

            // Uses the discount price when present, otherwise the market price. Both are parsed
            // from strings and shown with two decimals, so "12.5" shows as 12.50 after the prefix.
            if (skuModule.getDiscountprice() == null) {
                tv_product_price.setText(String.format("\uffe5%.2f", Double.parseDouble(skuModule.getMarketprice())));
            } else {
                tv_product_price.setText(String.format("\uffe5%.2f", Double.parseDouble(skuModule.getDiscountprice())));

            }

//        数量
            tv_product_quantity.setText(skuModule.getQuantity());

//        原价,加中划线
            tv_product_oldprice.setText("\uffe5\u539f\u4ef7\uff1a" + String.format("%.2f", Double.parseDouble(skuModule.getMarketprice())));
            // Adds strike-through to the paint's other flags.
            tv_product_oldprice.setPaintFlags(tv_product_oldprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // One chip per SKU in list order, so chip positions in div_addkeeping match SKU
            // indexes.
            for (int i = 0; i < module.getSkulist().size(); i++) {

                LinearLayout.LayoutParams addkeepingParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                final SkuListModule finalSku = module.getSkulist().get(i);
                final int finalI = i;
                View item_person = LayoutInflater.from(getActivity()).inflate(R.layout.item_person, null);
                final TextView addName = (TextView) item_person.findViewById(R.id.tv_addname);
                addName.setText(finalSku.getKeepingname());

                // A chip click shows that SKU's details in the same views and moves index to its
                // position, so confirm stores the last chip clicked.
                addName.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Glide.with(FragmentStudioMedicalList.this.getActivity()).load(finalSku.getPortrait()).error(R.mipmap.ic_launcher).
                                into(img_product_portrait);

                        tv_product_name.setText(finalSku.getKeepingname());
                        if (finalSku.getDiscountprice() == null) {
                            tv_product_price.setText(String.format("\uffe5%.2f", Double.parseDouble(finalSku.getMarketprice())));
                        } else {
                            tv_product_price.setText(String.format("\uffe5%.2f", Double.parseDouble(finalSku.getDiscountprice())));

                        }

//        数量
                        tv_product_quantity.setText(finalSku.getQuantity());

//        原价
                        tv_product_oldprice.setText("\uffe5\u539f\u4ef7\uff1a" + String.format("%.2f", Double.parseDouble(finalSku.getMarketprice())));
                        tv_product_oldprice.setPaintFlags(tv_product_oldprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                        index = finalI;
                        // Refreshes the chip highlight to match the new index.
                        getIndex();
                    }


                });
                div_addkeeping.addView(item_person, addkeepingParams);
            }
            // Highlights the starting chip once all chips have been added.
            getIndex();
        }

        // The parent row is flagged visible as soon as the dialog opens, before anything is
        // confirmed.
        viewProductManageModule.setIsvisible(1);


        tv_medicalfinish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Rows are matched by identity, so only this exact row object is checked, along
                // with all of its linked products.
                for (ShopProductModule productManageModule : mAdapter.getDatas()) {

                    if (productManageModule == viewProductManageModule) {
                        productManageModule.setChecked(1);
                        for (ProductManageModule productManageModule1 : productManageModule.getRefproducts()) {

                            productManageModule1.setChecked(1);
                        }
                        break;
                    }
                }


                // All SKUs are cleared and only the one at index is checked, so each linked
                // product ends up with exactly one chosen SKU.
                for (SkuListModule childProductManageModule : module.getSkulist()) {

                    childProductManageModule.setChecked(0);
                }

                module.getSkulist().get(index).setChecked(1);


                // An existing reference to this row is dropped before the add, so the row is held
                // once; equal-id duplicates are collapsed when the finish button sees several.
                productManageModules.remove(viewProductManageModule);
                productManageModules.add(viewProductManageModule);
                alertDialog.dismiss();

                mAdapter.notifyDataSetChanged();


            }
        });


        // The content view built here is replaced by the prepared view after show, and the window
        // takes the full screen width.
        alertDialog = new AbsDialog(getActivity()) {
            @Override
            protected View createContentView() {
                return getLayoutInflater().inflate(R.layout.item_product_detail, null);
            }
        };
        alertDialog.setWindowSize(getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        alertDialog.show();
        // 内容样式
        alertDialog.getWindow().setContentView(view);
//        下方显示
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);

    }

    // 切换选中项
    int index;

    /**
     * Clears the selected state on every chip, then selects the chip at index. getChildAt returns
     * null outside the child range, so index must be below the chip count.
     */
    public void getIndex() {
        View childAt;
        TextView textView;

        int childCount = div_addkeeping.getChildCount();
        for (int i = 0; i < childCount; i++) {
            childAt = div_addkeeping.getChildAt(i);
            textView = (TextView) childAt.findViewById(R.id.tv_addname);
            textView.setSelected(false);
        }
        childAt = div_addkeeping.getChildAt(index);
        textView = (TextView) childAt.findViewById(R.id.tv_addname);
        textView.setSelected(true);

    }

    @Override
    protected View getFooterView() {
        // No footer is added below the list.
        return null;
    }

}
