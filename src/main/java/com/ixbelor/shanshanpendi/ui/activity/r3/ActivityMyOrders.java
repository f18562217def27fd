/*
 * Lists the user's orders in a tabbed pager, with one fragment per status from OrderType.getTabs.
 * The after-sales tab uses its own fragment class. The intent extra named by paramName holds a
 * status value and picks the opening tab. Each resume marks the current page visible and fetches
 * account info in the background into accountModule.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.astuetz.PagerSlidingTabStrip;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.ui.fragment.r3.FragmentAftermarketOrders;
import com.ixbelor.shanshanpendi.ui.fragment.r3.FragmentMyOrders;
import com.pay.module.AccountModule;
import com.pay.protocol.TaskAccount;

import java.util.ArrayList;
import java.util.List;

public class ActivityMyOrders extends BaseTitleFragmentActivity {

	private ViewPager pager;
	/**
	 * Intent extra key; its value is an OrderType value such as "delivered".
	 */
	public static String paramName = "type";
	
	/**
	 * Fragments in the same order as OrderType.getTabs, which PageAdapter also uses for titles, so
	 * index i has tab title i.
	 */
	public List<Fragment> list = new ArrayList<Fragment>();
	/**
	 * Stays 0 (the "all" tab) when the requested type matches no tab.
	 */
	private int index;
	public AccountModule accountModule;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_orders);
		
		String type = getIntent().getStringExtra(paramName);
		// A null or empty extra becomes "", which equals ALl's value, so the first tab opens.
		if (TextUtils.isEmpty(type)) {
			type = "";
		}
		
		List<OrderType> ls = OrderType.getTabs();
		for (int i=0;i<ls.size();i++) {
			if (ls.get(i).getValue().equals(OrderType.Aftermarket.getValue())) {
				list.add(FragmentAftermarketOrders.newInstance(ls.get(i).getValue()));
			}else {
				list.add(FragmentMyOrders.newInstance(ls.get(i).getValue()));				
			}
			// Example: type "delivered" gives tabs ALl, NOPAY, NOReceipt, …, where NOReceipt sits
			// at index 2. "paid" is not a tab, so it leaves index at 0.
			if (type.equals(ls.get(i).getValue())) {
				index = i;
			}
		}
		
		initView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// pager is set by initView during onCreate, so it exists by the time onResume runs.
		list.get(pager.getCurrentItem()).setUserVisibleHint(true);
		sendEmptyBackgroundMessage(R.id.ActivityDoctorInfo_get_account);
	}

	private void initView() {
		setCommonTitle("我的订单");
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PageAdapter(getSupportFragmentManager()));

		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setIndicatorColor(getResources().getColor(R.color.system_bg));
		// Keeps one page on each side of the current one alive.
		pager.setOffscreenPageLimit(1);

		tabs.setViewPager(pager);
		tabs.setTextColorStateListResource(R.drawable.selector_font_system_bg);
		
		// Done last, after the adapter and tab strip are bound, so the strip shows the chosen tab.
		pager.setCurrentItem(index);
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		if(msg.what == R.id.ActivityDoctorInfo_get_account){
			BaseHttpResponse bhpi = new TaskAccount().getAccountInfo(UserManager.getUserId());
			// A null object keeps whatever accountModule held before.
			if(bhpi.getObject() != null){
				accountModule = (AccountModule) bhpi.getObject();
			}
		}
	}

	class PageAdapter extends FragmentPagerAdapter {

		public PageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Recomputes the tab list on each call; its order matches list, so the titles line up.
			return OrderType.getTabs().get(position).getName();
		}

	}
	
	public enum OrderType {
		
		ALl("全部", ""),
		NOPAY("待付款", "active"),
		NOPAID("待发货", "paid"),
		NOReceipt("待收货", "delivered"),
		NOCommet("待评价", "received"),
		Aftermarket("售后", "aftermarket"),
		CLOSE("已完成", "close"),
		CANCEL("已取消", "cancel"),
		refund("退款中", "refund");
		
		/**
		 * Maps a status value to its display name and returns the value itself when no constant
		 * matches.
		 */
		public static String getText(String value) {
			for (int i=0;i<OrderType.values().length;i++) {
				if (OrderType.values()[i].getValue().equals(value) ) {
					return OrderType.values()[i].getName();
		        }
		    }
			return value;
		}
		
		private String name;
		private String value;
		
		 OrderType(String name, String value) {
			this.name = name;
			this.value = value;
		}

		public String getValue() {
			return value;
		}

		public String getName() {
			return name;
		}

		/**
		 * Built fresh on each call, in declaration order, so 7 of the 9 constants appear.
		 */
		public static List<OrderType> getTabs() {
			OrderType[] values = OrderType.values();
			List<OrderType> list = new ArrayList<OrderType>();
			//最后一项(退款中)和下标2(待发货)不显示
			int NOPAID_INDEX = 2;
			// The bound values.length - 1 is what drops the last constant.
			for (int i=0;i<values.length-1;i++) {
				if (i == NOPAID_INDEX) {
					continue;
				}
				list.add(values[i]);
			}
			return list;
		}
	}

}
