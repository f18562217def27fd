/*
 * Shows a service or product in read-only review mode by reusing the product detail screen. When
 * the intent carries a ShopServiceModule, its contents, portraits, prices and ids are copied into
 * a ShopProductModule, the form the inherited screen displays. Every field is set before
 * super.onCreate, which runs last. initReviews then either hands the prepared model straight to
 * the UI handler or asks the background handler to load it by productid.
 */
package gallanex.view;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.ixbelor.shanshanpendi.entity.ProductContentModule;
import gallanex.model.ProductKeepingModule;
import gallanex.model.ShopProductModule;
import gallanex.model.ShopServiceModule;

public class ActivityProductReviewDetail extends ActivityProductDetail {

	/**
	 * Set only when the "shopProductModule" extra holds a service; the product model is then
	 * derived from it.
	 */
	private ShopServiceModule shopServiceModule;
	private boolean type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, which is called only at the end of this method, so
		// anything it triggers already sees review mode.
		isreview = true;
		Serializable serializable = getIntent().getSerializableExtra(
				"shopProductModule");

		if (serializable != null) {
			if (serializable instanceof ShopProductModule) {
				shopProductModule = (ShopProductModule) serializable;
			} else if (serializable instanceof ShopServiceModule) {
				shopServiceModule = (ShopServiceModule) serializable;
				// Holds a product only if the extra was a product, so a fresh instance is made
				// here to receive the copied fields.
				if (shopProductModule == null) {
					shopProductModule = new ShopProductModule();
				}
				// Stays empty when the service has no contents, so setContent below still gets a
				// non-null list.
				List<ProductContentModule> list = new ArrayList<ProductContentModule>();
				if (shopServiceModule.getSpuContents() != null
						&& shopServiceModule.getSpuContents().size() > 0) {
					for (int i = 0; i < shopServiceModule.getSpuContents()
							.size(); i++) {
						ProductContentModule productContentModule = new ProductContentModule();
						productContentModule.setPicurl(shopServiceModule
								.getSpuContents().get(i).getPicurl());
						productContentModule.setRecordstatus(shopServiceModule
								.getSpuContents().get(i).getRecordstatus());
						// The + "" turns each value into its string form; a null reference becomes
						// the text "null".
						productContentModule.setSeqno(shopServiceModule
								.getSpuContents().get(i).getSeqno() + "");
						productContentModule.setContent(shopServiceModule
								.getSpuContents().get(i).getContent() + "");
						productContentModule
								.setContenttype(shopServiceModule
										.getSpuContents().get(i)
										.getContenttype() + "");
						productContentModule.setHeight(shopServiceModule
								.getSpuContents().get(i).getHeight() + "");
						productContentModule.setWidth(shopServiceModule
								.getSpuContents().get(i).getWidth() + "");
						productContentModule.setContentid(shopServiceModule
								.getSpuContents().get(i).getSpucontentid() + "");
						list.add(productContentModule);
					}
				}

				shopProductModule.setContent(list);
				shopProductModule.setPortrait1(shopServiceModule
						.getPortrait1());
				shopProductModule.setPortrait2(shopServiceModule
						.getPortrait2());
				shopProductModule.setPortrait3(shopServiceModule
						.getPortrait3());
				shopProductModule.setPortrait4(shopServiceModule
						.getPortrait4());
				shopProductModule.setPortrait5(shopServiceModule
						.getPortrait5());
				shopProductModule.setProductid(shopServiceModule.getProductid());
				shopProductModule.setRecordstatus(shopServiceModule
						.getRecordstatus());
				shopProductModule.setQuantity(shopServiceModule.getQuantity());
				shopProductModule.setName(shopServiceModule.getName());
				shopProductModule.setMarketprice(shopServiceModule
						.getMarketprice());
				// The service's one discount price fills the product's minimum discount price.
				shopProductModule.setDiscountprice_min(shopServiceModule
						.getDiscountprice());
				shopProductModule.setUnitprice(shopServiceModule
						.getUunitprice());
				shopProductModule.setStudioid(shopServiceModule.getStudioid());

				// A single keeping entry carries the service's discount and market prices, so the
				// product ends up with exactly one price variant.
				List<ProductKeepingModule> keeping = new ArrayList<ProductKeepingModule>();
				ProductKeepingModule keepingModule = new ProductKeepingModule();
				keepingModule.setDiscountprice(shopServiceModule
						.getDiscountprice());
				keepingModule
						.setMarketprice(shopServiceModule.getMarketprice());
				keeping.add(keepingModule);
				shopProductModule.setKeeping(keeping);

			}
		}
		// Read on every path; the cast yields null when the extra is absent.
		productid = (String) getIntent().getSerializableExtra("productid");
		type = getIntent().getBooleanExtra("type", false);

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initReviews() {
		super.initReviews();
		// "type1" defaults to -1, so only the value 1 selects the service label; any other value
		// gives the product label.
		setCommonTitle(getIntent().getIntExtra("type1", -1) == 1 ? "服务详情"
				: "商品详情");
		//此TxtView 展示类型：产品详情/服务详情
		((TextView) findViewById(R.id.txt_pro_deils)).setText(getIntent()
				.getIntExtra("type1", -1) == 1 ? "服务详情" : "产品详情");

		// If a model exists it goes to the UI handler in a one-element list. Otherwise productid
		// is read again and two background requests are queued, scoring first and then the show
		// message.
		Message msg = obtainBackgroundMessage();
		// The bottom bar is hidden in review mode.
		div_bottom.setVisibility(View.GONE);
		msg.what = R.id.ActivityProductDetail_show;
		List<Object> objs = new ArrayList<Object>();
		if (shopProductModule != null) {
			objs.add(shopProductModule);
			msg.obj = objs;
			sendUiMessage(msg);
		} else {
			productid = (String) getIntent().getSerializableExtra("productid");
			sendEmptyBackgroundMessage(R.id.ActivityProductDetail_getScoring);
			sendBackgroundMessage(msg);
		}

	}



}
