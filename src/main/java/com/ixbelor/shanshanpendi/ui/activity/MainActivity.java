/*
 * Main tabbed screen. onCreate builds seven fragment pages in order, binds them to the view pager
 * and tab strip, picks the tab from the "index" extra and queues an unread-count request.
 * handleBackgroundMessage runs MainTask, adds up three unread counts and sends the total in a UI
 * message, which handleUiMessage shows on the badge. Each OnMessageChange callback repeats that
 * round trip. onDestroy undoes the observer registration and the dataMap entry made in onCreate.
 */
package com.ixbelor.shanshanpendi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.bbs.ui.fragment.FragmentSocialMain;
import com.ixbelor.shanshanpendi.entity.Messageannouncement;
import com.ixbelor.shanshanpendi.protocol.MainTask;
import com.ixbelor.shanshanpendi.r4.HealthMenuDeviceListFragment;
import com.ixbelor.shanshanpendi.r4.ecdemo.fragment.FragmentDtocSessionCenter;
import com.ixbelor.shanshanpendi.ui.fragment.CourseFragmentRepeatShow;
import com.ixbelor.shanshanpendi.ui.fragment.MineFragment;
import com.ixbelor.shanshanpendi.ui.fragment.r2.FragmentMain;
import com.ixbelor.shanshanpendi.ui.fragment.r2.FragmentShopHot;
import com.yuntongxun.ecdemo.storage.IMessageSqlManager;
import com.yuntongxun.ecdemo.storage.OnMessageChange;

import java.util.LinkedHashMap;
import java.util.UUID;

/**
 * 主页面：底部标签页（"index" 选择标签），会话未读数角标
 */
public class MainActivity extends BaseTitleFragmentActivity implements OnMessageChange {

	/** dataMap 中以此为键记 "1"：已登录过（离线时不再跳登录页） */
	public static String uuid = UUID.randomUUID().toString();

	private TextView txtUnreadCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// onDestroy removes the same key, so the entry exists only while this activity is alive.
		VallaLixApplication.getInstance().dataMap.put(uuid, "1");
		IMessageSqlManager.registerMsgObserver(this);
		txtUnreadCount = (TextView) findViewById(R.id.txt_unread_count);

		// LinkedHashMap keeps insertion order, so tab positions follow the put calls below: index
		// 0 is 首页 and index 6 is 商城.
		LinkedHashMap<String, Fragment> pages = new LinkedHashMap<String, Fragment>();
		pages.put("首页", new FragmentMain());
		pages.put("会话", new FragmentDtocSessionCenter());
		pages.put("讲座", CourseFragmentRepeatShow.newInstance());
		pages.put("社区", new FragmentSocialMain());
		pages.put("健康", HealthMenuDeviceListFragment.newInstance());
		pages.put("我的", MineFragment.newInstance());
		pages.put("商城", new FragmentShopHot());
		initViewPage(pages, R.id.viewpager, null);
		// A limit equal to the page count keeps all seven fragments alive while switching tabs.
		mViewPager.setOffscreenPageLimit(pages.size());
		initPagerSlidingTab(R.id.tabs, mViewPager);
		selectTab(getIntent());
		// Requests a first count right away instead of waiting for a message change.
		sendEmptyBackgroundMessage(R.id.MainActivity_unread_count);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		selectTab(intent);
	}

	private void selectTab(Intent intent) {
		int index = intent.getIntExtra("index", 0);
		// A missing extra gives 0; an out-of-range value leaves the current page as it is.
		if (index >= 0 && index < mFragmentList.size()) {
			mViewPager.setCurrentItem(index);
		}
	}

	@Override
	public void onChanged(String sessionId) {
		sendEmptyBackgroundMessage(R.id.MainActivity_unread_count);
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
			case R.id.MainActivity_unread_count:
				MainTask.MyData result = new MainTask().request();
				// If the request fails or has no announcement, no UI message is sent and the badge
				// keeps its previous value.
				if (result != null && result.isOk() && result.getMessageannouncement() != null) {
					Messageannouncement mann = result.getMessageannouncement();
					Message uiMsg = obtainUiMessage();
					uiMsg.what = R.id.MainActivity_unread_count;
					// For example, counts "3", "" and "2" give a badge value of 5.
					uiMsg.arg1 = count(mann.getNoticeUnreadCount()) + count(mann.getMessageCharroomUnReadCount())
							+ count(mann.getMessageWrokroomUnReadCount());
					sendUiMessage(uiMsg);
				}
				break;
		}
	}

	/**
	 * Null or empty gives 0; otherwise the text is parsed, so "3" gives 3 and a non-numeric value
	 * throws NumberFormatException.
	 */
	private int count(String value) {
		return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
			case R.id.MainActivity_unread_count:
				txtUnreadCount.setText(String.valueOf(msg.arg1));
				// A total of zero hides the badge; any positive total shows it.
				txtUnreadCount.setVisibility(msg.arg1 > 0 ? View.VISIBLE : View.GONE);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		// After this, the destroyed activity gets no more onChanged calls and dataMap no longer
		// holds its uuid.
		IMessageSqlManager.unregisterMsgObserver(this);
		VallaLixApplication.getInstance().dataMap.remove(uuid);
		super.onDestroy();
	}
}
