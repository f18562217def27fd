/*
 * Product edit screen. The product detail is fetched on the background thread, and the UI thread
 * then fills the name, price, spec summary and description status. Up to five main images from the
 * spu's portrait1..portrait5 slots are shown in a ViewPager, with a row of dot indicators in
 * div_port. The loaded ProductEntity is also put into an application-wide cache under
 * CACHE_KEY_PUBLISH_PRODUCT and removed in finish. Save and delete run as background messages
 * whose outcome returns to handleUiMessage through arg1, where only 1 counts as success. Preview
 * copies the spu, skus and contents into a ShopProductModule through a Gson JSON round trip.
 */
package gallanex.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.ui.dialog.ModifyUserHeadDialog;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import roboguice.inject.InjectView;

import gallanex.dataSource.TaskProduct;
import com.ixbelor.shanshanpendi.entity.ProductContentModule;
import gallanex.model.ProductEntity;
import gallanex.model.ProductKeepingModule;
import gallanex.model.ShopProductModule;
import gallanex.model.SkuModule;
import com.ixbelor.shanshanpendi.entity.SpuContentModule;
import com.ixbelor.shanshanpendi.ui.activity.r3.ActivityCfTypeList;

/**
 * 编辑产品
 */
public class ActivityModifilyProduct extends BaseTitleFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    @InjectView(R.id.txt_desc)
    TextView txt_desc;

    @InjectView(R.id.txt_spection_desc)
    TextView txt_spection_desc;
    @InjectView(R.id.txt_name)
    EditText txt_name;
    @InjectView(R.id.txt_price)
    EditText txt_price;
    @InjectView(R.id.div_port)
    LinearLayout div_port;
    @InjectView(R.id.div_desc)
    LinearLayout div_desc;
    @InjectView(R.id.div_spection)
    LinearLayout div_spection;
    ProductEntity productEntity;
    /**
     * Request codes for startActivityForResult. RESULT_SPECTION is also passed directly by
     * initData to reuse the spec-summary refresh.
     */
    private final int RESULT_TYPE = 9001;
    private final int RESULT_SPECTION = 9002;
    private String status;

    /**
     * Crop output size for the photo menu comes from AppUtil.getDeviceWidthDP, with height equal
     * to width so the crop is square.
     */
    int width = AppUtil.getDeviceWidthDP(VallaLixApplication.getInstance().getApplicationContext());
    int height = width;

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_modifily_product);
        // The detail request is queued first; its result reaches initData through handleUiMessage
        // once the views below are set up.
        sendEmptyBackgroundMessage(R.id.ActivityModifilyProduct_get_product_detail);
        initView();
        status = getIntent().getStringExtra("status");
        initEvent();
        // A placeholder page with a null url gives the pager one page before the detail arrives;
        // resetImagePage later clears templist.
        templist.add(new FragmentProductImgs(null, 0));
        initViewPage(templist, R.id.viewpager, null);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // This local width, in pixels, shadows the field; it is used only to make the pager square
        // at full screen width.
        int width = metrics.widthPixels;  // 屏幕宽度（像素）
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width);
        mViewPager.setLayoutParams(params);

    }

    void initView() {
        setCommonTitle("编辑产品");
        View view = setRightLayout(R.layout.fragment_right_top_save);
        view.findViewById(R.id.txt_save).setOnClickListener(this);
    }


    void initEvent() {
        div_spection.setOnClickListener(this);
        div_desc.setOnClickListener(this);
        findViewById(R.id.txt_delete).setOnClickListener(this);
        findViewById(R.id.txt_review).setOnClickListener(this);
        findViewById(R.id.img_add).setOnClickListener(this);
        findViewById(R.id.img_del_p).setOnClickListener(this);
    }

    /**
     * Runs on the UI thread after the detail fetch. If the fetch left productEntity null, only the
     * image area is reset.
     */
    void initData() {
        resetImagePagePort();
        if (productEntity != null) {
            VallaLixApplication.putValue(GlobalEnum.CACHE_KEY_PUBLISH_PRODUCT.getName(), productEntity);
            // The studio id is overwritten with the current user's before any later save.
            productEntity.getSpu().setStudioid(UserManager.getStudioId());
            txt_name.setText(productEntity.getSpu().getName());

            txt_price.setText(productEntity.getSpu().getUnitprice() != null ? productEntity.getSpu().getUnitprice().toString() : "");
            // Called directly to refresh the spec summary; it works with null data because that
            // branch never reads the intent.
            onActivityResult(RESULT_SPECTION, RESULT_OK, null);

            if (productEntity != null && productEntity.getSpuContents() != null && productEntity.getSpuContents().size() > 0) {
                txt_desc.setText("已编辑");
            } else {
                txt_desc.setText("请编辑产品详情");
            }
        }

        resetImagePage();
    }


    List<Fragment> templist = new ArrayList<Fragment>();

    /**
     * Hides every dot and resets its icon; resetImagePage then shows one dot per image.
     */
    private void resetImagePagePort() {
        for (int i = 0; i < div_port.getChildCount(); i++) {
            ImageView view = (ImageView) div_port.getChildAt(i);
            view.setVisibility(View.GONE);
            view.setImageResource(R.mipmap.ic_p);
        }
    }

    /**
     * Rebuilds the pages from the non-empty portrait slots in order, passing each fragment its
     * slot index. Gaps collapse: with only portrait1 and portrait3 set, there are two pages with
     * indices 0 and 2, and dots 0 and 1 are shown. The loop assumes div_port has at least as many
     * children as pages, up to five.
     */
    private void resetImagePage() {
        templist.clear();
        if (productEntity != null && productEntity.getSpu() != null) {
            if (!TextUtils.isEmpty(productEntity.getSpu().getPortrait1())) {
                templist.add(new FragmentProductImgs(productEntity.getSpu().getPortrait1(), 0));
            }
            if (!TextUtils.isEmpty(productEntity.getSpu().getPortrait2())) {
                templist.add(new FragmentProductImgs(productEntity.getSpu().getPortrait2(), 1));
            }
            if (!TextUtils.isEmpty(productEntity.getSpu().getPortrait3())) {
                templist.add(new FragmentProductImgs(productEntity.getSpu().getPortrait3(), 2));
            }
            if (!TextUtils.isEmpty(productEntity.getSpu().getPortrait4())) {
                templist.add(new FragmentProductImgs(productEntity.getSpu().getPortrait4(), 3));
            }
            if (!TextUtils.isEmpty(productEntity.getSpu().getPortrait5())) {
                templist.add(new FragmentProductImgs(productEntity.getSpu().getPortrait5(), 4));
            }
        }
        for (int i = 0; i < templist.size(); i++) {
            ImageView view = (ImageView) div_port.getChildAt(i);
            view.setVisibility(View.VISIBLE);
            view.setImageResource(R.mipmap.ic_p);
            if (i == 0) {
                view.setImageResource(R.mipmap.ic_p_selected);
            }
        }
        // The pager is rebuilt with this activity as page listener so that onPageSelected moves
        // the dot highlight.
        initViewPage(templist, R.id.viewpager, this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.div_types:
                Intent intent = new Intent(this, ActivityCfTypeList.class);
                startActivityForResult(intent, RESULT_TYPE);
                break;
            // Started for result, so returning with RESULT_OK redraws the spec summary from the
            // entity's skus.
            case R.id.div_spection:
                Intent intent1 = new Intent(this, ActivityProductSpection.class);
                startActivityForResult(intent1, RESULT_SPECTION);
                break;
            case R.id.div_desc:
                // Not started for result, so nothing here updates txt_desc on return.
                Intent intent_ = new Intent(this, ActivityProductDesc.class);
                startActivity(intent_);
                break;
            case R.id.txt_review:
                // Preview runs only after the same validation as save, which also copies the name
                // and price fields into the spu.
                if (checkEntity()) {

                    final ShopProductModule shopProductModule = new ShopProductModule();
                    List<ProductContentModule> content = new ArrayList<ProductContentModule>();
                    List<ProductKeepingModule> keeping = new ArrayList<ProductKeepingModule>();
                    // The empty lists are attached first, so the modules added below end up inside
                    // shopProductModule by reference.
                    shopProductModule.setContent(content);
                    shopProductModule.setKeeping(keeping);
                    // Each of the three copy steps has its own try and swallows exceptions. A
                    // failure partway, say on the third sku, leaves keeping with the first two
                    // modules while the other steps still run.
                    try {
                        Gson gson = new Gson();
                        JsonUtil.doObjToEntity(shopProductModule, new JSONObject(gson.toJson(productEntity.getSpu())));
                    } catch (Exception e) {
                    }
                    try {
                        Gson gson = new Gson();
                        for (int i = 0; i < productEntity.getSkus().size(); i++) {
                            SkuModule skuModule = productEntity.getSkus().get(i);
                            ProductKeepingModule module = new ProductKeepingModule();
                            JsonUtil.doObjToEntity(module, new JSONObject(gson.toJson(skuModule)));
                            keeping.add(module);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        Gson gson = new Gson();
                        for (int i = 0; i < productEntity.getSpuContents().size(); i++) {
                            SpuContentModule contentModule = productEntity.getSpuContents().get(i);

                            ProductContentModule content_module = new ProductContentModule();
                            JsonUtil.doObjToEntity(content_module, new JSONObject(gson.toJson(contentModule)));
                            content.add(content_module);
                        }
                    } catch (Exception e) {
                    }

                    Intent intent_review = new Intent(this, ActivityProductReviewDetail.class);
                    intent_review.putExtra("shopProductModule", shopProductModule);
                    intent_review.putExtra("productid",shopProductModule.getProductid());
                    intent_review.putExtra("type",true);
                    startActivity(intent_review);
                }
                break;
            case R.id.txt_save:
                if (checkEntity()) {
                    sendEmptyBackgroundMessage(R.id.ActivityModifilyProduct_do_update);
                }
                break;
            case R.id.img_add: {
                // Five pages is the limit: with five or more in templist, only the toast is shown.
                if (templist.size() > 4) {
                    showToast("最多只能添加5张主图");
                    return;
                }
                if (productEntity != null && productEntity.getSpu() != null) {
                    // Opens the photo menu with a 1:1 aspect, the square output size from the
                    // fields, and zoom on.
                    showPhotoMenu(1, 1, width, height,true);
                }

            }
            break;
            case R.id.img_del_p: {
                if (templist.size() > 0) {
                    // The current page's url is compared against the slots in order, and only the
                    // first matching slot is cleared. If two slots hold the same url, the later
                    // one stays.
                    FragmentProductImgs productImgs = (FragmentProductImgs) templist.get(mViewPager.getCurrentItem());
                    if (productEntity != null && productEntity.getSpu() != null) {
                        if (productImgs.getUrl().equals(productEntity.getSpu().getPortrait1())) {
                            productEntity.getSpu().setPortrait1(null);
                        } else if (productImgs.getUrl().equals(productEntity.getSpu().getPortrait2())) {
                            productEntity.getSpu().setPortrait2(null);
                        } else if (productImgs.getUrl().equals(productEntity.getSpu().getPortrait3())) {
                            productEntity.getSpu().setPortrait3(null);
                        } else if (productImgs.getUrl().equals(productEntity.getSpu().getPortrait4())) {
                            productEntity.getSpu().setPortrait4(null);
                        } else if (productImgs.getUrl().equals(productEntity.getSpu().getPortrait5())) {
                            productEntity.getSpu().setPortrait5(null);
                        }
                    }
                    templist.remove(mViewPager.getCurrentItem());
                    resetImagePagePort();
                    // resetImagePage rebuilds templist from the cleared slots, so the pages and
                    // dots always end up matching the entity.
                    resetImagePage();

                }
            }
            break;

            case R.id.txt_delete:{
                // The Runnable only queues the delete message; the request runs in
                // handleBackgroundMessage.
                showConfirmDialog(null, "确定删除这个产品吗？", "否", "是的", null, new Runnable() {
                    @Override
                    public void run() {
                        sendEmptyBackgroundMessage(R.id.ActivityModifilyProduct_do_delete_product);
                    }
                });
            }
            break;
        }
    }

    /**
     * First copies the name, and the price if one was typed, into the spu, even if a later check
     * fails. Checks then run in order: price parse, at least one image, name, at least one sku, at
     * least one content entry. The first failure shows a toast and returns false; the sku and
     * description failures also open that editor. For example "12.5" is stored as 12.5, while
     * "12,5" fails parsing and stops here. An empty price field leaves the stored price unchanged.
     */
    private boolean checkEntity() {
        StringBuffer buffer = new StringBuffer();
        if (productEntity == null) {
            return false;
        }
        productEntity.getSpu().setName(txt_name.getText().toString());
        if (!txt_price.getText().toString().isEmpty()) {
            try {
                productEntity.getSpu().setUnitprice(Double.parseDouble(txt_price.getText().toString()));
            } catch (NumberFormatException e) {
                showToast("请输入正确的产品价格");
                return false;
            }
        }

        // Joins all five slots with null as empty; a total length of 0 means no image has been
        // added.
        buffer.append(productEntity.getSpu().getPortrait1() != null ? productEntity.getSpu().getPortrait1() : "");
        buffer.append(productEntity.getSpu().getPortrait2() != null ? productEntity.getSpu().getPortrait2() : "");
        buffer.append(productEntity.getSpu().getPortrait3() != null ? productEntity.getSpu().getPortrait3() : "");
        buffer.append(productEntity.getSpu().getPortrait4() != null ? productEntity.getSpu().getPortrait4() : "");
        buffer.append(productEntity.getSpu().getPortrait5() != null ? productEntity.getSpu().getPortrait5() : "");
        if (buffer.length() == 0) {
            showToast("请添加产品主图");
            return false;
        }
        if (txt_name.getText().toString().isEmpty()) {
            showToast("请输入产品名称");
            txt_name.setFocusable(true);
            txt_name.setFocusableInTouchMode(true);
            txt_name.requestFocus();
            return false;
        }

        if (productEntity.getSkus() == null || productEntity.getSkus().size() == 0) {
            showToast("请添加产品规格");
            div_spection.callOnClick();
            return false;
        }
        if (productEntity.getSpuContents() == null || productEntity.getSpuContents().size() == 0) {
            showToast("请编辑产品描述");
            div_desc.callOnClick();
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, and so is data from a cancelled picker.
        if (resultCode == RESULT_OK) {
            if (requestCode == RESULT_TYPE) {
                String productTypeID = data.getStringExtra("typeId");
                String productTypeCode = data.getStringExtra("typecode");
                String productTypeDesc = data.getStringExtra("typeDesc");
                // Only the type code is written to the spu.
                productEntity.getSpu().setTypecode(productTypeCode);

            } else if (requestCode == RESULT_SPECTION) {


                // Keeping names are joined with three spaces, so ["A","B"] becomes "A   B". With
                // no skus, the previous text stays.
                if (productEntity.getSkus() != null && productEntity.getSkus().size() > 0) {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(productEntity.getSkus().get(0).getKeepingname());
                    for (int i = 1; i < productEntity.getSkus().size(); i++) {
                        buffer.append("   ");
                        buffer.append(productEntity.getSkus().get(i).getKeepingname());
                    }
                    txt_spection_desc.setText(buffer.toString());
                }

            }
        }

    }

    @Override
    protected void doneUiPhotoSelectSuccess(String path) {
        super.doneUiPhotoSelectSuccess(path);
        if (productEntity != null && productEntity.getSpu() != null) {
            if (TextUtils.isEmpty(productEntity.getSpu().getPortrait1())) {
                productEntity.getSpu().setPortrait1((path));
            } else if (TextUtils.isEmpty(productEntity.getSpu().getPortrait2())) {
                productEntity.getSpu().setPortrait2((path));
            } else if (TextUtils.isEmpty(productEntity.getSpu().getPortrait3())) {
                productEntity.getSpu().setPortrait3((path));
            } else if (TextUtils.isEmpty(productEntity.getSpu().getPortrait4())) {
                productEntity.getSpu().setPortrait4((path));
            } else if (TextUtils.isEmpty(productEntity.getSpu().getPortrait5())) {
                productEntity.getSpu().setPortrait5((path));
            }
        }

        // This fragment is thrown away when resetImagePage clears templist, so the pages follow
        // the slots only.
        templist.add(new FragmentProductImgs(path, templist.size()));
        resetImagePagePort();
        resetImagePage();
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        // Zoom is switched off on the shared dialog before each background message is handled.
        if (mHeadDialog != null) {
            mHeadDialog.isUseZoom = false;
        }
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case R.id.ActivityModifilyProduct_do_update: {
                showProcessDialog();
                // Publishes the whole entity in "modifily" mode with the status taken from the
                // launching intent.
                BaseHttpResponse response = new TaskProduct().doPublish(productEntity, "modifily", status);
                Message msg_ = obtainBackgroundMessage();
                msg_.what = msg.what;
                // arg1 is set to 1 only on success, and the UI side treats any other value as
                // failure.
                if (response.isOk()) {
                    msg_.arg1 = 1;
                }
                sendUiMessage(msg_);
            }
            break;
            case R.id.ActivityModifilyProduct_get_product_detail: {
                // Cleared first, so a failed fetch leaves null and initData skips filling the
                // fields.
                productEntity = null;
                showProcessDialog();
                TaskProduct taskProduct = new TaskProduct();
                // The id arrives as an int extra (default 0) and is sent as a string, for example
                // 42 becomes "42".
                BaseHttpResponse baseHttpResponse = taskProduct.getDetail(getIntent().getIntExtra("productid", 0) + "");
                productEntity = (ProductEntity) baseHttpResponse.getObject();
                sendEmptyUiMessage(msg.what);
            }
            break;

            case R.id.ActivityModifilyProduct_do_delete_product: {
                showProcessDialog();
                TaskProduct taskProduct = new TaskProduct();
                List<String> productIds = new ArrayList<String>();
                boolean result = false;
                // With no loaded product, nothing is deleted, result stays false, and the UI only
                // dismisses the progress dialog.
                if (productEntity != null) {
                    productIds.add(productEntity.getSpu().getProductid().toString());
                    result = taskProduct.doDelete(productIds);
                }
                Message msg_ = obtainBackgroundMessage();
                msg_.what = msg.what;
                if (result) {
                    msg_.arg1 = 1;
                }
                sendUiMessage(msg_);
            }
            break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case R.id.ActivityModifilyProduct_do_update: {
                dismissProcessDialog();
                // On failure the dialog is dismissed and the screen stays open without a message.
                if (msg.arg1 == 1) {
                    showToast("保存成功");
                    setResult(RESULT_OK);
                    finish();
                }
            }
            break;

            case R.id.ActivityModifilyProduct_get_product_detail: {
                dismissProcessDialog();
                initData();
            }
            break;

            case R.id.ActivityModifilyProduct_do_delete_product: {
                dismissProcessDialog();
                if (msg.arg1 == 1) {
                    showToast("删除成功");
                    setResult(RESULT_OK);
                    finish();
                }
            }
            break;
        }
    }

    @Override
    public void finish() {
        // Runs on every close, including after save or delete, so the cached entity never outlives
        // this screen.
        VallaLixApplication.removeKey(GlobalEnum.CACHE_KEY_PUBLISH_PRODUCT.getName());
        super.finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Moves the highlight to the dot at the selected position, resetting all the others,
        // hidden ones included.
        for (int i = 0; i < div_port.getChildCount(); i++) {
            ImageView view = (ImageView) div_port.getChildAt(i);
            view.setImageResource(R.mipmap.ic_p);
            if (i == (position)) {
                view.setImageResource(R.mipmap.ic_p_selected);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void showPhotoMenu(int aspectX, int aspectY, int outputX, int outputY, boolean isUseZoom) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.outputX = outputX;
        this.outputY = outputY;
        if (mHeadDialog == null) {
            mHeadDialog = new ModifyUserHeadDialog(this, isUseZoom);

            mHeadDialog.setCanceledOnTouchOutside(true);
            mHeadDialog.setTitleVisible(false);
            mHeadDialog.setWindowSize(getResources().getDisplayMetrics().widthPixels, AppUtil.dip2px(this, 160f));

            mHeadDialog.getWindow().setGravity(Gravity.BOTTOM);

        }
        mHeadDialog.isUseZoom = isUseZoom;
        mHeadDialog.setShopId(UserManager.getStudioId());
        mHeadDialog.show();
        mHeadDialog.setModule(1);
    }
}
