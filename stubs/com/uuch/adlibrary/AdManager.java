// Stand-in for the uuch adlibrary (not served; an advert service): a plain dialog paging through the adverts' images.
package com.uuch.adlibrary;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.uuch.adlibrary.bean.AdInfo;

import java.util.List;

/**
 * showAdDialog shows one page an advert, its image (loaded by Glide) in the advert's width to
 * height ratio and a 关闭 button; a tap on an image goes to the click listener. The animation
 * type and the over-screen setting only change how the real dialog enters; they are kept and
 * not acted on.
 */
public class AdManager {

    private final Activity activity;
    private final List<AdInfo> adInfos;
    private float widthPerHeight = 0.75f;
    private boolean overScreen;
    private ViewPager.PageTransformer pageTransformer;
    private OnImageClickListener onImageClickListener;
    private Dialog dialog;

    public interface OnImageClickListener {
        void onImageClick(View view, AdInfo advInfo);
    }

    public AdManager(Activity activity, List<AdInfo> adInfos) {
        this.activity = activity;
        this.adInfos = adInfos;
    }

    public AdManager setWidthPerHeight(float widthPerHeight) {
        this.widthPerHeight = widthPerHeight;
        return this;
    }

    public AdManager setOverScreen(boolean overScreen) {
        this.overScreen = overScreen;
        return this;
    }

    public AdManager setPageTransformer(ViewPager.PageTransformer transformer) {
        this.pageTransformer = transformer;
        return this;
    }

    public AdManager setOnImageClickListener(OnImageClickListener listener) {
        this.onImageClickListener = listener;
        return this;
    }

    public void showAdDialog(int animType) {
        int width = activity.getResources().getDisplayMetrics().widthPixels * 3 / 4;
        float ratio = widthPerHeight > 0 && !Float.isInfinite(widthPerHeight) ? widthPerHeight : 0.75f;
        int height = (int) (width / ratio);

        ViewPager pager = new ViewPager(activity);
        if (pageTransformer != null) {
            pager.setPageTransformer(true, pageTransformer);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return adInfos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final AdInfo info = adInfos.get(position);
                ImageView image = new ImageView(activity);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setContentDescription(info.getTitle());
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onImageClickListener != null) {
                            onImageClickListener.onImageClick(v, info);
                        }
                    }
                });
                if (info.getActivityImg() != null) {
                    Glide.with(activity).load(info.getActivityImg()).into(image);
                }
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });

        TextView close = new TextView(activity);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.argb(128, 0, 0, 0));
        close.setPadding(24, 12, 24, 12);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAdDialog();
            }
        });

        FrameLayout content = new FrameLayout(activity);
        content.addView(pager, new FrameLayout.LayoutParams(width, height));
        content.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.TOP | android.view.Gravity.END));

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
    }

    public void dismissAdDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
