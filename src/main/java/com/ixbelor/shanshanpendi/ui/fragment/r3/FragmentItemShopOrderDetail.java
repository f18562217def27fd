/*
 * Serves a list screen for shop order items from the in-memory datas list, relying on the base
 * list fragment for paging and display.
 */
package com.ixbelor.shanshanpendi.ui.fragment.r3;

import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.entity.OrderInfoModule;

import java.util.ArrayList;
import java.util.List;

public class FragmentItemShopOrderDetail extends BaseListFragment<OrderInfoModule> {

    /**
     * Returned as it stands for page 0; nothing in this class adds items to it.
     */
    List<OrderInfoModule> datas = new ArrayList<>();

    @Override
    protected List<OrderInfoModule> loadDatas() {
        // Only page 0 returns datas, and any later page returns a new empty list, so the whole
        // list arrives with the first page.
        if (getPageIndex() > 0) {
            return new ArrayList<>();
        }

        return datas;
    }

    @Override
    protected BaseListAdapter<OrderInfoModule> createAdapter() {
        return null;
    }

    @Override
    protected int findLayoutId() {
        return R.layout.fragment_item_shop_order_detail;
    }

    @Override
    protected View getFooterView() {
        return null;
    }
}
