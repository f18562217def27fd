/*
 * Shows one picture from a URL in an ImageView that takes multi-touch input, loading it through
 * BaseGlide with a no-picture fallback. The load runs when the view is created and again on every
 * visibility hint, once the image view exists.
 */
package com.ixbelor.shanshanpendi.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseWorkerFragment;
import com.ixbelor.shanshanpendi.view.MulitPointTouchListener;

public class FragmentGallery extends BaseWorkerFragment {

	String url = "";
	public int index = 0;
	public ImageView imgPpd;

	/**
	 * Sets the fields directly instead of through arguments; index is stored but no code in this
	 * class reads it.
	 */
	public static FragmentGallery getInstand(String url, int index) {
		FragmentGallery inst = new FragmentGallery();
		inst.url = url;
		inst.index = index;
		return inst;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_gallery, null);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		imgPpd = (ImageView) view.findViewById(R.id.img_ppt);
		// 给控件定义触摸事件
		imgPpd.setOnTouchListener(new MulitPointTouchListener());
		// A null or empty url leaves the view without a loaded image.
		if (url != null && !url.isEmpty() && imgPpd != null) {
			BaseGlide.image(this, imgPpd, url, R.mipmap.ic_no_pic);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Runs for both true and false hints; before onViewCreated imgPpd is null, so nothing
		// loads.
		if (url != null && !url.isEmpty() && imgPpd != null) {
			BaseGlide.image(this, imgPpd, url, R.mipmap.ic_no_pic);
		}

	}

}
