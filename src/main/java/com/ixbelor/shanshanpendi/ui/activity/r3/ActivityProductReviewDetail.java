package com.ixbelor.shanshanpendi.ui.activity.r3;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.entity.ShopProductModule;

import java.util.ArrayList;
import java.util.List;

public class ActivityProductReviewDetail extends ActivityProductDetail {

	/**
	 * These fields are set before super.onCreate so they are in place when the parent's onCreate
	 * runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isreview = true;
		shopProductModule = (ShopProductModule) getIntent().getSerializableExtra("shopProductModule");
		productid = (String) getIntent().getSerializableExtra("productid");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initReviews() {
		super.initReviews();
		// In review mode the bottom bar is hidden.
		div_bottom.setVisibility(View.GONE);
		//加载本地数据
		Message message =obtainBackgroundMessage();
		message.what=R.id.ActivityProductDetail_show;
		List<ShopProductModule> list = new ArrayList<ShopProductModule>();
		list.add(shopProductModule);
		message.obj=shopProductModule;
		// With a module, the message goes straight to the UI handler. Without one, it goes to the
		// background handler, which loads the product by its id.
		if (shopProductModule != null) {
			sendUiMessage(message);
		}else {
			sendBackgroundMessage(message);
		}
	}
}
