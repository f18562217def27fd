/*
 * Shows one product image from a url, loading it with Glide into an ImageViewNoCache when the view
 * is created. It loads again when the page turns visible, if the view has no image or is flagged
 * for reload. The url comes from the constructor and is restored from the arguments in onCreate.
 * The view field is only filled in onCreateView, so a visibility callback before that finds it
 * null and does nothing.
 */
package com.ixbelor.shanshanpendi.ui.fragment.r3;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseWorkerFragment;
import com.ixbelor.shanshanpendi.view.ImageViewNoCache;

/**
 * The lint check is suppressed for the argument constructor. It keeps the url in the arguments too,
 * so a fragment the system rebuilds through the empty constructor has it back (its index is 0).
 */
@SuppressLint("ValidFragment")
public class FragmentProductImgs extends BaseWorkerFragment {
    public ImageViewNoCache imgPpd;
    String url = "";
    public int index = 0;


    public FragmentProductImgs(String url, int index){
        this.url = url;
        this.index = index;
        Bundle args = new Bundle();
        args.putString("url", url);
        setArguments(args);
    }
    public FragmentProductImgs() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Replaces the field with the stored value, so both ways of creating the fragment end
            // with the same url; without arguments the url stays empty.
            url = getArguments().getString("url");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_replay_image, null);
        imgPpd = (ImageViewNoCache) view.findViewById(R.id.img_ppt);
        // Images are cached on disk with DiskCacheStrategy.ALL; the placeholder shows while
        // loading and the course-detail image shows on failure.
        Glide.with(getActivity())
                .load(url)
                .placeholder(R.mipmap.ic_no_pic_kuan)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.ic_coursedetail)
                .centerCrop()
                .into(imgPpd);
        // Tag "0" under the img_ppt key marks the image as loaded; a value of "1" makes
        // setUserVisibleHint load it again.
        imgPpd.setTag(R.id.img_ppt, "0");
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            // An empty url, as on the placeholder page, skips loading.
            if (url != null && !url.isEmpty()) {
                if(imgPpd != null && (imgPpd.getDrawable() == null || (imgPpd.getTag() != null && imgPpd.getTag(R.id.img_ppt).toString().equals("1")))){
                    Glide.with(getActivity())
                            .load(url)
                            .placeholder(R.mipmap.ic_no_pic_kuan)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .error(R.mipmap.ic_coursedetail)
                            .centerCrop()
                            .into(imgPpd);
                    imgPpd.setTag(R.id.img_ppt, "0");
                }
            }
        }

    }

    public String getUrl() {
        return url;
    }
}
