/*
 * Shows a paged list of shop products filtered by a product name taken from the hosting activity's
 * intent, reloading from the first page logic of reLoadData on every resume. Tapping an item opens
 * the product detail screen.
 */
package com.ixbelor.shanshanpendi.ui.fragment.r2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.entity.ShopProductModule;
import com.ixbelor.shanshanpendi.protocol.r3.TaskShopProduct;
import com.ixbelor.shanshanpendi.ui.activity.r3.ActivityProductDetail;
import com.ixbelor.shanshanpendi.ui.adapter.r3.AdapterProductList;

import java.util.List;

public class FragmentProductList extends BaseListFragment<ShopProductModule>{

	@Override
	protected BaseListAdapter<ShopProductModule> createAdapter() {
		return new AdapterProductList(this.getActivity());
	}
	
	@Override
	protected int findLayoutId() {
		return R.layout.fragment_product_list;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		 
		// A missing extra leaves productname null, and that null is passed unchanged to the
		// product query.
		productname = this.getActivity().getIntent().getStringExtra("productname");
	}
	
	String productname;

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on each resume refreshes the list whenever the user returns from the detail
		// screen.
		reLoadData();
	}

	@Override
	protected List<ShopProductModule> loadDatas() {
		TaskShopProduct tsp = new TaskShopProduct();
		// The request is paged by the base class's page index and PAGE_SIZE; only the list part of
		// the response is returned.
		return tsp.getShopProductList("", productname, getPageIndex(), PAGE_SIZE).getList();
	}
	@Override
	protected void onListItemClick(ShopProductModule entity) {
		super.onListItemClick(entity);
		//加载详细的东西
		Intent i_productDetail = new Intent(mContext,ActivityProductDetail.class);
		i_productDetail.putExtra("productid", entity.getProductid());
		// The detail activity receives the product id and a fixed "market" value under the
		// "app_chennel" key.
		i_productDetail.putExtra("app_chennel", "market");
		startActivity(i_productDetail);
	}
	@Override
	protected View getFooterView() {
		return null;
	}



}
