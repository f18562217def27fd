/*
 * Lists treatment programs grouped by device type, one tab per type. onCreate can receive a
 * workout list in "data", whose first device type id picks the starting tab. It then posts a
 * background message whose handler fetches the device types off the UI thread. The UI handler
 * builds one program-list fragment per type and only then calls initView to bind the pager and tab
 * strip.
 */
package com.vallalix.ujk.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.astuetz.PagerSlidingTabStrip;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.pay.module.AccountModule;
import com.vallalix.ujk.entity.DeviceTypeModule;
import com.vallalix.ujk.entity.WorkOutModule;
import com.vallalix.ujk.protocol.TaskDeviceTypeList;
import com.vallalix.ujk.ui.fragment.FragmentTreatmentProcList;
import com.ixbelor.framework.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityProgramTypeList extends BaseTitleFragmentActivity {
    private List<WorkOutModule> workOutList;
    /**
     * Stays 0 when no "data" extra or an empty list arrives; the starting tab then comes from a
     * type whose id is 0, if one exists.
     */
    private int typeid;

    public static String paramName = "type";
    private ViewPager pager;

    private List<DeviceTypeModule> typeList;
    /**
     * The starting tab position, left at 0 if no type matches typeid. If several types match, the
     * last one wins.
     */
    private int index;
    /**
     * Fragments, in the same order as typeList. PageAdapter reads both by position.
     */
    private List<Fragment> list = new ArrayList<Fragment>();
    public AccountModule accountModule;
    public Map<String, List<String>> mapType = new HashMap<String, List<String>>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_repeat_list);
        TextUtils.isEmpty(getIntent().getStringExtra("type"));

        if (getIntent().hasExtra("data")) {
            workOutList = (List<WorkOutModule>) getIntent().getSerializableExtra("data");
            if (workOutList != null && workOutList.size() > 0) {
                // getDevicetypeid must hold an integer string, or Integer.parseInt throws
                // NumberFormatException.
                typeid = Integer.parseInt(workOutList.get(0).getDevicetypeid());
            }
        }

        // The same id serves as both the background request and the UI reply, since
        // handleBackgroundMessage copies msg.what into its reply.
        sendEmptyBackgroundMessage(R.id.MSG_BACK_ADD_LOADING);

    }

    private void initView() {

        //查找控件id
        pager = (ViewPager) findViewById(R.id.viewpager);
        //设置适配器
        pager.setAdapter(new PageAdapter(getSupportFragmentManager()));
        //获取控件
        PagerSlidingTabStrip tab = (PagerSlidingTabStrip) findViewById(R.id.tabs);


        // initView runs only after list and typeList are filled, because the adapter and tab
        // titles read them.
        tab.setIndicatorColor(getResources().getColor(R.color.common_orange_height));
        pager.setOffscreenPageLimit(1);
        tab.setViewPager(pager);
        tab.setTextColorStateListResource(R.drawable.selector_font_lecture_bg);
        // Jumps to the tab whose device type matched typeid.
        pager.setCurrentItem(index);


    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        if (msg.what == R.id.MSG_BACK_ADD_LOADING) {
            Message m = obtainUiMessage();
            TaskDeviceTypeList taskDeviceTypeList = new TaskDeviceTypeList();
            List<DeviceTypeModule> li = taskDeviceTypeList.getDeviceList("", "0", "30").getList();
            // For a null or empty result, obj stays null, so the UI handler builds no pager at
            // all.
            if (li != null && li.size() > 0) {
                m.obj = li;
            }
            m.what = msg.what;
            sendUiMessage(m);
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        // The progress dialog is hidden for every UI message, including a reply with no data.
        hideProgressDialog();
        super.handleUiMessage(msg);

        if (msg.what == R.id.MSG_BACK_ADD_LOADING) {
            // This local list holds the fetched types and shadows the field; the fragments go into
            // this.list.
            List<DeviceTypeModule> list = (List<DeviceTypeModule>) msg.obj;
            if (list != null) {
                int tagIndex = 0;
                typeList = list;
                for (DeviceTypeModule deviceTypeModule : list) {
                    LogUtil.w("deviceTypeModule :" + deviceTypeModule.getDevicetypeid());
                    // Each device type id must parse as an integer; otherwise parseInt throws on
                    // the UI thread.
                    if (Integer.parseInt(deviceTypeModule.getDevicetypeid()) == typeid) {
                        index = tagIndex;
                    }
                    this.list.add(FragmentTreatmentProcList.NewInstance("type_User", true, false, deviceTypeModule.getDevicetypeid()));
                    tagIndex++;
                }
                initView();
            }
        }
    }

    class PageAdapter extends FragmentPagerAdapter {

        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            return list.get(position);
        }

        @Override
        public int getCount() {

            return list.size();
        }

        //指定title显示内容
        @Override
        public CharSequence getPageTitle(int position) {
            // The title comes from typeList at the same position as the fragment, which holds
            // because both lists are filled in one loop.
            return typeList.get(position).getDevicetypealias();
        }

    }

}
