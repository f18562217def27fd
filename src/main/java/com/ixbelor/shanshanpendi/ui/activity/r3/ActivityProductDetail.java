/*
 * Shows one shop product and lets the user favourite it, put a chosen stock variant in the cart,
 * or buy it. onCreate wires the views and queues two requests: product detail and reviews.
 * handleBackgroundMessage runs each request and passes results to handleUiMessage under the same
 * message id. The detail response fills the image carousel, the price ranges, the tags and the
 * HTML body. It also fills productKeepingModules, which showDialog turns into a bottom sheet for
 * picking a variant and a quantity. Confirming that sheet queues either a cart insert or a
 * discount check, and the discount check then opens order confirmation.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseHttpEntity;
import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.ProductContentModule;
import com.ixbelor.shanshanpendi.entity.ProductKeepingModule;
import com.ixbelor.shanshanpendi.entity.ScoringModule;
import com.ixbelor.shanshanpendi.entity.ShopProductModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.r2.TaskHotchpotch;
import com.ixbelor.shanshanpendi.protocol.r3.TaskShopProduct;
import com.ixbelor.shanshanpendi.r4.util.ShareUtil;
import com.ixbelor.shanshanpendi.ui.adapter.ViewPagerAdapter;
import com.ixbelor.shanshanpendi.ui.dialog.AbsDialog;
import com.ixbelor.shanshanpendi.ui.fragment.r2.FragmentProductNum;
import com.ixbelor.shanshanpendi.ui.widgets.CircleImageView;
import com.ixbelor.shanshanpendi.ui.widgets.CustomViewPager;
import com.ixbelor.shanshanpendi.view.HtmlTextView;
import com.ixbelor.shanshanpendi.view.MyRecordLayout;
import com.ixbelor.framework.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * The screen is its own click listener and its own carousel page listener. The background and UI
 * handlers shown below dispatch on the same resource ids.
 */
public class ActivityProductDetail extends BaseTitleFragmentActivity
		implements View.OnClickListener, ViewPager.OnPageChangeListener {

	@InjectView(R.id.tv_product_name)
	TextView tv_product_name;
	@InjectView(R.id.tv_product_discountprice)
	TextView tv_product_discountprice;
	@InjectView(R.id.tv_product_marketprice)
	TextView tv_product_marketprice;
	@InjectView(R.id.div_to_cart)
	LinearLayout div_to_cart;
	@InjectView(R.id.div_keep)
	LinearLayout div_keep;
	@InjectView(R.id.div_bottom)
	LinearLayout div_bottom;
	@InjectView(R.id.tv_iskeep)
	TextView tv_iskeep;
	@InjectView(R.id.div_product_scoring)
	LinearLayout div_product_scoring;
	@InjectView(R.id.div_product_add)
	LinearLayout div_product_add;
	@InjectView(R.id.div_tag_name)
	LinearLayout div_tag_name;
	@InjectView(R.id.txt_tag_name)
	TextView txt_tag_name;

	@InjectView(R.id.div_product_dictionary)
	MyRecordLayout div_product_dictionary; // 字典

	@InjectView(R.id.iv_product_portrait)
	ImageView iv_product_portrait;

	@InjectView(R.id.tv_shopping)
	TextView tv_shopping;

	@InjectView(R.id.tv_joincard)
	TextView tv_joincard;
	@InjectView(R.id.div_ad_drop)
	LinearLayout div_ad_drop;// 轮播点
	@InjectView(R.id.div_product_tag_add)
	LinearLayout div_product_tag_add;
	
	private View product_title_bar;
	private String detailtype;
	private String app_chennel;
	
	/**
	 * 图文混排容器
	 */
	HtmlTextView htm_product_portrait; 
	/**
	 * Rebuilt from the product's content items each time a detail response arrives, then rendered
	 * by htm_product_portrait.
	 */
	StringBuffer html = new StringBuffer();
	CustomViewPager mViewPager;
	/**
	 * Set to true only once the carousel adapter has pages; the carousel thread advances pages
	 * only while it is true.
	 */
	boolean isRuning = false;
	/**
	 * Single-thread pool that runs the carousel loop; onDestroy shuts it down.
	 */
	private ExecutorService pool;
	 /**
	  * Image URLs for the carousel, in portrait1 to portrait5 order, with null or empty ones
	  * skipped.
	  */
	 ArrayList list = new ArrayList<>();;
	// 所有frament的集合
	private ArrayList<Fragment> mFragments;
	private ViewPagerAdapter mViewPagerAdapter;
	/**
	 * URL of the first picture content item, recorded once while building html.
	 */
	private String imgUrl = "";
	/**
	 * Plain text of every content item with text, joined in order and used as the share
	 * description.
	 */
	private  String stringContent = ""; // 生成链接内容
	String productid; // 产品ID
	String keepingid; // 库存ID
	// 选中的库存下标
	int index;
	EditText tv_product_num;
	AbsDialog alertDialog;
	// 库存控件
	MyRecordLayout div_addkeeping;

	/**
	 * After showDialog, holds exactly one entry: the currently selected stock variant, stamped
	 * with count and shop fields. Both the discount check and order confirmation read index 0.
	 */
	List<ProductKeepingModule> keepingModules = new ArrayList<ProductKeepingModule>();
	/**
	 * SKU list from the detail response; stays null until that response arrives, and showDialog
	 * builds nothing while it is null.
	 */
	List<ProductKeepingModule> productKeepingModules;
	List<ProductContentModule> productContentModules;

	List<ShopProductModule> productManageModules = new ArrayList<ShopProductModule>();
	ShopProductModule shopProductModule;
	/**
	 * Checked by initData; when true the detail request is skipped and only reviews are fetched.
	 */
	boolean isreview = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail);
		initView();
		initEvent();
		initReviews();
		initData();
	}

	/**
	 * Hook called before initData, so anything it sets is in place when initData reads isreview;
	 * it is empty here.
	 */
	protected void initReviews() {
	}

	/**
	 * Reads the intent extras and sets visibility by screen mode before any request is queued, so
	 * productid and app_chennel are ready for the background tasks.
	 */
	void initView() {
		setCommonTitle("");
		
		mViewPager = (CustomViewPager) findViewById(R.id.vp_product_detail);
		 
		htm_product_portrait = (HtmlTextView) findViewById(R.id.htm_product_portrait);
		((ImageView) setRightLayout(R.layout.item_product_detail_right).findViewById(R.id.iv_to_share))
				.setOnClickListener(this);
		
		Intent i = getIntent();
		// Passed to Integer.parseInt by the detail, review and scoring requests, so it must be a
		// numeric string.
		productid = (String) i.getSerializableExtra("productid");
		product_title_bar = findViewById(R.id.product_title_bar);
		// Makes the title bar background fully transparent over the carousel.
		product_title_bar.getBackground().setAlpha(0);
		detailtype = getIntent().getStringExtra("detailtype");
		app_chennel = getIntent().getStringExtra("app_chennel");
		
		// Without a channel extra, the application-wide channel is used for the detail request and
		// is forwarded to order confirmation.
		if (TextUtils.isEmpty(app_chennel)) {
			app_chennel = VallaLixApplication.getInstance().getAppChennel();
		}
		// A non-null detailtype marks the medical mode: cart, favourite and add-to-cart are
		// hidden, and the buy button opens the medical order screen directly.
		if(detailtype != null){
			div_to_cart.setVisibility(View.GONE);
			div_keep.setVisibility(View.GONE);
			tv_joincard.setVisibility(View.GONE);
			tv_shopping.setBackgroundColor(getResources().getColor(R.color.system_bg));
		}else{
			div_to_cart.setVisibility(View.VISIBLE);
			div_keep.setVisibility(View.VISIBLE);
			tv_joincard.setVisibility(View.VISIBLE);
		}
		// The carousel loop blocks forever, so it gets its own thread rather than the message
		// handlers.
		pool = Executors.newFixedThreadPool(1);
		// 轮播图线程
		pool.execute(new Runnable() {

			@Override
			public void run() {
				try {
					// Outer loop polls every 3 seconds while isRuning is false. Once it is true,
					// the inner loop advances one page every 5 seconds.
					while (true) {
						try {
							// isRuning为true的时候一直轮播
							while (isRuning) {
								// Sleeping here rather than on the UI thread keeps the screen
								// responsive; the page change itself is posted to mUiHandler
								// because ViewPager must be touched on the UI thread.
								Thread.sleep(5000);
								mUiHandler.post(new Runnable() {
									@Override
									public void run() {
										try {
											// Wraps around: on the last page (index size-1) it
											// jumps back to 0. For example, with 3 images the
											// pages go 0, 1, 2, 0.
											if (mViewPager.getCurrentItem() == mFragments
													.size() - 1) {
												mViewPager.setCurrentItem(0);
											} else {
												mViewPager
														.setCurrentItem(mViewPager
																.getCurrentItem() + 1);
											}
										} catch (Exception e) {
										}
									}
								});
							}
						} catch (InterruptedException e) {
							// shutdownNow in onDestroy interrupts the sleep, and this return ends
							// the thread. Other exceptions are swallowed and the loop carries on.
							return;
						} catch (Exception e) {
						}
						// An interrupt here reaches the outer catch, which also ends the thread.
						Thread.sleep(3000);
					}
				} catch (Exception e1) {
					return;
				}
			}
		});
	}

	/**
	 * 控件事件
	 */
	void initEvent() {
		tv_joincard.setOnClickListener(this);
		tv_shopping.setOnClickListener(this);
		div_product_scoring.setOnClickListener(this);
		div_keep.setOnClickListener(this);
		div_to_cart.setOnClickListener(this);
	}

	/**
	 * 获取数据开始
	 */
	void initData() {
		// The review list request is always queued, even when the detail request is skipped.
		if (!isreview) {
			sendEmptyBackgroundMessage(R.id.ActivityProductDetail_show);
		}
		sendEmptyBackgroundMessage(R.id.ActivityProductDetail_getScoring);
	}

	@Override
	public void onClick(View v) {
		// type is set before showDialog because the sheet's buy button reads it to choose between
		// cart insert (1) and checkout (2).
		switch (v.getId()) {
		case R.id.div_keep:
			sendEmptyBackgroundMessage(R.id.ActivityProductDetail_favorite);
			break;
		case R.id.div_product_scoring:
			Intent intent = new Intent(this, ActivityScoringList.class);
			intent.putExtra("productid", productid);
			this.startActivity(intent);
			break;
		case R.id.div_to_cart:
			startActivity(new Intent(this, ActivityShoppingCart.class));
			break;
		case R.id.iv_to_share:
			share();
			break;
		case R.id.tv_joincard:
			type = 1;
			showDialog();
			break;
		case R.id.tv_shopping:
			// In medical mode there is no variant sheet: the loaded product is passed through the
			// application value store and confirmation opens at once.
			if(detailtype != null){
				Intent intent2 = new Intent(this, ActivityMedicalOrderConfirmation.class);
				VallaLixApplication.putValue("productManageModules", productManageModules);
				startActivity(intent2);
			}else{
			type = 2;
			showDialog();
			}
			break;
		}
	}
	
	

	/**
	 * Runs one network request per message id and forwards success to handleUiMessage with the
	 * same id. Detail, review and cart failures send nothing; a failed favourite shows the
	 * server's status message instead.
	 */
	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		// Every request is wrapped in showLoading and hiddenLoading, including ids that match no
		// case.
		showLoading();
		switch (msg.what) {
		case R.id.ActivityProductDetail_show: {
			// Posts the detail object, cast to ShopProductModule in handleUiMessage.
			BaseHttpResponse res = new TaskShopProduct().getProductDetail(Integer.parseInt(productid),app_chennel);

			if (res != null && res.isOk()) {
				Message m = obtainUiMessage();
				m.obj = res.getObject();
				m.what = R.id.ActivityProductDetail_show;
				sendUiMessage(m);
			}
			break;
		}
		case R.id.ActivityProductDetail_favorite: {
			// The same request toggles the favourite state; the UI case flips the label based on
			// its current text.
			BaseHttpEntity entitys = new TaskHotchpotch().doFavorite(productid,
					"shopproduct");
			if (entitys.isOk()) {
				sendEmptyUiMessage(msg.what);
			} else {
				showToast(entitys.getStatusmsg());
			}
			break;
		}
		case R.id.ActivityProductDetail_getScoring: {
			// Passes 0 and 1000 to the review request; the UI case shows at most the first three
			// results.
			BaseHttpResponse scoring = new TaskShopProduct().getScoringList(
					Integer.parseInt(productid), 0, 1000);
			if (scoring != null && scoring.isOk()) {
				Message m = obtainUiMessage();
				m.obj = scoring.getList();
				m.what = R.id.ActivityProductDetail_getScoring;
				sendUiMessage(m);
			}
			break;
		}
		case R.id.ActivityProductDetail_cart_insert: {
			// Reads the quantity straight from the sheet's field, so it must hold digits; the buy
			// button rejects 0 and non-numeric text before queuing this.
			BaseHttpResponse resp = new TaskShopProduct().ShopCartInsert(Integer.parseInt(keepingid), Integer.parseInt(tv_product_num.getText().toString()));
			if (resp!=null && resp.isOk()) {
				Message m = obtainUiMessage();
				m.what = R.id.ActivityProductDetail_cart_insert;
				sendUiMessage(m);
			}
			break;
		}
		case R.id.ActivityProductDetail_checkDiscount: {
			// Builds a one-element array from the selected variant, for example
			// [{"count":"2","skuid":<keepingid>}]. The count is sent as the field's text string.
			JSONObject data = new JSONObject();
			JSONArray skus = new JSONArray();
			try {
				data.put("count", tv_product_num.getText().toString());
				data.put("skuid", keepingModules.get(0).getKeepingid());
				skus.put(data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			BaseHttpResponse respon = new TaskShopProduct().getcheckDiscount(skus);
			if (respon!=null && respon.isOk()) {
				Message m = obtainUiMessage();
				m.obj = respon.getObject();
				m.what = R.id.ActivityProductDetail_checkDiscount;
				sendUiMessage(m);
			}
			break;
		}
		}
		// Reached after every case, so the loading indicator is hidden whether or not the request
		// succeeded.
		hiddenLoading();
	}

	/**
	 * Applies each background result to the views. The detail case builds the carousel, price
	 * ranges, tags and HTML body, and this is the only place shopProductModule is assigned.
	 */
	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case R.id.ActivityProductDetail_show:
			shopProductModule = (ShopProductModule) msg.obj;
			// A case-insensitive "n" for single purchase hides both prices and the bottom action
			// bar.
			if(!TextUtils.isEmpty(shopProductModule.getCansinglebuy()) && shopProductModule.getCansinglebuy().toLowerCase().equals("n")){
				tv_product_marketprice.setVisibility(View.GONE);
				((View)tv_product_discountprice.getParent()).setVisibility(View.GONE);
				div_bottom.setVisibility(View.GONE);
			}

			// Always holds just this product. It is handed to the medical order screen through
			// VallaLixApplication.putValue.
			productManageModules.clear();
			productManageModules.add(shopProductModule);
			// 加载商品头像
			//链接图片一定要放在第一位
			if(shopProductModule.getPortrait1() != null && !shopProductModule.getPortrait1().equals("") ){
				String portrait = shopProductModule.getPortrait1();
				list.add(portrait);
			}
			if(shopProductModule.getPortrait2() != null && !shopProductModule.getPortrait2().equals("")){
				String portrait2 = shopProductModule.getPortrait2();
				list.add(portrait2);
			 
			}
			if(shopProductModule.getPortrait3() != null && !shopProductModule.getPortrait3().equals("")){
				String portrait3 =shopProductModule.getPortrait3();
				list.add(portrait3);
			}
			if(shopProductModule.getPortrait4() != null && !shopProductModule.getPortrait4().equals("")){
				String portrait4 = shopProductModule.getPortrait4();
				list.add(portrait4);
		 
			}
			if(shopProductModule.getPortrait5() != null && !shopProductModule.getPortrait5().equals("")){
				String portrait5 = shopProductModule.getPortrait5();
				list.add(portrait5);
			}
			// 当图片不存在时，展示无图默认头像
			if(list != null && list.size() > 0){
				// With at least one image the placeholder portrait is hidden. The off-screen limit
				// is twice the image count, for example 6 for 3 images, so every page stays
				// loaded.
				iv_product_portrait.setVisibility(View.GONE);
				// 所有frament的集合
					// 预先加载多少个
					mViewPager.setOffscreenPageLimit(list.size() * 2);
					// 让mViewPager能够滚动
					mViewPager.setCanScroll(true);
					// 广告点添加改变监听
					mViewPager.setOnPageChangeListener(this);
					// One FragmentProductNum per image URL, in list order, so page index matches
					// image index and dot index.
					mFragments = new ArrayList<Fragment>();
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					// The pager is sized width by width, giving square images as wide as the
					// screen.
					int width = dm.widthPixels;

					android.widget.FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
							width, width);

					mViewPager.setLayoutParams(layoutParams);
					div_ad_drop.removeAllViews();
					for (int i = 0; i < list.size(); i++) {
						FragmentProductNum newInstance = FragmentProductNum
								.newInstance(list.get(i));// 轮播图
						this.mFragments.add(newInstance);
						// Dots are added only for two or more images; each is tagged with its page
						// index, and the first starts highlighted.
						if (list.size() >= 2) {
							ImageView point = new ImageView(this);
							point.setImageResource(i == 0 ? R.mipmap.ic_b_p_green_selected
									: R.mipmap.ic_b_p);
							LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							params2.setMargins(3, 0, 3, 0);
							point.setLayoutParams(params2);
							point.setTag(i);
							div_ad_drop.addView(point);
						}
					}
					// 适配器
					mViewPagerAdapter = new ViewPagerAdapter(
							getSupportFragmentManager());
					mViewPagerAdapter.setFragments(mFragments);
					mViewPager.setAdapter(mViewPagerAdapter);
					// Started only after the adapter is set, so the carousel thread never advances
					// an empty pager.
					isRuning = true;
				}else{
					iv_product_portrait.setVisibility(View.VISIBLE);
				}
			// 商品详情
			if(detailtype == null){
				div_product_tag_add.setVisibility(View.VISIBLE);
			}else{
				div_product_tag_add.setVisibility(View.GONE);
			}
			tv_product_name.setText(shopProductModule.getName());
			
			productKeepingModules = shopProductModule.getSkus();
			// The discount range is computed only when the first SKU has a discount price;
			// variants with a null discount price are skipped. For example, "10", "12.5" and "10"
			// give min 10 and max 12.5.
			if (productKeepingModules.size() != 0 && productKeepingModules.get(0).getDiscountprice()!=null) {
				// 价钱比较选择
				Double max = Double.parseDouble(productKeepingModules
						.get(0).getDiscountprice());
				Double min = Double.parseDouble(productKeepingModules
						.get(0).getDiscountprice());
				for (int i = 0; i < productKeepingModules.size(); i++) {
					if(productKeepingModules.get(i).getDiscountprice()!=null){
					if (Double.parseDouble(productKeepingModules.get(i)
							.getDiscountprice()) > max) {
						max = Double.parseDouble(productKeepingModules.get(i)
								.getDiscountprice());
					}
					if (Double.parseDouble(productKeepingModules.get(i)
							.getDiscountprice()) < min) {
						min = Double.parseDouble(productKeepingModules.get(i)
								.getDiscountprice());
					} 
				}
			} 
				// Equal bounds show one price, "￥10.00", and store it in price. A spread shows
				// "￥10.00~12.50" and leaves price unchanged.
				if (max.equals(min)) {
					tv_product_discountprice.setText(String.format("￥%.2f", min));
					price = min;
				} else {
					tv_product_discountprice.setText(String.format("￥%.2f", min)
							+ "~" + String.format("%.2f", max));
				}
				// 包邮功能
				if ("y".equalsIgnoreCase(shopProductModule.getFreefreight())) {
					// Free freight from the product flag takes precedence, and the discount list
					// is then left intact.
					txt_tag_name.setText("包邮");
					div_tag_name.setVisibility(View.VISIBLE);
				} else if (shopProductModule.getDiscounts().size() != 0) {//有打折信息
					div_tag_name.setVisibility(View.GONE);
					// Each freightfree discount sets the tag text (the last one wins) and is
					// removed so the tag loop below does not show it again. i is then decremented
					// so the next element, which shifted into slot i, is not skipped. For example,
					// [freightfree A, B] removes A at i=0, and i returns to 0 for B.
					for (int i = 0; i < shopProductModule.getDiscounts().size(); i++) {
							if(shopProductModule.getDiscounts().get(i).getTarget().equals("freightfree")){
							txt_tag_name.setText(shopProductModule.getDiscounts().get(i).getName());
							div_tag_name.setVisibility(View.VISIBLE);
							shopProductModule.getDiscounts().remove(i);
							//打折项减一
							i=i-1;
							}
					}
				} else {
					txt_tag_name.setText("");
					div_tag_name.setVisibility(View.GONE);
				}
				// One tag view per remaining discount, added to div_product_dictionary.
				if (shopProductModule.getDiscounts().size() != 0) {//有打折信息
					for (int i = 0; i < shopProductModule.getDiscounts().size(); i++) {
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);		
						View inflate = getLayoutInflater().inflate(
								R.layout.item_person_name, null);
						TextView tv_addname = (TextView) inflate
								.findViewById(R.id.tv_addname);
						tv_addname.setText(shopProductModule.getDiscounts().get(i).getName());
						div_product_dictionary.addView(inflate, layoutParams);
					}
				}  
				// The favourite label is set only inside this discount-price branch; the favourite
				// toggle later compares against these exact texts.
				if ("true".equals(shopProductModule.getFavProduct())) { //判断商品是否收藏
					tv_iskeep.setText("取消收藏");

				} else {
					tv_iskeep.setText("收藏");

				}
			} 
			// The market price range is computed the same way as the discount range, from the
			// first SKU's market price, skipping null entries.
			if(productKeepingModules.size()!=0){
			Double max =  Double.parseDouble(productKeepingModules
					.get(0).getMarketprice());
			Double min =  Double.parseDouble(productKeepingModules
					.get(0).getMarketprice());
			for (int i = 0; i < productKeepingModules.size(); i++) {
				if(productKeepingModules.get(i).getMarketprice()!=null){
				if (Double.parseDouble(productKeepingModules.get(i)
						.getMarketprice()) > max) {
					max = Double.parseDouble(productKeepingModules.get(i)
							.getMarketprice());
				}
				if (Double.parseDouble(productKeepingModules.get(i)
						.getMarketprice()) < min) {
					min = Double.parseDouble(productKeepingModules.get(i)
							.getMarketprice());
				}
			}
			}
			if (max.equals(min)) {
				tv_product_marketprice.setText(String.format("原价：￥%.2f", min));
			} else {
				tv_product_marketprice.setText(String.format("原价：￥%.2f", min)
						+ "~" + String.format("%.2f", max));
			}
			// Hides the struck-through original price only when there is a single market price
			// equal to the single discount price in price. For example, market "10" with discount
			// "10" hides it.
			if(price.equals(min) && max.equals(min)){
				tv_product_marketprice.setVisibility(View.GONE);
			}else{
				tv_product_marketprice.setVisibility(View.VISIBLE);
				// Re-applies the single-purchase rule here, because the else branch just made the
				// market price visible again.
				if(!TextUtils.isEmpty(shopProductModule.getCansinglebuy()) && shopProductModule.getCansinglebuy().toLowerCase().equals("n")){
					tv_product_marketprice.setVisibility(View.GONE);
					((View)tv_product_discountprice.getParent()).setVisibility(View.GONE);
					div_bottom.setVisibility(View.GONE);
				}
			}
			// Adds strike-through to the paint's other flags.
			tv_product_marketprice.setPaintFlags(tv_product_marketprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			}
			// 商品内容
			productContentModules = shopProductModule.getSpuContents();
			// With no content items, the HTML view and the share text stay as they were.
			if(productContentModules != null && productContentModules.size() > 0){
				// Cleared before rebuilding so repeated detail responses do not stack content.
				if(html.length() != 0){
					html.delete(0,html.length());// 清空内容
				}
				for (int j = 0; j < productContentModules.size(); j++) {
					ProductContentModule productContentModule = productContentModules.get(j);
					// A picture with text emits the text, a newline, then the img tag; a picture
					// without text emits the img tag plus a newline. For example, [word "Hi",
					// picture u] becomes "Hi\n<img src='u'/>\n".
					if(productContentModule.getContenttype().equals("picture")){
						if(productContentModule.getContent() != null){
							html.append(productContentModule.getContent()+"\n");//利用html语法 取消中断换行
							html.append("<img src='" +productContentModule.getPicurl()+"'/>");
							stringContent += productContentModule.getContent();
						}else{
							html.append("<img src='" +productContentModule.getPicurl()+"'/>"+ "\n");//利用html语法 取消中断换行
						}
						// Keeps only the first picture URL.
						if( TextUtils.isEmpty(imgUrl)){
							imgUrl = productContentModule.getPicurl();
						}
						
					}else if(productContentModule.getContenttype().equals("word")){
						// Word items add a newline unless they are the last content item; items
						// with null content add nothing.
						if(productContentModule.getContent() != null){
							//利用html语法 取消中断换行
							 if(j == productContentModules.size() -1){//当传输最后一个数据的时候 不添加换行符
								html.append(productContentModule.getContent());
							 }else{
								html.append(productContentModule.getContent()+"\n");//利用html语法 取消中断换行
							 }
							stringContent += productContentModule.getContent();
						}
					}
				}
				// The whole document is rendered once, after the loop.
				htm_product_portrait.setHtmlFromString(html.toString(),false,"N");
			}
			break;
		case R.id.ActivityProductDetail_favorite:
			// Flips between the two label texts; any other text is left as is.
			if (tv_iskeep.getText().toString().equals("收藏")) {
				tv_iskeep.setText("取消收藏");
				showToast("收藏成功!");
			} else if (tv_iskeep.getText().toString().equals("取消收藏")) {
				tv_iskeep.setText("收藏");
				showToast("取消收藏成功!");
			}
			break;
		case R.id.ActivityProductDetail_getScoring:
			// 商品评价
			List<ScoringModule> scorings = (List<ScoringModule>) msg.obj;
			// Shows up to three reviews (i = 0, 1, 2). At i = 3 the return leaves handleUiMessage
			// altogether.
			for (int i = 0; i < scorings.size(); i++) {
				if (i > 2) {
					return;
				}
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				View inflate = getLayoutInflater().inflate(
						R.layout.item_product_evaluate, null);
				// 获取所有控件
				CircleImageView civ_head_evaluate = (CircleImageView) inflate
						.findViewById(R.id.civ_head_evaluate); // 头像
				TextView txt_evaluate_name = (TextView) inflate
						.findViewById(R.id.txt_evaluate_name);// 用户名
				TextView txt_evaluate_time = (TextView) inflate
						.findViewById(R.id.txt_evaluate_time);// 评论时间
				TextView txt_evaluate_base = (TextView) inflate
						.findViewById(R.id.txt_evaluate_base); // 评论内容
				// 赋值
				ScoringModule scoringLists = scorings.get(i);
				// 用户头像
				if (!TextUtils.isEmpty(scoringLists.getHeadportrait())) {
					BaseGlide.image(this, civ_head_evaluate,
							scoringLists.getHeadportrait());
				}
				// 匿名时只显示用户名首尾字
				if (scoringLists.getIsanonymous().equals("Y") && !TextUtils.isEmpty(scoringLists.getScoringbyname())) {
					// An anonymous review shows the first and last character of the name, for
					// example "Alice" becomes "A...e"; a one-character name "X" shows "X...X".
					txt_evaluate_name.setText(scoringLists.getScoringbyname()
							.substring(0, 1)
							+ "..."
							+ scoringLists.getScoringbyname()
									.substring(
											scoringLists.getScoringbyname()
													.length() - 1,
											scoringLists.getScoringbyname()
													.length()));
				} else {
					txt_evaluate_name.setText(scoringLists.getScoringbyname());
				}
				// 评论时间
				if (scoringLists.getScoringdate() != null) {

					// Shows only the first ten characters of the review date.
					txt_evaluate_time.setText(scoringLists.getScoringdate()
							.substring(0, 10));
				}
				txt_evaluate_base.setText(scoringLists.getComment());

				// Review rows are appended, so each review response adds to the rows already
				// shown.
				div_product_add.addView(inflate, layoutParams);
			}
			break;
		case R.id.ActivityProductDetail_cart_insert:
			showToast("成功加入购物车!");
			// alertDialog must come from showDialog, since only the sheet's buy button queues this
			// message.
			alertDialog.dismiss();
			break;
		case R.id.ActivityProductDetail_checkDiscount:
			Intent intent = new Intent(this.getApplicationContext(), ActivityOrderConfirmation.class);
			// Refreshes the count from the quantity field, because the count stamped when the
			// variant was picked may be stale.
			keepingModules.get(0).setCount(tv_product_num.getText().toString());
			VallaLixApplication.putValue("keepingModules", keepingModules);
			intent.putExtra("studiosupport", shopProductModule.getStudiosupport());
				// Type code "013" sends type "1" to order confirmation; anything else sends "0".
				if("013".equals(shopProductModule.getTypecode())){
					intent.putExtra("type", "1");
				}else{
					intent.putExtra("type", "0");
				}
				// The invoice flag is passed through the application value store, not as an intent
				// extra.
				if(shopProductModule.getIsinvoice().equals("Y")){
					VallaLixApplication.putValue("ok", "ok");
				}
				intent.putExtra("app_chennel", app_chennel);
				// The protocol extra is added only when the product has a non-blank value.
				if(!StringUtil.isBlank(shopProductModule.getSecurexieyi()))
				intent.putExtra("securexieyi", shopProductModule.getSecurexieyi());
			this.startActivity(intent);
			alertDialog.dismiss();
			break;
		}
	}

	/**
	 * Single discount price, set in the detail case only when all discounted SKUs share one price;
	 * it starts at 0.0.
	 */
	Double price = 0.0;
	/**
	 * Chosen in onClick before showDialog and read by the sheet's buy button.
	 */
	int type; // 1 --加入购物车 2-- 立即购买
	/**
	 * dialog弹出
	 */
	private void showDialog() {
		// Builds the variant sheet: one selectable chip per SKU, the first SKU preselected,
		// quantity buttons, and a buy button. It needs the detail response, because it reads
		// productKeepingModules and shopProductModule.
		keepingModules.clear();
		View root = LayoutInflater.from(this).inflate(R.layout.item_product_detail, null);
		// 库存
		ImageView img_product_portrait = (ImageView) root.findViewById(R.id.img_product_portrait); // 商品头像
		TextView tv_product_name = (TextView) root.findViewById(R.id.tv_product_name); // 商品名称
		TextView tv_product_price = (TextView) root.findViewById(R.id.tv_product_price); // 商品价格
		TextView tv_product_quantity = (TextView) root.findViewById(R.id.tv_product_quantity);// 商品数量
		TextView tv_product_oldprice = (TextView) root.findViewById(R.id.tv_product_oldprice);// 市场价
		 div_addkeeping = (MyRecordLayout) root.findViewById(R.id.div_addkeeping);
		TextView tv_product_del = (TextView) root.findViewById(R.id.tv_product_del);// 减
		tv_product_num = (EditText) root.findViewById(R.id.tv_product_num);// 商品数量
		TextView tv_product_add = (TextView) root.findViewById(R.id.tv_product_add);// 加
		TextView tv_medicalfinish = (TextView) root.findViewById(R.id.tv_medicalfinish);// 购买
 
	// 创建动态的库存			
	if(productKeepingModules != null ){
			// Each chip captures its own SKU and position. Tapping it fills the header from that
			// SKU and makes it the only entry in keepingModules.
			for (int i=0;i<productKeepingModules.size();i++) {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				final ProductKeepingModule finalKeepingModule = productKeepingModules
						.get(i);	// 存储创建的默认库存，后来点击库存需要更新库存
				final int finalI = i;
				final ImageView  finalImg_product_portrait = img_product_portrait;
				View inflate = getLayoutInflater().inflate(R.layout.item_person, null);
				final TextView tv_addname = (TextView) inflate.findViewById(R.id.tv_addname);
				tv_addname.setText(finalKeepingModule.getKeepingname());
				// Falls back to the market price when the SKU has no discount price. The old price
				// is hidden when the market and discount prices are equal strings.
				tv_addname.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
							// 商品头像
							if (!TextUtils.isEmpty(finalKeepingModule.getPortrait())) {
								BaseGlide.image(getApplicationContext(), finalImg_product_portrait,
										finalKeepingModule.getPortrait(),false,100,100,R.mipmap.ic_launcher);
							}
						// 商品价格
							if(finalKeepingModule.getDiscountprice() == null){
								tv_product_price.setText("￥"+finalKeepingModule.getMarketprice());
							}else{
								tv_product_price.setText("￥"+finalKeepingModule.getDiscountprice());
							}
							tv_product_quantity.setText(finalKeepingModule.getQuantity());
							tv_product_oldprice.setText("￥原价：" + finalKeepingModule.getMarketprice());
							if(finalKeepingModule.getMarketprice().equals(finalKeepingModule.getDiscountprice())){
								tv_product_oldprice.setVisibility(View.GONE);
							}else{
								tv_product_oldprice.setVisibility(View.VISIBLE);
							}
							// 更改价格样式
							tv_product_oldprice.setPaintFlags(tv_product_oldprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
							// keepingid feeds the cart insert request; the count copied here is
							// the field's text at the moment of the tap.
							keepingid = finalKeepingModule.getKeepingid();
							// Cleared before adding, so keepingModules always holds just the
							// tapped variant.
							keepingModules.clear();
							finalKeepingModule.setCount(tv_product_num.getText().toString());
							finalKeepingModule.setStudioid(shopProductModule.getStudioid());
							finalKeepingModule.setProductname(shopProductModule.getName());
							finalKeepingModule.setStudioname(shopProductModule.getStudioname());
							finalKeepingModule.setCurrencyexrate(shopProductModule.getCurrencyexrate());
							keepingModules.add(finalKeepingModule);
							// index must be set before getIndex, which highlights the chip at that
							// position.
							index = finalI;
							getIndex();
					}
				});
				div_addkeeping.addView(inflate, layoutParams);
			}
	}
			
			// Preselects the first SKU exactly as a chip tap would, so the buy button works
			// without any tap. This assumes the list has at least one entry.
			if(productKeepingModules != null ){
				// 默认的
				final ProductKeepingModule finalKeepingModule = productKeepingModules.get(0);
				if(!TextUtils.isEmpty(finalKeepingModule.getPortrait())){
					BaseGlide.image(this, img_product_portrait,
							finalKeepingModule.getPortrait(),false,100,100,R.mipmap.ic_launcher);
				}
				
				tv_product_name.setText(shopProductModule.getName());
				// 商品价格
				if(finalKeepingModule.getDiscountprice() == null){
					tv_product_price.setText("￥"+finalKeepingModule.getMarketprice());
				}else{
					tv_product_price.setText("￥"+finalKeepingModule.getDiscountprice());
				}
				tv_product_quantity.setText(finalKeepingModule.getQuantity());
				tv_product_oldprice.setText("￥原价：" + finalKeepingModule.getMarketprice());
				// 更改价格样式
				tv_product_oldprice.setPaintFlags(tv_product_oldprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				if(finalKeepingModule.getMarketprice().equals(finalKeepingModule.getDiscountprice())){
					tv_product_oldprice.setVisibility(View.GONE);
				}else{
					tv_product_oldprice.setVisibility(View.VISIBLE);
				}
				keepingid = finalKeepingModule.getKeepingid();
				finalKeepingModule.setCount(tv_product_num.getText().toString());
				finalKeepingModule.setStudioid(shopProductModule.getStudioid());
				finalKeepingModule.setProductname(shopProductModule.getName());
				finalKeepingModule.setStudioname(shopProductModule.getStudioname());
				finalKeepingModule.setCurrencyexrate(shopProductModule.getCurrencyexrate());
				keepingModules.add(finalKeepingModule);// 默认库存添加
				index = 0;
				getIndex();
			}
		
	
		// Minus button; its rules are stated in the comment inside.
		tv_product_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Decrement stops at 1. Both buttons count non-numeric text as 0.
				if (parseCount(tv_product_num.getText().toString()) > 1) {
					int product_num = parseCount(tv_product_num
							.getText().toString()) - 1;
					tv_product_num.setText(product_num + "");
				}
			}
		});

		// Plus button: text that is not a number counts as 0, so an empty field becomes "1".
		tv_product_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int product_num = parseCount(tv_product_num.getText()
						.toString()) + 1;
				tv_product_num.setText(product_num + "");

			}
		});
		//购买
		tv_medicalfinish.setOnClickListener(new View.OnClickListener() {

			// The stock limit is read back from the displayed quantity text of the selected
			// variant.
			@Override
			public void onClick(View v) {
				// Zero or non-numeric input does nothing.
				int num = parseCount(tv_product_num.getText().toString());
				if (num == 0) {
					return;
				}
				// Both actions need num to be no more than the stock number. For example, stock
				// "5" with num 6 shows the toast; a non-numeric stock text counts as 0 and always
				// shows it.
				if(num <= parseCount(tv_product_quantity.getText().toString()) && type == 1 ){
					
					sendEmptyBackgroundMessage(R.id.ActivityProductDetail_cart_insert);
				}else if( num <= parseCount(tv_product_quantity.getText().toString()) && type == 2){
					
					sendEmptyBackgroundMessage(R.id.ActivityProductDetail_checkDiscount);
				}else{
					showToast("购买的数量不能大于库存数");
				}

			}
		});

		// The view from createContentView is replaced below by root, whose views were wired above.
		alertDialog = new AbsDialog(this) {

			@Override
			protected View createContentView() {
				return getLayoutInflater().inflate(R.layout.item_product_detail, null);
			}
		};
		alertDialog.setWindowSize(getResources().getDisplayMetrics().widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT);
		alertDialog.show();	
		// Sets root as the window content after show(), then anchors the full-width sheet to the
		// bottom.
		alertDialog.getWindow().setContentView(root);
		// 设置alertDialog显示到底部
		alertDialog.getWindow().setGravity(Gravity.BOTTOM);

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Resets every dot, then highlights the dot whose index matches the selected page.
	 */
	@Override
	public void onPageSelected(int arg0) {
		// 重置所有点，再选中当前页的点
		for (int i = 0; i < div_ad_drop.getChildCount(); i++) {
			ImageView point = (ImageView) div_ad_drop.getChildAt(i);
			point.setImageResource(R.mipmap.ic_b_p);
		}
		// Dots exist only for two or more images, and their order matches page order.
		ImageView point = (ImageView) div_ad_drop.getChildAt(arg0);
		point.setImageResource(R.mipmap.ic_b_p_green_selected);
	}

	
	@Override
	protected void onDestroy() {
		// shutdownNow interrupts the carousel thread, which returns on InterruptedException.
		if (pool != null) {
			pool.shutdownNow();
		}
		super.onDestroy();
	}

	/**
	 * Returns 0 for any text that Integer.parseInt rejects, for example "" or "abc"; "3" gives 3.
	 */
	private int parseCount(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	
	/**
	 * Clears the selected state on every chip in div_addkeeping, then selects the one at index.
	 * index must be within the chip count.
	 */
	public void getIndex() {

		int count =  div_addkeeping.getChildCount();
		for (int i = 0; i < count; i++) {
			TextView name = (TextView) div_addkeeping.getChildAt(i).findViewById(R.id.tv_addname);
			name.setSelected(false);
		}

		TextView name2 = (TextView) div_addkeeping.getChildAt(index).findViewById(R.id.tv_addname);
		name2.setSelected(true);

 
	}
	
	 private void share() {
			
		 	String result = "";
			result += BaseTask.getHandlerUrlParams();
			// The share URL is the common handler parameters plus a product share type and
			// productid.
			String url = result+"&sharetype=ssProduct&id="+productid;
			htm_product_portrait.getText().toString();
			// Sharing does nothing until the detail response has loaded the product.
			if (shopProductModule == null) {
				return;
			}
			ShareUtil.share(this,tv_product_name.getText().toString(),stringContent,shopProductModule.getPortrait1(),UrlManager.API_V4_1_2_SHARE_DETAIL+url);
		}
}
