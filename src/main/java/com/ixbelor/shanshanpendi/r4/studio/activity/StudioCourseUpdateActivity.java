/*
 * Shows one lecture's details and lets the user act on it. onResume runs initData, initView and
 * initEvent in that order, so every resume re-inflates the layout and reloads the course. initData
 * queues MSG_BACK_GET_COURSE_DETAIL. Its handler fetches the course and two member lists into
 * fields, then posts a UI message that makes refreshView fill the views. Action-button taps pick a
 * state-change code and send it with MSG_BACK_CHANGE_COURSE_STATE; the result updates the shared
 * CourseInfo before the UI handler refreshes or opens a classroom. Other taps open the teacher
 * profile, the edit screen, a delete request or a QR code dialog.
 */
package com.ixbelor.shanshanpendi.r4.studio.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.entity.CourseInfo;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.ChangeCourseStateTask;
import com.ixbelor.shanshanpendi.protocol.GetCourseDetailTask;
import com.ixbelor.shanshanpendi.protocol.GetCourseMembersTask;
import com.ixbelor.shanshanpendi.r4.studio.adapter.MembersAdapter;
import com.ixbelor.shanshanpendi.r4.studio.entity.StudioInfo;
import com.ixbelor.shanshanpendi.r4.studio.protocol.StudioHelper;
import com.ixbelor.shanshanpendi.ui.activity.ClassRoomActivity;
import com.ixbelor.shanshanpendi.ui.activity.ClassRoomReplayActivity;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityDoctorInfo;
import com.ixbelor.shanshanpendi.ui.widgets.TipsLayout;
import com.ixbelor.shanshanpendi.view.MyGridView;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * One listener serves every clickable view registered in initEvent, and onClick tells them apart
 * by view id.
 */
public class StudioCourseUpdateActivity extends BaseTitleFragmentActivity implements View.OnClickListener {

    /**
     * UI codes are matched in handleUiMessage and background codes in handleBackgroundMessage, so
     * each value only has to be unique within its own handler.
     */
    private static final int MSG_UI_GET_COURSE_FAILED = 1;
    private static final int MSG_UI_GET_COURSE_SUCCEED = 2;
    private static final int MSG_BACK_GET_COURSE_DETAIL = 17;

    /**
     * A successful action message carries the same arg1 that was sent with
     * MSG_BACK_CHANGE_COURSE_STATE: 0 applies, 1 cancels the application, 2 starts or joins the
     * live lecture.
     */
    private static final int MSG_UI_ACTION_SUCCEED = 4;
    private static final int MSG_UI_ACTION_FAILED = 5;
    private static final int MSG_BACK_CHANGE_COURSE_STATE = 18;

    private ImageView ivbanner;
    private Button btnaction;
    private TextView tvStartDate;
    private TextView tvStartTime;
    private ImageView ivStartDate;
    private ImageView ivStartTime;
    private ImageView ivEditLimit;
    private TextView tvmaxcount;
    private ImageView ivhead;
    private TextView tvname;
    private TextView tvcompany;
    private TextView tvdesc;
    private LinearLayout layoutteacherinfo;
    private LinearLayout layoutmembers;
    private MembersAdapter mMembersAdapter;
    private MyGridView gvmembers;
    private TipsLayout mTipsLayout;

    /**
     * Filled only by the background detail load and handed to a new MembersAdapter each time
     * refreshView shows the member grid.
     */
    private ArrayList<UserInfo> mMembers;
    private ArrayList<UserInfo> Members;

    private TextView text_renShu;
    private TextView text_jzjs;
    private TextView tv_resume;
    private TextView tvjob;
    private LinearLayout llCourseEdit;
    private LinearLayout llCourseDelete;
    private String mTitle;
    private View courseupdate_title_bar;
    TextView txt_unitprice;
    TextView txt_unitprice_ubit;
    private ImageView img_barcode;
    /**
     * Replaced by each successful detail load. The same object is also passed in change-state
     * messages and updated there, so refreshView sees those updates without a reload.
     */
    private CourseInfo mCourseInfo;
    private int mIsTeacher;
    /**
     * Comes from the "info" course or from an intent extra. An empty or null id makes initData
     * report failure instead of loading.
     */
    private String mCourseId;


    /**
     * initData runs before initView, so the load is queued before the views it will fill are
     * looked up. The analytics page start pairs with the page end in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
        initView();
        initEvent();
        MobclickAgent.onPageStart("CourseDetailActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CourseDetailActivity");
    }

    /**
     * Builds no layout here; setContentView happens in initView on each resume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Takes the id and title from the serialized "info" course when present. The title falls back
     * to the fixed default label when the course name is empty.
     */
    private void initData() {
        CourseInfo courseInfo = (CourseInfo) getIntent().getSerializableExtra("info");
        if (courseInfo != null) {
            mCourseId = courseInfo.getCourseId();
            mIsTeacher = courseInfo.getIsteacher();
            if (TextUtils.isEmpty(courseInfo.getCourseName())) {
                mTitle = "讲座详情";
            } else {
                mTitle = courseInfo.getCourseName();
            }

        } else {
            // Without an "info" course, the id is read from the extra named by
            // GlobalEnum.umeng_business_id, and the title is always the default label.
            mCourseId = getIntent().getExtras().getString(GlobalEnum.umeng_business_id.getName());
            mTitle = "讲座详情";
        }

        // Only a non-empty id starts the network load. Otherwise the failure layout with its
        // refresh button is shown straight away.
        if (mCourseId != null && !mCourseId.isEmpty()) {
            sendEmptyBackgroundMessage(MSG_BACK_GET_COURSE_DETAIL);
        } else {
            sendEmptyUiMessage(MSG_UI_GET_COURSE_FAILED);
        }
    }

    /**
     * Looks up every view again after setContentView, since each resume inflates a fresh layout
     * and the old references would point at the discarded one.
     */
    private void initView() {
        setContentView(R.layout.activity_studiocourse_update);
        setCommonTitle(mTitle);
        ivbanner = (ImageView) findViewById(R.id.iv_banner);
        tvStartDate = (TextView) findViewById(R.id.tv_startdate);
        tvStartTime = (TextView) findViewById(R.id.tv_starttime);
        ivStartDate = (ImageView) findViewById(R.id.iv_startdate);
        ivStartTime = (ImageView) findViewById(R.id.iv_starttime);
        ivEditLimit = (ImageView) findViewById(R.id.iv_editlimit);
        tvmaxcount = (TextView) findViewById(R.id.tv_max_count);
        btnaction = (Button) findViewById(R.id.btn_action);
        ivhead = (ImageView) findViewById(R.id.iv_head);
        tvname = (TextView) findViewById(R.id.tv_name);
        tvcompany = (TextView) findViewById(R.id.tv_company);
        tvdesc = (TextView) findViewById(R.id.tv_desc);
        layoutteacherinfo = (LinearLayout) findViewById(R.id.layout_teacher_info);
        gvmembers = (MyGridView) findViewById(R.id.gv_members);
        layoutmembers = (LinearLayout) findViewById(R.id.layout_members);
        mTipsLayout = (TipsLayout) findViewById(R.id.custom_tipslayout);

        text_renShu = (TextView) findViewById(R.id.text_renShu);
        text_jzjs = (TextView) findViewById(R.id.text_jzjs);
        tv_resume = (TextView) findViewById(R.id.tv_resume);
        tvjob = (TextView) findViewById(R.id.tv_job);
        llCourseEdit = (LinearLayout) findViewById(R.id.ll_course_edit);
        llCourseDelete = (LinearLayout) findViewById(R.id.ll_course_delete);
        courseupdate_title_bar = findViewById(R.id.courseupdate_title_bar);
        // The title bar background starts fully transparent (alpha 0 out of 255).
        courseupdate_title_bar.getBackground().setAlpha(0);
        txt_unitprice = (TextView) findViewById(R.id.txt_unitprice);
        txt_unitprice_ubit = (TextView) findViewById(R.id.txt_unitprice_ubit);
        img_barcode = (ImageView) findViewById(R.id.img_barcode);
    }

    private void initEvent() {
        btnaction.setOnClickListener(this);
        llCourseEdit.setOnClickListener(this);
        llCourseDelete.setOnClickListener(this);
        img_barcode.setOnClickListener(this);

        ivhead.setOnClickListener(this);

        // The refresh button on the failure layout repeats the same background load that initData
        // queues.
        mTipsLayout.setOnRefreshButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloading needs a course id.
                if (mCourseId != null && !mCourseId.isEmpty()) {
                    sendEmptyBackgroundMessage(MSG_BACK_GET_COURSE_DETAIL);
                }
            }
        });
    }

    /**
     * Does nothing until a detail load has set mCourseInfo. It then sets the texts, prices, action
     * button and either the member grid or the teacher block from that course.
     */
    private void refreshView() {
        if (mCourseInfo != null) {

            String imgBanner = mCourseInfo.getBannerUrl();
            if (!TextUtils.isEmpty(imgBanner)) {
                BaseGlide.image(this, ivbanner, imgBanner);
            }
            // Splits the start time at the "日" character. For a value in the "yyyy年MM月dd日 HH:mm"
            // form parsed in onClick, substring(5, index) drops the four-digit year and its
            // separator, leaving "MM月dd", and the rest gives " HH:mm" with a leading space.
            int index = mCourseInfo.getStartTime().indexOf("日");
            tvStartDate.setText(mCourseInfo.getStartTime().substring(5, index));
            tvStartTime.setText(mCourseInfo.getStartTime().substring(index + 1));
            tvmaxcount.setText(mCourseInfo.getMaxCount() + "人听讲限额");
            text_renShu.setText(mCourseInfo.getSignup() + "人已报名");
            text_jzjs.setText(mCourseInfo.getContent());
            tv_resume.setText(mCourseInfo.getContent());
            // The int 0 in the conditional is promoted to double, so a null price prints as
            // "￥0.00" and a price of 12.5 prints as "￥12.50".
            txt_unitprice.setText(String.format("￥%.2f", mCourseInfo.getUnitprice() != null ? mCourseInfo.getUnitprice()
                    .doubleValue() : 0));
            txt_unitprice_ubit.setText(String.format("￥%.2f", mCourseInfo.getUcharge() != null ? mCourseInfo.getUcharge()
                    .doubleValue() : 0));

            String category = mCourseInfo.getCategory();
            // The label set here must match the branch onClick takes for the same course state,
            // because onClick repeats these conditions to decide what the button does.
            switch (category) {
                case "live":
                    // When getIsteacher() is 0, the edit and delete rows are shown, and the start
                    // label appears only while getRecordstatus() is "active" or "live".
                    if (mCourseInfo.getIsteacher() == 0) {
                        if (mCourseInfo.getRecordstatus().equals("active") || mCourseInfo.getRecordstatus().equals
                                ("live")) {
                            llCourseEdit.setVisibility(View.VISIBLE);
                            llCourseDelete.setVisibility(View.VISIBLE);
                            btnaction.setBackgroundResource(R.drawable.img_btn_start);
                            btnaction.setText("开始讲座");
                        } else {
                            llCourseEdit.setVisibility(View.GONE);
                            llCourseDelete.setVisibility(View.GONE);
                            btnaction.setBackgroundResource(R.drawable.img_btn_cancel);
                            btnaction.setText("已结束");
                        }
                    } else {
                        // For other getIsteacher() values, editing and deleting are hidden and the
                        // label depends on whether the user has applied.
                        llCourseEdit.setVisibility(View.GONE);
                        llCourseDelete.setVisibility(View.GONE);
                        if (mCourseInfo.getApplyStatus() > 0) {//是否已预订,0：否；1：是
                            // An applied user gets the join label while the lecture is "live" and
                            // the cancel label while it is only "active"; any other status shows
                            // the ended label.
                            if (mCourseInfo.getRecordstatus().equals("live")) {
                                btnaction.setBackgroundResource(R.drawable.img_btn_start);
                                btnaction.setText("开始听讲");
                            } else if (mCourseInfo.getRecordstatus().equals("active")) {
                                btnaction.setBackgroundResource(R.drawable.img_btn_cancel);
                                btnaction.setText("取消报名");
                            } else {
                                btnaction.setBackgroundResource(R.drawable.img_btn_cancel);
                                btnaction.setText("已结束");
                            }
                        } else {
                            if (mCourseInfo.getRecordstatus().equals("active") || mCourseInfo.getRecordstatus().equals
                                    ("live")) {
                                btnaction.setBackgroundResource(R.drawable.img_btn_apply);
                                btnaction.setText("报名听讲");
                            } else {
                                btnaction.setBackgroundResource(R.drawable.img_btn_cancel);
                                btnaction.setText("已结束");
                            }
                        }
                    }
                    break;
                // Replays show the replay label only while getRecordstatus() is "active"; any
                // other status shows the offline label.
                case "repeat":
                    if (mCourseInfo.getRecordstatus().equals("active")) {
                        btnaction.setBackgroundResource(R.drawable.img_btn_restart);
                        btnaction.setText("重播");
                    } else {
                        btnaction.setBackgroundResource(R.drawable.img_btn_cancel);
                        btnaction.setText("已下线");
                    }

                    break;
            }

            // The same getIsteacher() test picks which half of the layout is visible: the member
            // grid when it is 0, the teacher block otherwise.
            if (mCourseInfo.getIsteacher() == 0) {
                layoutteacherinfo.setVisibility(View.GONE);
                layoutmembers.setVisibility(View.VISIBLE);
                // A new adapter is built on each refresh from mMembers, which stays null if no
                // member request has succeeded yet.
                mMembersAdapter = new MembersAdapter(this);
                mMembersAdapter.addDatas(mMembers);
                gvmembers.setAdapter(mMembersAdapter);
            } else {
                // The teacher fields are filled only when getTeacher() returns a user; otherwise
                // they keep their layout defaults.
                layoutteacherinfo.setVisibility(View.VISIBLE);
                layoutmembers.setVisibility(View.GONE);
                UserInfo userInfo = mCourseInfo.getTeacher();
                if (userInfo != null) {
                    tvdesc.setText("    " + userInfo.getResume());
                    String headImg = userInfo.getHeadUrl();
                    BaseGlide.image(this, ivhead, headImg);

                    tvname.setText(userInfo.getRealname());
                    tvjob.setText(userInfo.getProfessionalTitle());
                    tvcompany.setText(userInfo.getCompany());
                }
                // Overwrites the description set above with a four-space indented copy of the same
                // content.
                tv_resume.setText("    " + mCourseInfo.getContent());
            }
        }
    }

    /**
     * Clicks on the action button do nothing until mCourseInfo is loaded.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_action:
                if (mCourseInfo != null) {
                    String category = mCourseInfo.getCategory();
                    switch (category) {
                        case "live":
                            // When getIsteacher() is 0, a course in "active" or "live" status can
                            // be started (code 2) once its start time is near. Other statuses do
                            // nothing.
                            if (mCourseInfo.getIsteacher() == 0) {

                                if (mCourseInfo.getRecordstatus().equals("active") || mCourseInfo.getRecordstatus()
                                        .equals("live")) {

                                    String Curstart = mCourseInfo.getStartTime();
                                    // the lecture may be started up to 10 minutes before its start time
                                    long start_time = System.currentTimeMillis() + 10 * 60 * 1000;
                                    // The pattern must match the server's start-time text exactly.
                                    // A mismatch throws ParseException, which is only printed, so
                                    // the tap has no visible effect.
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                                    try {
                                        long start = sdf.parse(Curstart).getTime();


                                        // With a start 15 minutes away, start is later than now
                                        // plus 10 minutes and the toast is shown. With a start 5
                                        // minutes away, or already past, code 2 is sent.
                                        if (start > start_time) {
                                            showToast(R.string.btn_start_course);
                                        } else {

                                            // The message carries mCourseInfo itself, so the
                                            // background handler's updates land on the object
                                            // refreshView reads.
                                            Message msg = obtainBackgroundMessage();
                                            msg.obj = mCourseInfo;
                                            msg.what = MSG_BACK_CHANGE_COURSE_STATE;
                                            msg.arg1 = 2;
                                            sendBackgroundMessage(msg);
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                // For an applied user, "active" sends code 1 to cancel and "live"
                                // sends code 2 to join, matching the cancel and join labels set in
                                // refreshView.
                                if (mCourseInfo.getApplyStatus() > 0) {//是否已预订,0：否；1：是
                                    if (mCourseInfo.getRecordstatus().equals("active")) {

                                        Message msg = obtainBackgroundMessage();
                                        msg.obj = mCourseInfo;
                                        msg.what = MSG_BACK_CHANGE_COURSE_STATE;
                                        msg.arg1 = 1;
                                        sendBackgroundMessage(msg);

                                    } else if (mCourseInfo.getRecordstatus().equals("live")) {
                                        Message msg = obtainBackgroundMessage();
                                        msg.obj = mCourseInfo;
                                        msg.what = MSG_BACK_CHANGE_COURSE_STATE;
                                        msg.arg1 = 2;
                                        sendBackgroundMessage(msg);
                                    }
                                    // Queues a full reload of the course and member lists right
                                    // after sending the state change.
                                    initData();

                                } else {
                                    // Code 0 applies, and is sent only while the lecture is
                                    // "active" or "live", the same states in which refreshView
                                    // shows the apply label.
                                    if (mCourseInfo.getRecordstatus().equals("active") || mCourseInfo.getRecordstatus()
                                            .equals("live")) {

                                        Message msg = obtainBackgroundMessage();
                                        msg.obj = mCourseInfo;
                                        msg.what = MSG_BACK_CHANGE_COURSE_STATE;
                                        msg.arg1 = 0;
                                        sendBackgroundMessage(msg);
                                    }
                                    initData();
                                }
                            }

                            break;
                        case "repeat":
                            // A replay opens only when getRecordSize() parses to a positive
                            // integer. The play count is then raised by one on the local course
                            // object only.
                            if (mCourseInfo.getRecordSize() != null && Integer.parseInt(mCourseInfo.getRecordSize())
                                    > 0) {
                                Intent intent = new Intent(this, ClassRoomReplayActivity.class);
                                intent.putExtra("info", mCourseInfo);
                                startActivity(intent);
                                int repeatPlaytimes = mCourseInfo.getRepeatPlaytimes();
                                mCourseInfo.setRepeatPlaytimes(repeatPlaytimes + 1);
                            }
                            break;
                    }
                }
                break;
            // Passes the teacher's user id from getTeacher() as the "doctorId" extra.
            case R.id.iv_head:
                Intent intent = new Intent(this, ActivityDoctorInfo.class);
                intent.putExtra("doctorId", mCourseInfo.getTeacher().getUserId());
                startActivity(intent);
                break;
            // The edit screen gets both the id and the whole course, under the keys "LectureId"
            // and "CourseInfo".
            case R.id.ll_course_edit:
                intent = new Intent(this, ActivityLiveLectureCreate.class);
                intent.putExtra("LectureId", mCourseId);
                intent.putExtra("CourseInfo", mCourseInfo);
                startActivity(intent);
                break;
            // The delete request runs on its own thread with the progress dialog shown. It sends
            // the course id under "lectureid".
            case R.id.ll_course_delete:

                showProcessDialog();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        StudioHelper studioHelper = new StudioHelper();
                        studioHelper.setInterfaceType(StudioHelper.ACTION_TYPE.IFT_DELETE_LIVELECTURE);
                        Bundle args = new Bundle();
                        args.putString("lectureid", mCourseInfo.getCourseId());
                        BaseHttpResponse baseHttpResponse = studioHelper.deleteLiveLecture(args);
                        // A response that is non-null and isOk() closes this screen. In every case
                        // the progress dialog is dismissed afterwards.
                        if (null != baseHttpResponse && baseHttpResponse.isOk()) {
                            finish();
                        }
                        dismissProcessDialog();

                    }
                }).start();
                break;
            case R.id.img_barcode:
                showBigImage(v);
                break;
        }

    }

    /**
     * Runs the UI side of both flows: showing or hiding the failure layout after a load, and
     * reacting to the result of a state change.
     */
    @Override
    public void handleUiMessage(Message msg) {
        switch (msg.what) {
            // Also dismisses the progress dialog, which covers the early return in the background
            // load that skips its own dismiss.
            case MSG_UI_GET_COURSE_FAILED:
                mTipsLayout.show(TipsLayout.TYPE_FAILE);

                dismissProcessDialog();
                break;
            // refreshView runs before the failure layout is hidden, so the views are filled by the
            // time they show.
            case MSG_UI_GET_COURSE_SUCCEED:
                refreshView();

                mTipsLayout.hide();
                break;

            // Codes 0 and 1 only need a refresh, because the background handler has already
            // flipped getApplyStatus() on the shared course object.
            case MSG_UI_ACTION_SUCCEED:
                switch (msg.arg1) {
                    case 0:
                        showToast("报名成功");
                        refreshView();
                        break;
                    case 1:
                        showToast("取消报名成功");
                        refreshView();
                        break;
                    case 2:
                        // msg.obj is the course sent from onClick, already carrying the group and
                        // conference ids returned by the server.
                        CourseInfo courseInfo = (CourseInfo) msg.obj;

                        StudioInfo mStudioinfo = new StudioInfo();
                        mStudioinfo.setRongGroupId(courseInfo.getRongGroupId());
                        mStudioinfo.setStudioName(courseInfo.getCourseName());

                        // An empty group id means the server returned no group for the classroom,
                        // so a toast is shown instead of opening it.
                        if (mCourseInfo.getRongGroupId().equals("")) {
                            showToast(R.string.btn_start_classroom);
                        } else {
                            // && binds tighter than ||, so when the course's getIsteacher() is 0
                            // the classroom always opens; otherwise it opens only while the count
                            // in Members is below getMaxCount().
                            int memberCount = Members != null ? Members.size() : 0;
                            if (courseInfo != null && memberCount < mCourseInfo.getMaxCount() || mCourseInfo.getIsteacher() == 0) {
                                Intent intent = new Intent(this, ClassRoomActivity.class);
                                intent.putExtra("info", courseInfo);
                                intent.putExtra("member", memberCount + 1);
                                intent.putExtra("studio_info", mStudioinfo);
                                startActivity(intent);
                            } else {
                                showToast(R.string.lab_outmaxcount);
                            }
                        }
                        break;
                }
                break;
            case MSG_UI_ACTION_FAILED:
                showToast("操作失败");
                break;
        }
    }

    /**
     * Both cases show the progress dialog and make blocking network requests, then post their
     * result as a UI message.
     */
    @Override
    public void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            // Waits 500 ms before requesting the course detail.
            case MSG_BACK_GET_COURSE_DETAIL:
                showProcessDialog();
                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                }
                GetCourseDetailTask getCourseDetailTask = new GetCourseDetailTask();
                GetCourseDetailTask.GetCourseDetailTaskRespone mCourseRespone = getCourseDetailTask.request(mCourseId);

                // A null response falls through and keeps the previous mCourseInfo. A response
                // that is not ok reports failure and returns before the member requests.
                if (mCourseRespone != null) {
                    if (mCourseRespone.isOk()) {
                        CourseInfo coursesInfo = mCourseRespone.getCourseInfo();

                        // An ok response without a course also keeps the previous value, so a
                        // reload never clears a course that was already shown.
                        if (null != coursesInfo) {
                            mCourseInfo = coursesInfo;
                        }

                    } else {
                        sendEmptyUiMessage(MSG_UI_GET_COURSE_FAILED);
                        return;
                    }
                }

                GetCourseMembersTask getCourseMembersTask = new GetCourseMembersTask();
                // The two member requests differ only in the flag. The FLAG_APPLY_MEMBERS list fills
                // the member grid, and the FLAG_CLASS_MEMBERS list is counted against getMaxCount().
                // A failed request leaves the previous list in place, which is null on the first load.
                GetCourseMembersTask.GetCourseMembersTaskRespone mCourseMemberRespone = getCourseMembersTask.request(GetCourseMembersTask.FLAG_APPLY_MEMBERS, mCourseId, 0, 1000);
                if (mCourseMemberRespone != null) {
                    if (mCourseMemberRespone.isOk()) {
                        mMembers = mCourseMemberRespone.getUserInfos();
                    }
                }


                GetCourseMembersTask.GetCourseMembersTaskRespone mCourseMember = new GetCourseMembersTask().request(GetCourseMembersTask.FLAG_CLASS_MEMBERS,
                        mCourseId, 0, 1000);
                if (mCourseMember != null) {
                    if (mCourseMember.isOk()) {
                        Members = mCourseMember.getUserInfos();
                    }
                }

                // Success here only means some course is held, which on a reload may be the one
                // from an earlier load.
                if (mCourseInfo != null) {
                    sendEmptyUiMessage(MSG_UI_GET_COURSE_SUCCEED);
                } else {
                    sendEmptyUiMessage(MSG_UI_GET_COURSE_FAILED);
                }
                dismissProcessDialog();
                break;
            // Sends msg.arg1 to the server as the new state for the course. On success it updates
            // the same course object to match before forwarding it.
            case MSG_BACK_CHANGE_COURSE_STATE:
                CourseInfo courseInfo = (CourseInfo) msg.obj;
                if (courseInfo != null) {
                    showProcessDialog();
                    ChangeCourseStateTask changeCourseStateTask = new ChangeCourseStateTask();
                    // The state code 0, 1 or 2 from onClick goes straight to the request as its
                    // second argument.
                    ChangeCourseStateTask.ChangeCourseStateTaskRespone mCourseStateRespone = changeCourseStateTask
                            .request(courseInfo.getCourseId(), msg.arg1);
                    if (mCourseStateRespone != null) {
                        if (mCourseStateRespone.isOk()) {
                            Message resultMsg = obtainUiMessage();
                            resultMsg.what = MSG_UI_ACTION_SUCCEED;
                            resultMsg.arg1 = msg.arg1;
                            // Code 0 marks the course as applied (1) and code 1 as not applied
                            // (0), which changes the labels picked by refreshView and the branches
                            // picked by onClick.
                            switch (msg.arg1) {
                                case 0:
                                    courseInfo.setApplyStatus(1);
                                    break;
                                case 1:
                                    courseInfo.setApplyStatus(0);
                                    break;
                                case 2:
                                    // Code 2 copies the group and conference ids the UI handler
                                    // needs to open the classroom.
                                    courseInfo.setRongGroupId(mCourseStateRespone.getRongGroupId());
                                    courseInfo.setConfId(mCourseStateRespone.getConfId());
                                    courseInfo.setVoipToConfId(mCourseStateRespone.getVoipToConfId());
                                    // The current page is taken from the response only when it is
                                    // positive, so a zero keeps the course's earlier page.
                                    if (mCourseStateRespone.getCurrentPage() > 0) {
                                        courseInfo.setCurrentPage(mCourseStateRespone.getCurrentPage());
                                    }
                                    break;
                            }
                            resultMsg.obj = courseInfo;
                            sendUiMessage(resultMsg);
                        } else {
                            sendEmptyUiMessage(MSG_UI_ACTION_FAILED);
                        }
                    } else {
                        sendEmptyUiMessage(MSG_UI_ACTION_FAILED);
                    }
                    // Dismissed whether the request succeeded or failed, but only when the message
                    // carried a course.
                    dismissProcessDialog();
                }
                break;
        }
    }


    /**
     * 显示大图预览
     */
    private void showBigImage(View v) {
        // Stays empty for any view other than the barcode, and then the dialog opens without
        // loading an image.
        String strQrcode = "";

        switch (v.getId()) {

            case R.id.img_barcode:
                strQrcode = mCourseInfo.getQrcode();
                break;
        }

        // Built anew on each tap and cancelable, so back or an outside touch closes it.
        Dialog dialog = new Dialog(this, R.style.TranspantDialogStyle);
        dialog.setContentView(R.layout.view_dailog_qrcode);
        dialog.setCancelable(true);

        ImageView qrcodeView = (ImageView) dialog.findViewById(R.id.iv_qrcode);
        // The QR code is loaded into the dialog's image view only when the course supplies a
        // non-empty value.
        if (!TextUtils.isEmpty(strQrcode)) {
            BaseGlide.image(this, qrcodeView, strQrcode, false, 140, 140, R.mipmap.img_default_nodata, 0);
        }

        dialog.show();
    }

}
