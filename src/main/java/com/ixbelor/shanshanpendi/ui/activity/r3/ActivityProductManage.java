/*
 * Shows a shop's products in two FragmentProuctManageSale pages inside a ViewPager with two header
 * tabs. Index 0 uses the SHOP_SPU_STATUS_LIVE status, and index 1 uses SHOP_SPU_STATUS_ACTIVE with
 * setLiveModule(false). Tapping a tab moves the pager, and each page change restyles both tabs, so
 * the highlight follows swipes as well as taps. The broadcast action added in setupActions updates
 * rightModule and, when it is 0, module. A new intent broadcasts a reload to the list fragments.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.Actions;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.ui.fragment.r3.FragmentProuctManageSale;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * 商品管理
 */
public class ActivityProductManage extends BaseTitleFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    @InjectView(R.id.txt_sale)
    TextView txt_sale;//在售中
    @InjectView(R.id.txt_down)
    TextView txt_down;//已下架

    /**
     * The page order is fixed by initView; indexes 0 and 1 are the ones onPageSelected and onClick
     * use for the two tabs.
     */
    List<Fragment> fragmentList = new ArrayList<>();

    int module= 0;
    int rightModule=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_manage);
        initView();
        initEvent();
        initData();
    }

    /**
     * Both pages get the current studio shop's id. initViewPage receives this activity, which
     * implements the page change listener.
     */
    void initView() {
        FragmentProuctManageSale fragmentProuctManageSale = new FragmentProuctManageSale();
        fragmentProuctManageSale.setStatus(GlobalEnum.SHOP_SPU_STATUS_LIVE.getName());//在售
        fragmentProuctManageSale.setShopid(VallaLixApplication.getInstance().getStudioShopModule().getShopid());
        fragmentList.add(fragmentProuctManageSale);
        FragmentProuctManageSale fragmentProuctManageShelves = new FragmentProuctManageSale();
        fragmentProuctManageShelves.setStatus(GlobalEnum.SHOP_SPU_STATUS_ACTIVE.getName());//下架
        fragmentProuctManageShelves.setLiveModule(false);
        fragmentProuctManageShelves.setShopid(VallaLixApplication.getInstance().getStudioShopModule().getShopid());
        fragmentList.add(fragmentProuctManageShelves);


        initViewPage(fragmentList, R.id.viewpager, this);
    }

    @Override
    public void setupActions(ArrayList<String> actions) {
        super.setupActions(actions);
        actions.add(Actions.ActionEnum.ActivityProductManage_show_box.name());
    }
    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        // Only the show-box action is handled here, after the base class has seen the intent.
        // module follows rightModule only when the extra is 0 or missing, so a non-zero value
        // leaves module unchanged.
        if (intent.getAction().equals(Actions.ActionEnum.ActivityProductManage_show_box.name())) {
            rightModule =intent.getIntExtra("module",0);
            if (rightModule == 0) {
                module=rightModule;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent asks the list fragments to reload through a broadcast instead of rebuilding
        // the pages.
        sendBroadcast(new Intent(Actions.ActionEnum.FragmentProuctManageSale_reload.name()));
    }

    void initEvent() {
        txt_sale.setOnClickListener(this);
        txt_down.setOnClickListener(this);
    }

    void initData() {

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Page 0 gives the sale tab system_bg text and the normal left background and greys the other
     * tab; page 1 does the reverse.
     */
    @Override
    public void onPageSelected(int i) {
        switch (i) {
            case 0:
                txt_sale.setTextColor(getResources().getColor(R.color.system_bg));
                txt_sale.setBackgroundResource(R.drawable.border_radius_white_left_normal);
                txt_down.setTextColor(getResources().getColor(R.color.common_gray_e4));
                txt_down.setBackgroundResource(R.drawable.border_radius_white_right_light);
                break;
            case 1:
                txt_sale.setTextColor(getResources().getColor(R.color.common_gray_e4));
                txt_sale.setBackgroundResource(R.drawable.border_radius_white_left_light);
                txt_down.setTextColor(getResources().getColor(R.color.system_bg));
                txt_down.setBackgroundResource(R.drawable.border_radius_white_right_normal);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_sale:
                // Setting the item fires onPageSelected when the page actually changes, and that
                // restyles the tabs.
                mViewPager.setCurrentItem(0);
                break;
            case R.id.txt_down:
                mViewPager.setCurrentItem(1);
                break;
        }
    }
}
