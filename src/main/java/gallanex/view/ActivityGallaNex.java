/*
 * Builds the screen for publishing a new service listing or editing an existing one. It collects
 * the name, prices, stock, up to five images, linked products, a description and fee/validity
 * settings into a ShopServiceModule, validates them, and submits them through TaskProduct from a
 * background message. A "productid" extra switches it to edit mode (Module 1). Edit mode loads the
 * product detail in the background and then fills the form in initData once the matching UI
 * message arrives. The entity is shared with other screens through the application value cache
 * under CACHE_KEY_PUBLISH_PRODUCT, and finish removes it. Radio-group changes record the mode,
 * time unit and type code in fields that checkEntity later copies into the entity.
 */
package gallanex.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.Actions;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.ui.dialog.ModifyUserHeadDialog;
import com.ixbelor.shanshanpendi.utils.AppUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

import gallanex.dataSource.TaskProduct;
import gallanex.model.ProductEntity;
import gallanex.model.ProductInfoEntity;
import gallanex.model.ShopServiceModule;

/**
 * The activity is its own click listener, pager listener and radio listener, so every button, the
 * image pager dots and all three radio groups are routed to the methods below.
 */
public class ActivityGallaNex extends BaseTitleFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,RadioGroup.OnCheckedChangeListener{

	
	
     
	protected EditText edShopName;//商品名称
	protected LinearLayout llShopId;//商品id
	protected EditText edSellPrice;//销售价格
	protected EditText edCostPrice;//原来价格
	protected EditText edShopNum;//库存数量
	protected LinearLayout llShopMark;//服务描述
	private RadioGroup radgroup_fee_type;//收费类型
	private RadioGroup radgroup_service_type;//服务分类
	private RadioGroup radgroup_time ;//按日按月
	private TextView tv_shop_name;//关联商品
	private TextView tv_servce_lab ;
	private TextView tv_servce_count ;
	
	
	private EditText ed_long_time;
	
	
	
	protected TextView txtSave;//下架
	protected TextView txtPublish;//发布
	protected TextView edShopMark;
	/**
	 * 0 means a new service and 1 means editing; onCreate sets it before initView, which relabels
	 * the buttons from it.
	 */
	public int Module=0;
	@InjectView(R.id.div_port) LinearLayout div_port;
	/**
	 * Request code for the linked-product picker; onActivityResult only reads the picker result
	 * when this code comes back.
	 */
	private static int REQ_PRO = 19;
	private final int RESULT_TYPE = 9001;
	private final int RESULT_SPECTION = 9002;
	/**
	 * Detail loaded in the background for edit mode; if the fetch returns nothing, it is replaced
	 * by an empty ProductEntity so initData still runs.
	 */
	private ProductEntity product;
	private   int productid;
	/**
	 * Linked products currently chosen; sent to the picker and replaced by its result.
	 */
	private List<ProductInfoEntity> list;
	private View ll_service_type;
	private View ll_service_validity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_shop);
		// productEntity is created by its field initializer before onCreate runs, so it is
		// non-null here and can be published under the cache key for other screens such as the
		// description editor.
		VallaLixApplication.putValue(GlobalEnum.CACHE_KEY_PUBLISH_PRODUCT.getName(), productEntity);
		productEntity.setStudioid(UserManager.getStudioId());
		// Edit mode: productid falls back to 0 when the extra is missing as an int, and the detail
		// fetch is queued before the views are set up.
		if(getIntent().hasExtra("productid")){
			productid =getIntent().getIntExtra("productid", 0);
			sendEmptyBackgroundMessage(R.id.ActivityModifilyProduct_get_product_detail);
			Module = 1;
		}
		initView();
		initEvent();
		
		//初始化图片轮播数据
		
		templist.add(new FragmentProductImgs(null,0));
		// Starts the pager with one fragment with no image so it is not empty; no page listener is
		// passed yet, so the dots only track pages after resetImagePage passes this activity.
		initViewPage(templist, R.id.viewpager, null);
		
		 // Makes the pager square at full screen width, for example 1080 by 1080 pixels on a
		 // 1080-pixel-wide display.
		 DisplayMetrics dm = new DisplayMetrics();
		    getWindowManager().getDefaultDisplay().getMetrics(dm);
		    int displayWidth = dm.widthPixels;
		 FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(displayWidth,displayWidth);
		 mViewPager.setLayoutParams(lp);
		
		
	};
	

	
	/**
	 * Looks up the views and, when Module is already 1, adds the top-right save button and turns
	 * the bottom buttons into delete and preview.
	 */
	void initView() {
		setCommonTitle("发布服务");
		edShopName = (EditText) findViewById(R.id.ed_shop_name);
		llShopId = (LinearLayout) findViewById(R.id.ll_shop_id);
		edSellPrice = (EditText) findViewById(R.id.ed_sell_price);
		edCostPrice = (EditText) findViewById(R.id.ed_cost_price);
		edShopNum = (EditText) findViewById(R.id.ed_shop_num);
		llShopMark = (LinearLayout) findViewById(R.id.ll_shop_mark);
		txtSave = (TextView) findViewById(R.id.txt_shop_save);
		txtPublish = (TextView) findViewById(R.id.txt_publish);
		edShopMark = (TextView) findViewById(R.id.ed_shop_mark);
		tv_shop_name =(TextView)findViewById(R.id.tv_shop_name); 
		
		tv_servce_lab = (TextView)findViewById(R.id.tv_servce_lab);
		tv_servce_count = (TextView)findViewById(R.id.tv_servce_count);
		radgroup_fee_type = (RadioGroup)findViewById(R.id.radgroup_fee_type);
		radgroup_service_type = (RadioGroup)findViewById(R.id.radgroup_service_type);
		radgroup_time= (RadioGroup)findViewById(R.id.radgroup_time);
		ed_long_time = (EditText)findViewById(R.id.ed_long_time);
		ll_service_validity = findViewById(R.id.ll_service_validity);
		ll_service_type = findViewById(R.id.ll_free_type);
		ed_long_time = (EditText)findViewById(R.id.ed_long_time);
		if(Module == 1){
			setRightLayout(R.layout.fragment_right_top_save).findViewById(R.id.txt_save).setOnClickListener(this);
			txtSave.setText("删除服务");
			txtPublish.setText("预览服务");
			setCommonTitle("编辑服务");
		}
		
	}

	/**
	 * Every listener is this activity; the top-right txt_save button is wired only in initView and
	 * only in edit mode.
	 */
	void initEvent(){
		llShopMark.setOnClickListener(this);
		llShopId.setOnClickListener(this);
		txtSave.setOnClickListener(this);
		findViewById(R.id.txt_publish).setOnClickListener(this);
		findViewById(R.id.img_add).setOnClickListener(this);
		findViewById(R.id.img_del_p).setOnClickListener(this);
		
		radgroup_fee_type.setOnCheckedChangeListener(this);
		radgroup_service_type.setOnCheckedChangeListener(this);
		radgroup_time.setOnCheckedChangeListener(this);
		
	}
	
	
	
	/**
	 * Ids of linked products as strings, filled by initData or the picker result and copied into
	 * the entity by checkEntity.
	 */
	private List<String> selectStrs =new ArrayList<String>();
	/**
	 * Crop output size in dp taken from the device width; height equals width, so picked images
	 * are cropped square.
	 */
	int width = AppUtil.getDeviceWidthDP(VallaLixApplication.getInstance().getApplicationContext());
	int height = width;
	ShopServiceModule productEntity = new ShopServiceModule();//实体类
	List<Fragment> templist = new ArrayList<Fragment>();
	/**
	 * Time unit written to servicedayunit; radio changes overwrite it, and choosing the other
	 * service type clears it.
	 */
	private String timeTypeValue="day";
	private String typeValue="";
	private String modeType = "";
	/**
	 * Rebuilds the pages from the non-empty portrait slots in slot order, keeping each slot number
	 * as the fragment index: with only portrait1 and portrait3 set, there are two pages built with
	 * 0 and 2. Callers run resetImagePagePort first, so dots beyond the new count stay hidden.
	 */
	private void resetImagePage(){
		
		templist.clear();
		if(productEntity!=null){
			if(!TextUtils.isEmpty(productEntity.getPortrait1()))
				 templist.add(new FragmentProductImgs(productEntity.getPortrait1(),0));
			if(!TextUtils.isEmpty(productEntity.getPortrait2()))
				 templist.add(new FragmentProductImgs(productEntity.getPortrait2(),1));
			if(!TextUtils.isEmpty(productEntity.getPortrait3()))
				 templist.add(new FragmentProductImgs(productEntity.getPortrait3(),2));
			if(!TextUtils.isEmpty(productEntity.getPortrait4()))
				 templist.add(new FragmentProductImgs(productEntity.getPortrait4(),3));
			if(!TextUtils.isEmpty(productEntity.getPortrait5()))
				 templist.add(new FragmentProductImgs(productEntity.getPortrait5(),4));
		}
		
		// Shows one dot per page and marks the first one selected, matching the pager's first
		// page.
		for(int i=0;i<templist.size();i++){
			ImageView iv_p = (ImageView)div_port.getChildAt(i);
			iv_p.setVisibility(View.VISIBLE);
			iv_p.setImageResource(R.mipmap.ic_p);
			if(i==0){
				iv_p.setImageResource(R.mipmap.ic_p_selected);
			}
		}
		initViewPage(templist, R.id.viewpager, this);
	}
	
	/**
	 * Hides every indicator dot and resets it to the unselected icon before the pages are rebuilt.
	 */
	private void resetImagePagePort(){
		for(int i=0;i<div_port.getChildCount();i++){
			ImageView iv_p = (ImageView)div_port.getChildAt(i);
			iv_p.setVisibility(View.GONE);
			iv_p.setImageResource(R.mipmap.ic_p);
		}
	}
	
	/**
	 * Runs on the UI thread after the detail fetch and rebuilds productEntity from the spu and the
	 * first sku. Calling check on the radio groups fires onCheckedChanged, so typeValue, modeType
	 * and timeTypeValue are restored through the listener as well as the visible layout.
	 */
	@SuppressLint("NewApi") 
	private void initData() {
		productEntity = new ShopServiceModule();
		if(product!=null){
			 edShopName.setText(product.getSpu().getName());
			 productEntity.setStudioid(product.getSpu().getStudioid());
			 productEntity.setProductid(""+product.getSpu().getProductid());
			 productEntity.setTypecode(product.getSpu().getTypecode());
			 // A type code of "006" selects the other-type radio; any other code selects the
			 // consulting radio, which stores "001001001" as typeValue.
			 if("006".equals(product.getSpu().getTypecode())){
				 radgroup_service_type.check(R.id.rad_orther);
			 }else{
				 radgroup_service_type.check(R.id.rad_zixun);
			 }
			 // Only the first sku is read; products with no skus keep empty price and stock
			 // fields.
			 if(product.getSkus()!=null&&product.getSkus().size()>0){
			   edShopNum.setText(product.getSkus().get(0).getQuantity());
			   edSellPrice.setText(product.getSkus().get(0).getDiscountprice());
			   edCostPrice.setText(product.getSkus().get(0).getMarketprice());
			 productEntity.setQuantity(product.getSkus().get(0).getQuantity());
			 productEntity.setDiscountprice(product.getSkus().get(0).getDiscountprice());
			 productEntity.setMarketprice(product.getSkus().get(0).getMarketprice());
			 // Reads back the radio checked just above, so the service fields are filled only when
			 // the type code is not "006".
			 if(radgroup_service_type.getCheckedRadioButtonId()==R.id.rad_zixun){
				     productEntity.setServicetotal(product.getSkus().get(0).getServicetotal1());
					 productEntity.setServiceday(product.getSkus().get(0).getServiceday1());
					 productEntity.setServicemode(product.getSkus().get(0).getServicemode());
					 productEntity.setServicedayunit(product.getSkus().get(0).getServicedayunit());
					 // The service mode chooses the fee-type radio, whose listener shows either
					 // the count label or the unit radios.
					 if("number".equals(product.getSkus().get(0).getServicemode())){
						 //按次数
						 radgroup_fee_type.check(R.id.rag_count);
						 ed_long_time.setText(product.getSkus().get(0).getServicetotal());
				     }else if("date".equals(product.getSkus().get(0).getServicemode())){
				    	 //按期限
				    	 radgroup_fee_type.check(R.id.rag_deadline);
				    	 ed_long_time.setText(product.getSkus().get(0).getServiceday());
				     }
					 // Unknown units check nothing, so timeTypeValue keeps its earlier value.
					 if("day".equals(product.getSkus().get(0).getServicedayunit())){
						 //按日
						 radgroup_time.check(R.id.rad_day);
					 }else if("month".equals(product.getSkus().get(0).getServicedayunit())){
						 //按月
						 radgroup_time.check(R.id.rad_month);
					 }else if("year".equals(product.getSkus().get(0).getServicedayunit())){
					//按年
						 radgroup_time.check(R.id.rad_year);
					 }else if("long".equals(product.getSkus().get(0).getServicedayunit())){
						 radgroup_time.check(R.id.rad_long);
					 }
			 }
			}
			 
			 productEntity.setPortrait1(product.getSpu().getPortrait1());
			 productEntity.setPortrait2(product.getSpu().getPortrait2());
			 productEntity.setPortrait3(product.getSpu().getPortrait3());
			 productEntity.setPortrait4(product.getSpu().getPortrait4());
			 productEntity.setPortrait5(product.getSpu().getPortrait5());
			 productEntity.setRecordstatus(product.getSpu().getRecordstatus());
			 
			 
			// Joins the linked product names with commas and cuts them to 10 characters plus
			// "...": "Alpha,Beta,Gamma" becomes "Alpha,Beta...".
			selectStrs = new ArrayList<String>();
			if(product.getRefproducts()!=null)
			{
				String name = "";
				for(int i=0;i<product.getRefproducts().size();i++){
					if(!TextUtils.isEmpty(name)){
						name += ",";
					}
					name += product.getRefproducts().get(i).getName();
					selectStrs.add(""+product.getRefproducts().get(i).getProductid());
				}
				if(name.length()>10){
					name = name.substring(0, 10)+"...";
				}
				tv_shop_name.setText(name);
				
			}
			// Runs even when there are no linked products, leaving an empty id list on the entity.
			productEntity.setConcatProductStrs(selectStrs);;
			if(product.getSpuContents()!=null&&product.getSpuContents().size()>0){
				edShopMark.setText("已编辑");
				productEntity.setSpuContents(product.getSpuContents());
			}else{
				edShopMark.setText("请编辑服务详情");
			}
			list = product.getRefproducts();
			resetImagePage();
			// initData replaced productEntity with a new object, so it is stored under the cache
			// key again.
			VallaLixApplication.putValue(GlobalEnum.CACHE_KEY_PUBLISH_PRODUCT.getName(), productEntity);
		}
	}
	
	
	/**
	 * Refreshes the description label from productEntity after returning from the description
	 * editor; productEntity is null while the detail is loading, which gives the "not edited"
	 * text.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		VallaLixApplication.getValue(GlobalEnum.CACHE_KEY_PUBLISH_PRODUCT.getName());
		if(productEntity!=null&&productEntity.getSpuContents()!=null&&productEntity.getSpuContents().size()>0){
			edShopMark.setText("已编辑");
		}else{
			edShopMark.setText("请编辑服务详情");
		}
	
	}

	/**
	 * Saves the crop parameters in the inherited fields, then creates the bottom dialog once at
	 * full width and 160 dp high and reuses it afterwards. isUseZoom is reset on every call
	 * because the same dialog is reused.
	 */
	@Override
	protected void showPhotoMenu(int aspectX, int aspectY, int outputX,
			int outputY, boolean isUseZoom) {
		this.aspectX = aspectX;
		this.aspectY = aspectY;
		this.outputX = outputX;
		this.outputY = outputY;
		if (null == mHeadDialog) {
			mHeadDialog = new ModifyUserHeadDialog(this, isUseZoom);
			mHeadDialog.setCanceledOnTouchOutside(true);
			mHeadDialog.setTitleVisible(false);
			mHeadDialog.setWindowSize(getResources().getDisplayMetrics().widthPixels, AppUtil.dip2px(this, 160.0F));
			mHeadDialog.getWindow().setGravity(Gravity.BOTTOM);
		}
		mHeadDialog.isUseZoom = isUseZoom;
		mHeadDialog.setShopId(UserManager.getStudioId());
		mHeadDialog.show();
		mHeadDialog.setModule(1);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Five matches the five portrait slots; the crop is 1:1 at width by height.
		case R.id.img_add:
			if(templist.size()<5){
				if(productEntity!=null){
					 showPhotoMenu(1,1,width,height,true);
				 }
			}else{
				showToast("最多只能添加5张主图");
			}
			 
			break;
		case R.id.img_del_p:
			 // Clears the first portrait slot whose URL equals the current page's URL, removes
			 // that page, and rebuilds the dots and pages from the remaining slots.
			 if(templist.size()>0){
				 FragmentProductImgs pimg = (FragmentProductImgs) templist.get(mViewPager.getCurrentItem());
				 if(productEntity!=null&&pimg!=null&&pimg.getUrl()!=null){
					 if(pimg.getUrl().equals(productEntity.getPortrait1())){
						 productEntity.setPortrait1(null);
					 }else if(pimg.getUrl().equals(productEntity.getPortrait2())){
						 productEntity.setPortrait2(null);
					 }else if(pimg.getUrl().equals(productEntity.getPortrait3())){
						 productEntity.setPortrait3(null);
					 }else if(pimg.getUrl().equals(productEntity.getPortrait4())){
						 productEntity.setPortrait4(null);
					 }else if(pimg.getUrl().equals(productEntity.getPortrait5())){
						 productEntity.setPortrait5(null);
					 }
				 }
				
				 templist.remove(mViewPager.getCurrentItem());
				 resetImagePagePort();
				 resetImagePage();
			 }
			
			break;
		// The picker receives the current selection; its result comes back in onActivityResult
		// under REQ_PRO.
		case R.id.ll_shop_id:
			
			Intent productListIntent = new Intent(this, ActivityProductList.class);
			productListIntent.putExtra("list", (Serializable)list);
			startActivityForResult(productListIntent, REQ_PRO);
			
			break;
		// Opens the description editor with type 1; the label is refreshed in onResume.
		case R.id.ll_shop_mark:
			Intent intent = new Intent(this, ActivityProductDesc.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		// Edit mode opens a preview with the entity and its id; a new service is marked LIVE and
		// published in the background.
		case R.id.txt_publish:
			if(checkEntity()){
				if(Module == 1){
					    Intent intent1 = new Intent(this,ActivityProductReviewDetail.class);
					    intent1.putExtra("shopProductModule", productEntity); 
					    intent1.putExtra("productid", productEntity.getProductid());
					    intent1.putExtra("type", false);
					    intent1.putExtra("type1", 1);
					    startActivity(intent1);    
				}else{
					productEntity.setRecordstatus(GlobalEnum.SHOP_SPU_STATUS_LIVE.getName());
					sendEmptyBackgroundMessage(R.id.ActivityPublishProduct_do_publish);
				}
	
			}
			break;
		// This button exists only in edit mode, where the record status loaded from the product is
		// kept while saving.
		case R.id.txt_save:
			if(checkEntity()){
				if(Module != 1){
					productEntity.setRecordstatus(GlobalEnum.SHOP_SPU_STATUS_ACTIVE.getName());
				}
				
				sendEmptyBackgroundMessage(R.id.ActivityPublishProduct_do_publish);
			}
			break;
			
		// In edit mode this bottom button deletes after confirmation, sending the product id with
		// the delete message; for a new service it saves with ACTIVE status.
		case R.id.txt_shop_save:
			 if(checkEntity()){
				 if (Module == 1) {
					 showConfirmDialog(null, "确定删除这个服务吗？", "否", "是的", null, new Runnable() {
							 @Override
							 public void run() {
							      Message msg = obtainBackgroundMessage();
							      msg.what = R.id.FragmentProuctManageSale_do_dels;
							      msg.obj = productEntity.getProductid();
							      sendBackgroundMessage(msg);
							 }
						});
				}else{
					productEntity.setRecordstatus(GlobalEnum.SHOP_SPU_STATUS_ACTIVE.getName());
					sendEmptyBackgroundMessage(R.id.ActivityPublishProduct_do_publish);
				}
			 }
			 
		}
	}
	
	/**
	 * Copies the form into productEntity first, then checks fields in a fixed order and stops at
	 * the first failure with a toast and focus on the field. It returns true only after the
	 * service mode, unit, type and period values are also written.
	 */
	private boolean checkEntity(){
		StringBuffer sbph = new StringBuffer();
		 productEntity.setName(edShopName.getText().toString());
		productEntity.setMarketprice(edCostPrice.getText().toString());
		productEntity.setQuantity(edShopNum.getText().toString());
		productEntity.setConcatProductStrs(selectStrs);
		productEntity.setStudioid(UserManager.getStudioId());
		if(!edShopName.getText().toString().isEmpty()){
  		    productEntity.setDiscountprice(edSellPrice.getText().toString());//销售价格
		}
	    // Concatenating all five slots gives an empty buffer only when no image has been added.
	    sbph.append(productEntity.getPortrait1()!=null? productEntity.getPortrait1():"");
		sbph.append(productEntity.getPortrait2()!=null? productEntity.getPortrait2():"");
		sbph.append(productEntity.getPortrait3()!=null? productEntity.getPortrait3():"");
		sbph.append(productEntity.getPortrait4()!=null? productEntity.getPortrait4():"");
		sbph.append(productEntity.getPortrait5()!=null? productEntity.getPortrait5():"");
		if(sbph.length()==0){
			showToast("请添加服务主图");
			return false;
		}else if(edShopName.getText().toString().isEmpty()){
		   showToast("请输入服务名称");
		   edShopName.setFocusable(true);
		   edShopName.setFocusableInTouchMode(true);
		   edShopName.requestFocus();
		   return false;
		}else if(edSellPrice.getText().toString().isEmpty()){
		   showToast("请输入销售价格");
		   edSellPrice.setFocusable(true);
		   edSellPrice.setFocusableInTouchMode(true);
		   edSellPrice.requestFocus();
		   return false;
		}else if(edSellPrice.getText().toString().contains(".")
				&& edSellPrice.getText().toString().split("\\.", -1)[1].length()>2){
		   showToast("销售价格只能有两位小数点");
		   edSellPrice.setFocusable(true);
		   edSellPrice.setFocusableInTouchMode(true);
		   edSellPrice.requestFocus();
		   return false; 
		}else if(edCostPrice.getText().toString().isEmpty()){
		    showToast("请输入原价格");
		    edCostPrice.setFocusable(true);
		    edCostPrice.setFocusableInTouchMode(true);
		    edCostPrice.requestFocus();
		    return false;
		}else if(edCostPrice.getText().toString().contains(".")
				&& edCostPrice.getText().toString().split("\\.", -1)[1].length()>2){
			showToast("原价格只能有两位小数点");
			edCostPrice.setFocusable(true);
			edCostPrice.setFocusableInTouchMode(true);
			edCostPrice.requestFocus();
			return false; 
		}else if(TextUtils.isEmpty(edShopNum.getText().toString())){
		   showToast("请填写库存数量");
		   edShopNum.setFocusable(true);
		   edShopNum.setFocusableInTouchMode(true);
		   edShopNum.requestFocus();
		   return false;
		}else if(productEntity.getSpuContents()==null||productEntity.getSpuContents().size()==0){
		  showToast("请编辑服务描述");
		  llShopMark.callOnClick();
		  return false;
		}
        else
        {
        	
	     	// Only the consulting type needs a fee type; count mode needs a count, and period mode
	     	// needs a unit and a value unless the unit is long-term.
	     	if(radgroup_service_type.getCheckedRadioButtonId() == R.id.rad_zixun){
	     		if(radgroup_fee_type.getCheckedRadioButtonId() == -1){
					showToast("请选择收费类型");
					return false;
				}else if(radgroup_fee_type.getCheckedRadioButtonId() == R.id.rag_count){
					if(TextUtils.isEmpty(ed_long_time.getText().toString())){
					   showToast("请输入服务次数！");
					   ed_long_time.setFocusable(true);
					   ed_long_time.setFocusableInTouchMode(true);
					   ed_long_time.requestFocus();
					   return false;
					}
				}else{
					if(radgroup_time.getCheckedRadioButtonId() == -1){
						showToast("请选择按天/按月服务！");
						return false;
					}else if(radgroup_time.getCheckedRadioButtonId() != R.id.rad_long&&TextUtils.isEmpty(ed_long_time.getText().toString())){
					    showToast("请输入服务期限！");
					    ed_long_time.setFocusable(true);
					    ed_long_time.setFocusableInTouchMode(true);
					    ed_long_time.requestFocus();
					    return false;
					}
				}
			} 
	     	
	     // The same number is stored as both the day count and the use count, for example "30"
	     // sets both to 30; text that does not parse leaves the earlier values in place.
	     if(!TextUtils.isEmpty(ed_long_time.getText())){
	    	 try {
	    		productEntity.setServiceday(Integer.parseInt(ed_long_time.getText().toString()));//服务期限/天
	 			productEntity.setServicetotal(Integer.parseInt(ed_long_time.getText().toString()));//服务次数
			} catch (Exception e) {
				
			}
	     }
	     productEntity.setServicemode(modeType);
		 productEntity.setServicedayunit(timeTypeValue);//服务天数单位
		 productEntity.setTypecode(typeValue);	
			
        } 
		return true;
	}
	
	
	/**
	 * A picker result replaces both the list and the id strings and clears the label before
	 * rebuilding it with the same 10-character cut.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			  if (requestCode == REQ_PRO) {
				  list =(List<ProductInfoEntity>)data.getSerializableExtra("data");
				   selectStrs.clear();
				   tv_shop_name.setText("");
				  if(list!=null){
					String name = "";
					for(int i=0;i<list.size();i++){
						if(!TextUtils.isEmpty(name)){
							name += ",";
						}
						name += list.get(i).getName();
						selectStrs.add(""+list.get(i).getProductid());
					}
					if(name.length()>10){
						name = name.substring(0, 10)+"...";
					}
					
					tv_shop_name.setText(name);
				}
			} 
		}
	}

	/**
	 * Stores the new file path in the first empty portrait slot, then rebuilds the dots and pages
	 * from the slots.
	 */
	@Override
	protected void doneUiPhotoSelectSuccess(String filePath) {
	 super.doneUiPhotoSelectSuccess(filePath);

	 if (productEntity != null) {
			if (TextUtils.isEmpty(productEntity.getPortrait1())) {
				productEntity.setPortrait1(filePath);
			}else if (TextUtils.isEmpty(productEntity.getPortrait2())) {
				productEntity.setPortrait2(filePath);
			}else if (TextUtils.isEmpty(productEntity.getPortrait3())) {
				productEntity.setPortrait3(filePath);
			}else if (TextUtils.isEmpty(productEntity.getPortrait4())) {
				productEntity.setPortrait4(filePath);
			}else if (TextUtils.isEmpty(productEntity.getPortrait5())) {
				productEntity.setPortrait5(filePath);
			}
	 }
	 templist.add( new FragmentProductImgs(filePath,templist.size()));
	 resetImagePagePort();
	 resetImagePage();
	}

	/**
	 * Runs the network work off the UI thread; each case ends by posting a UI message with the
	 * same what, which dismisses the progress dialog.
	 */
	@Override
	public void handleBackgroundMessage(Message msg) {
		if (mHeadDialog != null) {
			mHeadDialog.isUseZoom = false;
		}
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case R.id.ActivityPublishProduct_do_publish:
			showProcessDialog();
			
		    TaskProduct taskProduct = new TaskProduct();
		    // Sends "modifily" in edit mode and "add" otherwise. On success the toast depends on
		    // the status, a reload broadcast goes out only for ACTIVE, and the screen finishes.
		    if(taskProduct.doPublishSerivecs(productEntity, Module == 1? "modifily" : "add").isOk()){
		    	if (productEntity.getRecordstatus().equals(
						GlobalEnum.SHOP_SPU_STATUS_LIVE.getName()))
				showToast("保存成功，请您耐心等待审核");
				else
				showToast("保存成功");
				if (productEntity.getRecordstatus().equals(
						GlobalEnum.SHOP_SPU_STATUS_ACTIVE.getName()))
					sendBroadcast(new Intent(Actions.ActionEnum.FragmentProuctManageSale_reload.name()));
				finish();
		    }
		
			sendEmptyUiMessage(msg.what);
			break;
		case R.id.ActivityModifilyProduct_get_product_detail:
			// Cleared while loading; onResume handles null, and initData creates a new entity.
			productEntity = null;
			showProcessDialog();
			TaskProduct taskProductDetail = new TaskProduct();
			product = (ProductEntity) taskProductDetail.getServiceDetail(productid+"").getObject();
			if (null == product) {
				product = new ProductEntity();
			}
			sendEmptyUiMessage(msg.what);
			break;
			
		// The product id from the confirm dialog is sent as a one-element list; arg1 set to 1
		// tells the UI handler that deletion succeeded.
		case R.id.FragmentProuctManageSale_do_dels:
			List<String> ids = new ArrayList<String>();
			 ids.add(msg.obj.toString());
			if(ids.size()==0){
				showToast("请选择商品");
				return ;
			}
			showProcessDialog();
			Message message = new Message();
			message.what = msg.what;
			TaskProduct taskProduct1 = new TaskProduct();
			if(taskProduct1.doDelete(ids)){
				message.arg1 = 1;
			}
			sendUiMessage(message);
			break;
		}
	}

	/**
	 * Runs on the UI thread after the matching background case.
	 */
	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case R.id.ActivityPublishProduct_do_publish:
			dismissProcessDialog();
			break;
		case R.id.ActivityModifilyProduct_get_product_detail:
			dismissProcessDialog();
			initData();
			break;
		// On success, returns RESULT_OK to the caller with the message id under "result" and
		// closes.
		case R.id.FragmentProuctManageSale_do_dels://删除下架
			dismissProcessDialog();
			if(msg.arg1 != 1){
				showToast("删除失败");
				break;
			}
			Intent intent = new Intent();
			intent.putExtra("result", msg.what);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Removing the cache key on every finish means the next publish screen starts without this
	 * entity.
	 */
	@Override
	public void finish() {
		VallaLixApplication.removeKey(GlobalEnum.CACHE_KEY_PUBLISH_PRODUCT.getName());
		super.finish();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}

	/**
	 * Resets every dot, including hidden ones, and marks only the one at the selected page.
	 */
	@Override
	public void onPageSelected(int position) {
		for(int i=0;i<div_port.getChildCount();i++){
			ImageView iv_p = (ImageView)div_port.getChildAt(i);
			iv_p.setImageResource(R.mipmap.ic_p);
			if(i==position){
				iv_p.setImageResource(R.mipmap.ic_p_selected);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
		
	}

	/**
	 * One handler serves all three radio groups and branches only on the checked button's id.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rad_day://日服务
		    ed_long_time.setVisibility(View.VISIBLE);
			timeTypeValue = "day";
			break;
			
		case R.id.rad_month://月服务
		
			ed_long_time.setVisibility(View.VISIBLE);
			timeTypeValue = "month";
		    break;	
		    
		case R.id.rad_year://年服务
			
			ed_long_time.setVisibility(View.VISIBLE);
			timeTypeValue = "year";
		    break;
	   
		case R.id.rad_long://长期服务
			
			ed_long_time.setVisibility(View.GONE);
			timeTypeValue = "long";
		    break;
		// Count mode hides the unit radios and stores "number" as both the mode and the unit.
		case R.id.rag_count://按次数
			modeType = "number";
			radgroup_time.setVisibility(View.GONE);
			ed_long_time.setVisibility(View.VISIBLE);
			tv_servce_lab.setText("服务次数");
			tv_servce_count.setVisibility(View.VISIBLE);
			timeTypeValue = "number";
			break;
		case R.id.rag_deadline://按期限
			// The time unit is taken again from the checked time radio, if any.
			modeType = "date";
			radgroup_time.setVisibility(View.VISIBLE);
			ed_long_time.setVisibility(View.VISIBLE);
			tv_servce_lab.setText("服务有效期");
			tv_servce_count.setVisibility(View.GONE);
			if(radgroup_time.getCheckedRadioButtonId() != -1){
				onCheckedChanged(radgroup_time, radgroup_time.getCheckedRadioButtonId());
			}
			break;
		
		// Re-runs the current fee-type choice so the mode and layout come back after switching
		// from the other type.
		case R.id.rad_zixun:// 咨询类
			typeValue = "001001001";
			ll_service_validity.setVisibility(View.VISIBLE);
			ll_service_type.setVisibility(View.VISIBLE);
			if(radgroup_fee_type.getCheckedRadioButtonId() != -1){
				onCheckedChanged(radgroup_fee_type, radgroup_fee_type.getCheckedRadioButtonId());
			}
			break;
		// The other type clears the mode, unit and period text and hides both sections, so
		// checkEntity writes empty mode and unit values.
		case R.id.rad_orther://其他
			modeType="";//没有模式
			timeTypeValue ="";
			ed_long_time.setText("");
			typeValue = "006";
			ll_service_validity.setVisibility(View.GONE);
			ll_service_type.setVisibility(View.GONE);
		default:
			break;
		}
		
	}
	
	
	

	
	
}
