/*
 * Lists the current studio's live products, with a search bar, and lets the user toggle which ones
 * are selected; the selection is kept in the hosting ActivityProductList's `list` field, so the
 * host must be that activity. loadDatas fetches one page filtered by studio id, live status and
 * the search text, then marks each fetched item whose product id is already in the host's list, so
 * choices survive paging, searching and reloads. A row click flips the item's check flag and adds
 * it to, or removes it from, the host's list, while the adapter draws the checkbox, image, name
 * and price ranges.
 */
package gallanex.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;

import java.util.ArrayList;
import java.util.List;

import gallanex.dataSource.TaskProductManage;
import gallanex.model.ProductInfoEntity;

public class FragmentProductList extends BaseListFragment<ProductInfoEntity> implements View.OnClickListener {

	EditText et_search;
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Blocking descendant focus keeps the row's CheckBox from taking the touch, so every row
		// tap reaches onListItemClick, which then drives the checkbox state.
		mListView.setItemsCanFocus(false);
		mListView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		LinearLayout div_top = (LinearLayout) view.findViewById(R.id.div_top);
		// The search bar is inflated separately and put into the top container of the shared list
		// layout; its button triggers a full reload.
		View h_view = getActivity().getLayoutInflater().inflate(R.layout.fragment_search_bar, null);
		et_search = (EditText) h_view.findViewById(R.id.et_search);
		h_view.findViewById(R.id.btn_sreach).setOnClickListener(this);
		div_top.addView(h_view);
		// Loading runs only after et_search is bound, so the first request already reads the
		// (empty) search box.
		reLoadData();
	}
	
	
	@Override
	protected int findLayoutId()
	{
		return R.layout.common_listview;
	}
	
	
	@Override
	protected BaseListAdapter<ProductInfoEntity> createAdapter()
	{
		return new AdapterProductList(getActivity());
	}
	
	

	
	@Override
	protected View getFooterView() {
		return null;
	}
	
	@Override
	protected List<ProductInfoEntity> loadDatas() {
		TaskProductManage taskProductService = new TaskProductManage();
		// With no search box yet, the key falls back to an empty string; page index and PAGE_SIZE
		// are sent as strings.
		BaseHttpResponse response = taskProductService.doProcSelfList(
				UserManager.getStudioId(), GlobalEnum.SHOP_SPU_STATUS_LIVE.getName(), "",
				(et_search!=null?et_search.getText().toString():""), getPageIndex()+"",PAGE_SIZE+""
				);
		List<ProductInfoEntity> list = response.getList();
		/*
		 * 设置选择的
		 */
		if(((ActivityProductList) getActivity()).list!=null && ((ActivityProductList) getActivity()).list.size() >0) {
			List<Integer> checkids = new ArrayList<Integer>();
			for(ProductInfoEntity checkEntity: ((ActivityProductList) getActivity()).list) {
				checkids.add(checkEntity.getProductid());
			}
			for (int i = 0; i < list.size(); i++) {
				if(checkids.contains(list.get(i).getProductid())) {
					list.get(i).setCheck(true);
				}
			}
		}
		return list;
	}

	
	/**
	 * @param shopInfoEntity
	 */
	@Override
	protected void onListItemClick(final ProductInfoEntity shopInfoEntity )
	{
		super.onListItemClick(shopInfoEntity);
		// Unchecking removes only the first host entry with the same product id; checking appends
		// the clicked entity itself.
		boolean isNewCheck = !shopInfoEntity.isCheck();
		shopInfoEntity.setCheck(isNewCheck);
		mAdapter.notifyDataSetChanged();
		if(!isNewCheck) {
			for(int i = 0; i< ((ActivityProductList) getActivity()).list.size(); i++) {
				ProductInfoEntity picked = ((ActivityProductList) getActivity()).list.get(i);
				if(shopInfoEntity.getProductid() == picked.getProductid()) {
					((ActivityProductList) getActivity()).list.remove(i);
					break;
				}
			}
		}else {
			((ActivityProductList) getActivity()).list.add(shopInfoEntity);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sreach:
			reLoadData();
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * 适配器
	 */

	class AdapterProductList extends BaseListAdapter<ProductInfoEntity>
	{		
		public AdapterProductList(Context context)
		{
			super(context);
		}

		@Override
		public View getView(final int position,  View convertView, ViewGroup parent) {

			Holder temHolder = null;
			if(convertView == null) {
				convertView = mInflater.inflate(R.layout.item_product_list, null);
				temHolder = new Holder(convertView);
				convertView.setTag(temHolder);
			}else {
				temHolder =(Holder) convertView.getTag();
			}
			ProductInfoEntity product = getItem(position);
			// Every field is set on each call, because recycled row views still hold the previous
			// item's values.
			temHolder.checkBox.setChecked(product.isCheck());
			BaseGlide.image(getActivity(),temHolder.ivShopImg, product.getPortrait1());
			temHolder.tvShopName.setText(product.getName());
			// The range text is written first and replaced when min equals max, e.g. min 12.5 and
			// max 12.5 show a single "￥12.50".
			temHolder.tvShopPrice.setText(String.format("优惠价：￥%.2f - ￥%.2f",product.getDiscountprice_min(),product.getDiscountprice_max()));
			if(product.getDiscountprice_min() == product.getDiscountprice_max()) {
				temHolder.tvShopPrice.setText(String.format("优惠价：￥%.2f",product.getDiscountprice_max()));
			}
			temHolder.tvTvCostPrice.setText(String.format("原价：￥%.2f - ￥%.2f",product.getMarketprice_min(),product.getMarketprice_max()));
			if(product.getMarketprice_min() == product.getMarketprice_max()) {
				temHolder.tvTvCostPrice.setText(String.format("原价：￥%.2f",product.getMarketprice_max()));
			}
			return convertView;
		}
		
		/**
		 * Caches the row's child views in the row's tag, so findViewById runs only when a row is
		 * first inflated.
		 */
		private class Holder {
			public Holder(View view) {
				checkBox = (CheckBox) view.findViewById(R.id.checkBox);
				ivShopImg = (ImageView) view.findViewById(R.id.iv_shop_img);
				tvShopName = (TextView) view.findViewById(R.id.tv_shop_name);
				tvShopPrice = (TextView) view.findViewById(R.id.tv_shop_price);
				tvTvCostPrice = (TextView) view.findViewById(R.id.tv_tv_cost_price);
			}
			CheckBox checkBox;
			ImageView ivShopImg;
			TextView tvShopName;
			TextView tvShopPrice;
			TextView tvTvCostPrice;
 		}
		
	}
	
	
}
