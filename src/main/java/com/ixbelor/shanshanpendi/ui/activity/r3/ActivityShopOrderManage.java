/*
 * Builds the order-management tab pager with one tab for each ProductStatus value except
 * delivered, received and invalid, each labelled by the status description. The refund status gets
 * a refund-specific fragment. Every other kept status gets a generic fragment told its status
 * code.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.astuetz.PagerSlidingTabStrip;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.protocol.r3.TaskShopOrder;
import com.ixbelor.shanshanpendi.ui.fragment.r3.FragmentShopOrderRefundStatus;
import com.ixbelor.shanshanpendi.ui.fragment.r3.FragmentShopOrderStatus;

import java.util.LinkedHashMap;

public class ActivityShopOrderManage extends BaseTitleFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_order_manage);
        setCommonTitle("订单管理");
        // LinkedHashMap keeps insertion order, so tabs follow ProductStatus.values(); a repeated
        // description would replace the earlier tab under the same key.
        LinkedHashMap<String, Fragment> fragmentmap = new LinkedHashMap<String, Fragment>();
        for (int i = 0; i < TaskShopOrder.ProductStatus.values().length; i++) {
            if (TaskShopOrder.ProductStatus.values()[i].getCode().equals(TaskShopOrder.ProductStatus.REFUND.getCode())) {
                FragmentShopOrderRefundStatus f = new FragmentShopOrderRefundStatus();
                fragmentmap.put(TaskShopOrder.ProductStatus.values()[i].getDesc(), f);
            } else if (TaskShopOrder.ProductStatus.values()[i].getCode().equals("delivered") ||
                    TaskShopOrder.ProductStatus.values()[i].getCode().equals("received") ||
                    TaskShopOrder.ProductStatus.values()[i].getCode().equals("invalid")) {
                // these statuses get no tab
            } else {
                FragmentShopOrderStatus f = new FragmentShopOrderStatus();
                // The fragment learns which status to list only through this setter, before it is
                // attached.
                f.setStatus(TaskShopOrder.ProductStatus.values()[i].getCode());
                fragmentmap.put(TaskShopOrder.ProductStatus.values()[i].getDesc(), f);
            }
        }


        initViewPage(fragmentmap, null, null, this);
        // mViewPager is touched only after initViewPage; an offscreen limit of 1 keeps one page on
        // each side of the current one alive.
        mViewPager.setOffscreenPageLimit(1);
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        // The tab strip is bound to the same pager, so tab taps and swipes stay in step.
        tabs.setViewPager(mViewPager);
        tabs.setIndicatorColor(getResources().getColor(R.color.system_bg));
        tabs.setTextColorStateListResource(R.drawable.selector_font_system_bg);
    }
}
