/*
 * An image carousel on a ViewPager it creates itself, with one ImageView per URL and image loading
 * and clicks handed to the listener. Auto-advance is one Runnable posted with a 3 second delay.
 * Each page change, new data set and attach posts it again, while detaching or turning scrolling
 * off removes it, so at most one advance is pending. setImageResources must come before pages are
 * built, since the adapter calls the listener without a null check.
 */
package com.ixbelor.shanshanpendi.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：一页一张图，图片由监听者加载；可自动翻页
 */
public class ImageCycleView extends FrameLayout {

	public interface ImageCycleViewListener {
		void displayImage(int position, String imageURL, ImageView imageView);

		void onImageClick(int position, View imageView);

		void switchImage(int position);
	}

	private static final long CYCLE_DELAY = 3000;

	private final ViewPager pager;
	private List<String> urls = new ArrayList<String>();
	private ImageCycleViewListener listener;
	private boolean scroll = true;

	/**
	 * Advances one page and wraps from the last to the first, so page 2 of 3 goes to 0; the page
	 * change then posts the next advance.
	 */
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (urls.size() > 1) {
				pager.setCurrentItem((pager.getCurrentItem() + 1) % urls.size());
			}
		}
	};

	public ImageCycleView(Context context) {
		this(context, null);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		pager.setId(View.generateViewId());
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (listener != null) {
					listener.switchImage(position);
				}
				// Restarts the delay so that a page swiped by hand stays up for the full interval.
				pushImageCycle();
			}
		});
	}

	/** 是否自动翻页 */
	public void setSrcoll(boolean scroll) {
		this.scroll = scroll;
		if (!scroll) {
			removeCallbacks(next);
		}
	}

	public void setImageResources(List<String> imageUrls, ImageCycleViewListener imageCycleViewListener) {
		// The list is used directly, not copied, and each call makes a new adapter.
		urls = imageUrls;
		listener = imageCycleViewListener;
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView imageView = new ImageView(getContext());
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onImageClick(position, v);
					}
				});
				listener.displayImage(position, urls.get(position), imageView);
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pushImageCycle();
	}

	/** 自动翻页时，定时翻到下一张 */
	public void pushImageCycle() {
		removeCallbacks(next);
		if (scroll) {
			postDelayed(next, CYCLE_DELAY);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		pushImageCycle();
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
