/*
 * Lists the scoring entries of one product, taking the product id from the host activity's
 * "productid" intent extra. onViewCreated reads the id before onResume, which reloads the list on
 * every return to the screen. loadDatas fetches everything in one request of up to 1000 entries
 * from index 0, with no footer.
 */
package com.ixbelor.shanshanpendi.ui.fragment.r3;

import android.os.Bundle;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.entity.ScoringModule;
import com.ixbelor.shanshanpendi.protocol.r3.TaskShopProduct;
import com.ixbelor.shanshanpendi.ui.adapter.r3.AdapterScoringList;

import java.util.List;

public class FragmentScoringList extends BaseListFragment<ScoringModule> {

    String productid;

    @Override
    protected BaseListAdapter<ScoringModule> createAdapter() {
        return new AdapterScoringList(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must be set before loadDatas runs; onResume follows onViewCreated, so it is.
        productid = getActivity().getIntent().getStringExtra("productid");

    }

    @Override
    public void onResume() {
        super.onResume();
        reLoadData();
    }

    @Override
    protected List<ScoringModule> loadDatas() {

        TaskShopProduct taskShopProduct = new TaskShopProduct();
        // parseInt throws if the extra is missing or not a number.
        return taskShopProduct.getScoringList(Integer.parseInt(productid),0,1000).getList();
    }

    @Override
    protected void onListItemClick(ScoringModule item) {
        super.onListItemClick(item);
    }

    @Override
    protected int findLayoutId() {
        return R.layout.fragment_scoring_list;
    }

    @Override
    protected View getFooterView() {
        return null;
    }
}
