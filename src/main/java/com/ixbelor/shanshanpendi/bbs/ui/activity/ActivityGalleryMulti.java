/*
 * Pages through the images already in Bimp.tempSelectBitmap, one full ImageView per page, with a
 * title of the form "current / total". The adapter reads the shared list on each call. The
 * starting page comes from the "ID" intent extra, and onPageSelected updates the title whenever
 * the page changes.
 */
package com.ixbelor.shanshanpendi.bbs.ui.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.utils.Bimp;

/** 浏览已选的图片（Bimp.tempSelectBitmap），从第 "ID" 张开始 */
public class ActivityGalleryMulti extends BaseTitleFragmentActivity implements ViewPager.OnPageChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery_multi);
		ViewPager pager = (ViewPager) findViewById(R.id.vp_gallery_multi);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return Bimp.tempSelectBitmap.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the ImageView itself as the page key, so identity
				// comparison is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView img = new ImageView(container.getContext());
				// Each page shows the bitmap that the selected ImageItem returns; no loading or
				// scaling happens here.
				img.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
				container.addView(img);
				return img;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removing the view undoes the addView in instantiateItem, so the pager can drop
				// off-screen pages.
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(this);
		// Without the extra, viewing starts at the first image (index 0).
		int index = getIntent().getIntExtra("ID", 0);
		pager.setCurrentItem(index);
		// Setting the start page may not report a change, as with index 0, so the title is set
		// directly. With ID 2 and five images, the title becomes "3 / 5".
		onPageSelected(index);
	}

	@Override
	public void onPageSelected(int position) {
		// The position is 0-based, hence the + 1.
		setCommonTitle((position + 1) + " / " + Bimp.tempSelectBitmap.size());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
