/*
 * Lists scoring entries for the product whose id arrives as the activity's "productid" extra.
 * onViewCreated reads the id, and onResume, which runs after it, reloads the list through
 * TaskShopProduct.
 */
package gallanex.view;

import android.os.Bundle;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.r4.studio.entity.ScoringModule;

import java.util.List;

import gallanex.adapter.AdapterScoringList;
import gallanex.dataSource.TaskShopProduct;

public class FragmentScoringList extends BaseListFragment<ScoringModule> {
    String productid;


    @Override
    protected BaseListAdapter<ScoringModule> createAdapter() {
        return new AdapterScoringList(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        productid = getActivity().getIntent().getStringExtra("productid");

    }

    @Override
    public void onResume() {
        super.onResume();
        reLoadData();
    }

    @Override
    protected List<ScoringModule> loadDatas() {
        // Always asks for page 0 with 1000 rows. parseInt throws if productid is null or not
        // numeric.
        return new TaskShopProduct().getScoringList(Integer.parseInt(productid), 0, 1000).getList();
    }

    @Override
    protected View getFooterView() {
        return null;
    }

    @Override
    protected int findLayoutId() {
        return R.layout.fragment_scoring_list;
    }


    @Override
    protected void onListItemClick(ScoringModule m) {
        super.onListItemClick(m);

    }
}
