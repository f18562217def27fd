/*
 * Shows the detail screen of a recorded lecture and leads the user either into its replay or
 * through buying it. Each resume posts MSG_BACK_GET_COURSE_DETAIL. handleBackgroundMessage then
 * fetches the course and both member lists, and handleUiMessage calls refreshView to fill the page
 * from mCourseInfo, mMembers and Members. The action button opens the replay when the lecture is
 * bought or free; otherwise it fetches the SKU list, and a non-empty reply builds the bottom pay
 * dialog in initPayDiv. Choosing a SKU stores skuid and payprice, opening the dialog requests the
 * account behind the currency discount, and the pay button saves an order whose reply opens the
 * common pay screen.
 */
package com.ixbelor.shanshanpendi.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.Actions;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.CourseInfo;
import com.ixbelor.shanshanpendi.entity.StudioInfo;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.shanshanpendi.entity.r4.FavoriteListByTypeModule;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.protocol.AddReplayTimesTask;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.ChangeCourseStateTask;
import com.ixbelor.shanshanpendi.protocol.GetCourseDetailTask;
import com.ixbelor.shanshanpendi.protocol.GetCourseMembersTask;
import com.ixbelor.shanshanpendi.protocol.r3.TaskLectureSkuList;
import com.ixbelor.shanshanpendi.r4.util.ShareUtil;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityDoctorInfo;
import com.ixbelor.shanshanpendi.r4.studio.adapter.MembersAdapter;
import com.ixbelor.shanshanpendi.ui.dialog.AbsDialog;
import com.ixbelor.shanshanpendi.ui.widgets.CircleImageView;
import com.ixbelor.shanshanpendi.ui.widgets.TipsLayout;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.pay.module.AccountModule;
import com.pay.module.OrderDetailModule;
import com.pay.module.OrderModule;
import com.pay.module.PayModule;
import com.pay.protocol.TaskAccount;
import com.pay.protocol.TaskOrder;
import com.pay.ui.activity.ActivityCommonPay;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CourseDetailReplayActivity extends BaseTitleFragmentActivity implements View.OnClickListener {
    /**
     * Codes handled in handleBackgroundMessage. MSG_BACK_GET_LECTURE_SKU_LIST is also reused as
     * the UI code for the SKU reply, so handleUiMessage has a case for it as well.
     */
    private static final int MSG_BACK_GET_COURSE_DETAIL = 17;
    private static final int MSG_BACK_CHANGE_COURSE_STATE = 18;
    private static final int MSG_BACK_ADDPLAYTIMES = 19;
    private static final int MSG_BACK_GET_LECTURE_SKU_LIST = 20;
    /**
     * Codes handled in handleUiMessage. They stay apart from the background codes 17 to 20, and
     * the two R.id codes are used on both queues.
     */
    private static final int MSG_UI_GET_COURSE_FAILED = 1;
    private static final int MSG_UI_GET_COURSE_SUCCEED = 2;
    private static final int MSG_UI_START_LOADING = 3;
    private static final int MSG_UI_ACTION_SUCCEED = 4;
    private static final int MSG_UI_ACTION_FAILED = 5;
    /**
     * Comes from the intent in initData and is the key for every course, member, play-count and
     * SKU request.
     */
    private String mCourseId;
    /**
     * Replaced only by a successful detail response that carries a course, so a failed refetch
     * keeps the previous one on screen.
     */
    private CourseInfo mCourseInfo;
    private String mTitle;
    private TipsLayout mTipsLayout;
    private ImageView ivbanner;
    private CircleImageView btnaction;
    private ImageView ivhead;
    private TextView tvname;
    private TextView tvcompany;
    private TextView tvdesc;
    private LinearLayout layoutteacherinfo;
    private LinearLayout layoutmembers;
    private TextView text_renShu2;
    private GridView gvmembers;
    private MembersAdapter mMembersAdapter;
    /**
     * Class members (FLAG_CLASS_MEMBERS); only their count is used, when a class is started.
     */
    private ArrayList<UserInfo> Members;
    /**
     * Applied members (FLAG_APPLY_MEMBERS), shown in the member grid by refreshView.
     */
    private ArrayList<UserInfo> mMembers;
    private ImageView img_money;
    private ImageView tv_money;
    /**
     * Copied from the intent's course in initData; refreshView reads the teacher flag from
     * mCourseInfo instead.
     */
    private int mIsTeacher;
    private LinearLayout layout_replay;
    private TextView tv_replay_num;

    /**
     * Its background alpha is set to 0 in initView, so the title bar starts fully transparent over
     * the banner.
     */
    private View coursedetail_title_bar;

    /**
     * Unit price, currency price and the bought-state label, all set in refreshView.
     */
    TextView txt_unitprice;
    TextView txt_unitprice_desc;
    TextView txt_unitprice_ubit;
    private ImageView img_replay_barcode;

    private TextView text_jzjs;
    private  ImageView iv_share;

    /**
     * Refetches the course on every resume, so purchase state, play count and members are reloaded
     * after coming back from the replay or pay screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        sendEmptyBackgroundMessage(MSG_BACK_GET_COURSE_DETAIL);
        MobclickAgent.onPageStart("CourseDetailActivity"); //统计页面
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CourseDetailActivity");
    }

    /**
     * initData must run first so mCourseId is known, then initView binds the views that initEvent
     * attaches listeners to.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
        initEvent();
    }

    /**
     * A serialized "info" extra wins over a plain "id" extra. With neither, mCourseId stays null
     * and the retry button does nothing.
     */
    private void initData() {
        CourseInfo info = (CourseInfo) this.getIntent().getSerializableExtra("info");
        String tid = this.getIntent().getStringExtra("id");
        if (info != null) {
            // Falls back to getId when the course has no courseId, e.g. when the object came from
            // a list that fills only id.
            mCourseId = info.getCourseId() == null ? info.getId() : info.getCourseId();
            mIsTeacher = info.getIsteacher();
            if (TextUtils.isEmpty(info.getCourseName())) {
                mTitle = "讲座详情";
            } else {
                mTitle = info.getCourseName();
            }
        } else if (!TextUtils.isEmpty(tid)) {
            mCourseId = tid;
            // This fetch comes on top of the one posted by onResume, so a launch by id can request
            // the detail twice.
            sendEmptyBackgroundMessage(MSG_BACK_GET_COURSE_DETAIL);
        }
    }

    private void initView() {
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_course_detail_replay);
        setCommonTitle("");
        ivbanner = (ImageView) findViewById(R.id.iv_banner);
        btnaction = (CircleImageView) findViewById(R.id.btn_action);
        ivhead = (ImageView) findViewById(R.id.iv_head);
        tvname = (TextView) findViewById(R.id.tv_name);
        tvcompany = (TextView) findViewById(R.id.tv_company);
        tvdesc = (TextView) findViewById(R.id.tv_desc);
        layoutteacherinfo = (LinearLayout) findViewById(R.id.layout_teacher_info);
        gvmembers = (GridView) findViewById(R.id.gv_members);
        layoutmembers = (LinearLayout) findViewById(R.id.layout_members);
        mTipsLayout = (TipsLayout) findViewById(R.id.custom_tipslayout);
        text_renShu2 = (TextView) findViewById(R.id.text_renShu2);
        text_jzjs = (TextView) findViewById(R.id.text_jzjs);
        layout_replay = (LinearLayout) findViewById(R.id.layout_replay);
        tv_replay_num = (TextView) findViewById(R.id.tv_replay_num);
        coursedetail_title_bar = findViewById(R.id.common_title_bar);
        coursedetail_title_bar.getBackground().setAlpha(0);

        txt_unitprice_desc = (TextView) findViewById(R.id.txt_unitprice_desc);
        txt_unitprice = (TextView) findViewById(R.id.txt_unitprice);
        txt_unitprice_ubit = (TextView) findViewById(R.id.txt_unitprice_ubit);
        img_replay_barcode = (ImageView) findViewById(R.id.img_replay_barcode);
        img_money = (ImageView) findViewById(R.id.img_money);
        tv_money = (ImageView) findViewById(R.id.tv_money);
        iv_share =(ImageView) findViewById(R.id.iv_to_share);
    }

    private void initEvent() {
        btnaction.setOnClickListener(this);
        ivhead.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        img_replay_barcode.setOnClickListener(this);
        mTipsLayout.setOnRefreshButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A retry is sent whenever a course id is known.
                if (mCourseId != null) {
                    sendEmptyBackgroundMessage(MSG_BACK_GET_COURSE_DETAIL);
                }
            }
        });
    }

    /**
     * Does nothing until a course has been loaded. Views not covered by a branch keep their
     * previous state.
     */
    private void refreshView() {
        if (mCourseInfo != null) {
            // A missing price shows as zero, e.g. null gives "￥0.00" and 12.5 gives "￥12.50".
            txt_unitprice.setText(String.format("￥%.2f", mCourseInfo.getUnitprice() != null ? mCourseInfo.getUnitprice() : 0.0));
            txt_unitprice_ubit.setText(String.format("￥%.2f", mCourseInfo.getUcharge() != null ? mCourseInfo.getUcharge() : 0.0));
            // The bought label is hidden first and shown again only when isbuylecture is exactly
            // the string "true".
            txt_unitprice_desc.setVisibility(View.INVISIBLE);
            if (mCourseInfo.getIsbuylecture() != null &&
                    mCourseInfo.getIsbuylecture().equals("true")) {
                txt_unitprice_desc.setVisibility(View.VISIBLE);
            }
            int width = AppUtil.getDeviceWidthDP(VallaLixApplication.getInstance().getApplicationContext());
            // Integer division keeps a 16:9 box in dp, e.g. width 360 gives 360/16 = 22 and 22 * 9
            // = 198, before both are turned into pixels for Glide.
            int height = ((width / 16) * 9);
            String ImageUrl = mCourseInfo.getBannerUrl();
            if (!TextUtils.isEmpty(ImageUrl)) {
                Glide.with(this).load(AppUtil.changeUrl(ImageUrl)).override(AppUtil.dip2px(this, width), AppUtil.dip2px(this, height))
                        .error(R.mipmap.ic_course_list).into(ivbanner);
            }
            // Isteacher 3 shows the member grid instead of the teacher block. A missing member
            // list shows as an empty grid.
            if (mCourseInfo.getIsteacher() == 3) {
                layoutteacherinfo.setVisibility(View.GONE);
                layoutmembers.setVisibility(View.VISIBLE);
                if (mMembers == null) {
                    mMembers = new ArrayList<>();
                }
                // A new adapter on each refresh means the grid holds only the current mMembers,
                // not rows from earlier refreshes.
                mMembersAdapter = new MembersAdapter(this);
                mMembersAdapter.addDatas(mMembers);
                gvmembers.setAdapter(mMembersAdapter);
                ViewGroup.LayoutParams params = gvmembers.getLayoutParams();
                // The grid gets 170 px per row of four: 5 members give 5/4 + 1 = 2 rows, which is
                // 340; 8 members also give 340; 0 members give 0.
                params.height = mMembers.size() % 4 == 0 ? 170 * (mMembers.size() / 4) : 170 * (mMembers.size() / 4 + 1);
                gvmembers.setLayoutParams(params);
                // Only the "repeat" category shows the replay count, e.g. 12 becomes "12次".
                if (mCourseInfo.getCategory().equals("repeat")) {
                    layout_replay.setVisibility(View.VISIBLE);
                    tv_replay_num.setText(mCourseInfo.getRepeatPlaytimes() + "次");
                } else {
                    layout_replay.setVisibility(View.GONE);
                }
            } else {
                if (mCourseInfo.getCategory().equals("repeat")) {
                    layout_replay.setVisibility(View.VISIBLE);
                    tv_replay_num.setText(mCourseInfo.getRepeatPlaytimes() + "次");
                } else {
                    layout_replay.setVisibility(View.GONE);
                }
                layoutteacherinfo.setVisibility(View.VISIBLE);
                layoutmembers.setVisibility(View.GONE);
                UserInfo user = mCourseInfo.getTeacher();
                // Without a teacher, the name, resume and head image keep whatever they showed
                // before.
                if (user != null) {
                    tvdesc.setText(user.getResume());
                    String HeadUrl = user.getHeadUrl();
                    if (!TextUtils.isEmpty(HeadUrl)) {
                        Glide.with(this).load(AppUtil.changeUrl(HeadUrl))
                                .error(R.mipmap.ic_logo3)
                                .into(ivhead);
                    }
                    tvname.setText(user.getRealname() + " " + user.getJobtitle());
                }
                text_jzjs.setText(mCourseInfo.getContent());
                tvcompany.setText(mCourseInfo.getStudioname());
            }
            // "true" shows the free marker; any other value shows the paid one, and null leaves
            // both as they were.
            if (mCourseInfo.getIsfreelecture() != null) {
                if (mCourseInfo.getIsfreelecture().equals("true")) {
                    img_money.setVisibility(View.GONE);
                    tv_money.setVisibility(View.VISIBLE);
                } else {
                    tv_money.setVisibility(View.GONE);
                    img_money.setVisibility(View.VISIBLE);
                }
            }
        }


    }

    /**
     * The handled views are the action button, the teacher head, the QR code image and the share
     * icon. Each case reads mCourseInfo, so a tap needs a loaded course.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_action:
                // Because && binds tighter than ||, this reads as (bought) or (free). Either one
                // opens the replay.
                if (mCourseInfo.getIsbuylecture() != null &&
                        mCourseInfo.getIsbuylecture().equals("true") ||
                        (mCourseInfo.getIsfreelecture() != null &&
                                mCourseInfo.getIsfreelecture().equals("true"))) {
                    Intent intent = new Intent(this, ClassRoomReplayActivity.class);
                    intent.putExtra("info", mCourseInfo);
                    startActivity(intent);
                    // The play count is reported in the background right after the replay opens;
                    // its result does not affect this screen.
                    final Message msgreplay = obtainBackgroundMessage();
                    msgreplay.what = MSG_BACK_ADDPLAYTIMES;
                    sendBackgroundMessage(msgreplay);
                } else {
                    // Not bought and not free: the SKU list is fetched, and its reply opens the
                    // pay dialog.
                    sendEmptyBackgroundMessage(MSG_BACK_GET_LECTURE_SKU_LIST);
                }
                break;
            case R.id.iv_head://医生
                Intent i = new Intent(this, ActivityDoctorInfo.class);
                // The teacher's user id is what the doctor screen receives as "id".
                i.putExtra("id", mCourseInfo.getTeacher().getUserId());
                startActivity(i);
                break;
            case R.id.img_replay_barcode:
                showBigImage(v);
                break;
            case R.id.iv_to_share:
                // The share link is the common handler parameters plus the lecture share type and
                // the course id.
                String param = BaseTask.getHandlerUrlParams()
                        + "&sharetype=ssLecture&id=" + mCourseInfo.getId();
                ShareUtil.share(this, mCourseInfo.getTitle(), mCourseInfo.getDesc(), mCourseInfo.getBannerUrl(), UrlManager.API_V4_1_2_SHARE_DETAIL + param);
                break;
            default:
                break;
        }
    }

    /**
     * Turns background results into screen changes. It also closes the progress dialogs that the
     * background cases open.
     */
    @Override
    public void handleUiMessage(Message msg) {
        switch (msg.what) {
            case MSG_UI_GET_COURSE_FAILED:
                mTipsLayout.show(TipsLayout.TYPE_FAILE);
                break;
            case MSG_UI_GET_COURSE_SUCCEED:
                refreshView();
                mTipsLayout.hide();
                break;
            case MSG_UI_START_LOADING:
                mTipsLayout.show(TipsLayout.TYPE_LOADING);
                break;
            case MSG_UI_ACTION_SUCCEED:
                // arg1 carries the ChangeCourseStateTask type that handleBackgroundMessage set,
                // and obj carries the updated course.
                switch (msg.arg1) {
                    case ChangeCourseStateTask.TYPE_APPLY:
                        refreshView();
                        break;
                    case ChangeCourseStateTask.TYPE_CANCEL_APPLY:
                        showToast("取消报名成功");
                        refreshView();
                        break;
                    case ChangeCourseStateTask.TYPE_START_CLASS:
                        // Starting a class passes the course, the class member count and a
                        // StudioInfo built from the course's group id and name to the classroom.
                        CourseInfo info = (CourseInfo) msg.obj;
                        StudioInfo studioInfo = new StudioInfo();
                        studioInfo.setRongGroupId(info.getRongGroupId());
                        studioInfo.setStudioName(info.getCourseName());
                        if (info != null) {
                            Intent intent = new Intent(this, ClassRoomActivity.class);
                            intent.putExtra("info", info);
                            intent.putExtra("member", Members.size());
                            intent.putExtra("studio_info", studioInfo);
                            startActivity(intent);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case MSG_UI_ACTION_FAILED:

                break;
            // The account has arrived. Its currency balance is written into the open pay dialog as
            // a discount line.
            case R.id.ActivityAccountCenter_get_account:
                if (accountModule != null && absDialog != null){
                    TextView txt_ubit_desc = absDialog.findViewById(R.id.txt_ubit_desc);
                    getZheKou(txt_ubit_desc);
                }
                dismissProcessDialog();
                break;
            // The pay dialog closes whether or not the order was saved. Only a saved order
            // (non-null obj) opens the common pay screen, with payment type 1.
            case R.id.ActivityCommonPay_do_save_order:
                absDialog.dismiss();
                dismissProcessDialog();
                PayModule paymodule = new PayModule();
                paymodule.setName(mCourseInfo.getCourseName());
                if (msg.obj != null) {
                    Intent intent = new Intent(this, ActivityCommonPay.class);
                    intent.putExtra("payModule", paymodule);
                    intent.putExtra("accountModule", accountModule);
                    intent.putExtra("orderModule", (OrderModule) msg.obj);
                    intent.putExtra("type", 1);
                    this.startActivity(intent);
                }
                break;
            case MSG_BACK_GET_LECTURE_SKU_LIST:
                // The list must be non-empty to build the dialog; initPayDiv also needs a positive
                // unit price.
                lecturelist = (List<FavoriteListByTypeModule>) msg.obj;
                if (lecturelist.size() != 0) {
                    initPayDiv();
                }
                break;
            default:
                break;
        }
    }

    /**
     * SKUs offered in the pay dialog. It starts empty and is replaced by each SKU reply.
     */
    private List<FavoriteListByTypeModule> lecturelist = new ArrayList<>();
    /**
     * skuid and payprice hold the chosen SKU, or null when nothing is chosen; the pay button
     * requires payprice.
     */
    String skuid;
    String payprice;
    /**
     * Created on the first purchase attempt and reused afterwards. accountModule holds the last
     * account fetched successfully.
     */
    AbsDialog absDialog;
    AccountModule accountModule;

    /**
     * Returns without a dialog unless the course has a unit price above zero. It rebuilds one row
     * per SKU, shows the dialog, then requests the account.
     */
    private void initPayDiv() {
        if (mCourseInfo.getUnitprice() != null && mCourseInfo.getUnitprice() > 0) {

        } else {
            return;
        }
        // The same dialog instance is reused, so its views persist between openings and the row
        // container must be cleared below.
        if (absDialog == null) {
            absDialog = new AbsDialog(this) {
                @Override
                protected View createContentView() {
                    this.defaultSize = false;
                    return getLayoutInflater().inflate(R.layout.fragment_course_pay, null);
                }
            };
        }
        absDialog.setWindowGravity(Gravity.BOTTOM);
        absDialog.setTitleVisible(false);
        // Header of the dialog: the banner image and the course name.
        BaseGlide.image(this, (ImageView) absDialog.findViewById(R.id.img_logo), mCourseInfo.getBannerUrl());
        ((TextView) absDialog.findViewById(R.id.txt_title)).setText(mCourseInfo.getCourseName());
        TextView txt_pay_total = absDialog.findViewById(R.id.txt_pay_total);
        LinearLayout div_add_lecture = absDialog.findViewById(R.id.div_add_lecture);
        ImageView img_del = absDialog.findViewById(R.id.img_del);
        img_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                absDialog.dismiss();
            }
        });
        // Clears the rows of the previous opening so they are not shown twice.
        div_add_lecture.removeAllViews();
        LinearLayout.LayoutParams f = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < lecturelist.size(); i++) {
            View divCoursePay = LayoutInflater.from(this).inflate(R.layout.item_course_pay, null);
            LinearLayout div_course_item = divCoursePay.findViewById(R.id.div_course_item);
            TextView txt_course_pay_name = divCoursePay.findViewById(R.id.txt_course_pay_name);
            TextView txt_course_pay_price = divCoursePay.findViewById(R.id.txt_course_pay_price);

            RadioButton rb_course_pay = divCoursePay.findViewById(R.id.rb_course_pay);

            String name = lecturelist.get(i).getSkukeepingname();
            txt_course_pay_name.setText(name);
            // The SKU name is kept as a tag because the click handler finds the clicked row by
            // name, not by position.
            txt_course_pay_name.setTag(lecturelist.get(i).getSkukeepingname());
            // The discount price string is parsed, e.g. "9.9" shows as "￥9.90元". A non-numeric
            // string throws NumberFormatException.
            txt_course_pay_price.setText(String.format("￥%.2f元", Double.parseDouble(lecturelist.get(i).getSkudiscountprice())));
            rb_course_pay.setChecked(false);
            // Holds the row index in an effectively final variable so the click listener can
            // capture it.
            int finalY = i;
            div_course_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A single row is selected directly and toggled. skuid and payprice hold the
                    // selected row, or null when none is selected.
                    if (div_add_lecture.getChildCount() == 1) {
                        skuid = lecturelist.get(finalY).getSkukeepingid();
                        payprice = lecturelist.get(finalY).getSkudiscountprice();
                        txt_pay_total.setText(String.format("￥%.2f元", Double.parseDouble(lecturelist.get(finalY).getSkudiscountprice())));
                        rb_course_pay.setChecked(!rb_course_pay.isChecked());
                        if (!rb_course_pay.isChecked()) {
                            skuid = null;
                            payprice = null;
                        }
                        return;
                    }
                    // With several rows, every row is visited: the clicked one (matched by name)
                    // toggles and the others are unchecked, so at most one stays checked. Two SKUs
                    // with the same name would toggle together.
                    for (int j = 0; j < div_add_lecture.getChildCount(); j++) {
                        if (div_add_lecture.getChildAt(j) instanceof LinearLayout) {
                            LinearLayout div_course_L = (LinearLayout) div_add_lecture.getChildAt(j).findViewById(R.id.div_course_item);
                            TextView txt_course_pay_name = div_course_L.findViewById(R.id.txt_course_pay_name);
                            String txt_name = txt_course_pay_name.getTag().toString();
                            RadioButton rd = div_course_L.findViewById(R.id.rb_course_pay);
                            // The total shows the clicked row's price even when that click
                            // unchecks it.
                            txt_pay_total.setText(String.format("￥%.2f元", Double.parseDouble(lecturelist.get(finalY).getSkudiscountprice())));
                            if (txt_name.equals(lecturelist.get(finalY).getSkukeepingname())) {
                                skuid = lecturelist.get(finalY).getSkukeepingid();
                                payprice = lecturelist.get(finalY).getSkudiscountprice();
                                rd.setChecked(!rd.isChecked());
                                // Unchecking clears the choice, so the pay button asks for a SKU
                                // again.
                                if (!rd.isChecked()) {
                                    skuid = null;
                                    payprice = null;
                                }
                            } else {
                                rd.setChecked(false);
                            }
                        }
                    }
                }
            });
            div_add_lecture.addView(divCoursePay, f);
        }
        TextView txt_pay = absDialog.findViewById(R.id.txt_pay);
        txt_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // payprice is null until a row is checked; only then is the order saving posted.
                if (payprice == null) {
                    showToast("请选择购买规格");
                } else {
                    sendEmptyBackgroundMessage(R.id.ActivityCommonPay_do_save_order);
                }
            }
        });
        absDialog.show();
        // The account request runs after the dialog is shown; its UI reply fills the discount line
        // of this dialog.
        sendEmptyBackgroundMessage(R.id.ActivityAccountCenter_get_account);
    }


    /**
     * Does the network work for each code and reports to handleUiMessage. UI changes happen only
     * through the messages it sends.
     */
    @Override
    public void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            case MSG_BACK_GET_COURSE_DETAIL:
                // Loading is shown before the request so the tips layout covers the page while it
                // waits.
                sendEmptyUiMessage(MSG_UI_START_LOADING);
                GetCourseDetailTask.GetCourseDetailTaskRespone response = new GetCourseDetailTask().request(mCourseId);
                // A null response skips the checks and goes on to the members with the previous
                // course. A refused response stops here, before the members are fetched.
                if (response != null) {
                    if (!response.isOk()) {
                        sendEmptyUiMessage(MSG_UI_GET_COURSE_FAILED);
                        return;
                    }
                    CourseInfo info = response.getCourseInfo();
                    if (info != null) {
                        mCourseInfo = info;
                    }
                }
                // Both member lists are requested from offset 0 with up to 1000 entries. A failed
                // request keeps the previous list.
                GetCourseMembersTask.GetCourseMembersTaskRespone mresponse = new GetCourseMembersTask().request(GetCourseMembersTask.FLAG_APPLY_MEMBERS, mCourseId, 0, 1000);
                if (mresponse != null) {
                    if (mresponse.isOk()) {
                        mMembers = mresponse.getUserInfos();
                    }
                }
                GetCourseMembersTask.GetCourseMembersTaskRespone gresponse = new GetCourseMembersTask().request(GetCourseMembersTask.FLAG_CLASS_MEMBERS, mCourseId, 0, 1000);
                if (gresponse != null) {
                    if (gresponse.isOk()) {
                        Members = gresponse.getUserInfos();
                    }
                }
                // Success as long as any course is known, including one kept from an earlier
                // fetch.
                if (mCourseInfo != null) {
                    sendEmptyUiMessage(MSG_UI_GET_COURSE_SUCCEED);
                } else {
                    sendEmptyUiMessage(MSG_UI_GET_COURSE_FAILED);
                }
                break;
            case MSG_BACK_CHANGE_COURSE_STATE:
                // arg1 is the change type. On success the course is updated locally to match the
                // server before it is sent to the UI.
                CourseInfo info = (CourseInfo) msg.obj;
                if (info != null) {
                    showProcessDialog();
                    ChangeCourseStateTask.ChangeCourseStateTaskRespone respone = new ChangeCourseStateTask().request(info.getCourseId(), msg.arg1);
                    if (respone != null && respone.isOk()) {
                        Message messageUi = obtainUiMessage();
                        messageUi.what = MSG_UI_ACTION_SUCCEED;
                        messageUi.arg1 = msg.arg1;

                        // Applying sets status 1 and cancelling sets 0. Starting a class copies
                        // the group, conference and page values from the response.
                        switch (msg.arg1) {
                            case ChangeCourseStateTask.TYPE_APPLY:
                                info.setApplyStatus(1);
                                break;
                            case ChangeCourseStateTask.TYPE_CANCEL_APPLY:
                                info.setApplyStatus(0);
                                break;
                            case ChangeCourseStateTask.TYPE_START_CLASS:
                                info.setRongGroupId(respone.getRongGroupId());
                                info.setConfId(respone.getConfId());
                                info.setVoipToConfId(respone.getVoipToConfId());
                                info.setCurrentPage(respone.getCurrentPage());
                                break;
                            default:
                                break;
                        }

                        messageUi.obj = info;
                        sendUiMessage(messageUi);
                    } else {
                        sendEmptyUiMessage(MSG_UI_ACTION_FAILED);
                    }
                    dismissProcessDialog();
                }
                break;
            case MSG_BACK_ADDPLAYTIMES:
                // The reply only records the play on the server; nothing is updated here.
                AddReplayTimesTask.AddReplayTimesTaskRespone replayresponse = new AddReplayTimesTask().request(mCourseId);
                if (replayresponse != null) {
                    if (replayresponse.isOk()) {

                    }
                }
                break;
            case MSG_BACK_GET_LECTURE_SKU_LIST:
                // Requests up to 100 SKUs from offset "0" for the course. The reply goes to the UI
                // under the same code, and a failed reply sends nothing.
                BaseHttpResponse baseHttpResponse =
                        new TaskLectureSkuList().getLectureSkuList(mCourseInfo.getCourseId(), "0", "100");
                if (baseHttpResponse.isOk()) {
                    Message messageUi = obtainUiMessage();
                    messageUi.obj = baseHttpResponse.getList();
                    messageUi.what = MSG_BACK_GET_LECTURE_SKU_LIST;
                    sendUiMessage(messageUi);
                }
                break;
            case R.id.ActivityAccountCenter_get_account:
                // Always echoes its code to the UI, where the progress dialog opened here is
                // dismissed. A reply without an account keeps the earlier one.
                showProcessDialog();
                TaskAccount accountTask = new TaskAccount();
                BaseHttpResponse bhp = accountTask.getAccountInfo(UserManager.getUserId());
                if (bhp.getObject() != null) {
                    accountModule = (AccountModule) bhp.getObject();
                }
                sendEmptyUiMessage(msg.what);
                break;
            case R.id.ActivityCommonPay_do_save_order:
                // The total is the chosen SKU price minus the currency discount when it is
                // checked. E.g. "30.00" with 500 units at rate 100 gives a discount of 5.00, a
                // total of 25.00 and uamount "500.00".
                showProcessDialog("正在生成订单");
                RadioButton rb_use_ubit = absDialog.findViewById(R.id.rb_use_ubit);
                // payprice is non-null here because the pay button posts this code only after a
                // SKU is chosen.
                double paytotal = Double.parseDouble(payprice);
                double ubit = 0.0;
                if (rb_use_ubit.isChecked()) {
                    ubit = getZheKou(null);
                    paytotal -= ubit;
                }
                OrderModule orderModule = new OrderModule();
                orderModule.setOrdertype(GlobalEnum.ORDER_TYPE_LECTURE.getName());
                orderModule.setVenderid(mCourseInfo.getStudioid());
                orderModule.setDocumentamt(String.format("%.2f", paytotal));

                // Turns the money discount back into currency units, using a rate of 100 when the
                // course has none. getZheKou returns 0 when either value is null, so uamount is
                // then "0.00".
                orderModule.setUamount(String.format("%.2f",
                        ubit * (mCourseInfo.getCurrencyexrate() != null ? mCourseInfo.getCurrencyexrate() : 100)));
                // One detail line with quantity 1, whose amount and unit price both equal the
                // order total.
                orderModule.setOrderdetail(new ArrayList<OrderDetailModule>());
                OrderDetailModule detail = new OrderDetailModule();
                detail.setSeqno("1");
                detail.setSkuid(skuid);
                detail.setQuantity("1");
                detail.setAmount(orderModule.getDocumentamt());
                detail.setUnitprice(orderModule.getDocumentamt());
                orderModule.getOrderdetail().add(detail);

                final Message message = obtainBackgroundMessage();
                TaskOrder task = new TaskOrder();
                // obj is set only when the order is saved. A null obj tells handleUiMessage not to
                // open the pay screen.
                BaseHttpResponse<OrderModule> res = task.doSaveOrder(orderModule);
                if (res.isOk()) {
                    message.obj = res.getObject();
                }
                message.what = msg.what;
                sendUiMessage(message);
            default:
                break;
        }
    }

    /**
     * Registers the reset action so handleBroadcast receives it.
     */
    @Override
    public void setupActions(ArrayList<String> actions) {
        super.setupActions(actions);
        actions.add(Actions.ActionEnum.CourseDetailActivity_reset_status.name());
    }

    /**
     * On the reset action the course is marked completed and the page is redrawn. This needs a
     * course already loaded.
     */
    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        if (intent.getAction().equals(
                Actions.ActionEnum.CourseDetailActivity_reset_status.name())) {
            mCourseInfo.setRecordstatus("completed");
            refreshView();
        }
    }

    //使用优币抵扣
    private double getZheKou(TextView Ubit_desc) {
        // The discount in money is the currency balance divided by the exchange rate, rounded to 2
        // places, e.g. 333 / 100 = 3.33. It stays 0 when either value is missing. A non-null view
        // also gets the text.
        double usemoney = 0;
        if (mCourseInfo.getUchargecount() != null && mCourseInfo.getCurrencyexrate() != null) {
            usemoney = div(mCourseInfo.getUchargecount(), mCourseInfo.getCurrencyexrate(), 2);
        }
        if (Ubit_desc != null) {
            Ubit_desc.setText(String.format("可用%.2f个优币抵扣%.2f元", mCourseInfo.getUchargecount(), usemoney));
        }
        return usemoney;
    }

    //两个Double数相除，并保留scale位小数
    private double div(double v1, double v2, int scale) {
        // Going through Double.toString keeps the short decimal form, so 0.1 becomes 0.1 rather
        // than its long binary expansion. It rounds half up, e.g. div(2, 3, 2) = 0.67, and a zero
        // divisor throws ArithmeticException.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    //显示大图
    private void showBigImage(View view) {
        // Only the QR code view sets a URL. With an empty URL the dialog still opens, without an
        // image, and it can be closed with back.
        String url = "";
        if (view.getId() == R.id.img_replay_barcode) {
            url = mCourseInfo.getQrcode();
        }
        Dialog dialog = new Dialog(this, R.style.TranspantDialogStyle);
        dialog.setContentView(R.layout.view_dailog_qrcode);
        dialog.setCancelable(true);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.iv_qrcode);
        if (!TextUtils.isEmpty(url)) {
            BaseGlide.image(this, imageView, url, false, 140, 140, R.mipmap.img_default_nodata, 0);
        }
        dialog.show();
    }
}
