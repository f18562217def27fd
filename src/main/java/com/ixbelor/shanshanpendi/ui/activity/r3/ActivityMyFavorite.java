/*
 * Shows the user's favourites as three swipeable pages (products, services, studios) under a tab
 * strip.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.ui.fragment.r3.FragmentMyFavoriteProductList;
import com.ixbelor.shanshanpendi.ui.fragment.r3.FragmentMyFavoriteServiceList;
import com.ixbelor.shanshanpendi.ui.fragment.r3.FragmentMyFavoriteStudioList;

import java.util.LinkedHashMap;

/**
 * 我的收藏
 */
public class ActivityMyFavorite extends BaseTitleFragmentActivity {
	
	/**
	 * The kept products, services and studios are the pages of a pager; each list loads itself.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_favorite_list);
		setCommonTitle("收藏列表");
		// LinkedHashMap keeps insertion order, so the pages and tabs appear as products, services,
		// studios; the keys are the tab titles.
		LinkedHashMap<String, Fragment> pages = new LinkedHashMap<String, Fragment>();
		pages.put("商品", new FragmentMyFavoriteProductList());
		pages.put("服务", new FragmentMyFavoriteServiceList());
		pages.put("工作室", new FragmentMyFavoriteStudioList());
		initViewPage(pages, R.id.viewpager, null);
		initPagerSlidingTab(R.id.tabs, mViewPager);
	}

}
