/*
 * Shows a paged list of shop products and opens a product's detail screen when its row is tapped.
 * Each page comes from TaskShopProduct, using the base class's page index and PAGE_SIZE. The list
 * is reloaded every time the fragment resumes.
 */
package com.ixbelor.shanshanpendi.ui.fragment.r3;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.entity.ShopProductModule;
import com.ixbelor.shanshanpendi.protocol.r3.TaskShopProduct;
import com.ixbelor.shanshanpendi.ui.activity.r3.ActivityProductDetail;
import com.ixbelor.shanshanpendi.ui.adapter.r3.AdapterRecommendProductList;

import java.util.List;

public class FragmentRecommendProductList extends BaseListFragment {

    @Override
    protected BaseListAdapter<ShopProductModule> createAdapter() {
        return new AdapterRecommendProductList(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here means the list is fetched again after returning from the detail screen,
        // not only on first display.
        reLoadData();
    }

    @Override
    protected List<ShopProductModule> loadDatas() {
        TaskShopProduct task = new TaskShopProduct();
        // The first two arguments are passed as empty strings, so the query is not narrowed by
        // them here.
        List<ShopProductModule> shopProduct=task.getShopProductList("","",getPageIndex(),PAGE_SIZE).getList();

        return shopProduct;
    }

    @Override
    protected void onListItemClick(Object obj) {
        super.onListItemClick(obj);
        ShopProductModule module = (ShopProductModule) obj;
        Intent intent = new Intent(mContext, ActivityProductDetail.class);
        // The detail screen receives only the product id, under the key "productid".
        intent.putExtra("productid", module.getProductid());
        startActivity(intent);
    }

    @Override
    protected View getFooterView() {
        return null;
    }

    @Override
    protected int findLayoutId() {
        return R.layout.fragment_product_list;
    }

}
