/*
 * Shows the products of one market category in pages of 12 via TaskShopProduct, and opens
 * ActivityProductDetail for a tapped product. The category comes from typecode. It must be set
 * before the view is created, because loading begins there.
 */
package com.ixbelor.shanshanpendi.ui.fragment.r4;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.entity.ShopProductModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.r3.TaskShopProduct;
import com.ixbelor.shanshanpendi.ui.activity.r3.ActivityProductDetail;
import com.ixbelor.shanshanpendi.ui.adapter.r2.ProductListAdapter;

import java.util.List;

public class FragmentMaketTypeProductList extends BaseListFragment<ShopProductModule> {

    /**
     * The category filter sent with every product request; it is null if setTypecode was never
     * called.
     */
    private String typecode;
    protected int mPageIndex = 0;
    private boolean mHasLoadAllData;
    private boolean mHasLoadDataFrist;
    ProductListAdapter adapter;
    GridView gv_showmaketproduct;

    LinearLayout lv_nodata;

    public String getTypecode() {
        return typecode;
    }

    public void setTypecode(String typecode) {
        this.typecode = typecode;
    }

    @Override
    protected BaseListAdapter<ShopProductModule> createAdapter() {
        return new ProductListAdapter(getActivity());
    }

    @Override
    protected void onListItemClick(ShopProductModule module) {
        super.onListItemClick(module);
        Intent intent = new Intent(mContext, ActivityProductDetail.class);
        // The product id travels under the "productid" extra key.
        intent.putExtra("productid", module.getProductid());
        startActivity(intent);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set after super.onViewCreated but before reLoadData, so even the first page asks for 12
        // items.
        PAGE_SIZE = 12;
        reLoadData();
    }

    @Override
    protected List<ShopProductModule> loadDatas() {
        TaskShopProduct taskShopProduct = new TaskShopProduct();
        BaseHttpResponse baseListResponse =
                taskShopProduct.getShopProductList(typecode, "", getPageIndex(), PAGE_SIZE, "market");
        if (null != baseListResponse && baseListResponse.isOk()) {
            return baseListResponse.getList();
        }
        // Null stands for a failed or missing response, not for an empty category.
        return null;
    }

    @Override
    protected View getFooterView() {
        return null;
    }

    @Override
    protected int findLayoutId() {
        return R.layout.common_listview;
    }
}
