/*
 * Pages through a list of images passed in the intent, one zoomable TouchImageView per page. The
 * title reads "current / total", and a mark caption shows for each page. The path list is copied
 * into a String array for TouchImageAdapter. The adapter loads each page with Glide: paths
 * starting with "http" load as URLs, and other paths load as local files. The type extra decides
 * whether URLs first pass through AppUtil.changeUrl. onPageSelected keeps the title and caption in
 * step with the visible page, using moduleList as shared state.
 */
package com.ixbelor.shanshanpendi.ui.activity.r2;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseGalleryTitleFragmentActivity;
import com.ixbelor.shanshanpendi.r4.studio.entity.GalleryModule;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.ortiz.touch.ExtendedViewPager;
import com.ortiz.touch.TouchImageView;
import com.ixbelor.framework.utils.LogUtil;

import java.io.File;
import java.util.List;

import roboguice.inject.InjectView;

/**传入参数的意义：
 moduleListKey：照片列表
 type:默认为Y，http地址先经AppUtil.changeUrl转换；为N时http地址直接加载
 moduleListIndex：默认显示位置
 context：照片标题
 */
public class ActivityGallery extends BaseGalleryTitleFragmentActivity implements ViewPager.OnPageChangeListener{
    public static final String moduleListKey = "moduleListKey";
    public static final String moduleListIndex = "moduleListIndex";
    /**
     * Read from the moduleListKey serializable extra; it must be present, since initView calls
     * size() on it straight away.
     */
    List<GalleryModule> moduleList;
    @InjectView(R.id.tv_gallerycontext)
    ExpandableTextView tv_gallerycontext;
    @InjectView(R.id.gallery_title_bar)
    View gallery_title_bar;
    @InjectView(R.id.div_buttom)
    LinearLayout div_buttom;
    String type="Y";
    @InjectView(R.id.div_mark)
    LinearLayout div_mark;
    @InjectView(R.id.txt_mark)
    ExpandableTextView txt_mark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setContentView(R.layout.activity_gallery);
        setCommonTitle("查看图片");
        moduleList = (List<GalleryModule>)getIntent().getSerializableExtra(moduleListKey);

        // The adapter only needs paths, so each module's getPath is copied in list order; page i
        // shows url[i].
        String[] url = new String[moduleList.size()];
        for (int i = 0; i < moduleList.size(); i++){
            url[i]=moduleList.get(i).getPath();
            LogUtil.i("path",url[i]);
        }
        // with Android Support ( Not AndroidX)
        ExtendedViewPager mExtendedViewPager = (ExtendedViewPager) findViewById(R.id.view_pager);
        mExtendedViewPager.setOnPageChangeListener(this);
        TouchImageAdapter mAdapter = new TouchImageAdapter(url);
        mExtendedViewPager.setAdapter(mAdapter);
        String index = getIntent().getStringExtra(moduleListIndex);
        // Starts with the first page's title and caption, then overrides them when an index extra
        // is given.
        setCommonTitle(1+" / "+moduleList.size());
        setText(0);
        if (index!=null&&!index.isEmpty()){

            // The index arrives as a String extra and is 0-based, e.g. "2" in a list of 5 shows
            // the third image, titled "3 / 5"; it must parse as an integer.
            mExtendedViewPager.setCurrentItem(Integer.parseInt(index));
            setCommonTitle((Integer.parseInt(index)+1)+" / "+moduleList.size());
            setText(Integer.parseInt(index));
        }
        // Alpha runs 0–255: 0 makes the title bar background fully transparent and 100 leaves the
        // bottom bar partly see-through.
        gallery_title_bar.getBackground().setAlpha(0);
        div_buttom.getBackground().setAlpha(100);
        // The caption comes from the "context" extra, not from the modules.
        String context_gallery=getIntent().getStringExtra("context");
        tv_gallerycontext.setText(context_gallery);
        // A missing extra means "Y"; only the exact value "N" skips AppUtil.changeUrl, and any
        // other value behaves like "Y".
        type=getIntent().getStringExtra("type")==null?"Y":getIntent().getStringExtra("type");
    }

    class TouchImageAdapter extends PagerAdapter {
        /**
         * Holds the image path for each page; getCount is its length.
         */
        private String[] images;

        public TouchImageAdapter(String[] images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // A fresh zoomable view is built per page and returned as the page key, which
            // isViewFromObject compares by identity.
            TouchImageView img = new TouchImageView(container.getContext());

            // Two choices pick the source: type "N" loads http paths unchanged, while otherwise
            // they go through AppUtil.changeUrl. In both modes a path without the "http" prefix
            // loads as a local File. Every branch shows a placeholder while loading and an error
            // image on failure, caches all versions on disk, and fits the image centred.
            if(type.equals("N")) {
                if (images[position].startsWith("http"))
                    Glide.with(ActivityGallery.this)
                            .load(images[position])
                            .placeholder(R.mipmap.ic_product_detail)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .fitCenter()
                            .error(R.mipmap.ic_nodata_reminder)
                            .into(img);
                else
                    Glide.with(ActivityGallery.this)
                            .load(new File(images[position]))
                            .placeholder(R.mipmap.ic_product_detail)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .fitCenter()
                            .error(R.mipmap.ic_nodata_reminder)
                            .into(img);
            }else{
                if (images[position].startsWith("http")) Glide.with(ActivityGallery.this)
                        .load(AppUtil.changeUrl(images[position]))
                        .placeholder(R.mipmap.ic_product_detail)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .fitCenter()
                        .error(R.mipmap.ic_nodata_reminder)
                        .into(img);
                else
                    Glide.with(ActivityGallery.this)
                            .load(new File(images[position]))
                            .placeholder(R.mipmap.ic_product_detail)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .fitCenter()
                            .error(R.mipmap.ic_nodata_reminder)
                            .into(img);
            }
            container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return img;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page object is the view itself, so it can be removed from the container
            // directly.
            container.removeView((View) object);
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * 设置mark标识
     */
    private void setText(int position){
        // A null or empty mark hides the whole caption row, so a page without a mark shows no
        // leftover text from the previous page.
        if (moduleList.get(position).getMark()==null||moduleList.get(position).getMark().isEmpty()){
            div_mark.setVisibility(View.GONE);
        }else {
            div_mark.setVisibility(View.VISIBLE);
            txt_mark.setText(moduleList.get(position).getMark());
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Pager positions are 0-based and the title 1-based, e.g. position 0 of 4 reads "1 / 4".
        setCommonTitle((position+1)+" / "+moduleList.size());
        setText(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
