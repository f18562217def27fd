/*
 * Shows one full-screen image whose URL is the string form of an object passed in through the
 * fragment arguments. newInstance stores that object under "object", onCreateView inflates the
 * layout, and onViewCreated reads the object back. It then hands the URL to BaseGlide along with
 * the device width and height and a placeholder resource.
 */
package com.ixbelor.shanshanpendi.ui.fragment.r2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseWorkerFragment;
import com.ixbelor.shanshanpendi.utils.AppUtil;

import java.io.Serializable;
import java.util.List;

import roboguice.inject.InjectView;

public class FragmentProductNum extends BaseWorkerFragment {
    Object ad;
    @InjectView(R.id.img_ad_view)
    ImageView img_ad_view;

    /**
     * The cast throws ClassCastException for any object that is not Serializable; a null passes
     * through and leaves the image unloaded.
     */
    public static FragmentProductNum newInstance(Object object) {
        FragmentProductNum f = new FragmentProductNum();
        Bundle args = new Bundle();// 传递参数
        args.putSerializable("object", (Serializable) object);
        f.setArguments(args);
        return f;
    }

    @Override
    public void setupActions(List<String> actions) {
        super.setupActions(actions);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ad = getArguments().getSerializable("object");
        // With no argument object the ImageView keeps whatever the layout gives it.
        if (null != ad) {
            String url = ad.toString();
            BaseGlide.image(this, img_ad_view, url, true, AppUtil.getDeviceWidthDP(getActivity()), AppUtil.getDeviceHeightDP(getActivity()),R.mipmap.ic_product_detail, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the layout parameters declared on the layout's root are not applied.
        return inflater.inflate(R.layout.fragment_product_num, null);// 创建子Fragment对应的view
    }
}
