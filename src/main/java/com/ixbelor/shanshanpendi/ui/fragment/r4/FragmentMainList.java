/*
 * A paged list that shows shop medical products from TaskShopProduct, filtered by the city and
 * province codes carried by the MainFirstAreaChange broadcast. The fragment subscribes to that
 * action in setupActions, stores the codes in handleBroadcast and reloads, so every later page
 * request uses the new area. loadDatas asks for pages of ten and, when the first page comes back
 * empty, adds a placeholder row. A tapped row opens the product's medical list, or the studio page
 * when the row holds a StudioInfo instead.
 */
package com.ixbelor.shanshanpendi.ui.fragment.r4;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.core.BroadMessage;
import com.ixbelor.shanshanpendi.entity.ShopProductModule;
import com.ixbelor.shanshanpendi.entity.StudioInfo;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.r3.TaskShopProduct;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityStudioInfo;
import com.ixbelor.shanshanpendi.ui.activity.r3.ActivityStudioMedicalList;
import com.ixbelor.shanshanpendi.ui.adapter.r3.AdapterMedicalList;
import com.ixbelor.framework.utils.StringUtil;

import java.util.List;

public class FragmentMainList extends BaseListFragment
         {


    /**
     * Both codes start null until the first area broadcast arrives, and are passed unchanged to
     * every product request.
     */
    private String cityCode=null;
    private String provinceCode=null;

    @Override
    public void setupActions(List<String> actions) {
        super.setupActions(actions);
        // Adding the action here is what lets handleBroadcast below receive area changes.
        actions.add(BroadMessage.MainFirstAreaChange.getCode());
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        if(intent.getAction().equals(BroadMessage.MainFirstAreaChange.getCode()))
        {
            cityCode=intent.getStringExtra("cityCode");
            provinceCode=intent.getStringExtra("provinceCode");
            // Reloading starts again from the first page, so rows from the old area are not kept.
            reLoadData();
        }
    }



    @Override
    protected BaseListAdapter<ShopProductModule> createAdapter() {
        return new AdapterMedicalList(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        reLoadData();
    }

    @Override
    protected void addHeaderView(ListView listView) {
        super.addHeaderView(listView);
        View headerView= LayoutInflater.from(getActivity()).inflate(R.layout.r4_fragment_main_head,null);
        listView.addHeaderView(headerView);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected List<ShopProductModule> loadDatas() {
        TaskShopProduct task=new TaskShopProduct();
        // The inherited page size is set on every load, just before it is used in the request and
        // in the paging that follows.
        PAGE_SIZE=10;
        BaseHttpResponse<ShopProductModule> res=task.getShopMedicalList(8,null,getPageIndex(),PAGE_SIZE,cityCode,provinceCode);
        // keep one placeholder item so the header-only list is not treated as empty
        if(res.getList().size()==0&&mAdapter!=null&&mAdapter.getDatas()!=null&&mAdapter.getDatas().size()==0){
            // Example: the first page returns 0 rows and the adapter is still empty, so the list
            // becomes one empty item; a later empty page while the adapter holds 10 rows returns
            // an empty list.
            res.getList().add(new ShopProductModule());
        }
        return res.getList();
    }

    @Override
    protected View getFooterView() {
        return null;
    }

    @Override
    protected int findLayoutId() {
        return R.layout.r4_fragment_main_list;
    }
             @Override
             protected void onListItemClick(Object object) {
                 super.onListItemClick(object);
                  try{

                    // When the row is a StudioInfo, this cast throws ClassCastException and
                    // control moves to the catch block, which handles studio rows.
                    final ShopProductModule productModule=(ShopProductModule) object;
                      // Rows without a product id, such as the placeholder, do nothing when
                      // tapped.
                      if(StringUtil.isBlank(productModule.getProductid())){
                          return;
                      }
                      Intent intent=new Intent(mContext, ActivityStudioMedicalList.class);
                      intent.putExtra("shopProductModule",productModule);
                      startActivity(intent);
                  }
                 catch(Exception e)
                 {
                     // Reached only when the cast to ShopProductModule failed, so the row is
                     // expected to be a StudioInfo.
                     StudioInfo info=(StudioInfo)object;
                     Intent intent = new Intent(mContext, ActivityStudioInfo.class);
                     intent.putExtra("id", info.getStudioId());
                     startActivity(intent);
                 }
             }

             @Override
             public void onScrollStateChanged(AbsListView absListView, int i) {
                 // This override does not call super. MSG_UI_ALL_DATA_HAVE_LOADED is sent only when
                 // this fragment's view holds loading_layout.
                 if(getView().findViewById(R.id.loading_layout)==null){
                     return;
                 }
                 sendEmptyUiMessage(MSG_UI_ALL_DATA_HAVE_LOADED);
             }
         }
