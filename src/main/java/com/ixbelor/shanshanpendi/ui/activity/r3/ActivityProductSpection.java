/*
 * Shows the specs of the product being published as a row of tags, lets the user pick, add, edit
 * or delete them, and writes the list back to that product on save. The product comes from the
 * application cache. Its specs are loaded into the adapter's list with a placeholder entry (id
 * "-1") always kept last. Picking a tag fills the read-only price and stock fields. Tapping the
 * edit area or the placeholder opens ActivityProductSpectionModify, and its result is merged into
 * the list in onActivityResult.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.entity.ProductEntity;
import com.ixbelor.shanshanpendi.entity.SkuModule;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.tag.TagBaseAdapter;
import com.tag.TagCloudLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import roboguice.inject.InjectView;

public class ActivityProductSpection extends BaseTitleFragmentActivity implements View.OnClickListener {
	TagBaseAdapter adapter;
	@InjectView(R.id.container)
	TagCloudLayout container;

	@InjectView(R.id.txt_uunitprice)
	TextView txt_uunitprice;
	@InjectView(R.id.txt_price1)
	TextView et_price1;
	@InjectView(R.id.txt_price2)
	TextView et_price2;
	@InjectView(R.id.txt_kucun)
	TextView et_kucun;
	@InjectView(R.id.div_edit)
	LinearLayout div_edit;
	ProductEntity productEntity;
	/**
	 * Spec the edit area opens. Null or a fresh instance means a new spec will be added.
	 */
	SkuModule skuModule;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_spection);		
		setCommonTitle("商品规格");
		// onCreate expects the publish flow to have cached the product with a non-null sku list
		// under this key; initData reads it at once.
		productEntity=(ProductEntity) VallaLixApplication.getValue(GlobalEnum.CACHE_KEY_PUBLISH_PRODUCT.getName());
		initView();
		initEvent();
		initData();
	}
	void initView(){
		TextView txt_save= (TextView) setRightLayout(R.layout.fragment_right_top_save).findViewById(R.id.txt_save);
		txt_save.setText(R.string.txt_ok);		  
		txt_save.setOnClickListener(this);			
	}
	void initEvent(){
		findViewById(R.id.div_edit).setOnClickListener(this);
	}
	void initData(){
		List<SkuModule> list=new ArrayList<SkuModule>();
		for (int i = 0; i < productEntity.getSkus().size(); i++) {
			// Specs are copied into a separate list, and the product only receives this list when
			// save is pressed.
			list.add(productEntity.getSkus().get(i).clone());
		}
		SkuModule entitiy=new SkuModule();
		entitiy.setKeepingname("添加规格");
		list.add(entitiy);
		// The id "-1" marks the "add spec" placeholder; onClick, delete and save all rely on it
		// being the last entry.
		entitiy.setKeepingid("-1");
		adapter=new TagBaseAdapter(this,list, this); 
		container.setAdapter(adapter);
		// With at least one real spec, the first tag is clicked so its values show on open; with
		// only the placeholder nothing is selected.
		if (list.size()>1) {
			 container.getChildAt(0).findViewById(R.id.txt_text).callOnClick();
		}
		
	}
	/**
	 * Tag currently highlighted, so the next click can reset its color.
	 */
	View beforTextView;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_text://文本
			// Tags carry the spec's keepingid as their view tag, which is matched against the
			// adapter data below.
			String id=v.getTag().toString();
			if (beforTextView!=null) {
				beforTextView.setSelected(false);
				((TextView)beforTextView).setTextColor(getResources().getColor(R.color.system_bg));
			}
			// The placeholder starts a blank spec and goes straight to the editor without being
			// highlighted.
			if (id.equals("-1")) {		
				skuModule=new SkuModule();
				div_edit.callOnClick();
				return ;
			}
			v.setSelected(true);
			((TextView)v).setTextColor(getResources().getColor(R.color.common_white)); 
			for (int i = 0; i < adapter.getData().size(); i++) {
				if (adapter.getData().get(i).getKeepingid().equals(id)) {
					skuModule=adapter.getData().get(i);
					et_price2.setText(skuModule.getDiscountprice());
					et_price1.setText(skuModule.getMarketprice());
					txt_uunitprice.setText(skuModule.getUunitprice());
					et_kucun.setText(skuModule.getQuantity());
					beforTextView=v;
					return;
				}
			} 
			// No matching entry: open the editor for a new one
			skuModule=new SkuModule();
			div_edit.callOnClick();
			break;
		case R.id.img_del://删除
			// The placeholder cannot be deleted, so it stays last.
			if (v.getTag().toString().equals("-1")) {
				return;
			}
			for (int i = 0; i < adapter.getData().size(); i++) {
				if (adapter.getData().get(i).getKeepingid().equals(v.getTag().toString())) {
					adapter.getData().remove(i);
					// Views are rebuilt by notifyDataSetChanged, so the old highlighted view and
					// its spec are dropped.
					beforTextView=null;
					skuModule=null;
					adapter.notifyDataSetChanged();
					return;
				}
			}
			break;
		case R.id.txt_save:
			// Drops the trailing placeholder before the list is handed to the product.
			adapter.getData().remove(adapter.getData().size()-1);
			productEntity.setSkus(adapter.getData()); 
			setResult(RESULT_OK); 
			finish();
			break;
		case R.id.div_edit:
			Intent intent=new Intent(this,ActivityProductSpectionModify.class);
			// After a delete or an add, skuModule is null, so the editor is opened with a blank
			// spec.
			if (skuModule==null) {
				skuModule=new SkuModule();
			}
			intent.putExtra("skuModule",  skuModule);
			// The display fields are cleared, since the edited values come back through
			// onActivityResult.
			et_kucun.setText("");
			et_price1.setText("");
			et_price2.setText("");
			txt_uunitprice.setText("");
			startActivityForResult(intent, RESULT_MODIFY_TAG);
			break;
		}
	} 
	
	/**
	 * Request code that links the editor launch to its result.
	 */
	private final static  int RESULT_MODIFY_TAG=0x2329; 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode==RESULT_OK) {
			if (requestCode==RESULT_MODIFY_TAG) {
				SkuModule skuModule=(SkuModule) data.getSerializableExtra("skuModule");
					// The editor keeps keepingid, so an empty or null id means a spec created from
					// the placeholder. A set id means an edit of an existing one.
					if (skuModule.getKeepingid()==null||skuModule.getKeepingid().isEmpty()) {//添加
						// The placeholder is removed, the new spec appended with a random UUID id,
						// and a fresh placeholder re-added so it stays last.
						adapter.getData().remove(adapter.getData().size()-1);
						skuModule.setKeepingid(UUID.randomUUID().toString());
						adapter.getData().add(skuModule);
						SkuModule entitiy=new SkuModule();
						entitiy.setKeepingname("添加规格");
						entitiy.setKeepingid("-1");
						adapter.getData().add(entitiy);
						this.skuModule=null;
					}else {//修改
						for (int i = 0; i < adapter.getData().size(); i++) {
							if (adapter.getData().get(i).getKeepingid().equals(skuModule.getKeepingid())) {								
								 adapter.getData().set(i, skuModule); 
								// The edited spec stays current, so reopening the editor continues
								// from it.
								this.skuModule=skuModule;
								break;
							}
						}	
					}  	 
				// notifyDataSetChanged rebuilds the tag views, so the stored highlighted view no
				// longer applies.
				beforTextView=null;
				adapter.notifyDataSetChanged();
			}		 
		}		
	}		
}
