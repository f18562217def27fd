package com.ixbelor.shanshanpendi.ui.activity.r3;

import android.os.Bundle;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;

/**
 * 我的收藏
 */
public class ActivityMyFavorite extends BaseTitleFragmentActivity {
	
	/**
	 * Only sets the layout and title; nothing is loaded here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_favorite_list);
		setCommonTitle("收藏列表");
	}

}
