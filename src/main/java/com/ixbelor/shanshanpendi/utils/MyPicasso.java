/*
 * Wraps Picasso with shared builder state: with() sets the Picasso instance, load() builds the
 * request (from a cached file when it looks complete) and stores it, and resize(), memoryPolicy()
 * and into() act on that stored request, so those calls need with() and load() first.
 */
package com.ixbelor.shanshanpendi.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.ixbelor.shanshanpendi.core.FolderManager;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

public class MyPicasso {
	Picasso picasso;
	RequestCreator requestCreator;

	public MyPicasso with(Context con) {
		picasso = Picasso.with(con);
		return this;
	}

	public RequestCreator resize(int width, int height) {
		requestCreator = requestCreator.resize(width, height).centerCrop();
		return requestCreator;
	}

	public void into(ImageView imageView) {
		requestCreator.into(imageView);
	}

	public RequestCreator load(String url) {

		// Prefer a locally cached copy of the image if it is large enough to be complete
		try {
			// Takes the text after the last slash, so "x/y/b.jpg" gives "b.jpg"; with no slash,
			// lastIndexOf returns -1 and the whole url is used.
			String imgName = url.substring(url.lastIndexOf("/") + 1,
					url.length());
			File tmpImage = new File(FolderManager.IMAGE_CACHE_FOLDER + imgName);
			// A cached file of 5120 bytes or less is treated as partial, so the url is loaded
			// instead.
			if (tmpImage.exists() && tmpImage.length() > 5120)
				requestCreator = picasso.load(tmpImage);
			else
				requestCreator = picasso.load(url);

		}

		catch (Exception e) {
			requestCreator = picasso.load(url);
		}

		// RGB_565 keeps two bytes per pixel and no alpha, half the memory of ARGB_8888.
		requestCreator.config(Bitmap.Config.RGB_565);

		return requestCreator;
	}

	public RequestCreator memoryPolicy(MemoryPolicy memoryPolicy,
			MemoryPolicy... additional) {
		requestCreator.memoryPolicy(memoryPolicy, additional);
		return requestCreator;

	}

	public RequestCreator load(int resourceId) {
		requestCreator = picasso.load(resourceId);
		return requestCreator;
	}

}
