/*
 * Shows the food library screen: a four-tab segmented control above a ViewPager of four inflated
 * page layouts, plus a search button passed to setRightLayout. A tab click moves the pager by
 * matching the tab's label to a page index. A page change checks the matching radio button, so the
 * two controls stay in step in both directions. The child id read from the launching intent goes
 * to the search screen, and the fourth page's add button opens the custom-food editor for a
 * result.
 */
package com.ixbelor.shanshanpendi.r4.nutrition;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.r4.nutrition.customize.FoodLibraryCustomizeActivity;
import com.ixbelor.shanshanpendi.r4.nutrition.search.FoodSearchActivity;
import com.ixbelor.shanshanpendi.utils.AppUtil;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.List;

public class FoodLibraryActivity extends BaseTitleFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    Button btn_add_customize;
    private List<FoodLibraryItemModel> dataSource_recent = new ArrayList<>();
    private List<FoodLibraryItemModel> dataSource_collection = new ArrayList<>();
    private List<FoodLibraryItemModel> dataSource_customize = new ArrayList<>();
    private FoodLibraryItemAdapter footLibraryItemAdapter;
    private SegmentedGroup segmented4;
    private ViewPager viewPager;
    private ArrayList<View> viewContainter;
    /**
     * Child id from the launching intent's "childId" extra, 0 when absent. It is public so
     * FoodLibraryListRecentFragment can read it through a cast of its activity.
     */
    public Long childId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_library);
        setCommonTitle("食品库");
        // Icon-only button that opens FoodSearchActivity; it is 32dp square, converted to pixels
        // with AppUtil.dip2px.
        Button right = new Button(this);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params1.width=AppUtil.dip2px(this,32);
        params1.height=AppUtil.dip2px(this,32);
        params1.setMarginEnd(15);
        right.setLayoutParams(params1);
        right.setGravity(Gravity.CENTER);
        right.setTextColor(Color.WHITE);
        right.setBackground(getResources().getDrawable(R.mipmap.ic_search_white));
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(FoodLibraryActivity.this, FoodSearchActivity.class);
                // childId is read when the button is clicked, not when the listener is built, so
                // the value assigned a few lines below is the one sent.
                intent.putExtra("childId",childId);
                startActivity(intent);
            }
        });
        setRightLayout(right);
        childId = getIntent().getLongExtra("childId",0l);
        segmented4 = (SegmentedGroup) findViewById(R.id.segmented4);
        segmented4.setTintColor(Color.parseColor("#999A9A"), Color.parseColor("#51615D"));
        segmented4.setBackgroundColor(0);
        // setBackgroundColor(0) is fully transparent, so each of the four radio buttons shows only
        // the segmented group's tint colours.
        RadioButton imageButton = ((RadioButton) segmented4.findViewById(R.id.button22));
        imageButton.setBackgroundColor(0);
        imageButton = ((RadioButton) segmented4.findViewById(R.id.button23));
        imageButton.setBackgroundColor(0);
        imageButton = ((RadioButton) segmented4.findViewById(R.id.button24));
        imageButton.setBackgroundColor(0);
        imageButton = ((RadioButton) segmented4.findViewById(R.id.button25));
        imageButton.setBackgroundColor(0);
        segmented4.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Tabs are matched by their visible label, in the order 最近, 收藏, 全部, 自定义 for pages
                // 0 to 3. A label that matches none of these leaves the page unchanged, so
                // renaming a label in the layout disconnects its tab.
                RadioButton rb = (RadioButton) findViewById(group.getCheckedRadioButtonId());
                String rbtext = rb.getText().toString();
                if (rbtext.equalsIgnoreCase("最近")) {

                    viewPager.setCurrentItem(0, true);
                } else if (rbtext.equalsIgnoreCase("收藏")) {
                    viewPager.setCurrentItem(1, true);
                } else if (rbtext.equalsIgnoreCase("全部")) {
                    viewPager.setCurrentItem(2, true);
                } else if (rbtext.equalsIgnoreCase("自定义")) {
                    viewPager.setCurrentItem(3, true);
                }


                sendEmptyBackgroundMessage(R.id.BodyFatHistoryActivity_historyRecordReport);

            }
        });


        getLayoutInflater();

        // All four pages are inflated up front and kept for the activity's life. The adapter below
        // hands out these same instances rather than creating new ones.
        LayoutInflater mLi = LayoutInflater.from(this);
        View view1 = mLi.inflate(R.layout.fragment_foot_library_recent, null);
        View view2 = mLi.inflate(R.layout.fragment_foot_library_collection, null);
        View view3 = mLi.inflate(R.layout.fragment_foot_library_all, null);
        View view4 = mLi.inflate(R.layout.fragment_foot_library_customize, null);

        // Only the fourth page's add button is wired here; its clicks reach onClick below.
        btn_add_customize = (Button) view4.findViewById(R.id.btn_add_customize);
        btn_add_customize.setOnClickListener(this);

        viewContainter = new ArrayList<View>();
        viewContainter.add(view1);
        viewContainter.add(view2);
        viewContainter.add(view3);
        viewContainter.add(view4);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(this);
        // instantiateItem returns the view itself as the page key, which is why isViewFromObject
        // can compare by identity. destroyItem removes that same cached view so it can be added
        // again when the page returns.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return viewContainter.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(viewContainter.get(position));

            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(viewContainter.get(position));
                return viewContainter.get(position);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }
        });
        // Opens on index 2, the 全部 page, without animation.
        viewPager.setCurrentItem(2, false);


    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * RadioButton.toggle only checks a button that is not already checked, so this never unchecks
     * a tab. The resulting check change calls setCurrentItem for the page already shown, which
     * ends the exchange between the two listeners. Positions outside 0 to 3 are ignored.
     */
    @Override
    public void onPageSelected(int position) {
        if (position == 0) {

            RadioButton imageButton = ((RadioButton) segmented4.findViewById(R.id.button22));
            imageButton.toggle();

        } else if (position == 1) {
            RadioButton imageButton = ((RadioButton) segmented4.findViewById(R.id.button23));
            imageButton.toggle();
        } else if (position == 2) {
            RadioButton imageButton = ((RadioButton) segmented4.findViewById(R.id.button24));
            imageButton.toggle();
        } else if (position == 3) {
            RadioButton imageButton = ((RadioButton) segmented4.findViewById(R.id.button25));
            imageButton.toggle();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // Request code 0x401 marks the custom-food editor's result when it comes back through
        // onActivityResult.
        if (v.getId() == R.id.btn_add_customize) {
            Intent intent = new Intent(this, FoodLibraryCustomizeActivity.class);

            startActivityForResult(intent, 0x401);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
