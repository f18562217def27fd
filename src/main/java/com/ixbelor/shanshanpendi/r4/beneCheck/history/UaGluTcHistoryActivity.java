/*
 * Hosts three history pages (uric acid, glucose, cholesterol) in a ViewPager and keeps them in
 * step with a three-button segmented control. The intent extra "type" picks the starting page and
 * button. Choosing a button moves the pager and posts a background message. Swiping the pager
 * toggles the matching button, and segmentedIndex records the current position either way.
 */
package com.ixbelor.shanshanpendi.r4.beneCheck.history;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;

/**
 * 尿酸、血糖、胆固醇历史记录Activity
 */
public class UaGluTcHistoryActivity extends BaseTitleFragmentActivity implements ViewPager.OnPageChangeListener {

    /**
     * Intent value "ua", "glu" or "tc". Any other string falls back to the uric-acid page, index
     * 0.
     */
    private String type;
    private ViewPager viewPager;
    /**
     * Public and kept equal to the pager position: 0 uric acid, 1 glucose, 2 cholesterol.
     */
    public int segmentedIndex;//当前所选页面下标
    /**
     * Holds the three inflated page layouts in pager order. The PagerAdapter below adds and
     * removes these same instances instead of creating new views.
     */
    private ArrayList<View> viewContainter;//Viewpager中的View集合
    private SegmentedGroup segmented4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ua_glu_tc_history);

        type = getIntent().getStringExtra("type");

        //Segment来显示分类
        segmented4 = (SegmentedGroup) findViewById(R.id.segmented4);
        segmented4.setTintColor(Color.parseColor("#BFBFBF"));
        segmented4.setBackgroundColor(Color.TRANSPARENT);

        // Checks the starting button and clears the backgrounds of all three buttons. For example,
        // "glu" sets index 1 and checks button23.
        if (type.equals("ua")){
            segmentedIndex = 0;
            ((RadioButton) segmented4.findViewById(R.id.button22)).toggle();
            ((RadioButton) segmented4.findViewById(R.id.button22)).setBackgroundColor(Color.TRANSPARENT);
            ((RadioButton) segmented4.findViewById(R.id.button23)).setBackgroundColor(Color.TRANSPARENT);
            ((RadioButton) segmented4.findViewById(R.id.button24)).setBackgroundColor(Color.TRANSPARENT);
        }else if (type.equals("glu")){
            segmentedIndex = 1;
            ((RadioButton) segmented4.findViewById(R.id.button23)).toggle();
            ((RadioButton) segmented4.findViewById(R.id.button22)).setBackgroundColor(Color.TRANSPARENT);
            ((RadioButton) segmented4.findViewById(R.id.button23)).setBackgroundColor(Color.TRANSPARENT);
            ((RadioButton) segmented4.findViewById(R.id.button24)).setBackgroundColor(Color.TRANSPARENT);
        }else if (type.equals("tc")){
            segmentedIndex = 2;
            ((RadioButton) segmented4.findViewById(R.id.button24)).toggle();
            ((RadioButton) segmented4.findViewById(R.id.button22)).setBackgroundColor(Color.TRANSPARENT);
            ((RadioButton) segmented4.findViewById(R.id.button23)).setBackgroundColor(Color.TRANSPARENT);
            ((RadioButton) segmented4.findViewById(R.id.button24)).setBackgroundColor(Color.TRANSPARENT);
        }else {
            segmentedIndex = 0;
            ((RadioButton) segmented4.findViewById(R.id.button22)).toggle();
            ((RadioButton) segmented4.findViewById(R.id.button22)).setBackgroundColor(Color.TRANSPARENT);
            ((RadioButton) segmented4.findViewById(R.id.button23)).setBackgroundColor(Color.TRANSPARENT);
            ((RadioButton) segmented4.findViewById(R.id.button24)).setBackgroundColor(Color.TRANSPARENT);
        }

        // The listener is registered only after the initial toggle above. That toggle therefore
        // does not reach viewPager, which is still null until it is looked up further down.
        segmented4.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // This local shadows the field. Pages are matched by the checked button's visible
                // text, so changing a button label in the layout stops that button from moving the
                // pager.
                String type = ((RadioButton) findViewById(group.getCheckedRadioButtonId())).getText()
                        .toString();
                if (type.equalsIgnoreCase("尿酸")) {
                    segmentedIndex=0;
                    viewPager.setCurrentItem(0, true);
                } else if (type.equalsIgnoreCase("血糖")) {
                    segmentedIndex=1;
                    viewPager.setCurrentItem(1, true);
                } else if (type.equalsIgnoreCase("胆固醇")) {
                    segmentedIndex=2;
                    viewPager.setCurrentItem(2, true);
                }
                // Posted on every selection change, including text that matched no page.
                sendEmptyBackgroundMessage(R.id.BodyFatHistoryActivity_historyRecordReport);
            }
        });

        //创建一个View的集合
        LayoutInflater inflater = getLayoutInflater();
        LayoutInflater li = LayoutInflater.from(this);
        View uaHistoryfragment = li.inflate(R.layout.view_ua_history, null);
        View gluHistoryfragment = li.inflate(R.layout.view_glu_history, null);
        View tcHistoryfragment = li.inflate(R.layout.view_tc_history, null);
        //Viewpager的数据源：View集合
        viewContainter = new ArrayList<View>();
        // Insertion order fixes the pager positions 0, 1 and 2 that the button logic and
        // onPageSelected rely on.
        viewContainter.add(uaHistoryfragment);
        viewContainter.add(gluHistoryfragment);
        viewContainter.add(tcHistoryfragment);

        //进行Viewpager的设置
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return viewContainter.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the cached view for that position. It is not discarded, so it can be
                // added again later.
                container.removeView(viewContainter.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Returns the view itself as the page key, which is why isViewFromObject can
                // compare by identity.
                container.addView(viewContainter.get(position));
                return viewContainter.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // Only "glu" and "tc" move the pager. "ua" and unknown types stay on page 0, the pager's
        // default.
        if (type.equals("glu")){
            viewPager.setCurrentItem(1);
        }else if (type.equals("tc")){
            viewPager.setCurrentItem(2);
        }
    }

    /**
     * Toggling a button also fires the group listener above. That sets the same index, asks the
     * pager for the page it is already on, and posts the background message. A RadioButton that is
     * already checked stays checked when toggled.
     */
    @Override
    public void onPageSelected(int position) {
        //页面切换时同步分段按钮

        if (position == 0) {
            ((RadioButton) segmented4.findViewById(R.id.button22)).toggle();
            segmentedIndex = 0;
        }
        if (position == 1) {
            ((RadioButton) segmented4.findViewById(R.id.button23)).toggle();
            segmentedIndex = 1;
        }
        if (position == 2) {
            ((RadioButton) segmented4.findViewById(R.id.button24)).toggle();
            segmentedIndex = 2;
        }
    }
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
}
