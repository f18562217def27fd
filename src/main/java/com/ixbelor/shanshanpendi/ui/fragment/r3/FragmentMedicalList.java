/*
 * Lists medical offers for the product name the hosting activity received, fetched page by page
 * through the shop product task and reloaded on each resume. Tapping a row opens either the
 * product's studio medical list or a studio's info screen, depending on the item's runtime type.
 */
package com.ixbelor.shanshanpendi.ui.fragment.r3;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.entity.ShopProductModule;
import com.ixbelor.shanshanpendi.entity.StudioInfo;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.r3.TaskShopProduct;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityStudioInfo;
import com.ixbelor.shanshanpendi.ui.activity.r3.ActivityStudioMedicalList;
import com.ixbelor.shanshanpendi.ui.adapter.r3.AdapterMedicalList;

import java.util.List;

/**
 * 就医列表
 */
public class FragmentMedicalList extends BaseListFragment {

    /**
     * Read from the activity's "productname" intent extra in onViewCreated, which runs before
     * onResume, so it is set before the first load; it is null if the extra is absent.
     */
    String productname ;

    @Override
    protected BaseListAdapter<ShopProductModule> createAdapter() {
        return new AdapterMedicalList(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        productname = getActivity().getIntent().getStringExtra("productname");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list whenever the user comes back from a screen
        // this list opened.
        reLoadData();

    }

    @Override
    protected List<ShopProductModule> loadDatas() {
        TaskShopProduct task = new TaskShopProduct();

        // Runs on the base class's loading path with the current page index and PAGE_SIZE; the
        // first argument is fixed at 8 and the last two are passed as null.
        BaseHttpResponse response = task.getShopMedicalList(
                8, productname, getPageIndex(), PAGE_SIZE,null,null);

        return response.getList();
    }

    @Override
    protected void onListItemClick(Object bean) {
        super.onListItemClick(bean);

        // Items are either products or studios; a failed cast means a studio
        try {
            ShopProductModule model = (ShopProductModule) bean;
            Intent intent = new Intent(mContext, ActivityStudioMedicalList.class);
            // The whole product object travels to the next screen as an extra under
            // "shopProductModule".
            intent.putExtra("shopProductModule", model);

            startActivity(intent);
        } catch (Exception e) {
            StudioInfo info = (StudioInfo) bean;

            Intent intent = new Intent(mContext, ActivityStudioInfo.class);
            // The studio screen gets only the studio id, under the key "id".
            intent.putExtra("id", info.getStudioId());

            startActivity(intent);
        }


    }

    @Override
    protected int findLayoutId() {
        return R.layout.fragment_medical_list;
    }

    @Override
    protected View getFooterView() {
        return null;
    }
}
