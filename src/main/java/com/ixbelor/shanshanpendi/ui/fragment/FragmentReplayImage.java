/*
 * Shows one replay slide image with Glide. It loads the image when the view is created, and again
 * when the fragment becomes visible if the view has no drawable or if its keyed tag reads "1".
 * reloadImage and resetImage let the owner restore the image or replace it. Every load uses the
 * same placeholder, the same error picture, full disk caching and fitCenter. When isShowBigImg is
 * set, the URL is passed through AppUtil.changeUrl.
 */
package com.ixbelor.shanshanpendi.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseWorkerFragment;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.ixbelor.shanshanpendi.view.ImageViewNoCache;

/**
 * Lint's ValidFragment check is suppressed for the constructor that takes arguments.
 */
@SuppressLint("ValidFragment")
public class FragmentReplayImage extends BaseWorkerFragment {
	String url = "";
	public FragmentReplayImage() {
	}

	public FragmentReplayImage(String url, int index) {
		this.url = url;
		this.index = index;
	}
	int width = AppUtil.getDeviceWidthDP(VallaLixApplication.getInstance()
			.getApplicationContext());
	public ImageViewNoCache imgPpd;

	public int index = 0;

	/**
	 * No code in this class changes it, so loads here go through AppUtil.changeUrl(url).
	 */
	boolean isShowBigImg = true;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_replay_image, null);
		imgPpd = (ImageViewNoCache) view.findViewById(R.id.img_ppt);
		// Loads right away during view creation; the placeholder shows while loading and the
		// course-detail picture shows on error.
		Glide.with(getActivity())
				.load(isShowBigImg ? AppUtil.changeUrl(url) : url)
				.placeholder(R.mipmap.ic_no_pic_kuan)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.error(R.mipmap.ic_coursedetail)
				.fitCenter().into(imgPpd);
		// Stored under the key R.id.img_ppt; setUserVisibleHint reloads when this keyed value
		// reads "1", and nothing in this class writes "1".
		imgPpd.setTag(R.id.img_ppt, "0");
		return view;
	}
	
	/**
	 * Does nothing before onCreateView has set imgPpd.
	 */
	public void reloadImage() {
		if (imgPpd != null) {
			Glide.with(getActivity())
					.load(isShowBigImg ? AppUtil.changeUrl(url) : url)
					.placeholder(R.mipmap.ic_no_pic_kuan)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.error(R.mipmap.ic_coursedetail)
					.fitCenter().into(imgPpd);
		}
	}
	/**
	 * Loads with no URL in place of the image and leaves url unchanged, so reloadImage can bring
	 * the picture back later.
	 */
	public void resetImage() {
		if (imgPpd != null) {
			Glide.with(getActivity())
					.load("")
					.placeholder(R.mipmap.ic_no_pic_kuan)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.error(R.mipmap.ic_coursedetail)
					.fitCenter().into(imgPpd);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			if (url != null && !url.isEmpty() && imgPpd != null) {
				// Reloads only if nothing is drawn yet, or if the plain tag is non-null and the
				// keyed tag reads "1"; after the reload the keyed tag is reset to "0".
				if ((imgPpd.getDrawable() == null || (imgPpd.getTag() != null && imgPpd
						.getTag(R.id.img_ppt).toString().equals("1")))) {
					Glide.with(getActivity())
							.load(isShowBigImg ? AppUtil.changeUrl(url) : url)
							.placeholder(R.mipmap.ic_no_pic_kuan)
							.diskCacheStrategy(DiskCacheStrategy.ALL)
							.error(R.mipmap.ic_coursedetail)
							.fitCenter().into(imgPpd);
					imgPpd.setTag(R.id.img_ppt, "0");
				}
			}
		}
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Changing the URL does not trigger a load; call reloadImage, or wait for the next visibility
	 * hint.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
	
}
