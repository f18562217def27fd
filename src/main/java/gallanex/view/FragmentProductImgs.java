/*
 * Shows one product image, loaded by Glide into an ImageViewNoCache. onCreate takes the url back
 * from the arguments, and onCreateView inflates the layout and starts the first load.
 * setUserVisibleHint loads the same url again when the page becomes visible, if the view is still
 * empty or its keyed tag reads "1". Each load then writes "0" under that tag key.
 */
package gallanex.view;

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
 * The two-argument constructor keeps its values in fields, and the url in the arguments too. A
 * fragment re-created by the system goes through the no-argument constructor and gets the url back.
 */
@SuppressLint("ValidFragment")
public class FragmentProductImgs extends BaseWorkerFragment {
    String url = "";
    public int index = 0;

    public ImageViewNoCache imgPpd;

    public FragmentProductImgs() {
    }

    public FragmentProductImgs(String url, int index) {
        this.url = url;
        this.index = index;
        Bundle args = new Bundle();
        args.putString("url", url);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Arguments override the constructor field. index is not stored in the arguments, so a
            // re-created fragment keeps its default of 0.
            url = getArguments().getString("url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters from the container are not applied to
        // the root view.
        View v = inflater.inflate(R.layout.fragment_replay_image, null);
        imgPpd = (ImageViewNoCache) v.findViewById(R.id.img_ppt);
        Glide.with(getActivity())
                .load(url)
                .placeholder(R.mipmap.ic_no_pic_kuan)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.ic_gray_bg)
                .into(imgPpd);
        // The value under this key is what setUserVisibleHint tests; "0" means no forced reload
        // while a drawable is present.
        imgPpd.setTag(R.id.img_ppt, "0");
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Needs a non-empty url and an inflated view. imgPpd is null before onCreateView, so a
            // visibility hint that arrives earlier does nothing. The plain tag must also be
            // non-null before the keyed tag is compared with "1".
            if (url != null && !url.isEmpty() && imgPpd != null && (imgPpd.getDrawable() == null ||
                    (imgPpd.getTag() != null && imgPpd.getTag(R.id.img_ppt).toString().equals("1")))) {
                Glide.with(getActivity())
                        .load(url)
                        .placeholder(R.mipmap.ic_no_pic_kuan)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.mipmap.ic_gray_bg)
                        .into(imgPpd);
                imgPpd.setTag(R.id.img_ppt, "0");
            }
        }
    }

    public String getUrl() {
        return url;
    }
}
