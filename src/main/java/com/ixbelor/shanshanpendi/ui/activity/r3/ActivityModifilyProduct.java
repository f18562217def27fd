/*
 * Edits an existing product: it loads the product on a background thread, fills the name, price,
 * category, spec and detail fields, and shows up to five main images as pager pages with one
 * indicator dot each in div_port. The loaded ProductEntity is the shared state that every action
 * reads and changes. It is put in the application cache when loaded and removed in finish. Clicks
 * check the entity with checkEntity, then post background messages. handleBackgroundMessage runs
 * the TaskProduct call and passes success to handleUiMessage through arg1 = 1, and handleUiMessage
 * closes the page with RESULT_OK.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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
import com.ixbelor.shanshanpendi.entity.ProductContentModule;
import com.ixbelor.shanshanpendi.entity.ProductEntity;
import com.ixbelor.shanshanpendi.entity.ProductKeepingModule;
import com.ixbelor.shanshanpendi.entity.ShopProductModule;
import com.ixbelor.shanshanpendi.entity.SkuModule;
import com.ixbelor.shanshanpendi.entity.SpuContentModule;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.r3.TaskProduct;
import com.ixbelor.shanshanpendi.ui.dialog.ModifyUserHeadDialog;
import com.ixbelor.shanshanpendi.ui.fragment.r3.FragmentProductImgs;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 商品编辑页面
 * **/
public class ActivityModifilyProduct extends BaseTitleFragmentActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	/** 选择类目结果 **/
	private final int RESULT_TYPE = 9001;

	/** 商品规格页面 **/
	private final int RESULT_SPECTION = 9002;

	@InjectView(R.id.txt_name)
	EditText txt_name;// 商品名称

	@InjectView(R.id.txt_price)
	EditText txt_price;// 商品价格

	@InjectView(R.id.txt_type_desc)
	TextView txt_type_desc;// 分类

	@InjectView(R.id.div_types)
	LinearLayout div_types;// 分类布局

	@InjectView(R.id.txt_spection_desc)
	TextView txt_spection_desc;// 商品规格简介

	@InjectView(R.id.div_spection)
	LinearLayout div_spection;// 商品规格布局

	@InjectView(R.id.txt_desc)
	TextView txt_desc;// 商品详情简介

	@InjectView(R.id.div_desc)
	LinearLayout div_desc;// 商品详情布局

	/**
	 * Holds one ImageView dot per image page; resetImagePage reads child m for every image index,
	 * so it needs at least as many children as images.
	 */
	@InjectView(R.id.div_port)
	LinearLayout div_port;

	/**
	 * The same AppUtil value is used for both crop outputs, so photos picked through showPhotoMenu
	 * are cropped square.
	 */
	int width = AppUtil.getDeviceWidthDP(VallaLixApplication.getInstance().getApplicationContext());// 图片剪切尺寸大小
	int height = width;// 图片剪切尺寸大小

	/** 数据实体 **/
	ProductEntity productEntity;

	/** 滑动图片缓存集合 **/
	List<Fragment> templist = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifily_product);
		// The detail fetch is posted before the views are wired; its result comes back through
		// handleUiMessage, which calls initData.
		sendEmptyBackgroundMessage(R.id.ActivityModifilyProduct_get_product_detail);
		initView();
		initEvent();
		// A single page with a null url keeps the pager from being empty until the detail arrives;
		// no page listener is set yet.
		templist.add(new FragmentProductImgs(null, 0));
		initViewPage(templist, R.id.viewpager, null);

		// The pager is sized to the screen width in pixels on both sides, so it is square.
		DisplayMetrics d = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(d);
		int _w = d.widthPixels;
		FrameLayout.LayoutParams ps = new FrameLayout.LayoutParams(_w, _w);
		mViewPager.setLayoutParams(ps);
	}

	void initView() {
		setCommonTitle("编辑商品");
		// The save button lives in the title bar's right layout, not in the page layout.
		setRightLayout(R.layout.fragment_right_top_save).findViewById(R.id.txt_save).setOnClickListener(this);
	}

	void initEvent() {
		div_types.setOnClickListener(this);
		div_spection.setOnClickListener(this);
		div_desc.setOnClickListener(this);
		findViewById(R.id.txt_delete).setOnClickListener(this);
		findViewById(R.id.txt_review).setOnClickListener(this);
		findViewById(R.id.img_add).setOnClickListener(this);
		findViewById(R.id.img_del_p).setOnClickListener(this);
	}

	/** 初始化页面数据 **/
	void initData() {
		// All dots are hidden and reset first; resetImagePage then shows only as many as there are
		// images.
		resetImagePagePort();
		if (productEntity != null) {
			VallaLixApplication.putValue(GlobalEnum.CACHE_KEY_PUBLISH_PRODUCT.getName(), productEntity);
			// The studio id on the spu is always replaced by the current shop id, whatever the
			// server returned.
			productEntity.getSpu().setStudioid(VallaLixApplication.getInstance().getStudioShopModule().getShopid());
			txt_name.setText(productEntity.getSpu().getName());
			txt_type_desc.setText(productEntity.getSpu().getTypecodedesc());
			txt_price.setText(productEntity.getSpu().getUnitprice() != null ? productEntity.getSpu().getUnitprice()
					.toString() : "");
			// Calls onActivityResult directly to reuse its SKU summary code; null data works here
			// because the spec branch never reads the intent.
			onActivityResult(9002, RESULT_OK, null);
			if (productEntity != null && productEntity.getSpuContents() != null
					&& productEntity.getSpuContents().size() > 0) {
				txt_desc.setText("已编辑");
			} else {
				txt_desc.setText("请编辑商品详情");
			}
		}
		// Runs even when the fetch returned nothing, which leaves the image list empty.
		resetImagePage();
	}

	private void resetImagePagePort() {
		for (int m = 0; m < div_port.getChildCount(); m++) {
			ImageView imageView = (ImageView) div_port.getChildAt(m);
			imageView.setVisibility(View.GONE);
			imageView.setImageResource(R.mipmap.ic_p);
		}
	}

	/**
	 * Rebuilds templist from the five spu portrait slots in slot order and skips blank slots.
	 * Example: only portrait1 and portrait3 set gives two pages, the second built with index 2,
	 * and dots 0 and 1 visible with dot 0 selected.
	 */
	private void resetImagePage() {
		templist.clear();
		if (productEntity != null && productEntity.getSpu() != null) {
			if (!isBlank(productEntity.getSpu().getPortrait1())) {
				templist.add(new FragmentProductImgs(productEntity.getSpu().getPortrait1(), 0));
			}
			if (!isBlank(productEntity.getSpu().getPortrait2())) {
				templist.add(new FragmentProductImgs(productEntity.getSpu().getPortrait2(), 1));
			}
			if (!isBlank(productEntity.getSpu().getPortrait3())) {
				templist.add(new FragmentProductImgs(productEntity.getSpu().getPortrait3(), 2));
			}
			if (!isBlank(productEntity.getSpu().getPortrait4())) {
				templist.add(new FragmentProductImgs(productEntity.getSpu().getPortrait4(), 3));
			}
			if (!isBlank(productEntity.getSpu().getPortrait5())) {
				templist.add(new FragmentProductImgs(productEntity.getSpu().getPortrait5(), 4));
			}
		}
		for (int m = 0; m < templist.size(); m++) {
			ImageView imageView = (ImageView) div_port.getChildAt(m);
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.mipmap.ic_p);
			if (m == 0) {
				imageView.setImageResource(R.mipmap.ic_p_selected);
			}
		}
		// The pager is bound again with this activity as page listener, so swipes move the
		// selected dot.
		initViewPage(templist, R.id.viewpager, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_save:
			// Only a fully valid entity is sent; checkEntity also writes the typed name and price
			// into the spu first.
			if (checkEntity()) {
				sendEmptyBackgroundMessage(R.id.ActivityModifilyProduct_do_update);
			}
			break;
		case R.id.txt_delete:
			showConfirmDialog(null, "确定删除这个商品吗？", "否", "是的", null, new Runnable() {
				@Override
				public void run() {
					sendEmptyBackgroundMessage(R.id.ActivityModifilyProduct_do_delete_product);
				}
			});
			break;
		// Builds a ShopProductModule copy for the preview screen by turning the spu, each SKU and
		// each content item into JSON with Gson and mapping them with JsonUtil.doObjToEntity.
		case R.id.txt_review:
			if (checkEntity()) {
				ShopProductModule shopProductModule = new ShopProductModule();
				List<ProductContentModule> spuContents = new ArrayList<ProductContentModule>();
				List<ProductKeepingModule> skus = new ArrayList<ProductKeepingModule>();
				// The lists are attached before they are filled, so items added in the loops below
				// end up in the module.
				shopProductModule.setSpuContents(spuContents);
				shopProductModule.setSkus(skus);
				// Each of the three blocks catches its own exceptions. A failure stops only that
				// block, and items already added stay.
				try {
					Gson gson = new Gson();
					JsonUtil.doObjToEntity(shopProductModule,
							new JSONObject(gson.toJson(productEntity.getSpu())));// SpuModule->json->ShopProductModule
				} catch (Exception e) {
				}

				try {
					Gson gson = new Gson();
					for (int m = 0; m < productEntity.getSkus().size(); m++) {
						SkuModule skuModule = productEntity.getSkus().get(m);
						ProductKeepingModule keepingModule = new ProductKeepingModule();
						JsonUtil.doObjToEntity(keepingModule, new JSONObject(gson.toJson(skuModule)));
						skus.add(keepingModule);
					}
				} catch (Exception e) {
				}

				try {
					Gson gson = new Gson();
					for (int m = 0; m < productEntity.getSpuContents().size(); m++) {
						SpuContentModule contentModule = productEntity.getSpuContents().get(m);
						ProductContentModule productContentModule = new ProductContentModule();
						JsonUtil.doObjToEntity(productContentModule, new JSONObject(gson.toJson(contentModule)));
						spuContents.add(productContentModule);
					}
				} catch (Exception e) {
				}

				Intent intent = new Intent(this, ActivityProductReviewDetail.class);
				intent.putExtra("shopProductModule", shopProductModule);
				intent.putExtra("productid", shopProductModule.getProductid());
				startActivity(intent);
			}
			break;
		case R.id.img_add:
			// More than four pages means five images are already present, the limit.
			if (templist.size() > 4) {
				showToast("最多只能添加5张主图");
				return;
			}
			if (productEntity != null && productEntity.getSpu() != null) {
				// Aspect 1:1 with square output; the picked file comes back through
				// doneUiPhotoSelectSuccess.
				showPhotoMenu(1, 1, width, height, true);
			}
			break;
		case R.id.img_del_p:
			if (templist.size() > 0) {
				// The page shown in the pager picks the image to delete.
				FragmentProductImgs fragment = (FragmentProductImgs) templist.get(mViewPager.getCurrentItem());
				if (productEntity != null && productEntity.getSpu() != null) {
					// Only the first slot whose url matches is cleared, so if the same url sits in
					// two slots, only the earlier one goes.
					if (fragment.getUrl().equals(productEntity.getSpu().getPortrait1())) {
						productEntity.getSpu().setPortrait1(null);
					} else if (fragment.getUrl().equals(productEntity.getSpu().getPortrait2())) {
						productEntity.getSpu().setPortrait2(null);
					} else if (fragment.getUrl().equals(productEntity.getSpu().getPortrait3())) {
						productEntity.getSpu().setPortrait3(null);
					} else if (fragment.getUrl().equals(productEntity.getSpu().getPortrait4())) {
						productEntity.getSpu().setPortrait4(null);
					} else if (fragment.getUrl().equals(productEntity.getSpu().getPortrait5())) {
						productEntity.getSpu().setPortrait5(null);
					}
				}
				templist.remove(mViewPager.getCurrentItem());
				resetImagePagePort();
				// resetImagePage rebuilds templist from the spu slots, so the cleared slot decides
				// what stays visible.
				resetImagePage();
			}
			break;
		case R.id.div_types:// 选择商品类目
			startActivityForResult(new Intent(ActivityModifilyProduct.this, ActivityCfTypeList.class), RESULT_TYPE);
			break;
		case R.id.div_spection:// 商品规格
			startActivityForResult(new Intent(this, ActivityProductSpection.class), RESULT_SPECTION);
			break;
		case R.id.div_desc:// 商品详情
			startActivity(new Intent(this, ActivityProductDesc.class));
			break;
		default:
			break;
		}
	}

	/** 检查数据实体完整性 **/
	private boolean checkEntity() {
		// Checks run in a fixed order: images, name, category, SKUs, detail. The first failure
		// shows a toast and returns false, and the last three also open the matching editor
		// screen.
		StringBuffer buffer = new StringBuffer();
		if (productEntity == null) {
			return false;
		}
		productEntity.getSpu().setName(txt_name.getText().toString());
		// An empty price field leaves the unitprice already on the spu unchanged.
		if (!txt_price.getText().toString().isEmpty()) {
			// Non-empty price text that does not parse as a double is refused.
			try {
				productEntity.getSpu().setUnitprice(Double.parseDouble(txt_price.getText().toString()));
			} catch (NumberFormatException e) {
				showToast("请输入正确的商品价格");
				return false;
			}
		}
		// The five slots are joined; a length of zero means every slot is null or empty.
		buffer.append(productEntity.getSpu().getPortrait1() != null ? productEntity.getSpu().getPortrait1() : "")
				.append(productEntity.getSpu().getPortrait2() != null ? productEntity.getSpu().getPortrait2() : "")
				.append(productEntity.getSpu().getPortrait3() != null ? productEntity.getSpu().getPortrait3() : "")
				.append(productEntity.getSpu().getPortrait4() != null ? productEntity.getSpu().getPortrait4() : "")
				.append(productEntity.getSpu().getPortrait5() != null ? productEntity.getSpu().getPortrait5() : "");
		if (buffer.length() == 0) {
			showToast("请添加商品主图");
			return false;
		}
		if (txt_name.getText().toString().isEmpty()) {
			showToast("请输入商品名称");
			txt_name.setFocusable(true);
			txt_name.setFocusableInTouchMode(true);
			txt_name.requestFocus();
			return false;
		}
		if (productEntity.getSpu().getTypecode() == null || productEntity.getSpu().getTypecode().isEmpty()) {
			showToast("请选择商品类目");
			// callOnClick runs onClick for this layout, which starts the category picker.
			div_types.callOnClick();
			return false;
		}
		if (productEntity.getSkus() == null || productEntity.getSkus().size() == 0) {
			showToast("请添加商品规格");
			div_spection.callOnClick();
			return false;
		}
		if (productEntity.getSpuContents() == null || productEntity.getSpuContents().size() == 0) {
			showToast("请编辑商品描述");
			div_desc.callOnClick();
			return false;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == RESULT_TYPE) {
				// Only typecode is stored on the spu; typeDesc is just shown, and typeId is read
				// but not used.
				String typeId = data.getStringExtra("typeId");
				String typeCode = data.getStringExtra("typecode");
				String typeDesc = data.getStringExtra("typeDesc");
				productEntity.getSpu().setTypecode(typeCode);
				txt_type_desc.setText(typeDesc);
			} else if (requestCode == RESULT_SPECTION) {
				// Joins SKU names with three spaces, for example A, B and C give "A   B   C". With
				// no SKUs the old text stays.
				if (productEntity.getSkus() != null && productEntity.getSkus().size() > 0) {
					StringBuffer buffer = new StringBuffer();
					buffer.append(productEntity.getSkus().get(0).getKeepingname());
					for (int m = 1; m < productEntity.getSkus().size(); m++) {
						buffer.append("   ");
						buffer.append(productEntity.getSkus().get(m).getKeepingname());
					}
					txt_spection_desc.setText(buffer.toString());
				}
			}
		}
	}

	@Override
	protected void doneUiPhotoSelectSuccess(String path) {
		super.doneUiPhotoSelectSuccess(path);
		if (productEntity != null && productEntity.getSpu() != null) {
			// The new path fills the first blank slot; if all five are taken, the spu is not
			// changed.
			if (isBlank(productEntity.getSpu().getPortrait1())) {
				productEntity.getSpu().setPortrait1(path);
			} else if (isBlank(productEntity.getSpu().getPortrait2())) {
				productEntity.getSpu().setPortrait2(path);
			} else if (isBlank(productEntity.getSpu().getPortrait3())) {
				productEntity.getSpu().setPortrait3(path);
			} else if (isBlank(productEntity.getSpu().getPortrait4())) {
				productEntity.getSpu().setPortrait4(path);
			} else if (isBlank(productEntity.getSpu().getPortrait5())) {
				productEntity.getSpu().setPortrait5(path);
			}
		}
		templist.add(new FragmentProductImgs(path, templist.size()));
		resetImagePagePort();
		// The page list is rebuilt from the slots, so the new image appears in its slot position.
		resetImagePage();
	}

	@Override
	public void handleBackgroundMessage(Message message) {
		if (mHeadDialog != null) {
			mHeadDialog.isUseZoom = false;
		}
		super.handleBackgroundMessage(message);
		BaseHttpResponse resp;
		switch (message.what) {
		case R.id.ActivityModifilyProduct_get_product_detail:
			// Cleared first so a failed fetch leaves it null, and initData then fills no fields.
			productEntity = null;
			showProcessDialog();
			resp = new TaskProduct().getDetail(getIntent().getStringExtra("productid"));
			// The response object is cast to ProductEntity without a check.
			productEntity = (ProductEntity) resp.getObject();
			sendEmptyUiMessage(message.what);
			break;
		case R.id.ActivityModifilyProduct_do_update:
			showProcessDialog();
			resp = new TaskProduct().doUpdate(productEntity);
			// A fresh message carries the result; arg1 stays 0 unless the server call succeeded.
			message = obtainBackgroundMessage();
			message.what = R.id.ActivityModifilyProduct_do_update;
			if (resp.isOk()) {
				message.arg1 = 1;
			}
			sendUiMessage(message);
			break;
		case R.id.ActivityModifilyProduct_do_delete_product:
			showProcessDialog();
			TaskProduct taskProduct = new TaskProduct();
			List<String> products = new ArrayList<String>();
			boolean isok = false;
			if (productEntity != null) {
				// Deletes a one-item list holding this product's id as a string.
				products.add(productEntity.getSpu().getProductid().toString());
				// Without a loaded product, isok stays false and the UI side shows nothing.
				isok = taskProduct.doDelete(products);
			}
			message = obtainBackgroundMessage();
			message.what = R.id.ActivityModifilyProduct_do_delete_product;
			if (isok) {
				message.arg1 = 1;
			}
			sendUiMessage(message);
			break;
		}

	}

	@Override
	public void handleUiMessage(Message message) {
		super.handleUiMessage(message);
		switch (message.what) {
		case R.id.ActivityModifilyProduct_get_product_detail:
			dismissProcessDialog();
			initData();
			break;
		case R.id.ActivityModifilyProduct_do_update:
			dismissProcessDialog();
			// On failure the dialog is dismissed but the page stays open with no message.
			if (message.arg1 == 1) {
				showToast("保存成功");
				setResult(RESULT_OK);
				finish();
			}
			break;
		case R.id.ActivityModifilyProduct_do_delete_product:
			dismissProcessDialog();
			if (message.arg1 == 1) {
				showToast("删除成功");
				setResult(RESULT_OK);
				finish();
			}
			break;
		}
	}

	@Override
	public void finish() {
		// Removing the cached entity here covers every exit through finish(), including save,
		// delete and back.
		VallaLixApplication.removeKey(GlobalEnum.CACHE_KEY_PUBLISH_PRODUCT.getName());
		super.finish();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Resets every dot and then marks only the one at the selected page.
		for (int m = 0; m < div_port.getChildCount(); m++) {
			ImageView imageView = (ImageView) div_port.getChildAt(m);
			imageView.setImageResource(R.mipmap.ic_p);
			if (m == position) {
				imageView.setImageResource(R.mipmap.ic_p_selected);
			}
		}
	}

	@Override
	protected void showPhotoMenu(int aspectX, int aspectY, int outputX, int outputY, boolean isUseZoom) {
		// The crop settings go into inherited fields that the base photo handling reads.
		this.aspectX = aspectX;
		this.aspectY = aspectY;
		this.outputX = outputX;
		this.outputY = outputY;
		// The dialog is created once and reused; its zoom flag and shop id are set again on each
		// call.
		if (mHeadDialog == null) {
			mHeadDialog = new ModifyUserHeadDialog(this, isUseZoom);
			mHeadDialog.setCanceledOnTouchOutside(true);
			mHeadDialog.setTitleVisible(false);
			mHeadDialog.setWindowSize(getResources().getDisplayMetrics().widthPixels, AppUtil.dip2px(this, 160.0F));
			mHeadDialog.getWindow().setGravity(Gravity.BOTTOM);
		}
		mHeadDialog.isUseZoom = isUseZoom;
		mHeadDialog.setShopId(VallaLixApplication.getInstance().getStudioShopModule().getShopid());
		mHeadDialog.show();
		// The module is set after show, on the dialog already displayed.
		mHeadDialog.setModule(1);
	}

}
