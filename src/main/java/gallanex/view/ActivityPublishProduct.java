/*
 * Screen for composing a new product: image slots, name, price, category, specifications and
 * description are collected into one ProductEntity, which sits in the application cache under the
 * publish-product key until finish removes it. Picking a photo fills the first empty of five
 * portrait slots, and deleting clears the slot whose URL matches the current page. Both then
 * rebuild the image pager and its indicator dots from the slots. Save and publish validate with
 * checkEntity, set a record status and post a background message. The background handler calls
 * TaskProduct.doPublish, and the UI message that follows dismisses the progress dialog.
 */
package gallanex.view;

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
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.Actions;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.ui.dialog.ModifyUserHeadDialog;
import com.ixbelor.shanshanpendi.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

import gallanex.dataSource.TaskProduct;
import gallanex.model.ProductEntity;

/**
 * 发布商品
 */
public class ActivityPublishProduct extends BaseTitleFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	@InjectView(R.id.txt_desc)
	TextView txt_desc;
	@InjectView(R.id.txt_name)
	EditText txt_name;
	@InjectView(R.id.txt_price)
	EditText txt_price;
	@InjectView(R.id.div_desc)
	LinearLayout div_desc;
	@InjectView(R.id.div_types)
	LinearLayout div_types;
	@InjectView(R.id.div_port)
	LinearLayout div_port;
	@InjectView(R.id.div_spection)
	LinearLayout div_spection;
	@InjectView(R.id.txt_spection_desc)
	TextView txt_spection_desc;
	@InjectView(R.id.txt_type_desc)
	TextView txt_type_desc;


	/**
	 * Request codes for startActivityForResult, matched again in onActivityResult.
	 */
	private final int RESULT_TYPE = 9001;
	private final int RESULT_SPECTION = 9002;
	/**
	 * Device width in dp, passed as both crop output sizes when adding an image, so the output is
	 * square.
	 */
	int width = AppUtil.getDeviceWidthDP(VallaLixApplication.getInstance().getApplicationContext());
	int height = width;
	/**
	 * The one entity edited by this screen; every slot, check and upload reads or writes it
	 * directly.
	 */
	ProductEntity productEntity = new ProductEntity();
	/**
	 * Pager pages, one per image; its size is the image count used by the five-image limit and by
	 * the indicator dots.
	 */
	List<Fragment> templist = new ArrayList<Fragment>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_product);

		// Cached before anything else runs and removed in finish, so the entry lives exactly as
		// long as this screen.
		VallaLixApplication.putValue(GlobalEnum.CACHE_KEY_PUBLISH_PRODUCT.getName(), productEntity);
		
		productEntity.getSpu().setStudioid(UserManager.getStudioId());
		initView();
		initEvent();
		initData();
		// Placeholder page with a null URL so the pager is not empty before any image is chosen;
		// the first rebuild from the slots drops it.
		templist.add(new FragmentProductImgs(null, 0));
		// Passes null where resetImagePage later passes this as the page-change listener.
		initViewPage(templist, R.id.viewpager, null);
		
		
		// Resizes the pager to a square at the screen's pixel width.
		DisplayMetrics metric = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(metric);  
		int width = metric.widthPixels;  
		FrameLayout.LayoutParams para = new FrameLayout.LayoutParams(width, width); 
		mViewPager.setLayoutParams(para);
	}

	void initView() {
		setCommonTitle("发布商品");
	}

	void initEvent() {
		div_types.setOnClickListener(this);
		div_spection.setOnClickListener(this);
		div_desc.setOnClickListener(this);
		findViewById(R.id.txt_save).setOnClickListener(this);
		findViewById(R.id.txt_publish).setOnClickListener(this);
		findViewById(R.id.img_add).setOnClickListener(this);
		findViewById(R.id.img_del_p).setOnClickListener(this);
	}
	/**
	 * Rebuilds the pages from the five slots in slot order, skipping empty ones; e.g. with only
	 * portrait1 and portrait3 set there are two pages, built with 0 and 2. div_port needs at least
	 * as many children as pages.
	 */
	private void resetImagePage() {
		templist.clear();
		if(productEntity != null && productEntity.getSpu() != null) {
			if(!TextUtils.isEmpty(productEntity.getSpu().getPortrait1())) templist.add(new FragmentProductImgs(productEntity.getSpu().getPortrait1(), 0));
			if(!TextUtils.isEmpty(productEntity.getSpu().getPortrait2())) templist.add(new FragmentProductImgs(productEntity.getSpu().getPortrait2(), 1));
			if(!TextUtils.isEmpty(productEntity.getSpu().getPortrait3())) templist.add(new FragmentProductImgs(productEntity.getSpu().getPortrait3(), 2));
			if(!TextUtils.isEmpty(productEntity.getSpu().getPortrait4())) templist.add(new FragmentProductImgs(productEntity.getSpu().getPortrait4(), 3));
			if(!TextUtils.isEmpty(productEntity.getSpu().getPortrait5())) templist.add(new FragmentProductImgs(productEntity.getSpu().getPortrait5(), 4));
			
		}

		// Shows one dot per page, with the first marked selected to match the pager's first page.
		for (int i = 0; i < templist.size(); i++) {
			ImageView imgview = (ImageView) div_port.getChildAt(i);
			imgview.setVisibility(View.VISIBLE);
			imgview.setImageResource(R.mipmap.ic_p);
			if (i == 0)
				imgview.setImageResource(R.mipmap.ic_p_selected);
		}
		initViewPage(templist, R.id.viewpager, this);
	}
	/**
	 * Hides and unselects every dot; callers run it before resetImagePage so a dot for a removed
	 * page does not stay visible.
	 */
	private void resetImagePagePort(){
		for (int i = 0; i < div_port.getChildCount(); i++) {
			ImageView imgview = (ImageView) div_port.getChildAt(i);
			imgview.setVisibility(View.GONE);
			imgview.setImageResource(R.mipmap.ic_p);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, including the return from ActivityProductDesc, which is started
		// without a result code.
		if(productEntity != null && productEntity.getSpuContents()!= null && productEntity.getSpuContents().size()>0){
			txt_desc.setText("已编辑");
		}else{
			txt_desc.setText("请编辑商品详情");
		}
	}
	
	@Override
	protected void showPhotoMenu(int aspectX, int aspectY, int outputX, int outputY, boolean isUseZoom) {

		this.aspectX = aspectX;

		this.aspectY = aspectY;

		this.outputX = outputX;

		this.outputY = outputY;

		if (mHeadDialog == null) {
			mHeadDialog = new ModifyUserHeadDialog(this, isUseZoom);
			mHeadDialog.setCanceledOnTouchOutside(true); // Sets whether this
															// dialog is
															// canceled when
															// touched outside
															// the window's
															// bounds. If
															// setOnDismissListener,
															// then this will be
															// called.
			mHeadDialog.setTitleVisible(false);
			mHeadDialog.setWindowSize(getResources().getDisplayMetrics().widthPixels, AppUtil.dip2px(this, 160));

			mHeadDialog.getWindow().setGravity(Gravity.BOTTOM); // 设置靠底部
		}

		// Set on every call because the dialog is reused; handleBackgroundMessage clears it again.
		mHeadDialog.isUseZoom = isUseZoom;
		mHeadDialog.setShopId(UserManager.getStudioId());

		mHeadDialog.show();

		mHeadDialog.setModule(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.div_desc:
			Intent in = new Intent(this,ActivityProductDesc.class);
			startActivity(in);
			break;

		case R.id.div_types:
			startActivityForResult(new Intent(this, ActivityCfTypeList.class), RESULT_TYPE);
			break;
		case R.id.div_spection:
			startActivityForResult(new Intent(this, ActivityProductSpection.class), RESULT_SPECTION);
			break;
		case R.id.img_add:
			// More than four pages means five images are already present.
			if(templist.size() > 4) {
				showToast("最多只能添加5张主图");
				return;
			}

			if(productEntity != null && productEntity.getSpu() != null) {
				showPhotoMenu(1, 1, width, height, true);
			}
			break;
		case R.id.img_del_p:
			if(templist.size() > 0) {
				// Deletes the page currently shown; its URL is compared with the slots in order
				// and the first match is cleared. A page with a null URL is still removed from the
				// list but clears no slot.
				FragmentProductImgs fr = (FragmentProductImgs)templist.get(mViewPager.getCurrentItem());
				if(productEntity != null && productEntity.getSpu() != null && fr != null && fr.getUrl() != null) {
					if(fr.getUrl().equals(productEntity.getSpu().getPortrait1()))
						productEntity.getSpu().setPortrait1(null);
					else if(fr.getUrl().equals(productEntity.getSpu().getPortrait2()))
						productEntity.getSpu().setPortrait2(null);
					else if(fr.getUrl().equals(productEntity.getSpu().getPortrait3()))
						productEntity.getSpu().setPortrait3(null);
					else if(fr.getUrl().equals(productEntity.getSpu().getPortrait4()))
						productEntity.getSpu().setPortrait4(null);
					else if(fr.getUrl().equals(productEntity.getSpu().getPortrait5()))
						productEntity.getSpu().setPortrait5(null);
				}
				// After removal the dots are reset and the pages rebuilt from the slots, which are
				// what the upload uses.
				templist.remove(mViewPager.getCurrentItem());
				resetImagePagePort();
				resetImagePage();
			}
			break;
		// Save stores the product with ACTIVE status and publish with LIVE; both post the same
		// background message, and the handler picks its toast from this status.
		case R.id.txt_save://保存入库
			if(checkEntity()) {
				productEntity.getSpu().setRecordstatus(GlobalEnum.SHOP_SPU_STATUS_ACTIVE.getName());
				sendEmptyBackgroundMessage(R.id.ActivityPublishProduct_do_publish);
			}
			break;
		case R.id.txt_publish://发布上架
			if(checkEntity()) {
				productEntity.getSpu().setRecordstatus(GlobalEnum.SHOP_SPU_STATUS_LIVE.getName());
				sendEmptyBackgroundMessage(R.id.ActivityPublishProduct_do_publish);
			}
			break;
		default:break;
		}
	}
	/**
	 * Stops at the first failed check with a toast and false. Category, specification and
	 * description failures also open the screen that fixes them. An empty price leaves unitprice
	 * unchanged; "12.5" stores 12.5, while "abc" shows the price toast.
	 */
	private boolean checkEntity() {
		StringBuffer sb = new StringBuffer();
		// Name and a price that parses are written to the entity before the other checks, so they
		// are stored even when validation fails.
		productEntity.getSpu().setName(txt_name.getText().toString());
		if(!txt_price.getText().toString().isEmpty())
			try {
				productEntity.getSpu().setUnitprice(Double.parseDouble(txt_price.getText().toString()));
			} catch (NumberFormatException e) {
				showToast("请输入正确的商品价格");
				return false;
			}
		
		// Joins the five slots, with null as empty, so a length of zero means no image is set.
		if(sb.append(productEntity.getSpu().getPortrait1()!= null? productEntity.getSpu().getPortrait1():"").append(productEntity.getSpu().getPortrait2()!= null? productEntity.getSpu().getPortrait2():"").append(productEntity.getSpu().getPortrait3()!= null? productEntity.getSpu().getPortrait3():"").append(productEntity.getSpu().getPortrait4()!= null? productEntity.getSpu().getPortrait4():"").append(productEntity.getSpu().getPortrait5()!= null? productEntity.getSpu().getPortrait5():"").length()==0 ) {
			showToast("请添加商品主图");
			return false;
		}
		
		if(txt_name.getText().toString().isEmpty()) {
			showToast("请输入商品名称");
			// Made focusable before requestFocus so the request can take effect.
			txt_name.setFocusable(true);
			txt_name.setFocusableInTouchMode(true);
			txt_name.requestFocus();
			return false;
		}
		
		if(productEntity.getSpu().getTypecode() == null || productEntity.getSpu().getTypecode().isEmpty()) {
			showToast("请选择商品类目");
			div_types.callOnClick();
			return false;
		}
		
		if(productEntity.getSkus() == null || productEntity.getSkus().size() == 0) {
			showToast("请添加商品规格");
			div_spection.callOnClick();
			return false;
		}
		
		if(productEntity.getSpuContents().size() == 0) {
			showToast("请编辑商品描述");
			div_desc.callOnClick();
			return false;
		}
		
		return true;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results leave the entity and labels unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == RESULT_TYPE) {
				String typeId = data.getStringExtra("typeId");
				String typecode = data.getStringExtra("typecode");
				String typeDesc = data.getStringExtra("typeDesc");
				productEntity.getSpu().setTypecode(typecode);
				txt_type_desc.setText(typeDesc);
			}else if (requestCode == RESULT_SPECTION) {
				StringBuffer desc = new StringBuffer();
				txt_spection_desc.setText("");
				if(productEntity.getSkus()!= null&& productEntity.getSkus().size()>0) {
					desc.append(productEntity.getSkus().get(0).getKeepingname());
					for (int i = 1; i < productEntity.getSkus().size(); i++) {
						desc.append("   ");
						desc.append(productEntity.getSkus().get(i).getKeepingname());
					}
					txt_spection_desc.setText(desc.toString());
				}
			}
		}
	}
	
	@Override
	protected void doneUiPhotoSelectSuccess(String path) {
		super.doneUiPhotoSelectSuccess(path);
		if(productEntity != null && productEntity.getSpu() != null) {
			if(TextUtils.isEmpty(productEntity.getSpu().getPortrait1())){
				productEntity.getSpu().setPortrait1(path);
			}else if(TextUtils.isEmpty(productEntity.getSpu().getPortrait2())){
				productEntity.getSpu().setPortrait2(path);
			}else if(TextUtils.isEmpty(productEntity.getSpu().getPortrait3())){
				productEntity.getSpu().setPortrait3(path);
			}else if(TextUtils.isEmpty(productEntity.getSpu().getPortrait4())){
				productEntity.getSpu().setPortrait4(path);
			}else if(TextUtils.isEmpty(productEntity.getSpu().getPortrait5())){
				productEntity.getSpu().setPortrait5(path);
			}
		}
		
		templist.add(new FragmentProductImgs(path, templist.size()));
		resetImagePagePort();
		resetImagePage();
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		// Clears the zoom flag on the dialog before any background work.
		if(mHeadDialog != null) mHeadDialog.isUseZoom = false;
		super.handleBackgroundMessage(msg);
		if (msg.what == R.id.ActivityPublishProduct_do_publish) {
			// Runs on the background handler; the entity is sent with the "add" action.
			this.showProcessDialog();
			TaskProduct pr = new TaskProduct(); 
			if(pr.doPublish(productEntity,"add").isOk()) {
				if(productEntity.getSpu().getRecordstatus().equals(GlobalEnum.SHOP_SPU_STATUS_ACTIVE.getName()))
					showToast("保存成功，您可以在“已下架”页面继续编辑该商品");
				else showToast("发布成功");
				
				// Only a save to ACTIVE broadcasts the list-reload action; publishing to LIVE does
				// not.
				if (productEntity.getSpu().getRecordstatus().equals(GlobalEnum.SHOP_SPU_STATUS_ACTIVE.getName())) {
					//保存成功后刷新商品列表
					sendBroadcast(new Intent(Actions.ActionEnum.FragmentProuctManageSale_reload.name()));
				}
			}
			// Sent whether or not the upload succeeded, so the progress dialog is always
			// dismissed.
			sendEmptyUiMessage(msg.what);
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);

		if (msg.what == R.id.ActivityPublishProduct_do_publish) {
			this.dismissProcessDialog();
		}
	}

	void initData() {

	}
	@Override
	public void finish() {
		// Drops the cached entity before the activity closes.
		VallaLixApplication.removeKey(GlobalEnum.CACHE_KEY_PUBLISH_PRODUCT.getName());
		super.finish();
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
	
	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < div_port.getChildCount(); i++) {
			ImageView imgview = (ImageView) div_port.getChildAt(i);
			imgview.setImageResource(R.mipmap.ic_p);
			if (i == position)
				imgview.setImageResource(R.mipmap.ic_p_selected);
		}
	}
}
