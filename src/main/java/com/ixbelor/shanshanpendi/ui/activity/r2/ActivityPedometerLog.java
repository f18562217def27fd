/*
 * Shows a three-page step log that moves through days by reusing the same three fragments. Page 0
 * starts on today, page 1 on yesterday and page 2 on the day before. itemDate tracks the day in
 * view. onPageScrollStateChanged moves it when a swipe settles, reloads the affected fragment and
 * snaps back to page 1, which keeps a page on each side. The share button captures the current
 * page as a bitmap on the background thread, and the UI handler shares it.
 */
package com.ixbelor.shanshanpendi.ui.activity.r2;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.r4.util.ShareUtil;
import com.ixbelor.shanshanpendi.ui.fragment.r2.FragmentPedometerLogCenter;
import com.ixbelor.shanshanpendi.utils.DateUtil;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 计步器日志
 *
 */
public class ActivityPedometerLog extends BaseTitleFragmentActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	/**
	 * Holds three FragmentPedometerLogCenter instances, and each list index matches its pager
	 * position.
	 */
	List<Fragment> fragmentList = new ArrayList<Fragment>();
	Date itemDate = new Date();
	Bitmap imgPath = null;

	@Override
	protected void onCreate(Bundle mSaveBundle) {
		super.onCreate(mSaveBundle);

		setContentView(R.layout.activity_pedometer_log);

		initView();
		initEvent();
		initData();
	}

	private void initView() {
		setCommonTitle(R.string.tle_my_step);

		View menu = setRightLayout(R.layout.fragment_pedometer_log_menu);
		menu.findViewById(R.id.img_share).setOnClickListener(this);

		// Page i shows the day i days before itemDate, formatted as yyyy-MM-dd by %tF; only the
		// first page gets true.
		for (int i = 0; i < 3; i++) {
			fragmentList
					.add(new FragmentPedometerLogCenter(String.format("%tF",
							DateUtil.getDateBefore(itemDate, i)), i == 0));
		}
		initViewPage(fragmentList, R.id.viewpager, this);
		mViewPager.setOffscreenPageLimit(0);
	}

	private void initEvent() {
	}

	private void initData() {
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {

		if (state == ViewPager.SCROLL_STATE_IDLE) {
			if (mViewPager.getCurrentItem() == 0) {
				// Swiping to the newest page stops at today: nothing changes when itemDate is
				// already today.
				if (String.format("%tF", itemDate).equals(
						String.format("%tF", new Date())))
					return;
				// Example: viewing two days ago on page 1, a swipe to page 0 moves itemDate to
				// yesterday. That is not today, so the pager snaps back to page 1 and that
				// fragment reloads yesterday. Reaching today instead stays on page 0 and reloads
				// it.
				itemDate = DateUtil.getDateAfter(itemDate, 1);

				boolean isReset = !String.format("%tF", itemDate).equals(
						String.format("%tF", new Date()));
				if (isReset) {
					mViewPager.setCurrentItem(1, false);
				}

				FragmentPedometerLogCenter f = (FragmentPedometerLogCenter) fragmentList
						.get(mViewPager.getCurrentItem());
				f.setNowDate(String.format("%tF", itemDate));
				f.initData(false);

				if (isReset) {
					((FragmentPedometerLogCenter) fragmentList.get(0)).reset();
					((FragmentPedometerLogCenter) fragmentList.get(2)).reset();
				}
			} else if (mViewPager.getCurrentItem() == 1) {
				FragmentPedometerLogCenter f = (FragmentPedometerLogCenter) fragmentList
						.get(mViewPager.getCurrentItem());
				// Page 1 takes its date from the fragment rather than from itemDate, so itemDate
				// is re-synced after a plain swipe back to the middle.
				itemDate = DateUtil.parseStringToDate(f.getNowDate(),
						"yyyy-MM-dd");
				f.initData(false);
			} else if (mViewPager.getCurrentItem() == 2) {
				// Swiping to the older page always snaps back to the middle and moves itemDate
				// back one day.
				mViewPager.setCurrentItem(1, false);

				FragmentPedometerLogCenter f = (FragmentPedometerLogCenter) fragmentList
						.get(1);
				itemDate = DateUtil.getDateBefore(itemDate, 1);
				f.setNowDate(String.format("%tF", itemDate));
				f.initData(false);

				((FragmentPedometerLogCenter) fragmentList.get(0)).reset();
				((FragmentPedometerLogCenter) fragmentList.get(2)).reset();
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_share) {
			sendEmptyBackgroundMessage(R.id.ActivityPedometerLog_share);
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		if (msg.what == R.id.ActivityPedometerLog_share) {
			showProcessDialog();
			// Captures the current page as a bitmap; if it is null, the UI handler skips sharing.
			imgPath = ((FragmentPedometerLogCenter) fragmentList
					.get(mViewPager.getCurrentItem())).doCutViewImage();
			sendEmptyUiMessage(msg.what);
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		if (msg.what == R.id.ActivityPedometerLog_share) {
			dismissProcessDialog();
			if (imgPath != null)
				share();
		}
	}

	private void share() {
		// Shares a web link with the app name, a challenge line that carries the user's real name,
		// and the captured image.
		ShareUtil.shareWeb(
				this,
				getString(R.string.app_name),
				String.format("我是%s，想跟我比一比吗！", UserManager.getRealName()),
				new UMImage(this, imgPath), "http://www.stepshare.example");
	}
}
