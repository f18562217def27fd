/*
 * Shows one tab per course category loaded from the server, each holding a CourseFragmentRepeat
 * for that category code. initView shows a progress dialog and sends a load message. The
 * background handler fetches the categories with TaskTypeList and passes the list to the UI
 * handler, which builds the pager and tab strip. initData and initEvent do nothing.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import android.os.Bundle;
import android.os.Message;

import com.astuetz.PagerSlidingTabStrip;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.entity.CfTypeModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.r3.TaskTypeList;
import com.ixbelor.shanshanpendi.ui.fragment.CourseFragmentRepeat;

import java.util.LinkedHashMap;
import java.util.List;

public class ActivityCourseRepeatList extends BaseTitleFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
        initData();
    }

    void initData() {


    }

    /**
     * 初始化页面
     */
    void initView() {
        setContentView(R.layout.activity_course_repeat_list);
        // The dialog is dismissed when the loaded list reaches handleUiMessage, or when the load fails.
        showProcessDialog();
        sendEmptyBackgroundMessage(R.id.ActivityCourseRepeatList_load);
    }

    /**
     * 初始化页面事件
     */
    void initEvent() {

    }


    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        if (msg.what == R.id.ActivityCourseRepeatList_load) {
            TaskTypeList taskTypeList = new TaskTypeList();
            BaseHttpResponse response = taskTypeList.getLectureCategory();
            // On a null or failed response only the dialog is closed, so the screen shows no tabs.
            if (null != response && response.isOk()) {
                Message message = obtainUiMessage();
                // The list is handed to the UI thread as msg.obj and is read back there as
                // CfTypeModule items.
                message.obj = response.getList();
                message.what = R.id.ActivityCourseRepeatList_load;
                sendUiMessage(message);
            } else {
                dismissProcessDialog();
            }
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        if (msg.what == R.id.ActivityCourseRepeatList_load) {
            List<CfTypeModule> list = (List<CfTypeModule>) msg.obj;
            // The linked map keeps the server's order, so the tabs appear in category order. A
            // repeated category name replaces the earlier page and yields one tab.
            LinkedHashMap result = new LinkedHashMap<>();
            for (int i = 0; i < list.size(); i++) {
                CourseFragmentRepeat courseFragmentRepeat = new CourseFragmentRepeat();
                courseFragmentRepeat.setLecturetype(list.get(i).getElementcode());
                result.put(list.get(i).getElementname(), courseFragmentRepeat);
            }


            // initViewPage and mViewPager come from the base class, and the tab strip can only be
            // bound after the pager is set up here.
            initViewPage(result, null, null, ActivityCourseRepeatList.this);
            // Keeps two pages on each side of the current one alive while swiping.
            mViewPager.setOffscreenPageLimit(2);

            PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
            tabs.setViewPager(mViewPager);
            tabs.setIndicatorColor(getResources().getColor(R.color.common_orange));
            tabs.setTextSize(getResources().getDimensionPixelSize(R.dimen.common_large));
            tabs.setTextColorStateListResource(R.drawable.selector_font_lecture_bg);

            dismissProcessDialog();
        }
    }
}
