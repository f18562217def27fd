/*
 * Lets a shop create a product: pick up to five main images, enter name and price, and open
 * screens for specs and description. One ProductEntity is placed in an app-wide cache under the
 * publish-product key in onCreate and removed in finish. Each image add or delete writes the five
 * portrait slots on the entity, then rebuilds the pager pages and indicator dots from those slots.
 * Save and publish validate with checkEntity, set the record status, and post a background
 * message. The background handler uploads via TaskProduct, reports the result, and closes the
 * screen on success; a UI message then dismisses the progress dialog.
 */
package gallanex.view;

import android.app.Activity;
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

public class ActivityProductShop extends BaseTitleFragmentActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	@InjectView(R.id.div_spection)
	LinearLayout div_spection;
	@InjectView(R.id.div_desc)
	LinearLayout div_desc;
	@InjectView(R.id.txt_spection_desc)
	TextView txt_spection_desc;
	@InjectView(R.id.txt_desc)
	TextView txt_desc;
	@InjectView(R.id.txt_name)
	EditText txt_name;
	@InjectView(R.id.txt_price)
	EditText txt_price;
	@InjectView(R.id.div_port)
	LinearLayout div_port;
	/**
	 * When 1, save keeps the record status already on the spu instead of setting it to ACTIVE;
	 * nothing in this class changes it from 0.
	 */
	public int Module = 0;

	/**
	 * Request codes matched against requestCode in onActivityResult.
	 */
	private final int RESULT_TYPE = 9001;
	private final int RESULT_SPECTION = 9002;

	/**
	 * Width in dp, taken once when the field is set; height equals it, so picked images are
	 * requested as square output.
	 */
	int width = AppUtil
			.getDeviceWidthDP(VallaLixApplication.getInstance()
					.getApplicationContext());
	int height = width;

	ProductEntity productEntity = new ProductEntity();

	/**
	 * One FragmentProductImgs per pager page; its size drives the five-image limit and the delete
	 * index.
	 */
	List<Fragment> templist = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_shop);
		// The entity is cached by key while this screen is open; finish removes it.
		VallaLixApplication.putValue(
				GlobalEnum.CACHE_KEY_PUBLISH_PRODUCT.getName(), productEntity);
		productEntity.getSpu()
				.setStudioid(UserManager.getStudioId());

		initView();
		initEvent();
		initData();

		// A placeholder page with a null url gives the pager content before any image exists; the
		// first rebuild from slots replaces it.
		templist.add(new FragmentProductImgs(null, 0));
		initViewPage(templist, R.id.viewpager, null);

		// init ViewPager
		DisplayMetrics m = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(m);
		int width = m.widthPixels;
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				width, width);
		mViewPager.setLayoutParams(layoutParams);

	}

	void initData() {

	}

	void initView() {
		setCommonTitle("发布产品");
	}

	void initEvent() {
		div_spection.setOnClickListener(this);
		div_desc.setOnClickListener(this);
		findViewById(R.id.txt_save).setOnClickListener(this);
		findViewById(R.id.txt_publish).setOnClickListener(this);
		findViewById(R.id.img_add).setOnClickListener(this);
		findViewById(R.id.img_del_p).setOnClickListener(this);
	}

	/**
	 * Pages are rebuilt from non-empty slots in slot order, with the slot index passed along, so a
	 * gap left by a deleted slot is skipped. div_port is expected to have at least as many
	 * ImageView children as there are pages; one dot is shown per page, with the first marked
	 * selected.
	 */
	private void resetImagePage() {
		templist.clear();
		if (productEntity != null && productEntity.getSpu() != null) {
			if (!TextUtils.isEmpty(productEntity.getSpu().getPortrait1())) {
				templist.add(new FragmentProductImgs(
						productEntity.getSpu().getPortrait1(), 0));
			}
			if (!TextUtils.isEmpty(productEntity.getSpu().getPortrait2())) {
				templist.add(new FragmentProductImgs(
						productEntity.getSpu().getPortrait2(), 1));
			}
			if (!TextUtils.isEmpty(productEntity.getSpu().getPortrait3())) {
				templist.add(new FragmentProductImgs(
						productEntity.getSpu().getPortrait3(), 2));
			}
			if (!TextUtils.isEmpty(productEntity.getSpu().getPortrait4())) {
				templist.add(new FragmentProductImgs(
						productEntity.getSpu().getPortrait4(), 3));
			}
			if (!TextUtils.isEmpty(productEntity.getSpu().getPortrait5())) {
				templist.add(new FragmentProductImgs(
						productEntity.getSpu().getPortrait5(), 4));
			}
		}

		for (int i = 0; i < templist.size(); i++) {
			ImageView imgPort = (ImageView) div_port.getChildAt(i);
			imgPort.setVisibility(View.VISIBLE);
			imgPort.setImageResource(R.mipmap.ic_p);
			if (i == 0) {
				imgPort.setImageResource(R.mipmap.ic_p_selected);
			}
		}

		initViewPage(templist, R.id.viewpager, this);
	}

	/**
	 * Hides every dot first, so after a delete the dots beyond the new page count stay hidden when
	 * resetImagePage shows only the ones it needs.
	 */
	private void resetImagePagePort() {
		for (int i = 0; i < div_port.getChildCount(); i++) {
			ImageView imgPort = (ImageView) div_port.getChildAt(i);
			imgPort.setVisibility(View.GONE);
			imgPort.setImageResource(R.mipmap.ic_p);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs again on each return to this screen, so the label tracks whatever description
		// contents the entity holds by then.
		if (productEntity != null && productEntity.getSpuContents() != null
				&& productEntity.getSpuContents().size() > 0) {
			txt_desc.setText("已编辑");
		} else {
			txt_desc.setText("请编辑产品详情");
		}
	}

	/***
	 * 选择图片
	 */
	@Override
	protected void showPhotoMenu(int aspectX, int aspectY, int width,
			int height, boolean isCurrentUserHead) {
		// Crop ratio and output size go into inherited fields; the dialog is built once and
		// reused, with zoom, shop id and module set on every call.
		this.aspectX = aspectX;
		this.aspectY = aspectY;
		this.outputX = width;
		this.outputY = height;
		if (mHeadDialog == null) {
			mHeadDialog = new ModifyUserHeadDialog(this, isCurrentUserHead);
			mHeadDialog.setCanceledOnTouchOutside(true);
			mHeadDialog.setTitleVisible(false);
			mHeadDialog
					.setWindowSize(
							getResources().getDisplayMetrics().widthPixels,
							AppUtil.dip2px(this, 160.0F));
			mHeadDialog.getWindow().setGravity(Gravity.BOTTOM);
		}
		// 设置是否裁剪
		mHeadDialog.isUseZoom = isCurrentUserHead;
		mHeadDialog.setShopId(UserManager.getStudioId());
		mHeadDialog.show();
		mHeadDialog.setModule(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.div_spection:
			// 添加产品规格
			startActivityForResult(new Intent(this,
					ActivityProductSpection.class), RESULT_SPECTION);
			break;
		case R.id.div_desc:
			// 添加产品描述
			startActivity(new Intent(this, ActivityProductDesc.class));
			break;
		case R.id.img_add:
			// 添加产品图片
			if (templist.size() > 4) {
				showToast("最多只能添加5张主图");
				return;
			}
			if (productEntity != null && productEntity.getSpu() != null) {
				// 调用修改用户头像的对话框
				showPhotoMenu(1, 1, width, height, true);
			}
			break;
		case R.id.img_del_p:
			// 删除产品图片
			if (templist.size() <= 0) {
				return;
			}
			// The url of the page on screen is compared with the slots in order, and only the
			// first matching slot is cleared. Removing the page, then rebuilding from slots,
			// leaves the pager showing only the remaining images.
			FragmentProductImgs fragmentProductImgs = (FragmentProductImgs) templist
					.get(mViewPager.getCurrentItem());
			if (productEntity != null && productEntity.getSpu() != null
					&& fragmentProductImgs != null
					&& fragmentProductImgs.getUrl() != null) {
				if (fragmentProductImgs.getUrl().equals(
						productEntity.getSpu().getPortrait1())) {
					productEntity.getSpu().setPortrait1(null);
				} else if (fragmentProductImgs.getUrl().equals(
						productEntity.getSpu().getPortrait2())) {
					productEntity.getSpu().setPortrait2(null);
				} else if (fragmentProductImgs.getUrl().equals(
						productEntity.getSpu().getPortrait3())) {
					productEntity.getSpu().setPortrait3(null);
				} else if (fragmentProductImgs.getUrl().equals(
						productEntity.getSpu().getPortrait4())) {
					productEntity.getSpu().setPortrait4(null);
				} else if (fragmentProductImgs.getUrl().equals(
						productEntity.getSpu().getPortrait5())) {
					productEntity.getSpu().setPortrait5(null);
				}
			}
			templist.remove(mViewPager.getCurrentItem());
			resetImagePagePort();
			resetImagePage();
			break;

		case R.id.txt_publish:
			// 提交产品信息
			if (checkEntity()) {
				// Publish marks the product LIVE; save below marks it ACTIVE unless Module is 1.
				// Both then post the same background message.
				productEntity.getSpu().setRecordstatus(
						GlobalEnum.SHOP_SPU_STATUS_LIVE.getName());
				sendEmptyBackgroundMessage(R.id.ActivityPublishProduct_do_publish);
			}
			break;
		case R.id.txt_save:
			// 先保存产品信息
			if (checkEntity()) {
				if (Module != 1) {
					productEntity.getSpu().setRecordstatus(
							GlobalEnum.SHOP_SPU_STATUS_ACTIVE.getName());
				}
				
				sendEmptyBackgroundMessage(R.id.ActivityPublishProduct_do_publish);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Writes name and price into the spu before validating, even when a check fails. A non-numeric
	 * price fails the check before the others, and an empty price keeps the previous
	 * value. The checks run in order: images, name, specs, description.
	 */
	private boolean checkEntity() {
		// All five slots are concatenated, with null read as empty; a total length of 0 means no
		// main image is set.
		StringBuffer buffer = new StringBuffer();
		productEntity.getSpu().setName(txt_name.getText().toString());
		// An empty price field skips parsing and leaves the spu's previous price unchanged.
		if (!txt_price.getText().toString().isEmpty()) {
			try {
				productEntity.getSpu().setUnitprice(
						Double.parseDouble((txt_price.getText().toString())));
			} catch (NumberFormatException e) {
				showToast("请输入正确的产品价格");
				return false;
			}
		}

		if (buffer
				.append(productEntity.getSpu().getPortrait1() != null ? productEntity
						.getSpu().getPortrait1() : "")
				.append(productEntity.getSpu().getPortrait2() != null ? productEntity
						.getSpu().getPortrait2() : "")
				.append(productEntity.getSpu().getPortrait3() != null ? productEntity
						.getSpu().getPortrait3() : "")
				.append(productEntity.getSpu().getPortrait4() != null ? productEntity
						.getSpu().getPortrait4() : "")
				.append(productEntity.getSpu().getPortrait5() != null ? productEntity
						.getSpu().getPortrait5() : "").length() == 0) {

			showToast("请添加产品主图");
			return false;
		}
		if (txt_name.getText().toString().isEmpty()) {
			showToast("请输入产品名称");
			txt_name.setFocusable(true);
			txt_name.setFocusableInTouchMode(true);
			txt_name.requestFocus();
			return false;
		}
		if (productEntity.getSkus() == null
				|| productEntity.getSkus().size() == 0) {
			showToast("请添加产品规格");
			// Opens the spec screen through the same onClick path as a tap.
			div_spection.callOnClick();
			return false;
		}
		if (productEntity.getSpuContents().size() == 0) {
			showToast("请编辑产品描述");
			div_desc.callOnClick();
			return false;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; a cancelled spec screen leaves the summary text as it was.
		if (resultCode == Activity.RESULT_OK) {
			// 产品类型选择回传
			if (requestCode == RESULT_TYPE) {
				// Of the three extras, only typecode is stored.
				data.getStringExtra("typeId");
				String code = data.getStringExtra("typecode");
				data.getStringExtra("typeDesc");
				productEntity.getSpu().setTypecode(code);
			} else if (requestCode == RESULT_SPECTION) {
				// 产品规格回传
				StringBuffer desc = new StringBuffer();
				txt_spection_desc.setText("");
				if (productEntity.getSkus() != null
						&& productEntity.getSkus().size() > 0) {
					desc.append(productEntity.getSkus().get(0).getKeepingname());
					for (int i = 1; i < productEntity.getSkus().size(); i++) {
						desc.append("   ");
						desc.append(productEntity.getSkus().get(i)
								.getKeepingname());
					}
					txt_spection_desc.setText(desc.toString());
				}
			}
		}
	}

	@Override
	protected void doneUiPhotoSelectSuccess(String bigUrl) {
		// The new url fills the first empty slot, and resetImagePage then rebuilds templist from
		// the slots, so the new page comes from that slot.
		super.doneUiPhotoSelectSuccess(bigUrl);
		if (productEntity != null && productEntity.getSpu() != null) {
			if (TextUtils.isEmpty(productEntity.getSpu().getPortrait1())) {
				productEntity.getSpu().setPortrait1(bigUrl);
			} else if (TextUtils.isEmpty(productEntity.getSpu().getPortrait2())) {
				productEntity.getSpu().setPortrait2(bigUrl);
			} else if (TextUtils.isEmpty(productEntity.getSpu().getPortrait3())) {
				productEntity.getSpu().setPortrait3(bigUrl);
			} else if (TextUtils.isEmpty(productEntity.getSpu().getPortrait4())) {
				productEntity.getSpu().setPortrait4(bigUrl);
			} else if (TextUtils.isEmpty(productEntity.getSpu().getPortrait5())) {
				productEntity.getSpu().setPortrait5(bigUrl);
			}
		}
		templist.add(new FragmentProductImgs(bigUrl, templist.size()));
		resetImagePagePort();
		resetImagePage();
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		// Turns off zoom on the shared dialog before any background work.
		if (mHeadDialog != null)
			mHeadDialog.isUseZoom = false;
		super.handleBackgroundMessage(msg);

		if (msg.what == R.id.ActivityPublishProduct_do_publish) {
			showProcessDialog();
			// 保存信息
			TaskProduct taskProduct = new TaskProduct();

			// Uploads with action "add" and the status chosen by save or publish. On success, the
			// toast text and the reload broadcast depend on whether the status is ACTIVE, and
			// finish then clears the cached entity.
			if (taskProduct.doPublish(productEntity, "add",
					productEntity.getSpu().getRecordstatus()).isOk()) {
				if (productEntity.getSpu().getRecordstatus()
						.equals(GlobalEnum.SHOP_SPU_STATUS_ACTIVE.getName())) {
					showToast("保存成功，您可以在“已下架”页面继续编辑该产品");

				} else {
					showToast("提交成功");
				}
				if (productEntity.getSpu().getRecordstatus()
						.equals(GlobalEnum.SHOP_SPU_STATUS_ACTIVE.getName())) {
					// 发送广播，重新加载
					Intent mIntent = new Intent(
							Actions.ActionEnum.FragmentProuctManageSale_reload
									.name());
					sendBroadcast(mIntent);
				}

				finish();
			}
			// Sent whether or not the upload succeeded, so the progress dialog shown above is
			// always dismissed on the UI side.
			sendEmptyUiMessage(msg.what);
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		if (msg.what == R.id.ActivityPublishProduct_do_publish) {
			dismissProcessDialog();
		}
	}

	@Override
	public void finish() {
		// Every close that goes through finish drops the cached entity, including the close after
		// a successful upload.
		VallaLixApplication.removeKey(GlobalEnum.CACHE_KEY_PUBLISH_PRODUCT
				.getName());
		super.finish();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Only the dot at the selected position is marked selected; all others are reset to the
		// normal icon.
		for (int j = 0; j < div_port.getChildCount(); j++) {
			ImageView imgPort = (ImageView) div_port.getChildAt(j);
			imgPort.setImageResource(R.mipmap.ic_p);
			if (position == j) {
				imgPort.setImageResource(R.mipmap.ic_p_selected);
			}
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
