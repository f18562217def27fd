/*
 * Shows the shop screen: a list of product categories and a grid of products, both fetched off the
 * UI thread with TaskShopProduct and handed back as UI messages. The field typecode is the shared
 * filter: the empty string means all products and selects the all tab, and any other value is a
 * category code. Clicks on the all tab or a category row set typecode, move the highlight and
 * queue a new product request. The category loader and the click handler both write position, the
 * highlighted row index.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.entity.ShopProductModule;
import com.ixbelor.shanshanpendi.entity.TypeListModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.r3.TaskShopProduct;
import com.ixbelor.shanshanpendi.ui.adapter.r2.ProductListAdapter;
import com.ixbelor.shanshanpendi.ui.adapter.r3.AdapterTypenameList;

import java.util.List;

import roboguice.inject.InjectView;

/**
 * 商城
 */
public class ActivityWebShop extends BaseTitleFragmentActivity implements View.OnClickListener {

	@InjectView(R.id.div_webshop)
	LinearLayout div_webshop;
	@InjectView(R.id.tv_search)
	TextView tv_search;
	@InjectView(R.id.tv_webshop_all)
	TextView tv_webshop_all;
	@InjectView(R.id.gv_showproduct)
	GridView gv_showproduct;
	@InjectView(R.id.lv_webtype_list)
	ListView lv_webtype_list;
	AdapterTypenameList typenameList;
	
	/**
	 * Filter for the product request and the key for matching a category row. onCreate replaces it
	 * with the intent extra "typecode".
	 */
	String typecode = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_shop);
		initView();
		initEvent();
		initData();
	}

	void initView() {
		setCommonTitle("优康商城");
		// The right side of the title bar is inflated from item_webshopright, and its cart icon
		// opens the shopping cart.
		View rel = setRightLayout(R.layout.item_webshopright);
		ImageView  iv_card = (ImageView)rel.findViewById(R.id.iv_tocard);
		 iv_card.setOnClickListener(this);
		
		 typecode = getIntent().getStringExtra("typecode");
		//   类型列表
		 sendEmptyBackgroundMessage(R.id.ActivityWebShop_load);
		 sendEmptyBackgroundMessage(R.id.ActivityWebShop_product);

	}

	void initEvent() {
		tv_search.setOnClickListener(this);
		tv_webshop_all.setOnClickListener(this);
	}

	void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_tocard:
			startActivity(new Intent(this, ActivityShoppingCart.class));
			break;
		case R.id.tv_search :
			 //进入搜索界面
			 Intent intent = new Intent(this,ActivityProductList.class);
			 startActivity(intent);
			break;
		case  R.id.tv_webshop_all:
				// 赋值给typecode   "",重新加载产品列表
			  typecode="";
			  tv_webshop_all.setSelected(true);
			  sendEmptyBackgroundMessage(R.id.ActivityWebShop_product);
			break;	
		// Category rows carry their TypeListModule as the default tag and their index under the
		// key R.id.txt_typename. The adapter is built with this activity, so row clicks land here.
		case R.id.txt_typename:
			TypeListModule typelist = (TypeListModule)v.getTag();
			position = (Integer)v.getTag(R.id.txt_typename);
			typecode = typelist.getTypecode();
			sendEmptyBackgroundMessage(R.id.ActivityWebShop_product);
			
			// The highlight moves right away, before the new products arrive.
			typenameList.setSelectItem(position);
			typenameList.notifyDataSetChanged();
			break;
		}
	}
	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case R.id.ActivityWebShop_load:
			// If the response is null or not ok, no UI message is sent and the category list stays
			// empty.
			BaseHttpResponse webshopR = new TaskShopProduct().getTypeList("");// 获取类型
			if(webshopR != null && webshopR.isOk()){
				Message m = obtainUiMessage();
				m.obj = webshopR.getList();
				m.what = R.id.ActivityWebShop_load;
				sendUiMessage(m);
			}
			break;
		case  R.id.ActivityWebShop_product :
			// Uses typecode as it is when the background handler runs. A failed response sends the
			// nodata message, so the grid is cleared rather than left showing the previous
			// category.
			BaseHttpResponse productResults = new TaskShopProduct().getShopProductList(typecode,"",0,100);
			if(productResults != null &&productResults.isOk()){
			Message	m = obtainUiMessage();
			m.obj = productResults.getList();
			m.what = R.id.ActivityWebShop_product;
			sendUiMessage(m);
			}else{
				  Message obtainUiMessage = obtainUiMessage();
				  obtainUiMessage.what = R.id.ActivityWebShop_product_nodata;
				  sendUiMessage(obtainUiMessage);
			}
			break;
		}
	}
	int position;
	private	List<ShopProductModule> products;
	ProductListAdapter adapter;

	@Override
	public void handleUiMessage(Message msg) {  
		super.handleUiMessage(msg);
		switch (msg.what) {
		case R.id.ActivityWebShop_load:
			//显示类型列表
			 List<TypeListModule> typelist = (List<TypeListModule>)msg.obj;
			 //删除类型 000 和 001
            for (int i = 0; i < typelist.size(); i++) {
            	TypeListModule typelistmodule = typelist.get(i);
            	// Drops codes "000" and "001". The i-- undoes the index shift after a removal, so
            	// neighbours are not skipped. For [000, 001, A], i=0 removes 000, then i returns
            	// to 0 and removes 001.
            	if(typelistmodule.getTypecode().equals("000") || typelistmodule.getTypecode().equals("001")){
            		typelist.remove(i);
            		i--;
            	}
			}
            for (int i = 0; i < typelist.size(); i++) {
            	TypeListModule typelistmodule = typelist.get(i);
            	// If several rows match, the last one wins. If none match, position keeps its
            	// earlier value, which starts at 0.
            	if( typecode.equals(typelistmodule.getTypecode())){
            		position = i;
            	}
			}
        	typenameList = new AdapterTypenameList(this,this);
        	typenameList.addDatas(typelist);
        	typenameList.setSelectItem(position);
 		    lv_webtype_list.setAdapter(typenameList);
 		    
			break;
		case R.id.ActivityWebShop_product : {
			// The empty code selects the all tab and sets the category selection to 100 instead of
			// a category row index.
			if(typecode.equals("")){
    			   tv_webshop_all.setSelected(true);
    			   if (typenameList != null) {
    			   typenameList.setSelectItem(100);
    			   typenameList.notifyDataSetChanged();
    			   }
    		   }else{
    			   tv_webshop_all.setSelected(false);
    		   }
			//显示产品
			products = (List<ShopProductModule>) msg.obj;
			// A fresh adapter replaces the grid contents on every load.
			ProductListAdapter adapter = new ProductListAdapter(this);	
			adapter.addDatas(products);
			gv_showproduct.setAdapter(adapter);
			break;
		}
		case R.id.ActivityWebShop_product_nodata :
			
			if(typecode.equals("")){
    			   tv_webshop_all.setSelected(true);
    			  if (typenameList != null) {
    			  typenameList.setSelectItem(100);
    			  typenameList.notifyDataSetChanged();
    			  }
    		   }else{
    			   tv_webshop_all.setSelected(false);
    		   }
			// An adapter with no data empties the grid.
			ProductListAdapter adapter = new ProductListAdapter(this);	
			gv_showproduct.setAdapter(adapter);
			break;
		}
	}
}
