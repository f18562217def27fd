/*
 * Lists the courses of one studio, fetched page by page through DoctorHelper, and handles taps on
 * a row and on the adapter's per-row button. A row tap opens the replay-detail screen. A button
 * tap either opens the course or posts a background message carrying the course and an action code
 * in arg1 (0 apply, 1 cancel). handleBackgroundMessage sends that code to ChangeCourseStateTask
 * and updates the course on success. It then posts a UI message echoing the code, so
 * handleUiMessage can toast and refresh the list. The studio id that loadDatas sends comes from
 * the fragment arguments read in onCreate.
 */
package com.ixbelor.shanshanpendi.r4.studio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.entity.CourseInfo;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.ChangeCourseStateTask;
import com.ixbelor.shanshanpendi.r4.studio.adapter.CourseDtocAdapterRepeat;
import com.ixbelor.shanshanpendi.r4.studio.protocol.DoctorHelper;
import com.ixbelor.shanshanpendi.ui.activity.CourseDetailReplayActivity;
import com.ixbelor.framework.utils.LogUtil;
import com.ixbelor.framework.utils.NetWorkUtil;

import java.util.List;

public class StudioCourseFragment extends BaseListFragment<CourseInfo> implements View.OnClickListener {

    /**
     * Stays 4 when there are no arguments or the "type" key is absent, matching the getInt default
     * below.
     */
    private int mCourseType = 4;
    private String mStudioId;
    private String teacherid;
    public static StudioCourseFragment newInstance() {
        return new StudioCourseFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle=getArguments();
        LogUtil.e(getClass().getSimpleName(),String.valueOf(bundle));
        if (bundle != null) {
            mCourseType = bundle.getInt("type",4);
            // Stored for loadDatas; if the argument is missing the request is sent with a null
            // studio id.
            mStudioId=bundle.getString("studioId");
            teacherid=bundle.getString("teacherId");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on every resume; when offline the list is not reloaded and the earlier rows
        // stay.
        if (!NetWorkUtil.isNetworkAvailable(VallaLixApplication.getContext())) {
            showToast("网络异常");
            return;
        }

        reLoadData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initEvent();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only warns when the page becomes visible while offline; reloading is left to onResume.
        if (isVisibleToUser && !NetWorkUtil.isNetworkAvailable(VallaLixApplication.getContext())) {
            showToast("网络异常");
            return;
        }

    }



    private void initEvent() {
    }

    private void initView(View v) {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected int findLayoutId() {
        return R.layout.common_listview;
    }

    @Override
    protected View getFooterView() {
        return null;
    }

    @Override
    protected void onListItemClick(CourseInfo course) {
        super.onListItemClick(course);

        Intent intent = new Intent(mContext, CourseDetailReplayActivity.class);
        // putExtra only accepts CourseInfo if it is Serializable or Parcelable; the detail screen
        // reads it back under the key "info".
        intent.putExtra("info", course);
        startActivity(intent);
    }


    /**
     * UI-thread message codes; the arg1 carried with MSG_UI_ACTION_SUCCEED says which action
     * succeeded.
     */
    private static final int MSG_UI_ACTION_SUCCEED = 1;
    private static final int MSG_UI_ACTION_FAILED = 2;

    /**
     * Background-thread code for the apply/cancel/join request; arg1 holds the action code.
     */
    private static final int MSG_BACK_CHANGE_COURSE_STATE = 17;

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case MSG_UI_ACTION_SUCCEED:
                // arg1 is copied from the background message, so it is the same action code that
                // was sent to the server.
                switch (msg.arg1) {
                    case 0:  showToast("报名成功");
                             mAdapter.notifyDataSetChanged();
                             break;
                    case 1:  showToast("取消报名成功");
                             mAdapter.notifyDataSetChanged();
                             break;
                    // Code 2 opens the course after the background step filled in its group and
                    // conference fields; it needs no break because it is the last case.
                    case 2:  CourseInfo course = (CourseInfo) msg.obj;

                             if(course != null){
                                 onListItemClick(course);
                             }
                }

                break;
            case MSG_UI_ACTION_FAILED:
                 // On failure the course object was not modified, so this only redraws the list,
                 // with no toast.
                 mAdapter.notifyDataSetChanged();
                 break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);

        switch (msg.what) {
            case MSG_BACK_CHANGE_COURSE_STATE:

                CourseInfo course = (CourseInfo) msg.obj;
                if (course != null) {

                    // The progress dialog spans the blocking request and is dismissed after both
                    // the success and the failure path.
                    showProcessDialog();

                    // Runs synchronously on the background handler; arg1 is passed straight
                    // through as the requested state change.
                    ChangeCourseStateTask.ChangeCourseStateTaskRespone taskRespone = new ChangeCourseStateTask().request(course.getCourseId(), msg.arg1);
                    if (taskRespone != null && taskRespone.isOk()) {
                        Message uiMsg = obtainUiMessage();
                        uiMsg.what = MSG_UI_ACTION_SUCCEED;
                        uiMsg.arg1 = msg.arg1;

                        switch (msg.arg1){
                            // Applying sets apply status 1 and cancelling resets it to 0; the
                            // click listener later tests getApplyStatus() > 0 to choose between
                            // these two actions.
                            case 0 :    course.setApplyStatus(1);
                                        break;
                            case 1 :    course.setApplyStatus(0);
                                        break;
                            // Code 2 copies the group, conference and current-page values from the
                            // response onto the course before it is opened.
                            case 2 :    course.setRongGroupId(taskRespone.getRongGroupId());
                                        course.setConfId(taskRespone.getConfId());
                                        course.setVoipToConfId(taskRespone.getVoipToConfId());
                                        course.setCurrentPage(taskRespone.getCurrentPage());
                        }
                        // The updated course goes back to the UI thread as msg.obj, which the
                        // code-2 branch needs.
                        uiMsg.obj = course;
                        sendUiMessage(uiMsg);

                    } else {
                        sendEmptyUiMessage(MSG_UI_ACTION_FAILED);
                    }

                    dismissProcessDialog();

                }

                break;

        }

    }

    /**
     * Button decision tree, by category. "live" with getIsteacher() == 0 opens the course only
     * when its record status is "active" or "live". "live" otherwise, after applying: "live" opens
     * it and "active" requests cancel (code 1). "live" otherwise, without applying: "active" or
     * "live" requests apply (code 0). "repeat" opens only when "active"; any other category does
     * nothing. Example: isteacher 1, apply status 1, status "active" sends code 1, and on success
     * the status drops to 0.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            CourseInfo course = (CourseInfo) v.getTag();

            if(course != null){

                switch (course.getCategory()){
                    case "live":
                                                      if(course.getIsteacher() == 0){
                                                          if(course.getRecordstatus().equals("active") || course.getRecordstatus().equals("live")){
                                                              onListItemClick(course);
                                                          }else{
                                                              return;
                                                          }
                                                      }else{

                                                          if(course.getApplyStatus() > 0){
                                                              if(course.getRecordstatus().equals("live")){
                                                                  onListItemClick(course);
                                                              }else {
                                                                  if(course.getRecordstatus().equals("active")){
                                                                      Message msg = obtainBackgroundMessage();
                                                                      msg.what = MSG_BACK_CHANGE_COURSE_STATE;
                                                                      msg.obj = course;
                                                                      msg.arg1 = 1;
                                                                      sendBackgroundMessage(msg);
                                                                  }
                                                              }
                                                          }else{
                                                              if(course.getRecordstatus().equals("active") || course.getRecordstatus().equals("live")){
                                                                  Message msg = obtainBackgroundMessage();
                                                                  msg.what = MSG_BACK_CHANGE_COURSE_STATE;
                                                                  msg.obj = course;
                                                                  msg.arg1 = 0;
                                                                  sendBackgroundMessage(msg);
                                                              }else{
                                                                  return;
                                                              }
                                                          }
                                                      }
                                                      break;
                    case "repeat" : if(course.getRecordstatus().equals("active")){
                        onListItemClick(course);
                    }
                        break;
                }
            }

        }
    };



    @Override
    protected List<CourseInfo> loadDatas() {

        // Every value goes as a string: studio id, the base class's current page index and
        // PAGE_SIZE.
        Bundle params=new Bundle();
        params.putString("studioId",mStudioId);
        params.putString("page",String.valueOf(getPageIndex()));
        params.putString("size",String.valueOf(PAGE_SIZE));

        DoctorHelper helper = new DoctorHelper();
        BaseHttpResponse response = helper.gettudiohealthlecturelist(params);

        // Returns null on a failed response, leaving empty or failed handling to the base list
        // fragment.
        if (response.isOk()) {
            return (List<CourseInfo>) response.getList();
        }
        return null;
    }

    @Override
    protected BaseListAdapter<CourseInfo> createAdapter() {

        // The adapter receives mOnClickListener, so its row buttons end up in the decision tree
        // above.
        return new CourseDtocAdapterRepeat(mContext,mOnClickListener);
    }

}
