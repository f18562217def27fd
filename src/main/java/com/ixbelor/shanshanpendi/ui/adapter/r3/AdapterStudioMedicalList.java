/*
 * Renders shop products as list rows, each with a price, a checkbox image, a tappable area and an
 * expandable block of linked products. getView reuses a recycled row and its cached Hodler. It
 * fills the main fields and then rebuilds one sub-row for each linked product. Each sub-row shows
 * the chosen or only spec, and its price is added to the row total. Click handling stays with the
 * caller's OnClickListener, which reads the tags set here. Binding changes the models: empty
 * prices become "0" and a product's only spec is marked checked.
 */
package com.ixbelor.shanshanpendi.ui.adapter.r3;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.entity.ProductManageModule;
import com.ixbelor.shanshanpendi.entity.ShopProductModule;
import com.ixbelor.framework.utils.StringUtil;

/**
 * Every clickable view in a row, including each sub-row, is given the same constructor listener,
 * so that listener must tell sources apart by view id and tag.
 */
public class AdapterStudioMedicalList extends BaseListAdapter<ShopProductModule> {
	OnClickListener onClickListener;
	public AdapterStudioMedicalList(Context context, OnClickListener l) {
		super(context);
		this.onClickListener = l;
	}	
	
    /**
     * Caches the lookups for one inflated row and is stored as that row's view tag, so a recycled
     * row can be bound without new findViewById calls.
     */
    class Hodler{
        public TextView tv_medical_price,tv_medical_name;
        public TextView tv_medical_studio,tv_medical_type;
        public ImageView iv_icon,img_box;
        public LinearLayout item_medical,div_add_medical;
        public FrameLayout frame_box;
    }
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        Hodler holder=new Hodler();
        View view;
        if(convertView==null){
            view = mInflater.inflate(R.layout.item_studio_medical_main, null);
            holder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            holder.tv_medical_name = (TextView) view.findViewById(R.id.tv_medical_name);
            holder.tv_medical_price =(TextView)view.findViewById(R.id.tv_medical_price);
            holder.tv_medical_studio =(TextView)view.findViewById(R.id.tv_medical_studio);
            holder.frame_box = (FrameLayout)view.findViewById(R.id.frame_box);
            holder.img_box =(ImageView)view.findViewById(R.id.img_box);
            holder.div_add_medical =(LinearLayout)view.findViewById(R.id.div_add_medical);
            holder.item_medical = (LinearLayout)view.findViewById(R.id.item_medical);
            holder.tv_medical_type = (TextView)view.findViewById(R.id.tv_medical_type);
            view.setTag(holder);
        }
        else{
            view = convertView;
        }
        // The holder is always read back from the view's tag, so the new or the recycled row is
        // handled the same way from here on.
        final Hodler holder2= (Hodler) view.getTag();
        final ShopProductModule m = getItem(position);
        // Writing "0" into the model means later binds, and any code that reads the model, see
        // zero instead of empty.
        if(TextUtils.isEmpty(m.getDiscountprice_min())&&TextUtils.isEmpty(m.getMarketprice_min())) {
        	m.setDiscountprice_min("0");
        	m.setMarketprice_min("0");
        }
        // The discount price is used when it is present, otherwise the market price; for example
        // discount "" and market "12.5" gives 12.5. Double.parseDouble throws on null or
        // non-numeric text.
        Double pricetotal = Double.parseDouble(TextUtils.isEmpty(m.getDiscountprice_min())?m.getMarketprice_min():m.getDiscountprice_min());
        // The price starts blank and is only filled in below, so a stale total from a recycled row
        // never shows.
        holder2.tv_medical_price.setText("");
        holder2.img_box.setVisibility(View.GONE);
        holder2.tv_medical_name.setText(m.getName());
        // The listener gets the whole ShopProductModule through the frame's tag.
        holder2.frame_box.setOnClickListener(onClickListener);
        holder2.frame_box.setTag(m);
        // An odd checked value shows the check image, which was hidden just above.
        if(m.getChecked()%2==1){
        	holder2.img_box.setVisibility(View.VISIBLE);
        }
        Glide
            .with(mContext)
            .load(m.getPortrait1())
            .error(R.mipmap.ic_launcher)
            .into(holder2.iv_icon);
        // The studio label shows only when linked products exist and toggles the sub-row block
        // locally; the next bind resets that visibility from getIsvisible.
        if(m.getRefproducts().size()!=0){
        	 holder2.tv_medical_studio.setVisibility(View.VISIBLE);
        	 holder2.tv_medical_studio.setOnClickListener(new OnClickListener() {
            	@Override
        		public void onClick(View v) {
        			 if(holder2.div_add_medical.getVisibility()==View.GONE){
    				 holder2.div_add_medical.setVisibility(View.VISIBLE);
    			 	}
        	        else{
        		    holder2.div_add_medical.setVisibility(View.GONE);
        	        }
        		}
            });
        }else{
        	holder2.tv_medical_studio.setVisibility(View.GONE);
        }
        holder2.item_medical.setOnClickListener(onClickListener);
        // For the main row click, the listener gets only the product id.
        holder2.item_medical.setTag(m.getProductid());
        if(m.getRefproducts().size()!=0){
    	   LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
    			   LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
           // A recycled row may still hold sub-rows from another item, so they are cleared before
           // the rebuild.
           holder2.div_add_medical.removeAllViews();
           // Counts the linked products that added a price, either from a single spec or from a
           // checked spec.
           int isSkulist =0;
           for(int i=0;i<m.getRefproducts().size();i++){
 	       	   View new_view = LayoutInflater.from(mContext).inflate(R.layout.item_studio_medical_adapter_main, null);
           	   ImageView addicon  = (ImageView)new_view.findViewById(R.id.iv_icon);
               TextView tv_addnames = (TextView)new_view.findViewById(R.id.tv_medical_name);
               TextView addprice = (TextView)new_view.findViewById(R.id.tv_medical_price);  
               addprice.setVisibility(View.GONE);
               FrameLayout addfram = (FrameLayout)new_view.findViewById(R.id.frame_box_adapter);
               LinearLayout tv_addmaincontent  = (LinearLayout)new_view.findViewById(R.id.div_item_adapter);
               ImageView img_boxaddmain =(ImageView)new_view.findViewById(R.id.img_box_adapter);
               TextView tv_medical_typeadapter =(TextView)new_view.findViewById(R.id.tv_product_type);
               ImageView iv_down = (ImageView)new_view.findViewById(R.id.iv_down);
               img_boxaddmain.setVisibility(View.GONE);
               ProductManageModule productManageModule = m.getRefproducts().get(i);
               tv_addnames.setText(productManageModule.getName());
               if(!TextUtils.isEmpty(productManageModule.getPortrait1())) {
                 	BaseGlide.image(mContext,addicon,productManageModule.getPortrait1(),R.mipmap.ic_logo3);
               }
               if(productManageModule.getChecked()%2==1){
 	     	       img_boxaddmain.setVisibility(View.VISIBLE);
               }
               // A product with exactly one spec is auto-selected: its name is shown, the picker
               // is disabled, its price is added and the spec is marked checked in the model.
               if(productManageModule.getSkulist().size()!=0){
            	   if(productManageModule.getSkulist().size()==1){
            		   isSkulist = isSkulist + 1;
 	    	           tv_medical_typeadapter.setText(productManageModule.getSkulist().get(0).getKeepingname());
 					   tv_medical_typeadapter.setClickable(false);
 					   iv_down.setVisibility(View.GONE);
 					   // Falls back when the minimum discount price is null or empty.
 					   pricetotal = pricetotal + Double.parseDouble(TextUtils.isEmpty(productManageModule.getMindiscountprice())?productManageModule.getDiscountprice_min():productManageModule.getMindiscountprice());
 					   addprice.setText(String.format("￥%.2f", Double.parseDouble(TextUtils.isEmpty(productManageModule.getMindiscountprice())?productManageModule.getDiscountprice_min():productManageModule.getMindiscountprice())));
 					   productManageModule.getSkulist().get(0).setChecked(1);
                   }else{
                	   // The plain tag carries the parent ShopProductModule and the tag keyed by
                	   // the view id carries this linked product, so the listener can open the
                	   // spec picker for the right pair.
                	   tv_medical_typeadapter.setTag(m);
            	       tv_medical_typeadapter.setTag(tv_medical_typeadapter.getId(), productManageModule);
 					   tv_medical_typeadapter.setText("请选择产品规格");
 					   iv_down.setVisibility(View.VISIBLE);
 					   tv_medical_typeadapter.setOnClickListener(onClickListener);
 					   // Each checked spec adds its discount price and counts once, so if two
 					   // specs are checked, both prices are added and the last one's name is
 					   // shown.
 					   for(int k=0;k<productManageModule.getSkulist().size();k++){
 						    if(productManageModule.getSkulist().get(k).getChecked()==1){
 						      isSkulist = isSkulist + 1;
 						      tv_medical_typeadapter.setTag(m);
 		            	      tv_medical_typeadapter.setTag(tv_medical_typeadapter.getId(), productManageModule);
 	                 		  tv_medical_typeadapter.setText(productManageModule.getSkulist().get(k).getKeepingname());
 	                  	      tv_medical_typeadapter.setOnClickListener(onClickListener);
 	                  	      iv_down.setVisibility(View.GONE);
 	                  	      pricetotal = pricetotal + Double.parseDouble(productManageModule.getSkulist().get(k).getDiscountprice());
 	                  	      addprice.setText(String.format("￥%.2f",Double.parseDouble(productManageModule.getSkulist().get(k).getDiscountprice())));
 	                 		}
 					   }
                   }
                }else{
                	// A product with no specs adds no price and is not counted, so the row total
                	// stays blank.
                	tv_medical_typeadapter.setVisibility(View.GONE);
                }
               tv_addmaincontent.setTag(productManageModule.getProductid());
 	           // Giving each sub-row container this shared id lets the listener tell a
 	           // linked-product click from a main-row click; the tag holds the linked product id.
 	           tv_addmaincontent.setId(R.id.FragmentStudio_medical_list);
               tv_addmaincontent.setOnClickListener(onClickListener);
               holder2.div_add_medical.addView(new_view,layoutParams);
           } 
           // The total shows only when every linked product added a price; for example, with base
           // 10 and three linked products of which one is still unselected, the count is 2 and not
           // 3, so the price stays blank.
           if(isSkulist==m.getRefproducts().size()){
        	   holder2.tv_medical_price.setText(String.format("￥%.2f", pricetotal));
           }
        }
        else{
        	// Without linked products the row total is just the base price.
        	holder2.div_add_medical.removeAllViews();
        	holder2.tv_medical_price.setText(String.format("￥%.2f", pricetotal));
        }
        if(m.getIsvisible()%2==1){
     	   holder2.div_add_medical.setVisibility(View.VISIBLE);
        }
        else{
     	   holder2.div_add_medical.setVisibility(View.GONE);
        }
        // A blank service description is shown as empty text.
        holder2.tv_medical_type.setText(!StringUtil.isBlank(m.getServicedesc())?m.getServicedesc():"");
		return view;
	}

}
