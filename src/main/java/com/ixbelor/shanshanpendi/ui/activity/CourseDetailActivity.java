/*
 * Shows one lecture's detail page and drives its actions: signing up, paying, starting a live
 * session or opening a replay. initData takes the course id from the launching intent and queues a
 * background fetch. handleBackgroundMessage loads the course and two member lists into fields,
 * then posts a UI message so refreshView can fill the views and set the action button from the
 * course's category, record status, apply status and isteacher flag. Button clicks either go back
 * through background messages to ChangeCourseStateTask or open the pay dialog. That dialog's
 * account fetch and order save also run as background messages before handleUiMessage opens the
 * pay screen. mCourseInfo, mMembers, Members and accountModule are written on the background side
 * and read on the UI side.
 */
package com.ixbelor.shanshanpendi.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.CourseInfo;
import com.pay.module.OrderModule;
import com.ixbelor.shanshanpendi.entity.StudioInfo;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.protocol.AddReplayTimesTask;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.ChangeCourseStateTask;
import com.ixbelor.shanshanpendi.protocol.GetCourseDetailTask;
import com.ixbelor.shanshanpendi.protocol.GetCourseMembersTask;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityDoctorInfo;
import com.ixbelor.shanshanpendi.r4.studio.adapter.MembersAdapter;
import com.ixbelor.shanshanpendi.ui.dialog.AbsDialog;
import com.ixbelor.shanshanpendi.ui.widgets.TipsLayout;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.ixbelor.shanshanpendi.view.MyGridView;
import com.pay.module.AccountModule;
import com.pay.module.OrderDetailModule;
import com.pay.module.PayModule;
import com.pay.protocol.TaskAccount;
import com.pay.protocol.TaskOrder;
import com.pay.ui.activity.ActivityCommonPay;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 讲座详情页面
 */
public class CourseDetailActivity extends BaseTitleFragmentActivity implements View.OnClickListener {

    /**
     * Background codes (17 to 19) go to handleBackgroundMessage and UI codes (1, 2, 4, 5) go to
     * handleUiMessage. The pay flow also uses two resource ids as codes in both handlers.
     */
    private static final int MSG_BACK_GET_COURSE_DETAIL = 17;

    private static final int MSG_UI_GET_COURSE_FAILED = 1;
    private static final int MSG_UI_GET_COURSE_SUCCEED = 2;
    private static final int MSG_BACK_CHANGE_COURSE_STATE = 18;
    private static final int MSG_UI_ACTION_SUCCEED = 4;
    private static final int MSG_UI_ACTION_FAILED = 5;
    private static final int MSG_BACK_ADDPLAYTIMES = 19;
    private ImageView ivbanner;

    /**
     * ivhead and iv_head below are bound to the same R.id.iv_head view. This one receives the
     * lecturer's avatar image.
     */
    private ImageView ivhead;
    /**
     * 主讲人
     **/
    private ImageView iv_head;
    private TextView tvname;
    /**
     * 职称
     **/
    private TextView tvjob;
    private TextView tvcompany;
    /**
     * 简介
     **/
    private TextView tvdesc;

    private TextView tvstarttime;
    private TextView tvmaxcount;
    private Button btnaction;
    /**
     * 主讲人模块
     */
    private LinearLayout layoutteacherinfo;
    /**
     * 参与医师模块
     */
    private LinearLayout layoutmembers;

    /**
     * 参与医师
     */
    private MyGridView gvmembers;

    /**
     * 工作提示布局
     **/
    private TipsLayout mTipsLayout;

    private MembersAdapter mMembersAdapter;


    /**
     * Members from the apply list (FLAG_APPLY_MEMBERS), shown in the grid when the page is in the
     * isteacher == 0 view.
     */
    private ArrayList<UserInfo> mMembers;
    /**
     * Members from the class list (FLAG_CLASS_MEMBERS). Its size is compared with the course's max
     * count before the classroom opens.
     */
    private ArrayList<UserInfo> Members;
    private String mTitle;
    private String mCourseId;
    private CourseInfo mCourseInfo;
    private TextView text_renShu, text_jzjs;
    private View coursedetail_title_bar;
    /**
     * Copied from the course's isteacher flag. A value of 0 lets the classroom open even when the
     * class list has reached the max count.
     */
    private int mIsTeacher;


    TextView txt_unitprice, txt_unitprice_ubit;

    /**
     * initData, initView and initEvent run on every resume, so the layout is inflated again and
     * the course is fetched again each time the page returns to the front.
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
    protected void changeTintColor(SystemBarTintManager tintManager) {
        super.changeTintColor(tintManager);
        // Turns off the status bar tint, so the title bar, made fully transparent in initView,
        // sits over the banner.
        tintManager.setStatusBarTintEnabled(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CourseDetailActivity");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);


    }

    /**
     * The course id comes from the serialized "info" extra: courseId if present, otherwise id.
     * Without that extra, it comes from the extra keyed by GlobalEnum.umeng_business_id. An empty
     * or null id skips the network and shows the failure tips directly.
     */
    private void initData() {
        CourseInfo info = (CourseInfo) getIntent().getSerializableExtra("info");
        if (info != null) {
            mCourseId = info.getCourseId() == null ? info.getId() : info.getCourseId();
            mIsTeacher = info.getIsteacher();

            if (TextUtils.isEmpty(info.getCourseName())) {
                mTitle = "讲座详情";
            } else {
                mTitle = info.getCourseName();
            }
        } else {

            Bundle extras = getIntent().getExtras();


            mCourseId = extras.getString(GlobalEnum.umeng_business_id.getName());

            mTitle = "讲座详情";
        }

        if (mCourseId != null && !mCourseId.isEmpty()) {
            sendEmptyBackgroundMessage(MSG_BACK_GET_COURSE_DETAIL);
        } else {
            sendEmptyUiMessage(MSG_UI_GET_COURSE_FAILED);
        }
    }


    private void initView() {
        setContentView(R.layout.activity_course_detail);
        setCommonTitle(mTitle);

        ivbanner = (ImageView) findViewById(R.id.iv_banner);

        tvstarttime = (TextView) findViewById(R.id.tv_start_time);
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
        tvjob = (TextView) findViewById(R.id.tv_job);
        coursedetail_title_bar = findViewById(R.id.coursedetail_title_bar);
        // Alpha 0 makes the title bar background fully transparent.
        coursedetail_title_bar.getBackground().setAlpha(0);

        // Same view as ivhead. This reference is used only to attach the click that opens the
        // lecturer's profile.
        iv_head = (ImageView) findViewById(R.id.iv_head);


        txt_unitprice = (TextView) findViewById(R.id.txt_unitprice);
        txt_unitprice_ubit = (TextView) findViewById(R.id.txt_unitprice_ubit);

        img_barcode = (ImageView) findViewById(R.id.img_barcode);

    }

    private void initEvent() {
        btnaction.setOnClickListener(this);
        iv_head.setOnClickListener(this);
        img_barcode.setOnClickListener(this);
        // The refresh button refetches only when a course was already loaded once. After a first
        // failed load, mCourseInfo is still null and the click does nothing.
        mTipsLayout.setOnRefreshButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCourseInfo != null) {
                    sendEmptyBackgroundMessage(MSG_BACK_GET_COURSE_DETAIL);
                }
            }
        });
    }

    /**
     * Runs on the UI side after a successful detail fetch, and again after a sign-up or cancel
     * succeeds. It does nothing until mCourseInfo is set.
     */
    private void refreshView() {
        if (mCourseInfo != null) {

            // A null price falls back to 0. The ternary mixes Double and int, so both are promoted
            // to double and %.2f gets ￥0.00 rather than a format error.
            txt_unitprice.setText(String.format("￥%.2f", mCourseInfo.getUnitprice() != null ? mCourseInfo.getUnitprice() : 0));
            txt_unitprice_ubit.setText(String.format("￥%.2f", mCourseInfo.getUcharge() != null ? mCourseInfo.getUcharge() : 0));
            setCommonTitle(mTitle);

            String url = mCourseInfo.getBannerUrl();

            if (!TextUtils.isEmpty(url)) {

                Glide.with(this)
                        .load(AppUtil.changeUrl(url))
                        .placeholder(R.mipmap.ic_coursedetail)
                        .error(R.mipmap.ic_coursedetail)
                        .centerCrop()
                        .into(ivbanner);
            }
            mCourseInfo.getEtime().indexOf("日");
            // The start time is in "yyyy年MM月dd日 HH:mm" form, as parsed in onClick. substring(5)
            // removes the four-digit year and the 年 character, leaving "MM月dd日 HH:mm" followed by
            // the weekday in brackets.
            tvstarttime.setText(mCourseInfo.getStartTime().substring(5, mCourseInfo.getStartTime().length()) + "  (" + mCourseInfo.getDayOfWeekCn() + ")");
            tvmaxcount.setText(mCourseInfo.getMaxCount() + "人限额");


            text_renShu.setText(mCourseInfo.getSignup() + "人已报名");


            // The button label follows category, then isteacher, then apply status, then record
            // status. A category other than "live" or "repeat" leaves the button as the layout
            // defines it.
            switch (mCourseInfo.getCategory()) {
                case "live":
                    // Re-enabled first, because an earlier pass on the same view may have disabled
                    // it for the 已报名 state.
                    btnaction.setEnabled(true);
                    // isteacher 0 is the lecturer's view: the lecture can be started while it is
                    // "active" or "live".
                    if (mCourseInfo.getIsteacher() == 0)
                    {
                        if (mCourseInfo.getRecordstatus().equals("active") || mCourseInfo.getRecordstatus().equals("live")) {
                            btnaction.setBackgroundResource(R.drawable.img_btn_start);
                            btnaction.setText("开始讲座");
                        } else {
                            btnaction.setBackgroundResource(R.drawable.img_btn_cancel);
                            btnaction.setText("已结束");
                        }
                    } else
                    {
                        // For a listener, an apply status above 0 means already signed up. "live"
                        // lets them join, "active" shows a disabled 已报名, and any other status
                        // shows it as ended.
                        if (mCourseInfo.getApplyStatus() > 0) {
                            if (mCourseInfo.getRecordstatus().equals("live")) {
                                btnaction.setBackgroundResource(R.drawable.img_btn_start);
                                btnaction.setText("开始听讲");
                            } else if (mCourseInfo.getRecordstatus().equals("active")) {
                                btnaction.setBackgroundResource(R.drawable.img_btn_cancel);
                                btnaction.setText("已报名");
                                btnaction.setEnabled(false);
                            } else {
                                btnaction.setBackgroundResource(R.drawable.img_btn_cancel);
                                btnaction.setText("已结束");
                            }
                        } else {
                            // Not signed up yet: sign-up is offered only while the lecture is
                            // "active" or "live".
                            if (mCourseInfo.getRecordstatus().equals("active") || mCourseInfo.getRecordstatus().equals("live")) {
                                btnaction.setBackgroundResource(R.drawable.img_btn_apply);
                                btnaction.setText("报名听讲");
                            } else {
                                btnaction.setBackgroundResource(R.drawable.img_btn_cancel);
                                btnaction.setText("已结束");
                            }
                        }
                    }
                    break;
                case "repeat":
                    if (mCourseInfo.getRecordstatus().equals("active")) {
                        btnaction.setText("重播");
                    } else {
                        btnaction.setText("已下线");
                    }
                    break;
            }


            // The lecturer's view shows the apply-member grid with a new adapter. Every other view
            // shows the lecturer card and the lecture description instead.
            if (mCourseInfo.getIsteacher() == 0) {
                layoutteacherinfo.setVisibility(View.GONE);
                layoutmembers.setVisibility(View.VISIBLE);
                mMembersAdapter = new MembersAdapter(this);
                mMembersAdapter.addDatas(mMembers);
                gvmembers.setAdapter(mMembersAdapter);
            } else {
                layoutteacherinfo.setVisibility(View.VISIBLE);
                layoutmembers.setVisibility(View.GONE);

                // The resume is read from getTeacher() before the null check on teacher below.
                tvdesc.setText("    " + mCourseInfo.getTeacher().getResume());

                //主讲人
                UserInfo teacher = mCourseInfo.getTeacher();
                if (teacher != null) {
                    String imgUrl = teacher.getHeadUrl();
                    BaseGlide.image(getApplicationContext(), ivhead, imgUrl, false, 140, 140, R.mipmap.ic_logo3);

                    tvname.setText(teacher.getRealname());
                    tvjob.setText(teacher.getProfessionalTitle());
                    tvcompany.setText(teacher.getCompany());
                }

                text_jzjs.setText("    " + mCourseInfo.getContent());
            }
        }
    }

    /**
     * Routes the three clickable views. The action button branches on category and isteacher
     * exactly as refreshView labelled it, so the label and the action match.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_action) {
            if (mCourseInfo != null) {
                switch (mCourseInfo.getCategory()) {
                    case "live"://直播

                        if (mCourseInfo.getIsteacher() == 0) {
                            if (mCourseInfo.getRecordstatus().equals("active") || mCourseInfo.getRecordstatus().equals("live")) {

                                String time = mCourseInfo.getStartTime();
                                // A lecturer may start up to ten minutes early. For a 14:00 start,
                                // a click at 13:52 gives now+10 min = 14:02 ≥ 14:00, so the start
                                // request is sent; a click at 13:45 gives 13:55, so only the toast
                                // shows.
                                long time1 = System.currentTimeMillis() + (10 * 60 * 1000);
                                // Parses with the device's default locale and time zone. If the
                                // text does not match the pattern, the stack trace is printed and
                                // nothing else happens.
                                SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                                try {
                                    if (format.parse(time).getTime() <= time1) {
                                        Message msg = obtainBackgroundMessage();
                                        msg.obj = mCourseInfo;
                                        msg.what = MSG_BACK_CHANGE_COURSE_STATE;
                                        msg.arg1 = ChangeCourseStateTask.TYPE_START_CLASS;//开始直播
                                        sendBackgroundMessage(msg);
                                    } else {
                                        showToast(R.string.btn_start_course);
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // A signed-up listener joins only while the status is "live". initData
                            // then queues a fresh detail fetch in every case. A listener who has
                            // not signed up goes to the payment or free sign-up path.
                            if (mCourseInfo.getApplyStatus() > 0) {
                                if (mCourseInfo.getRecordstatus().equals("active")) {
                                } else if (mCourseInfo.getRecordstatus().equals("live")) {//开始直播
                                    Message msg = obtainBackgroundMessage();
                                    msg.obj = mCourseInfo;
                                    msg.what = MSG_BACK_CHANGE_COURSE_STATE;
                                    msg.arg1 = ChangeCourseStateTask.TYPE_START_CLASS;//开始直播
                                    sendBackgroundMessage(msg);
                                }
                                initData();

                            } else {

                                //获取支付信息
                                initPayDiv();

                            }

                        }

                        break;
                    case "repeat"://录播
                        // Replay needs a numeric recordSize above 0. A non-numeric value makes
                        // Integer.parseInt throw NumberFormatException.
                        if (mCourseInfo.getRecordSize() != null && Integer.parseInt(mCourseInfo.getRecordSize()) > 0) {

                            Intent intent = new Intent(CourseDetailActivity.this, ClassRoomReplayActivity.class);
                            intent.putExtra("info", mCourseInfo);
                            startActivity(intent);

                            // Only the local object's play counter is increased here. No request
                            // is sent.
                            int playtime = mCourseInfo.getRepeatPlaytimes();
                            mCourseInfo.setRepeatPlaytimes(playtime + 1);
                        }
                        break;
                }
            }
        } else if (id == R.id.iv_head) {
            Intent intent = new Intent(this, ActivityDoctorInfo.class);
            // Opens the lecturer's profile using the teacher's user id from the loaded course.
            intent.putExtra("id", mCourseInfo.getTeacher().getUserId());
            startActivity(intent);
        } else if (id == R.id.img_barcode) {

            showBigImage(v);
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        switch (msg.what) {

            ////////////////////////////////////////////////-----获取讲座详情-----///////////////////////////////////////////////////////////////////

            case MSG_UI_GET_COURSE_FAILED:
                mTipsLayout.show(TipsLayout.TYPE_FAILE);
                dismissProcessDialog();
                break;
            case MSG_UI_GET_COURSE_SUCCEED:
                refreshView();
                mTipsLayout.hide();
                break;

            case MSG_UI_ACTION_SUCCEED:
                switch (msg.arg1) {
                    // The course object was already updated on the background side, so refreshView
                    // redraws the button in its new state.
                    case ChangeCourseStateTask.TYPE_APPLY://报名成功
                        showToast("报名成功");
                        refreshView();
                        break;
                    case ChangeCourseStateTask.TYPE_CANCEL_APPLY://取消报名成功
                        showToast("取消报名成功");
                        refreshView();
                        break;
                    case ChangeCourseStateTask.TYPE_START_CLASS://开始直播
                        // The object returned by the background handler is mCourseInfo itself, now
                        // carrying the group and conference ids from the start response.
                        CourseInfo info = (CourseInfo) msg.obj;

                        StudioInfo studioInfo = new StudioInfo();
                        studioInfo.setRongGroupId(info.getRongGroupId());
                        studioInfo.setStudioName(info.getCourseName());


                        // An empty group id means no chat group exists yet, so a toast is shown
                        // instead of opening the classroom.
                        if (mCourseInfo.getRongGroupId().equals(""))
                            showToast(R.string.btn_start_classroom);
                        else {
                            // Entry is allowed while the class list is below the max count, or
                            // always in the isteacher 0 view. The "member" extra is the class
                            // count plus one, counting the current user.
                            if (info != null && (Members.size() < mCourseInfo.getMaxCount() || mIsTeacher == 0)) {
                                Intent intent = new Intent(CourseDetailActivity.this, ClassRoomActivity.class);
                                intent.putExtra("info", info);

                                intent.putExtra("member", Members.size() + 1);
                                intent.putExtra("studio_info", studioInfo);
                                startActivity(intent);
                            } else {
                                showToast(R.string.lab_outmaxcount);
                            }

                        }
                        break;
                }
                break;

            // The account has been fetched. If the dialog exists, its coin text is filled; for
            // example, 250 coins at a rate of 100 reads 可用250.00个优币抵扣2.50元.
            case R.id.ActivityAccountCenter_get_account:
                if (accountModule != null && absDialog != null)

                    getZheKou((TextView) absDialog.findViewById(R.id.txt_ubit_desc));

                dismissProcessDialog();
                break;
            // The order save has finished. The pay screen opens only when the save returned an
            // order, because msg.obj stays null on failure.
            case R.id.ActivityCommonPay_do_save_order:
                absDialog.dismiss();
                dismissProcessDialog();
                if (msg.obj != null) {
                    Intent intent = new Intent(this, ActivityCommonPay.class);
                    PayModule mPayModule = new PayModule();
                    mPayModule.setName(mCourseInfo.getCourseName());
                    intent.putExtra("payModule", mPayModule);
                    intent.putExtra("accountModule", accountModule);
                    intent.putExtra("orderModule", (OrderModule) msg.obj);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
                break;
        }

    }

    /**
     * Runs off the UI thread. The two pay-flow codes are tested first, and every other code falls
     * through to the switch over the course codes.
     */
    public void handleBackgroundMessage(Message msg) {
        int what = msg.what;

        if (what != R.id.ActivityAccountCenter_get_account) {
            if (what != R.id.ActivityCommonPay_do_save_order) {
                switch (what) {
                    case MSG_BACK_GET_COURSE_DETAIL:
                        showProcessDialog();
                        try {
                            // Waits half a second after the progress dialog is shown and before
                            // the request is sent.
                            Thread.sleep(500);
                        } catch (Exception e) {
                        }

                        GetCourseDetailTask.GetCourseDetailTaskRespone respone = new GetCourseDetailTask().request(mCourseId);
                        // A null response leaves any earlier mCourseInfo in place and continues. A
                        // response that is not ok posts failure and returns before the member
                        // lists are loaded.
                        if (respone != null) {
                            if (respone.isOk()) {
                                CourseInfo info = respone.getCourseInfo();
                                if (info != null) {
                                    mCourseInfo = info;

                                    mIsTeacher = info.getIsteacher();
                                    if (!TextUtils.isEmpty(info.getCourseName())) {
                                        mTitle = info.getCourseName();
                                    }
                                }
                            } else {
                                sendEmptyUiMessage(MSG_UI_GET_COURSE_FAILED);
                                return;
                            }
                        }


                        // Both member lists are requested with the arguments 0 and 1000. A list
                        // whose request fails keeps its previous value.
                        GetCourseMembersTask.GetCourseMembersTaskRespone applyMembersResponse = new GetCourseMembersTask().request(GetCourseMembersTask.FLAG_APPLY_MEMBERS, mCourseId, 0, 1000);
                        if (applyMembersResponse != null) {
                            if (applyMembersResponse.isOk()) {
                                mMembers = applyMembersResponse.getUserInfos();
                            }
                        }
                        GetCourseMembersTask.GetCourseMembersTaskRespone classMembersResponse = new GetCourseMembersTask().request(GetCourseMembersTask.FLAG_CLASS_MEMBERS, mCourseId, 0, 1000);
                        if (classMembersResponse != null) {
                            if (classMembersResponse.isOk()) {
                                Members = classMembersResponse.getUserInfos();
                            }
                        }

                        // Success is judged by mCourseInfo alone, so a course loaded on an earlier
                        // pass still counts after a null response.
                        if (mCourseInfo != null) {
                            sendEmptyUiMessage(MSG_UI_GET_COURSE_SUCCEED);
                        } else {
                            sendEmptyUiMessage(MSG_UI_GET_COURSE_FAILED);
                        }

                        dismissProcessDialog();

                        break;
                    case MSG_BACK_CHANGE_COURSE_STATE:

                        // msg.obj is the shown mCourseInfo, so the setters below change the object
                        // that refreshView and the classroom launch read.
                        CourseInfo mCourse = (CourseInfo) msg.obj;
                        if (mCourse != null) {
                            showProcessDialog();
                            ChangeCourseStateTask.ChangeCourseStateTaskRespone restone = new ChangeCourseStateTask().request(mCourse.getCourseId(), msg.arg1);
                            if (restone != null && restone.isOk()) {
                                Message umsg = obtainUiMessage();
                                umsg.what = MSG_UI_ACTION_SUCCEED;
                                umsg.arg1 = msg.arg1;
                                switch (msg.arg1) {
                                    case ChangeCourseStateTask.TYPE_APPLY://报名申请成功
                                        mCourse.setApplyStatus(1);
                                        break;
                                    case ChangeCourseStateTask.TYPE_CANCEL_APPLY://取消报名申请成功
                                        mCourse.setApplyStatus(0);
                                        break;
                                    // The start response supplies the group and conference ids for
                                    // the classroom. currentPage is copied only when it is above
                                    // 0, so a 0 keeps the course's own value.
                                    case ChangeCourseStateTask.TYPE_START_CLASS://开始直播
                                        mCourse.setRongGroupId(restone.getRongGroupId());
                                        mCourse.setConfId(restone.getConfId());
                                        mCourse.setVoipToConfId(restone.getVoipToConfId());
                                        if (restone.getCurrentPage() > 0)
                                            mCourse.setCurrentPage(restone.getCurrentPage());
                                        break;
                                }
                                umsg.obj = mCourse;
                                sendUiMessage(umsg);
                            } else {
                                sendEmptyUiMessage(MSG_UI_ACTION_FAILED);
                            }
                            dismissProcessDialog();
                        }
                        break;
                    case MSG_BACK_ADDPLAYTIMES:
                        // Sends the replay-count request; its result is read but not acted on.
                        AddReplayTimesTask.AddReplayTimesTaskRespone re = new AddReplayTimesTask().request(mCourseId);
                        if (re != null) {
                            re.isOk();
                        }
                        break;

                }
            } else {
                // Builds the order from the dialog's state. If the coin radio is checked, the coin
                // value comes off the price; for example, price 10.00 with 250 coins at rate 100
                // gives 10.00 − 2.50 = 7.50.
                showProcessDialog("正在生成订单");
                RadioButton radioButton = ((RadioButton) absDialog.findViewById(R.id.rb_use_ubit));
                Double totalPrice = mCourseInfo.getUnitprice();

                Double use = 0.0;

                if (radioButton.isChecked()) {
                    use = getZheKou(null);

                    totalPrice = totalPrice - use;//获取支付金额

                }


                com.pay.module.OrderModule mOrderModule = new com.pay.module.OrderModule();
                mOrderModule.setOrdertype(GlobalEnum.ORDER_TYPE_LECTURE.getName());
                mOrderModule.setVenderid(mCourseInfo.getStudioid());
                mOrderModule.setDocumentamt(String.format("%.2f", totalPrice));//订单金额
                // The coin value is turned back into a coin count, 2.50 × 100 = 250.00. When coins
                // are not used, it is 0.00.
                mOrderModule.setUamount(String.format("%.2f", (use * (mCourseInfo.getCurrencyexrate() != null ? mCourseInfo.getCurrencyexrate() : 0))));
                ArrayList<OrderDetailModule> ods = new ArrayList<OrderDetailModule>();
                mOrderModule.setOrderdetail(ods);
                // A single detail line with quantity 1. Its amount and unit price both equal the
                // order total after any coin discount.
                OrderDetailModule od = new OrderDetailModule();
                od.setSeqno("1");
                od.setSkuid(mCourseInfo.getSkuid());
                od.setQuantity("1");
                od.setAmount(mOrderModule.getDocumentamt());
                od.setUnitprice(mOrderModule.getDocumentamt());
                mOrderModule.getOrderdetail().add(od);

                // The reply reuses the incoming code, so handleUiMessage's save-order case
                // receives it. obj stays null when the save is not ok.
                Message msg2 = obtainBackgroundMessage();
                BaseHttpResponse<com.pay.module.OrderModule> re = new TaskOrder().doSaveOrder(mOrderModule);
                if (re.isOk()) {
                    msg2.obj = re.getObject();
                }
                msg2.what = msg.what;

                sendUiMessage(msg2);
            }

        } else {

            showProcessDialog();

            // An account response with no object keeps the accountModule loaded earlier. Either
            // way, the UI side is told to refresh the coin text.
            BaseHttpResponse re = new TaskAccount().getAccountInfo(UserManager.getUserId());
            if (re.getObject() != null) {
                accountModule = (AccountModule) re.getObject();
            }

            sendEmptyUiMessage(msg.what);
        }
    }

    /**
     * Free sign-up path, used by initPayDiv when the course has no positive price. It sends
     * TYPE_APPLY for mCourseInfo.
     */
    private void doBaoMing() {
        Message msg = obtainBackgroundMessage();
        msg.obj = mCourseInfo;
        msg.what = MSG_BACK_CHANGE_COURSE_STATE;
        msg.arg1 = ChangeCourseStateTask.TYPE_APPLY;//报名
        sendBackgroundMessage(msg);
    }

    /**
     * Filled by the account fetch started when the pay dialog opens, then passed to the pay screen
     * with the saved order.
     */
    AccountModule accountModule;

    //************************** --支付页面---***************************/
    /**
     * 支付框
     */
    AbsDialog absDialog;
    private ImageView img_barcode;

    /**
     * Only "active" or "live" courses proceed. A positive price opens the bottom pay dialog, built
     * once and reused; otherwise the user is signed up directly. The coin radio is cleared and the
     * total is reset to full price each time the dialog opens.
     */
    private void initPayDiv() {
        if (mCourseInfo != null) {
            if (mCourseInfo.getRecordstatus().equals("active") || mCourseInfo.getRecordstatus().equals("live")) {
                if (mCourseInfo.getUnitprice() != null && mCourseInfo.getUnitprice() > 0) {
                    if (absDialog == null) {
                        absDialog = new AbsDialog(CourseDetailActivity.this) {
                            protected View createContentView() {
                                this.defaultSize = false;
                                return getLayoutInflater().inflate(R.layout.fragment_course_pay, null);
                            }
                        };

                    }
                    absDialog.setWindowGravity(Gravity.BOTTOM);
                    absDialog.setTitleVisible(false);
                    BaseGlide.image(CourseDetailActivity.this, (ImageView) absDialog.findViewById(R.id.img_logo), mCourseInfo.getBannerUrl());
                    ((TextView) absDialog.findViewById(R.id.txt_title)).setText(mCourseInfo.getCourseName());
                    ((TextView) absDialog.findViewById(R.id.txt_total)).setText(String.format("￥%.2f", mCourseInfo.getUnitprice()));

                    LinearLayout div_ubit_box = (LinearLayout) absDialog.findViewById(R.id.div_ubit_box);
                    final RadioButton rb_use_ubit = ((RadioButton) absDialog.findViewById(R.id.rb_use_ubit));
                    rb_use_ubit.setChecked(false);
                    final TextView txt_pay_total = ((TextView) absDialog.findViewById(R.id.txt_pay_total));


                    // The total is chosen from the radio's state before it flips. If it is
                    // checked, it is about to be cleared, so the full price shows; otherwise the
                    // price minus the coin value shows. For example, 10.00 − 2.50 shows ￥7.50元,
                    // and then the radio is checked.
                    div_ubit_box.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            Double total = getZheKou(null);


                            if (rb_use_ubit.isChecked()) {
                                txt_pay_total.setText(String.format("￥%.2f元", mCourseInfo.getUnitprice()));
                            } else {
                                txt_pay_total.setText(String.format("￥%.2f元", mCourseInfo.getUnitprice() - total));
                            }
                            rb_use_ubit.setChecked(!rb_use_ubit.isChecked());
                        }
                    });

                    txt_pay_total.setText(String.format("￥%.2f元", mCourseInfo.getUnitprice()));
                    // The coin row appears only when the course's ucharge is above 0.
                    if (mCourseInfo.getUcharge() != null && mCourseInfo.getUcharge() > 0) {
                        div_ubit_box.setVisibility(View.VISIBLE);
                    } else {
                        div_ubit_box.setVisibility(View.GONE);
                    }

                    ((TextView) absDialog.findViewById(R.id.txt_pay)).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendEmptyBackgroundMessage(R.id.ActivityCommonPay_do_save_order);
                        }
                    });

                    absDialog.show();
                    // Queued after show so the coin description is filled in once the account has
                    // loaded.
                    sendEmptyBackgroundMessage(R.id.ActivityAccountCenter_get_account);
                } else {
                    doBaoMing();
                }
            }
        }
    }

    /**
     * Building each BigDecimal from Double.toString keeps the decimal form, then rounds half up to
     * scale places; for example, div(10, 3, 2) is 3.33. A v2 of zero makes BigDecimal.divide throw
     * ArithmeticException.
     */
    private double div(double v1, double v2, int scale) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Coin value in money: uchargecount divided by currencyexrate, rounded to two places, or 0.0
     * if either is null. A non-null TextView also gets the description text; pass null to only
     * compute.
     */
    private double getZheKou(TextView txt_desc) {
        Double total = 0.0;
        if (mCourseInfo.getUchargecount() != null && mCourseInfo.getCurrencyexrate() != null)
            total = div(mCourseInfo.getUchargecount(), mCourseInfo.getCurrencyexrate(), 2);


        if (txt_desc != null)
            txt_desc.setText(String.format("可用%.2f个优币抵扣%.2f元", mCourseInfo.getUchargecount(), total));

        return total;
    }

    /**
     * Only the barcode view sets a URL, taken from the course's qrcode. Any other view, or an
     * empty URL, shows the cancelable dialog without loading an image.
     */
    private void showBigImage(View view) {

        String url = "";
        switch (view.getId()) {
            case R.id.img_barcode:

                url = mCourseInfo.getQrcode();


                break;
        }

        Dialog dialog = new Dialog(this, R.style.TranspantDialogStyle);
        dialog.setContentView(R.layout.view_dailog_qrcode);
        dialog.setCancelable(true);
        ImageView iv_qrcode = (ImageView) dialog.findViewById(R.id.iv_qrcode);
        if (!TextUtils.isEmpty(url)) {
            BaseGlide.image(this,iv_qrcode,url,false,140,140,R.mipmap.img_default_nodata,0);
        }

        dialog.show();


    }

}
