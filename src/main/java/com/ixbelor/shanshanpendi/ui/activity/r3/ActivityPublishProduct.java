/*
 * Builds a new shop product in one ProductEntity, which onCreate puts in the application cache
 * under the publish-product key and finish removes. Up to five image URLs live in the entity's
 * portrait fields and are mirrored as a list of image fragments in a ViewPager, with a row of
 * indicator dots kept in step. Each add or delete edits the portrait fields first and then
 * rebuilds the pages from them. Category and spec are picked in other activities whose results
 * arrive in onActivityResult. Save and publish both validate the entity, set a record status and
 * pass the upload to the background handler, whose UI message closes the progress dialog.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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
import com.ixbelor.shanshanpendi.core.Actions;
import com.ixbelor.shanshanpendi.entity.ProductEntity;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.r3.TaskProduct;
import com.ixbelor.shanshanpendi.ui.dialog.ModifyUserHeadDialog;
import com.ixbelor.shanshanpendi.ui.fragment.r3.FragmentProductImgs;
import com.ixbelor.shanshanpendi.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * 发布商品
 */
public class ActivityPublishProduct extends BaseTitleFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Request codes matched in onActivityResult to tell the category pick from the spec pick.
     */
    private final int RESULT_TYPE = 9001;
    private final int RESULT_SPECTION = 9002;
    @InjectView(R.id.div_types)
    LinearLayout div_types;
    @InjectView(R.id.txt_type_desc)
    TextView txt_type_desc;
    @InjectView(R.id.div_spection)
    LinearLayout div_spection;
    @InjectView(R.id.txt_spection_desc)
    TextView txt_spection_desc;
    @InjectView(R.id.div_desc)
    LinearLayout div_desc;
    @InjectView(R.id.txt_desc)
    TextView txt_desc;
    @InjectView(R.id.txt_name)
    EditText txt_name;
    @InjectView(R.id.txt_price)
    EditText txt_price;
    /**
     * Row of indicator dot ImageViews; resetImagePage indexes its children by page position, so it
     * needs at least as many children as pages, up to five.
     */
    @InjectView(R.id.div_port)
    LinearLayout div_port;


    /**
     * Device width in dp, read from the application context when the field is initialised; img_add
     * passes it and height as the crop output size, giving a square image.
     */
    int width = AppUtil.getDeviceWidthDP(VallaLixApplication.getInstance().getApplicationContext());
    int height = width;

    /**
     * Created with the activity, so each visit starts from an empty product; its spu must be
     * non-null because onCreate sets the studio id on it straight away.
     */
    ProductEntity productEntity = new ProductEntity();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_product);
        // Cached before any view is set up; finish removes the key again, so the entry lasts as
        // long as this activity.
        VallaLixApplication.putValue(GlobalEnum.CACHE_KEY_PUBLISH_PRODUCT.getName(), productEntity);
        productEntity.getSpu().setStudioid(VallaLixApplication.getInstance().getStudioShopModule().getShopid());
        initView();
        initEvent();
        initData();
        // Starts the pager with one placeholder page that has no URL; the first added photo drops
        // it, because resetImagePage rebuilds the list from the portrait fields only. The page
        // listener passed here is null, so the dots do not follow swipes until the first rebuild.
        templist.add(new FragmentProductImgs(null, 0));
        initViewPage(templist, R.id.viewpager,null);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Screen width in pixels, shadowing the dp field of the same name; the pager is sized
        // width by width so it shows a square matching the 1:1 crop.
        int width=dm.widthPixels;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, width);

        mViewPager.setLayoutParams(layoutParams);
    }

    void initView() {
        setCommonTitle("发布商品");

    }

    void initEvent() {
        div_types.setOnClickListener(this);
        div_spection.setOnClickListener(this);
        div_desc.setOnClickListener(this);

        findViewById(R.id.txt_save).setOnClickListener(this);
        findViewById(R.id.txt_publish).setOnClickListener(this);

        findViewById(R.id.img_add).setOnClickListener(this);
        findViewById(R.id.img_del_p).setOnClickListener(this);
    }

    void initData() {

    }

    /**
     * Pager fragments, one per non-blank portrait after any rebuild; img_add checks its size
     * against the five-image limit.
     */
    List<Fragment> templist = new ArrayList<>();



    /**
     * Rebuilds the pages from portrait1 to portrait5 in order, skipping blanks, so a cleared
     * middle slot closes the gap: with portrait2 empty and 1 and 3 set, the pages are [p1, p3] at
     * positions 0 and 1. Each fragment gets the slot index it came from, not its page position.
     * The first N dots are shown with dot 0 selected, and the pager is re-created with this
     * activity as listener. Dots past the end are left to resetImagePagePort, which callers run
     * first.
     */
    private void resetImagePage() {

        templist.clear();
        if (productEntity != null && productEntity.getSpu() != null) {

            if (!isBlank(productEntity.getSpu().getPortrait1()))
                templist.add(new FragmentProductImgs(productEntity.getSpu().getPortrait1(), 0));
            if (!isBlank(productEntity.getSpu().getPortrait2()))
                templist.add(new FragmentProductImgs(productEntity.getSpu().getPortrait2(), 1));
            if (!isBlank(productEntity.getSpu().getPortrait3()))
                templist.add(new FragmentProductImgs(productEntity.getSpu().getPortrait3(), 2));
            if (!isBlank(productEntity.getSpu().getPortrait4()))
                templist.add(new FragmentProductImgs(productEntity.getSpu().getPortrait4(), 3));
            if (!isBlank(productEntity.getSpu().getPortrait5()))
                templist.add(new FragmentProductImgs(productEntity.getSpu().getPortrait5(), 4));

        }

        for (int s = 0; s < templist.size(); ++s) {
            ImageView imageView = (ImageView) div_port.getChildAt(s);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.mipmap.ic_p);
            if (s == 0)
                imageView.setImageResource(R.mipmap.ic_p_selected);
        }

        initViewPage(templist, R.id.viewpager,this);
    }

    /**
     * Hides every dot and unselects it, so after a page is removed the dot past the new end stays
     * hidden when resetImagePage shows only the remaining ones.
     */
    private void resetImagePagePort() {
        for (int s = 0; s < div_port.getChildCount(); ++s) {
            ImageView imageView = (ImageView) div_port.getChildAt(s);
            imageView.setVisibility(View.GONE);
            imageView.setImageResource(R.mipmap.ic_p);

        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // div_desc opens its screen without asking for a result, so the label is refreshed here
        // each time the activity comes back.
        if (productEntity != null && productEntity.getSpuContents() != null && productEntity.getSpuContents().size() > 0) {
            txt_desc.setText("已编辑");
        } else
            txt_desc.setText("请编辑商品详情");

    }

    @Override
    protected void showPhotoMenu(int ex, int ey, int w, int h, boolean isUseZoom) {
        this.aspectX = ex;
        this.aspectY = ey;
        this.outputX = w;
        this.outputY = h;

        // The dialog is built once and reused; the zoom flag and shop id are set on every call
        // because a reused dialog keeps the values from its previous showing.
        if (mHeadDialog == null) {

            mHeadDialog = new ModifyUserHeadDialog(this, isUseZoom);
            mHeadDialog.setCanceledOnTouchOutside(true);
            mHeadDialog.setTitleVisible(false);
            mHeadDialog.setWindowSize(getResources().getDisplayMetrics().widthPixels, AppUtil.dip2px(this, 160));
            mHeadDialog.getWindow().setGravity(Gravity.BOTTOM);

        }
        mHeadDialog.isUseZoom = isUseZoom;
        mHeadDialog.setShopId(VallaLixApplication.getInstance().getStudioShopModule().getShopid());
        mHeadDialog.show();
        mHeadDialog.setModule(1);


    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // All dots are reset first, hidden ones included, so only the dot at the new position ends
        // up selected.
        for (int p = 0; p < div_port.getChildCount(); p++) {
            ImageView img = (ImageView) div_port.getChildAt(p);
            img.setImageResource(R.mipmap.ic_p);
            if (p == position) {
                img.setImageResource(R.mipmap.ic_p_selected);
            }
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.div_types:
                startActivityForResult(new Intent(this, ActivityCfTypeList.class), RESULT_TYPE);
                break;
            case R.id.div_spection:
                startActivityForResult(new Intent(this, ActivityProductSpection.class), RESULT_SPECTION);
                break;
            case R.id.div_desc:
                startActivity(new Intent(this, ActivityProductDesc.class));
                break;
            case R.id.txt_save:
                if (checkEntity()) {
                    // Save and publish differ only in the status they set, ACTIVE for save and
                    // LIVE for publish; handleBackgroundMessage branches on it for the toast and
                    // the reload broadcast.
                    productEntity.getSpu().setRecordstatus(GlobalEnum.SHOP_SPU_STATUS_ACTIVE.getName());
                    sendEmptyBackgroundMessage(R.id.ActivityPublishProduct_do_publish);
                }
                break;
            case R.id.txt_publish:
                if (checkEntity()) {
                    productEntity.getSpu().setRecordstatus(GlobalEnum.SHOP_SPU_STATUS_LIVE.getName());
                    sendEmptyBackgroundMessage(R.id.ActivityPublishProduct_do_publish);
                }
                break;
            case R.id.img_add:
                // With five pages the size is 5, which is over 4, so a sixth add is refused.
                if (templist.size() > 4) {
                    showToast("最多只能添加5张主图");
                    return;
                }
                if (productEntity != null && productEntity.getSpu() != null) {
                    showPhotoMenu(1, 1, width, height, true);
                }
                break;
            case R.id.img_del_p:
                if (templist.size() > 0) {
                    // The current pager position indexes templist directly, since resetImagePage
                    // builds the pager from this same list.
                    FragmentProductImgs fragmentProductImgs = (FragmentProductImgs) templist.get(mViewPager.getCurrentItem());
                    if (productEntity != null && productEntity.getSpu() != null && fragmentProductImgs != null && fragmentProductImgs.getUrl() != null) {
                        // Clears the first portrait field whose URL equals the shown one; if two
                        // slots hold the same URL only the earlier is cleared. The placeholder
                        // page has a null URL, so it is removed without touching any field.
                        if (fragmentProductImgs.getUrl().equals(productEntity.getSpu().getPortrait1()))
                            productEntity.getSpu().setPortrait1(null);
                        else if (fragmentProductImgs.getUrl().equals(productEntity.getSpu().getPortrait2()))
                            productEntity.getSpu().setPortrait2(null);
                        else if (fragmentProductImgs.getUrl().equals(productEntity.getSpu().getPortrait3()))
                            productEntity.getSpu().setPortrait3(null);
                        else if (fragmentProductImgs.getUrl().equals(productEntity.getSpu().getPortrait4()))
                            productEntity.getSpu().setPortrait4(null);
                        else if (fragmentProductImgs.getUrl().equals(productEntity.getSpu().getPortrait5()))
                            productEntity.getSpu().setPortrait5(null);

                    }
                    templist.remove(mViewPager.getCurrentItem());
                    resetImagePagePort();
                    resetImagePage();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Copies the name and price from the inputs into the spu, then checks images, name, category,
     * specs and description in that order. The first failure shows a toast, for the last three
     * also opens the screen that supplies that value, and returns false.
     */
    private boolean checkEntity() {
        StringBuffer sbff = new StringBuffer();
        productEntity.getSpu().setName(txt_name.getText().toString());
        // A blank price is skipped and leaves unitprice as it was; only non-blank text that
        // Double.parseDouble rejects, such as "12a", fails here.
        if (!txt_price.getText().toString().isEmpty()) {
            try {
                productEntity.getSpu().setUnitprice(Double.parseDouble(txt_price.getText().toString()));
            } catch (NumberFormatException e) {
                showToast("请输入正确的商品价格");
                return false;
            }
        }
        // Null portraits count as empty text, so the joined length is zero only when every slot is
        // null or empty.
        sbff.append(productEntity.getSpu().getPortrait1() != null ? productEntity.getSpu().getPortrait1() : "");
        sbff.append(productEntity.getSpu().getPortrait2() != null ? productEntity.getSpu().getPortrait2() : "");
        sbff.append(productEntity.getSpu().getPortrait3() != null ? productEntity.getSpu().getPortrait3() : "");
        sbff.append(productEntity.getSpu().getPortrait4() != null ? productEntity.getSpu().getPortrait4() : "");
        sbff.append(productEntity.getSpu().getPortrait5() != null ? productEntity.getSpu().getPortrait5() : "");


        if (sbff.length() == 0) {
            showToast("请添加商品主图");
            return false;
        }

        if (txt_name.getText().toString().isEmpty()) {
            showToast("请输入商品名称");
            txt_name.setFocusable(true);
            txt_name.setFocusableInTouchMode(true);
            txt_name.requestFocus();


            return false;
        }


        if (productEntity.getSpu().getTypecode() == null || productEntity.getSpu().getTypecode().isEmpty()) {

            showToast("请选择商品类目");
            div_types.callOnClick();
            return false;
        }

        if (productEntity.getSkus() == null || productEntity.getSkus().size() == 0) {
            showToast("请添加商品规格");
            div_spection.callOnClick();
            return false;
        }

        if (productEntity.getSpuContents().size() == 0) {
            showToast("请编辑商品描述");
            div_desc.callOnClick();
            return false;
        }

        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RESULT_TYPE) {
                String id, code, desc;
                id = data.getStringExtra("typeId");
                code = data.getStringExtra("typecode");
                desc = data.getStringExtra("typeDesc");
                productEntity.getSpu().setTypecode(code);
                txt_type_desc.setText(desc);
            } else if (requestCode == RESULT_SPECTION) {
                // The chosen SKUs are read from the entity, not from the result intent; their
                // keeping names are joined with three spaces, so "Red" and "Blue" show as "Red
                // Blue". The label is cleared first so an empty list leaves it blank.
                StringBuffer stringBuffer = new StringBuffer();
                txt_spection_desc.setText("");
                if (productEntity.getSkus() != null && productEntity.getSkus().size() > 0) {
                    stringBuffer.append(productEntity.getSkus().get(0).getKeepingname());
                    for (int s = 1; s < productEntity.getSkus().size(); ++s) {
                        stringBuffer.append("   ");
                        stringBuffer.append(productEntity.getSkus().get(s).getKeepingname());
                    }
                    txt_spection_desc.setText(stringBuffer.toString());
                }
            }
        }
    }

    @Override
    protected void doneUiPhotoSelectSuccess(String imgUrl) {
        super.doneUiPhotoSelectSuccess(imgUrl);
        if (productEntity != null && productEntity.getSpu() != null) {

            if (isBlank(productEntity.getSpu().getPortrait1())) {
                productEntity.getSpu().setPortrait1(imgUrl);
            } else if (isBlank(productEntity.getSpu().getPortrait2())) {
                productEntity.getSpu().setPortrait2(imgUrl);
            } else if (isBlank(productEntity.getSpu().getPortrait3())) {
                productEntity.getSpu().setPortrait3(imgUrl);
            } else if (isBlank(productEntity.getSpu().getPortrait4())) {
                productEntity.getSpu().setPortrait4(imgUrl);
            } else if (isBlank(productEntity.getSpu().getPortrait5())) {
                productEntity.getSpu().setPortrait5(imgUrl);
            }
        }
        templist.add(new FragmentProductImgs(imgUrl, templist.size()));
        resetImagePagePort();
        resetImagePage();
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        if (mHeadDialog != null)
            mHeadDialog.isUseZoom = false;
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case R.id.ActivityPublishProduct_do_publish:
                showProcessDialog();
                // The response is returned directly, so the background handler waits here until
                // the upload finishes.
                BaseHttpResponse baseHttpResponse = new TaskProduct().doPublish(productEntity);
                if (baseHttpResponse.isOk()) {
                    // ACTIVE means the product was saved rather than published, and only that case
                    // also broadcasts a reload; both cases then open the product manager and
                    // finish, which clears the cache entry.
                    if (productEntity.getSpu().getRecordstatus().equals(GlobalEnum.SHOP_SPU_STATUS_ACTIVE.getName()))
                        showToast("保存成功，您可以在“已下架”页面继续编辑该商品");
                    else
                        showToast("发布成功");

                    if (productEntity.getSpu().getRecordstatus().equals(GlobalEnum.SHOP_SPU_STATUS_ACTIVE.getName())) {
                        sendBroadcast(new Intent(Actions.ActionEnum.FragmentProuctManageSale_reload.name()));
                    }

                    startActivity(new Intent(this, ActivityProductManage.class));
                    finish();
                }
                // Sent on success and failure alike, so handleUiMessage always dismisses the
                // progress dialog opened above.
                sendEmptyUiMessage(msg.what);
                break;
            default:
                break;
        }
    }


    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case R.id.ActivityPublishProduct_do_publish:
                dismissProcessDialog();
                break;
        }
    }


    @Override
    public void finish() {
        // Every finish, including the one after a successful upload, drops the cached entity
        // before the activity closes.
        VallaLixApplication.removeKey(GlobalEnum.CACHE_KEY_PUBLISH_PRODUCT.getName());
        super.finish();
    }
}
