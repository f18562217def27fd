/*
 * Shows the studio's patients in two tabs, each a FragmentPatientList, one created with "1" and
 * the other with "2". The tabs are paged through a view pager with a sliding tab strip.
 */
package com.ixbelor.shanshanpendi.r4.studio.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.r4.studio.fragment.FragmentPatientList;

import java.util.LinkedHashMap;

/**
 * 工作室患者模块
 */
public class ActivityStudioPatient extends BaseTitleFragmentActivity {

    /**
     * Keys are tab titles. Insertion order fixes the tab order, so "my patients" comes before "all
     * patients".
     */
    private LinkedHashMap<String, Fragment> mFragments = new LinkedHashMap<String, Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initView();
        this.initEvent();
    }

    private void initView() {
        this.setContentView(R.layout.activity_studio_patient);
        this.setCommonTitle(R.string.tle_studio_patient);
        mFragments.put(this.getString(R.string.btn_my_patient), FragmentPatientList.newInstance("1"));
        mFragments.put(this.getString(R.string.btn_all_patient), FragmentPatientList.newInstance("2"));
        this.initViewPage(mFragments, R.id.myviewpager, null);
        // The tab strip is bound to mViewPager after initViewPage has run.
        this.initPagerSlidingTab(R.id.tabs, mViewPager);
    }

    private void initEvent() {
    }

    private void setTabSelected(int index) {
    }
}
